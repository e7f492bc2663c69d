package com.talnora.tc.util;

import android.app.Activity;
import android.content.Intent;

import com.talnora.signin.BahaSignIn;

/**
 * 巴哈姆特登录。The sign-in page answers the Activity that started it, which passes the result
 * on through onActivityResult; one callback is pending at a time.
 */
public class BahaUtil {

    public interface Callback {
        void onSuccess(String bahaId);

        void onFail(String message);
    }

    private static final int REQUEST_CODE_BAHA_LOGIN = 9101;

    private static Callback mCallback;

    public static void login(Activity activity, Callback callback) {
        mCallback = callback;
        BahaSignIn.signIn(activity, REQUEST_CODE_BAHA_LOGIN);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BAHA_LOGIN) {
            return;
        }
        String bahaId = BahaSignIn.getUserId(resultCode, data);
        Callback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (bahaId == null) {
            callback.onFail(ResourceUtil.getString(activity, "e_twui4_tcp_baha_login_fail"));
        } else {
            callback.onSuccess(bahaId);
        }
    }
}
