package com.talnora.tc.entrance;

import com.talnora.service.login.entity.LoginResultEntity;

/**
 * Answer of the login pages: one of the two methods is called once per EfunTwuiEntrance.login.
 */
public interface OnLoginListener {

    /**
     * 登录成功，登录页已关闭
     */
    void onSuccess(LoginResultEntity result);

    /**
     * 用户离开登录页，没有登录
     */
    void onCancel();
}
