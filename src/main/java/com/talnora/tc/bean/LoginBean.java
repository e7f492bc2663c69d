/*
 * Carries the login data the game passes back after verifying a login. DataHelper.saveLoginInfo
 * copies data's userId, timestamp, sign, accessToken and expired into preferences, turning null
 * into "", and does nothing when data is null.
 */
package com.talnora.tc.bean;

/**
 * 游戏回传的登录信息（efunSecurityPassBackSDK -> setLoginInfo）。
 */
public class LoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a string, timestamp and expired included, and is stored without parsing.
     * event has a setter but is not among the values saveLoginInfo writes.
     */
    public static class DataBean {
        private String userId;
        private String timestamp;
        private String sign;
        private String accessToken;
        private String expired;
        private String event;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getExpired() {
            return expired;
        }

        public void setExpired(String expired) {
            this.expired = expired;
        }

        public void setEvent(String event) {
            this.event = event;
        }
    }
}
