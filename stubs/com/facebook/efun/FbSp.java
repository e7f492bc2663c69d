package com.facebook.efun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook wrapper's store of the signed-in user's token for business (the id
 * that is the same for one user across the apps of one business). FbLoginManager keeps it from
 * the last sign-in and clears it on log out.
 */
public class FbSp {

    private static final String SP_NAME = "efun_fb_sp";
    private static final String KEY_TOKEN_FOR_BUSINESS = "token_for_business";

    /**
     * @return the token of the signed-in user, "" when none
     */
    public static String getTokenForBusiness(Activity activity) {
        return sp(activity).getString(KEY_TOKEN_FOR_BUSINESS, "");
    }

    static void saveTokenForBusiness(Context context, String token) {
        sp(context).edit().putString(KEY_TOKEN_FOR_BUSINESS, token == null ? "" : token).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
