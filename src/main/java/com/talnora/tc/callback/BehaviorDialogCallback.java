package com.talnora.tc.callback;

/**
 * 行为验证弹框回调
 */
public interface BehaviorDialogCallback {

    /**
     * 验证通过
     *
     * @param data 验证页面返回的 token
     */
    void onSuccess(String data);

    /**
     * 验证页面没有返回 token
     */
    void onFailed();
}
