/*
 * Keys EfunSDK's share map. EfunSDK.initial registers all six constants, and a new constant needs
 * its own addShare call there.
 */
package com.talnora.sdk.entrance.constant;

/**
 * 分享平台类型，EfunSDK.efunShare 按它选择 IEfunShare 实现。
 */
public enum EfunShareType {
    SHARE_FACEBOOK,
    SHARE_INSTAGRAM,
    SHARE_LINE,
    SHARE_WHATSAPP,
    SHARE_MESSENGER,
    SHARE_GOOGLE_PLUS
}
