package com.talnora.google;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talnora.signin.StandInSignInActivity;

/**
 * Stand-in for the Google sign-in wrapper: opens the stand-in sign-in page for a result (request
 * code 9001, which GoogleUtil parses) and keeps who is signed in until signOut.
 */
public class GoogleSignIn {

    public static final int RC_SIGN_IN = 9001;

    private final FragmentActivity mActivity;
    /** id of the signed-in Google account, null when signed out */
    private String mSignedInId;

    public GoogleSignIn(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * @param accountId account to pre-fill on the sign-in page, or null
     */
    public void startSignIn(String accountId) {
        Intent intent = StandInSignInActivity.intent(mActivity, StandInSignInActivity.PROVIDER_GOOGLE);
        if (accountId != null) {
            intent.putExtra(StandInSignInActivity.EXTRA_ID, accountId);
        }
        mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            mSignedInId = data.getStringExtra(StandInSignInActivity.EXTRA_ID);
        } else {
            mSignedInId = null;
        }
    }

    public void signOut() {
        mSignedInId = null;
    }
}
