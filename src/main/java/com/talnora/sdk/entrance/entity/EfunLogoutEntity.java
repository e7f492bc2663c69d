/*
 * Holds only the listener. EfunSDK.efunLogout hands the whole entity to the login implementation,
 * and passing null instead of an entity skips notification.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.EfunLogoutListener;

/**
 * 登出参数。
 */
public class EfunLogoutEntity {

    private final EfunLogoutListener efunLogoutCallBack;

    public EfunLogoutEntity(EfunLogoutListener logoutListener) {
        this.efunLogoutCallBack = logoutListener;
    }

    public EfunLogoutListener getEfunLogoutCallBack() {
        return efunLogoutCallBack;
    }
}
