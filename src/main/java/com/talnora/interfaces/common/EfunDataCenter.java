package com.talnora.interfaces.common;

/**
 * SDK 运行时数据：the one UserInfo of the process and the auto-login wish of the last login call.
 */
public class EfunDataCenter {

    private static final EfunDataCenter INSTANCE = new EfunDataCenter();

    private final UserInfo userInfo = new UserInfo();
    private volatile boolean autoLogin;

    private EfunDataCenter() {
    }

    public static EfunDataCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Never null; the same object for the life of the process.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Forgets the role and its server; the user stays.
     */
    public void clearRoleInfo() {
        userInfo.setRoleId(null);
        userInfo.setRoleName(null);
        userInfo.setRoleLevel(null);
        userInfo.setServerCode(null);
        userInfo.setServerName(null);
    }
}
