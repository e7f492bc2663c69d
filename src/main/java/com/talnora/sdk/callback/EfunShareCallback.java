package com.talnora.sdk.callback;

import android.os.Bundle;

/**
 * 分享结果回调。The share implementations may pass null for the bundle.
 */
public interface EfunShareCallback {

    void onShareSuccess(Bundle bundle);

    void onShareFail(Bundle bundle);
}
