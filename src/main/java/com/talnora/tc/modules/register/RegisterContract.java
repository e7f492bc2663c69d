package com.talnora.tc.modules.register;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.modules.base.BaseView;

import java.util.HashMap;

/**
 * Ties the register screen to its presenter. The presenter validates input and answers through
 * View, including requests for either kind of captcha.
 */
public interface RegisterContract {

    interface View extends BaseView {

        void registerSucceed(LoginResultEntity loginBean);

        /**
         * 显示验证码
         */
        void showCaptcha();

        /**
         * 显示行为验证码
         */
        void showBehavior(String url);

    }

    interface Presenter {

        /**
         * 注册
         *
         * @param account: 账号
         * @param password:    密码
         * @param captchaCode: 验证码
         * @param map          : 额外参数
         */
        void register(String account, String password, String captchaCode, HashMap<String, String> map);
    }

}
