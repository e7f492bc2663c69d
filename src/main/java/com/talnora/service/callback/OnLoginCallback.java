package com.talnora.service.callback;

import com.talnora.service.login.entity.LoginResultEntity;

/**
 * 登录结果回调。The game overrides what it needs; both methods do nothing by default.
 */
public class OnLoginCallback {

    /**
     * The login pages signed a user in.
     */
    public void onSuccess(LoginResultEntity loginResultEntity) {
    }

    /**
     * The player left the login pages without signing in.
     */
    public void onBackPressed() {
    }
}
