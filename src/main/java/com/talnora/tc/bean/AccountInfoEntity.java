/*
 * One immutable entry of the recent-account list. DataHelper builds it when reading the JSON list
 * or saving a login, and writes its three fields back as JSON.
 */
package com.talnora.tc.bean;

/**
 * 最近登录账号信息（账号、密码、是否记住密码），由 DataHelper 保存和读取。
 */
public class AccountInfoEntity {

    private String account;
    private String password;
    /**
     * When this is false, DataHelper stores "" as the password.
     */
    private boolean rememberPwd;

    public AccountInfoEntity(String account, String password, boolean rememberPwd) {
        this.account = account;
        this.password = password;
        this.rememberPwd = rememberPwd;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Empty when the password was not remembered.
     */
    public String getPassword() {
        return password;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }
}
