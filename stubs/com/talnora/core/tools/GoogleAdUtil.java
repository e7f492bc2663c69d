package com.talnora.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

/**
 * Stand-in for reading Google's advertising id through Play services. There are no Play
 * services here, so the id is what a device does without them: a random id made once and kept.
 */
public class GoogleAdUtil {

    private static final String SP_NAME = "efun_google_ad";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    public static void initialAdvertisingId(FragmentActivity activity) {
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_ADVERTISING_ID)) {
            sp.edit().putString(KEY_ADVERTISING_ID, UUID.randomUUID().toString()).apply();
        }
    }
}
