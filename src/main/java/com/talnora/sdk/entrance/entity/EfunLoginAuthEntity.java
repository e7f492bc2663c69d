/*
 * Carries the login that the game server verified into EfunSDK.efunSecurityPassBackSDK. That
 * method stores userId and sign in the shared UserInfo and passes all six values on to the login
 * implementation.
 */
package com.talnora.sdk.entrance.entity;

/**
 * 游戏服务器验证登录后回传给 SDK 的登录信息。Note the constructor order: userId, timestamp,
 * expired, sign, accessToken, event.
 */
public class EfunLoginAuthEntity {

    private final String userId;
    private final String timestamp;
    private final String expired;
    private final String sign;
    private final String accessToken;
    private final String event;

    /**
     * All six parameters are Strings, so a swapped pair still compiles. EfunSDK passes them to
     * setLoginInfo in yet another order: userId, timestamp, sign, accessToken, expired, event.
     */
    public EfunLoginAuthEntity(String userId, String timestamp, String expired, String sign, String accessToken, String event) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.expired = expired;
        this.sign = sign;
        this.accessToken = accessToken;
        this.event = event;
    }

    public String getUserId() {
        return userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExpired() {
        return expired;
    }

    public String getSign() {
        return sign;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEvent() {
        return event;
    }
}
