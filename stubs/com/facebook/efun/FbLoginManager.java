package com.facebook.efun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.signin.StandInSignInActivity;

/**
 * Stand-in for Facebook login (as wrapped in com.facebook.efun): opens the stand-in sign-in page
 * for a result and reads the user from what that page returned.
 */
public class FbLoginManager {

    public static void logIn(Activity activity, int requestCode) {
        activity.startActivityForResult(StandInSignInActivity.intent(activity, StandInSignInActivity.PROVIDER_FACEBOOK),
                requestCode);
    }

    /**
     * @return the signed-in user, null when the sign-in was cancelled or returned no id
     */
    public static LoginResult handleResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String id = data.getStringExtra(StandInSignInActivity.EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        LoginResult result = new LoginResult(id, data.getStringExtra(StandInSignInActivity.EXTRA_NAME),
                data.getStringExtra(StandInSignInActivity.EXTRA_GENDER),
                data.getStringExtra(StandInSignInActivity.EXTRA_TOKEN_FOR_BUSINESS));
        FbSp.saveTokenForBusiness(context, result.getTokenForBusiness());
        return result;
    }

    public static void logOut(Context context) {
        FbSp.saveTokenForBusiness(context, "");
    }

    public static class LoginResult {
        private final String id;
        private final String name;
        private final String gender;
        private final String tokenForBusiness;

        LoginResult(String id, String name, String gender, String tokenForBusiness) {
            this.id = id;
            this.name = name;
            this.gender = gender;
            this.tokenForBusiness = tokenForBusiness;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getTokenForBusiness() {
            return tokenForBusiness;
        }
    }
}
