/*
 * Pairs the home page with its presenter: each presenter method starts one kind of login from the
 * given Activity, and the view receives the result, the device-login notice or warning, and
 * toasts.
 */
package com.talnora.tc.modules.home;

import android.app.Activity;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BaseView;

/**
 * 首页：第三方登录（Facebook、Google、巴哈）和免注册（装置）登录
 */
public interface HomeContract {

    interface View extends BaseView {

        /**
         * 登录成功，传递登录信息
         */
        void loginSucceed(LoginResultEntity entity);

        /**
         * 免注册登录的提示弹框（status eaa035）：绑定账号或进入游戏
         */
        void macNoticeDialog(String message, LoginResultEntity entity);

        /**
         * 免注册登录的警告弹框（status eaa036）
         */
        void macWarnDialog(String message);

        void toast(CharSequence message, BaseFragment.ToastCallback callback);
    }

    interface Presenter {

        void facebookLogin(Activity context);

        void googleLogin(Activity context);

        void bahaLogin(Activity context);

        /**
         * Device login; the server's eaa035 and eaa036 statuses come back as macNoticeDialog and
         * macWarnDialog.
         */
        void macLogin(Activity context);
    }
}
