// Stand-in for the Google services wrapper (com.talnora.google.EfunGoogleProxy): Google Play
// In-App Review and Firebase Analytics. review completes the flow on the main looper, as the Play
// review flow completes asynchronously (the real API never says whether the user left a review).
// Firebase events are recorded, not sent.
package com.talnora.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnora.google.callback.ReviewCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EfunGoogleProxy {

    private static final String TAG = "EfunGoogleProxy";

    public static void review(Activity activity, final ReviewCallback callback) {
        Log.i(TAG, "review flow for " + activity.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "review flow completed");
                callback.onComplete();
            }
        });
    }

    public static class EfunFirebaseAnalytics {

        /** One logged event; params is an empty bundle for events logged without parameters. */
        public static final class LoggedEvent {
            public final String name;
            public final Bundle params;

            LoggedEvent(String name, Bundle params) {
                this.name = name;
                this.params = params;
            }
        }

        public static final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<LoggedEvent>());

        public static void logEvent(Activity activity, String name, Bundle params) {
            // A copy, because callers keep changing their bundle after the call.
            Bundle copy = params == null ? new Bundle() : new Bundle(params);
            events.add(new LoggedEvent(name, copy));
            Log.i(TAG, "firebase logEvent " + name + " " + copy);
        }

        public static void logEvent(Activity activity, String name) {
            logEvent(activity, name, null);
        }
    }
}
