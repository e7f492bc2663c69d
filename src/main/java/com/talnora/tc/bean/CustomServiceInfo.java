/*
 * An immutable pair built by DataHelper.getCustomServiceInfo from two resource strings, each
 * holding whatever that lookup returned.
 */
package com.talnora.tc.bean;

/**
 * 客服信息：邮箱和邮件主题，来自设置 efunCsEmail / efunCsEmailSubject。
 */
public class CustomServiceInfo {

    private String email;
    private String emailSubject;

    public CustomServiceInfo(String email, String emailSubject) {
        this.email = email;
        this.emailSubject = emailSubject;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailSubject() {
        return emailSubject;
    }
}
