// Stand-in for the Facebook SDK wrapper (com.facebook.efun.EfunFacebookProxy): app events
// (AppEventsLogger) and the share dialog. Events are recorded, not sent. A share hands its content
// to the Facebook app (com.facebook.katana) with an ACTION_SEND intent started for a result, the
// way the share dialog hands it over; the caller's onActivityResult sees that result. Every call is
// recorded in the public lists below so tests can check what arrived.
package com.facebook.efun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EfunFacebookProxy {

    private static final String TAG = "EfunFacebookProxy";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /** One logged app event. valueToSum is null for events logged without a value. */
    public static final class TrackedEvent {
        public final String eventName;
        public final Double valueToSum;
        public final Bundle params;

        TrackedEvent(String eventName, Double valueToSum, Bundle params) {
            this.eventName = eventName;
            this.valueToSum = valueToSum;
            this.params = params;
        }
    }

    public static final List<TrackedEvent> events = Collections.synchronizedList(new ArrayList<TrackedEvent>());
    /** One bundle per share: type ("link" or "photo"), requestCode and the content received. */
    public static final List<Bundle> shares = Collections.synchronizedList(new ArrayList<Bundle>());

    public static void trackingEvent(Activity activity, String eventName, Bundle params) {
        log(eventName, null, params);
    }

    public static void trackingEvent(Activity activity, String eventName, double valueToSum, Bundle params) {
        log(eventName, valueToSum, params);
    }

    private static void log(String eventName, Double valueToSum, Bundle params) {
        // A copy, because callers keep changing their bundle after the call.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        events.add(new TrackedEvent(eventName, valueToSum, copy));
        Log.i(TAG, "logEvent " + eventName + (valueToSum == null ? "" : " value=" + valueToSum) + " " + copy);
    }

    /** Link share: the link goes to Facebook as text, the title as subject. */
    public static void shareLink(Activity activity, int requestCode, String linkUrl, String pictureUrl,
                                 String title, String description) {
        Bundle record = new Bundle();
        record.putString("type", "link");
        record.putInt("requestCode", requestCode);
        record.putString("linkUrl", linkUrl);
        record.putString("pictureUrl", pictureUrl);
        record.putString("title", title);
        record.putString("description", description);
        shares.add(record);
        Log.i(TAG, "shareLink " + record);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, linkUrl);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Photo share: each bitmap is stored as a PNG under the cache directory (efun_share/) and
     * handed over as a content URI of the app's FileProvider.
     */
    public static void sharePhotos(Activity activity, int requestCode, Bitmap[] photos) throws IOException {
        Bundle record = new Bundle();
        record.putString("type", "photo");
        record.putInt("requestCode", requestCode);
        record.putInt("photoCount", photos.length);
        shares.add(record);
        Log.i(TAG, "sharePhotos " + record);

        File dir = new File(activity.getCacheDir(), "efun_share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            File file = new File(dir, "facebook_share_" + i + ".png");
            OutputStream out = new FileOutputStream(file);
            try {
                if (!photos[i].compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("cannot write " + file);
                }
            } finally {
                out.close();
            }
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        }

        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType("image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
