package com.talnora.google;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talnora.signin.StandInSignInActivity;

/**
 * Stand-in for the Google sign-in wrapper: opens the stand-in sign-in page for a result (request
 * code 9001, which GoogleUtil parses through Auth.GoogleSignInApi). It keeps no account of its own.
 */
public class GoogleSignIn {

    public static final int RC_SIGN_IN = 9001;

    private final FragmentActivity mActivity;

    public GoogleSignIn(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * @param accountId account to pre-select; the caller passes null (the user picks)
     */
    public void startSignIn(String accountId) {
        mActivity.startActivityForResult(StandInSignInActivity.intent(mActivity, StandInSignInActivity.PROVIDER_GOOGLE),
                RC_SIGN_IN);
    }

    /**
     * Nothing to keep: GoogleUtil reads the account from the result itself.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Nothing kept to sign out of.
     */
    public void signOut() {
    }
}
