package com.talnora.sdk.entrance.entity;

import com.talnora.service.callback.OnLoginCallback;

/**
 * 登录参数。autoLogin (default false) asks the login pages to sign in with the saved login
 * without showing the home page.
 */
public class EfunLoginEntity {

    private final OnLoginCallback eLoginCallback;
    private boolean autoLogin;

    public EfunLoginEntity(OnLoginCallback loginCallback) {
        this.eLoginCallback = loginCallback;
    }

    public OnLoginCallback geteLoginCallback() {
        return eLoginCallback;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
