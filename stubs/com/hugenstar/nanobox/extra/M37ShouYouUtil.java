// Stand-in for the NaNo channel SDK's extra helper (com.hugenstar.nanobox.extra.M37ShouYouUtil).
// It reads the channel data from the app the channel was initialised with (OtherSpecialUtil.init):
// game id = the app's efunGameCode setting, pid = the channel name, age icon url and age notice =
// the app's nanobox_age_icon_url / nanobox_age_notice strings. Before init these are "" and the
// notice is not shown. Screenshots handed to it are kept in screenshots when the file exists.
package com.hugenstar.nanobox.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.other.utils.OtherSpecialUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class M37ShouYouUtil {

    private static final String TAG = "M37ShouYouUtil";

    /** Paths of the screenshots received, in order. */
    public static final List<String> screenshots = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String openServiceTime;

    public static void onScreenshotSuccess(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            Log.e(TAG, "screenshot not found: " + filePath);
            return;
        }
        screenshots.add(filePath);
        Log.i(TAG, "screenshot received: " + filePath);
    }

    public static String getGameId() {
        return appString("efunGameCode");
    }

    public static String getPId() {
        String channel = OtherSpecialUtil.getInstance().getChannel();
        return channel == null ? "" : channel;
    }

    public static String GetAgeIconUrl() {
        return appString("nanobox_age_icon_url");
    }

    /**
     * Shows the age-appropriateness notice as a long toast.
     */
    public static void showAgeAppRopriate() {
        final Context context = OtherSpecialUtil.getInstance().getContext();
        final String notice = appString("nanobox_age_notice");
        if (context == null || notice.isEmpty()) {
            Log.e(TAG, "age notice unavailable: channel not initialised");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, notice, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void setOpenServiceTime(String time) {
        openServiceTime = time;
        Log.i(TAG, "open service time: " + openServiceTime);
    }

    private static String appString(String name) {
        Context context = OtherSpecialUtil.getInstance().getContext();
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
