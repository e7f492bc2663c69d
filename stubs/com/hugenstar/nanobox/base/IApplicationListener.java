// Stand-in for the NaNo channel SDK (com.hugenstar.nanobox): the hooks its proxy Application calls
// on the game's listener class for each Application lifecycle event.
package com.hugenstar.nanobox.base;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyTerminate();

    void onProxyConfigutationChanged(Configuration newConfig);

    void onProxyAttachBaseContext(Context base);
}
