/*
 * Collects the fixed values shared across the SDK: a platform tag, server result codes, login
 * platform and behaviour names, widget identifiers and verification-code purposes. Each group sits
 * in its own nested class, so callers write Constants.Group.NAME.
 */
package com.talnora.tc.managers;

/**
 * @des 常量工具类
 */

public class Constants {

    /**
     * PLAT_FORM is a literal platform tag, while CAP_VERSION holds the text capVersion rather than
     * a version number.
     */
    public static final String PLAT_FORM = "android";
    public static final String CAP_VERSION = "capVersion";
    /**
     * 尺寸信息，使用相对宽高
     */
    public static class ViewSize {
        public static final double[] QUESTION_MARK = new double[]{0.024, 0.042, 1.365, 1.365};
        public static final double[] BUTTON_CLEAR = new double[]{0.0163, 0.0314, 1, 1};
    }

    /**
     * Result codes are compared as strings with the code field of server replies. PhoneHelper
     * checks only RETURN_SUCCESS_E, and the activation screen checks RETURN_SUCCESS, ALREADY_EXIST
     * and ACTIVATION_CLOSE.
     */
    public class Result {
        public static final String RETURN_SUCCESS = "1000";//请求成功
        public static final String RETURN_SUCCESS_E = "e1000";//请求成功

        /**
         * 返回的结果码
         */
        public static final String ALREADY_BIND = "1010";//手机号绑定游客已被使用
        public static final String ALREADY_EXIST = "1006";//已存在
        public static final String ACTIVATION_CLOSE = "2000";//活动关闭
        public static final String LOGIN_BACK = "1101";//点击第三方登录返回
    }

    /**
     * 平台
     */
    public static class Platform {
        /**
         * Platform tags are lower-case and BehaviorType values upper-case, and any string
         * comparison against them must match that case exactly.
         */
        public static final String EFUN = "efun";
        public static final String BAHA = "baha";
        public static final String FB = "fb";
        public static final String MAC = "mac";
        public static final String GOOGLE = "google";
    }

    /**
     * 我们自家的第三方登录类型
     */
    public static class BehaviorType {
        public static final String EFUN_LOGIN = "EFUN_LOGIN"; // 天成登录
        public static final String EFUN_REGISTER = "EFUN_REGISTER"; // 天成注册
        public static final String THIRD = "THIRD"; // 三方登录
    }

    /**
     * 控件标识
     */
    public static class WidgetSign {

        // 手机登录／长／短
        public static final int PHONE_LOGIN = 1;
        /**
         * Each feature takes three consecutive numbers: the base value, then its long and short
         * forms. This keeps every value unique across groups, ending with PROBLEM at 10.
         */
        public static final int PHONE_LOGIN_LONG = 2;
        public static final int PHONE_LOGIN_SHORT = 3;

        // 天成登录／长／短
        public static final int EFUN_LOGIN = 4;
        public static final int EFUN_LOGIN_LONG = 5;
        public static final int EFUN_LOGIN_SHORT = 6;

        // 帮助中心／长／短
        public static final int HELP_CENTER = 7;
        public static final int HELP_CENTER_LONG = 8;
        public static final int HELP_CENTER_SHORT = 9;

        //登录问题
        public static final int PROBLEM = 10;
    }

    /**
     * 取验证码和绑定的用途
     */
    public static class VerifyCodePurpose {
        /**
         * 登录
         */
        public static final String LOGIN = "LOGIN";
        /**
         * 注册绑定
         */
        public static final String REGISTER = "REGISTER";
        /**
         * 用三方账号登录，然后绑定
         */
        public static final String THIRD_LOGIN = "THIRD_LOGIN";
    }

}
