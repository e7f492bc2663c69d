/*
 * The login outcome handed to the game, filled field by field through setters. Of its fields, only
 * loginType and sessionToken can be read back here; loginType is read in
 * EfunTwuiEntrance.loginSucceed.
 */
package com.talnora.service.login.entity;

/**
 * 交给游戏的登录结果，sessionToken 由游戏服务器（user.php）验证
 */
public class LoginResultEntity {

    private String code;
    private String message;
    /**
     * EfunTwuiEntrance.loginSucceed saves this through DataHelper.saveLoginType, and that saved
     * value is what getLoginType returns later.
     */
    private String loginType;
    private String sessionToken;
    private String event;
    private String status;
    private String thirdPlateId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThirdPlateId(String thirdPlateId) {
        this.thirdPlateId = thirdPlateId;
    }
}
