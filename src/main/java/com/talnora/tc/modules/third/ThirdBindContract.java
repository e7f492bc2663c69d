/*
 * Defines the two sides of the third-party bind and account login screen: the presenter validates
 * input and sends requests, and it reports the results back through the view.
 */
package com.talnora.tc.modules.third;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BaseView;

/**
 * 账号绑定和登录显示的界面
 */

public interface ThirdBindContract {

    interface View extends BaseView {
        //绑定成功
        void bindSucceed(String account, String password);

        //登录成功
        void loginSucceed(LoginResultEntity entity);

        //登录失败
        void loginFail(String msg);

        /**
         * Shows a message and runs the callback afterwards, so a follow-up action can wait until
         * the message has been shown.
         */
        void toast(CharSequence text, BaseFragment.ToastCallback callback);
    }

    interface Presenter {
        //绑定的请求相关业务
        void bind(String type, String account, String password);

        //登录的请求相关业务
        void login(String account, String password);
    }

}
