package com.talnora.tc.callback;

/**
 * 图形验证码弹框回调
 */
public interface CaptchaDialogCallback {

    /**
     * @param data 用户输入的验证码
     */
    void onSuccess(String data);
}
