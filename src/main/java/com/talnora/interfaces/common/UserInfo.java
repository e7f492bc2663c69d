/*
 * A plain mutable holder for the signed-in user and the chosen role. EfunDataCenter owns the
 * single instance, and its clearRoleInfo nulls the five role and server fields but keeps userId
 * and sign. The fields are not volatile, so a reader on another thread needs its own ordering to
 * see a write.
 */
package com.talnora.interfaces.common;

/**
 * 当前用户与角色。The user (id, sign) comes from the login pass-back, the role and server from
 * the role login. Unset fields are null.
 */
public class UserInfo {

    private String userId;
    private String sign;
    private String roleId;
    private String roleName;
    /**
     * The level is kept as a string, as the pay order and EfunEventEntity also carry it.
     */
    private String roleLevel;
    private String serverCode;
    private String serverName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    /**
     * EfunEventEntity takes sign together with userId as its sender fields.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
