/*
 * The response of the login, register and third-party login calls. Because the superclass is
 * parameterised with LoginData, Gson resolves data's type from the class alone, which lets
 * LoginService pass EfunLoginBean.class without a TypeToken.
 */
package com.talnora.service.login.entity;

/**
 * 登录、注册、三方登录的返回
 */
public class EfunLoginBean extends EfunBaseEntity<EfunLoginBean.LoginData> {

    /**
     * The fields have getters only and are filled by Gson from the response's data object.
     */
    public static class LoginData {

        private String sessionToken;
        private String event;
        /**
         * 免注册（mac）登录的状态：eaa064 / eaa035 / eaa036 / eaa037
         */
        private String status;
        private String refundTip;
        /**
         * eaa081 时行为验证页面的地址
         */
        private String transferURL;

        public String getSessionToken() {
            return sessionToken;
        }

        public String getEvent() {
            return event;
        }

        public String getStatus() {
            return status;
        }

        public String getRefundTip() {
            return refundTip;
        }

        public String getTransferURL() {
            return transferURL;
        }
    }
}
