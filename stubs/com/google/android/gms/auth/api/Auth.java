package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.talnora.signin.StandInSignInActivity;

/**
 * Stand-in for Google Play services' Auth API: reads the sign-in result from the intent that the
 * stand-in sign-in page returned.
 */
public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        private SignInApi() {
        }

        /**
         * @return null without data; an unsuccessful result when the data carries no account id
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra(StandInSignInActivity.EXTRA_ID);
            if (TextUtils.isEmpty(id)) {
                return new GoogleSignInResult(null);
            }
            String photo = data.getStringExtra(StandInSignInActivity.EXTRA_PHOTO_URL);
            return new GoogleSignInResult(new GoogleSignInAccount(id,
                    data.getStringExtra(StandInSignInActivity.EXTRA_NAME),
                    data.getStringExtra(StandInSignInActivity.EXTRA_EMAIL),
                    TextUtils.isEmpty(photo) ? null : Uri.parse(photo)));
        }
    }
}
