package com.talnora.sdk.entrance.constant;

/**
 * 支付渠道：Google Play 或第三方支付平台。
 */
public enum EfunPayType {
    PAY_GOOGLE,
    PAY_THIRD_PLATFORM
}
