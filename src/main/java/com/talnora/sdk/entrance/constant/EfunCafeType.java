/*
 * EfunSDK.efunCafeHome opens the cafe home page only when the entity's type equals EFUN_CAFE_HOME.
 */
package com.talnora.sdk.entrance.constant;

/**
 * 社区（cafe）页面类型。
 */
public enum EfunCafeType {
    EFUN_CAFE_HOME
}
