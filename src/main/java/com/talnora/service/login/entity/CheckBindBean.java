/*
 * Gson fills both fields from the response data; nothing in this class sets them.
 */
package com.talnora.service.login.entity;

/**
 * standard_checkBind.shtml 的 data：三方 id 是否已绑定账号，以及账号名
 */
public class CheckBindBean {

    private boolean bind;
    private String userName;

    public boolean isBind() {
        return bind;
    }

    public String getUserName() {
        return userName;
    }
}
