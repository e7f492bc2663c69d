package com.talnora.sdk.entrance.entity;

/**
 * 系统设置参数。No region offers system settings, so it carries nothing.
 */
public class EfunSettingEntity {
}
