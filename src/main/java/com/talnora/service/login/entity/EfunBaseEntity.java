package com.talnora.service.login.entity;

/**
 * 登录服务器的通用返回：code（"e1000" 为成功）、message 和 data
 *
 * @param <T> data 的类型
 */
public class EfunBaseEntity<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
