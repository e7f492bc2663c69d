/*
 * Carries the role that EfunSDK.efunRoleLogin copies into the shared UserInfo before it reports
 * the role login.
 */
package com.talnora.sdk.entrance.entity;

/**
 * 角色登录参数。
 */
public class EfunRoleEntity {

    private final String userId;
    private final String serverCode;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;

    /**
     * A null or empty userID keeps the user from the login pass-back, because efunRoleLogin tests
     * it with TextUtils.isEmpty. The other five values go to the UserInfo setters unchecked.
     */
    public EfunRoleEntity(String userID, String serverID, String serverName, String roleID, String roleName, String roleLevel) {
        this.userId = userID;
        this.serverCode = serverID;
        this.serverName = serverName;
        this.roleId = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
