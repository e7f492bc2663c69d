package com.talnora.tc.network;

/**
 * 请求结果回调。两个方法都在主线程执行。
 */
public interface RequestCallback {

    /**
     * @param json 服务器返回的内容
     */
    void onSuccess(String json);

    /**
     * 首选和备用域名都请求失败
     */
    void onError();
}
