/*
 * Carries the role for the KR community page, which EfunSDK.efunCommunity hands to the login
 * implementation. Its callback is a KrUiCallback rather than one of the SDK callback types.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.krui.callback.KrUiCallback;

/**
 * 社区参数（KR）。The callback receives the community page's raw action types.
 */
public class EfunSocialEntity {

    private final String roleId;
    private final String roleName;
    private final String serverCode;
    private final String vipLevel;
    private final KrUiCallback socialCallback;

    /**
     * Takes roleId, roleName, serverCode and vipLevel in the same order as EfunMemberCenterEntity.
     * The callback types differ, so one entity cannot stand in for the other.
     */
    public EfunSocialEntity(String roleId, String roleName, String serverCode, String vipLevel, KrUiCallback socialCallback) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverCode = serverCode;
        this.vipLevel = vipLevel;
        this.socialCallback = socialCallback;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public KrUiCallback getSocialCallback() {
        return socialCallback;
    }
}
