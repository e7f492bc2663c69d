/*
 * Carries the role shown in the member center, together with the callback for its result.
 * EfunSDK.efunMemberCenter passes it to the login implementation of the market.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunMemberCenterCallback;

/**
 * 会员中心参数。
 */
public class EfunMemberCenterEntity {

    private final String roleId;
    private final String roleName;
    private final String serverCode;
    private final String vipLevel;
    private final EfunMemberCenterCallback memberCenterCallback;

    /**
     * vipLevel is a String like the other role values, and nothing here checks or converts any of
     * them.
     */
    public EfunMemberCenterEntity(String roleId, String roleName, String serverCode, String vipLevel,
                                  EfunMemberCenterCallback memberCenterCallback) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverCode = serverCode;
        this.vipLevel = vipLevel;
        this.memberCenterCallback = memberCenterCallback;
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

    public EfunMemberCenterCallback getMemberCenterCallback() {
        return memberCenterCallback;
    }

    /**
     * Prints the four role fields for logging and leaves out the callback. A null field prints as
     * null inside the quotes, e.g. roleId='null'.
     */
    @Override
    public String toString() {
        return "EfunMemberCenterEntity{roleId='" + roleId + "', roleName='" + roleName
                + "', serverCode='" + serverCode + "', vipLevel='" + vipLevel + "'}";
    }
}
