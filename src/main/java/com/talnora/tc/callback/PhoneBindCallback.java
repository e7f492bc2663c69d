package com.talnora.tc.callback;

/**
 * 手机绑定结果：4 成功，5 失败
 */
public interface PhoneBindCallback {
    void onResult(int stateCode, String message);
}
