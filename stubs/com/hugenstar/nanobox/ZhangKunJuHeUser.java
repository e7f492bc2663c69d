// Stand-in for the NaNo channel SDK's default user plugin (com.hugenstar.nanobox.ZhangKunJuHeUser).
// The real plugin opens the channel's "other games" page; this one counts the requests in
// jumpCount and logs them.
package com.hugenstar.nanobox;

import android.util.Log;

public class ZhangKunJuHeUser {

    /** How many times jumpToOtherGames ran in this process. */
    public static volatile int jumpCount;

    public void jumpToOtherGames() {
        jumpCount++;
        Log.i("ZhangKunJuHeUser", "jumpToOtherGames #" + jumpCount);
    }
}
