package com.talnora.tc.network.been;

/**
 * 通用返回：code 和 message
 */
public class BaseResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
