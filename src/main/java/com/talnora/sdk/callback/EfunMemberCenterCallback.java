package com.talnora.sdk.callback;

import android.os.Bundle;

/**
 * 会员中心结果回调。resultCode: 2 account switched (logged out), 4 done, 5 bind phone / customer
 * service, 10 any other page action. data may be null.
 */
public interface EfunMemberCenterCallback {

    void onProcessFinished(int resultCode, Bundle data);
}
