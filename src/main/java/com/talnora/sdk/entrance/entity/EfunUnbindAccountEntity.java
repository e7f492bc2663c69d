package com.talnora.sdk.entrance.entity;

/**
 * 解绑账号参数。No region offers unbinding, so it carries nothing.
 */
public class EfunUnbindAccountEntity {
}
