// Stand-in for the channel's extra helper (com.other.utils.OtherSpecialUtil) that the game's
// proxy Application initialises in attachBaseContext. It keeps the application context and the
// channel it was initialised for; the NaNo stand-ins read the channel data from it.
package com.other.utils;

import android.content.Context;
import android.util.Log;

public class OtherSpecialUtil {

    private static final String TAG = "OtherSpecialUtil";
    private static final OtherSpecialUtil INSTANCE = new OtherSpecialUtil();

    private Context context;
    private String channel;

    private OtherSpecialUtil() {
    }

    public static OtherSpecialUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context base, String channel, boolean debug) {
        if (base == null || channel == null || channel.isEmpty()) {
            throw new IllegalArgumentException("context and channel are required");
        }
        Context app = base.getApplicationContext();
        this.context = app != null ? app : base;
        this.channel = channel;
        Log.i(TAG, "init channel=" + channel + ", debug=" + debug);
    }

    /** The context given to init, or null before init. */
    public synchronized Context getContext() {
        return context;
    }

    /** The channel given to init, or null before init. */
    public synchronized String getChannel() {
        return channel;
    }
}
