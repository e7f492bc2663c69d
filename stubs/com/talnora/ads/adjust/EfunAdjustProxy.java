// Stand-in for the Adjust wrapper (com.talnora.ads.adjust.EfunAdjustProxy): each event token is
// recorded, not sent.
package com.talnora.ads.adjust;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EfunAdjustProxy {

    private static final EfunAdjustProxy INSTANCE = new EfunAdjustProxy();

    /** Every token received, in order. */
    public static final List<String> trackedTokens = Collections.synchronizedList(new ArrayList<String>());

    public static EfunAdjustProxy getInstance() {
        return INSTANCE;
    }

    public void adjustEventTracking(Activity activity, String token) {
        trackedTokens.add(token);
        Log.i("EfunAdjustProxy", "adjust event " + token);
    }
}
