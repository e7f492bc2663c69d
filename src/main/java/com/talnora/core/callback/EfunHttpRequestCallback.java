package com.talnora.core.callback;

/**
 * 网络请求回调。Exactly one of the three methods is called per request, on the UI thread.
 */
public interface EfunHttpRequestCallback<T> {

    void onSuccess(T result);

    void onFailed(String errorMsg);

    void onCancelled();
}
