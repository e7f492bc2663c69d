/*
 * Defines the two-way contract of the login screen: the presenter receives the entered
 * credentials, captcha and extra request parameters, and the view gets back success, captcha
 * prompts, loading and messages.
 */
package com.talnora.tc.modules.login;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BaseView;

import java.util.HashMap;

public interface LoginContract {
    interface Presenter {
        /**
         * 登录
         * @param rememberPwd 记住密码状态
         * @param  otherUrlParams 其他参数
         */
        void login(String account, String password, String captcha, boolean rememberPwd, HashMap<String, String> otherUrlParams);
    }

    interface View extends BaseView {
        /**
         * 登录成功，传递登录信息
         */
        void loginSucceed(LoginResultEntity data);

        /**
         * 显示验证码
         */
        void showCaptcha();

        /**
         * 显示行为验证码
         */
        void showBehavior(String path);

        /**
         * Shows a message and runs the callback afterwards; the presenter uses this to delay
         * loginSucceed until a refund tip has been shown.
         */
        void toast(CharSequence message, BaseFragment.ToastCallback callback);
    }
}
