package com.talnora.krui.callback;

import android.app.Activity;

/**
 * KR 页面回调。type：1 / 8 / 7（登出）/ 9（cafe），由页面动作决定
 */
public interface KrUiCallback {
    void onCallback(Activity activity, int type, Object result);
}
