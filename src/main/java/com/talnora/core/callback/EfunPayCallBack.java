package com.talnora.core.callback;

import android.os.Bundle;

/**
 * 支付结果回调。The bundle holds the order fields; a failure also holds "reason".
 */
public interface EfunPayCallBack {

    void onPaySuccess(Bundle bundle);

    void onPayFailure(Bundle bundle);
}
