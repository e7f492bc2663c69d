package com.talnora.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the Baha (Bahamut) sign-in SDK: opens the stand-in sign-in page for a result and
 * reads the Baha user id from what that page returned.
 */
public class BahaSignIn {

    public static void signIn(Activity activity, int requestCode) {
        activity.startActivityForResult(StandInSignInActivity.intent(activity, StandInSignInActivity.PROVIDER_BAHA),
                requestCode);
    }

    /**
     * @return the Baha id the user signed in with, null when the sign-in was cancelled
     */
    public static String getUserId(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String id = data.getStringExtra(StandInSignInActivity.EXTRA_ID);
        return TextUtils.isEmpty(id) ? null : id;
    }
}
