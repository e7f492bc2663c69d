/*
 * A single-method callback that runs when a platform page has closed.
 */
package com.meldaro.twplatform.entrance.impl;

/**
 * 平台页面关闭回调
 */
public interface OnEfunPageCloseCallBack {
    void callBack();
}
