/*
 * Defines the two sides of the auto-login page: the presenter starts the login and fetches the
 * user's icon, and it reports back through the view with success, failure, a verification demand,
 * an icon address or a device-login dialog.
 */
package com.talnora.tc.modules.autologin;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BaseView;

/**
 * 自动登录：用上次保存的登录方式（efun 账号或第三方）登录，并显示用户头像
 */
public interface AutoLoginContract {

    interface View extends BaseView {

        /**
         * 登录成功，传递登录信息
         */
        void loginSucceed(LoginResultEntity entity);

        /**
         * 自动登录失败
         */
        void loginFail();

        /**
         * 服务器要求图形验证码
         */
        void showCaptcha();

        /**
         * 服务器要求行为验证
         */
        void showBehavior();

        void setUserIcon(String url);

        /**
         * 免注册登录的提示弹框（status eaa035）
         */
        void macNoticeDialog(String message, LoginResultEntity entity);

        /**
         * 免注册登录的警告弹框（status eaa036）
         */
        void macWarnDialog(String message);

        void toast(CharSequence message, BaseFragment.ToastCallback callback);
    }

    interface Presenter {

        /**
         * The page calls this once per view, on its first onResume.
         */
        void login();

        void getUserIcon(String uid);
    }
}
