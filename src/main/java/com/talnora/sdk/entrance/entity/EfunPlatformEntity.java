/*
 * Carries the role for the floating platform that EfunSDK.efunShowPlatform passes to
 * PlatformManager.showPlatform.
 */
package com.talnora.sdk.entrance.entity;

/**
 * 悬浮平台参数。extraData carries the game's power point.
 */
public class EfunPlatformEntity {

    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String extraData;

    /**
     * roleName and roleLevel are stored but have no getter, so only userId, serverCode, roleId and
     * extraData can be read back.
     */
    public EfunPlatformEntity(String userID, String serverID, String roleID, String roleName, String roleLevel, String extraData) {
        this.userId = userID;
        this.serverCode = serverID;
        this.roleId = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extraData = extraData;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExtraData() {
        return extraData;
    }
}
