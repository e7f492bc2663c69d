// Stand-in for the NaNo channel SDK's user module (com.hugenstar.nanobox.plugin.NaNoUser). The real
// one holds the channel's user plugin in the private field userPlugin; DeviceUtil.jumpToOtherGames
// reads that field by reflection. Here the plugin is the default channel user ZhangKunJuHeUser.
package com.hugenstar.nanobox.plugin;

import com.hugenstar.nanobox.ZhangKunJuHeUser;

public class NaNoUser {

    private static NaNoUser instance;

    private final Object userPlugin;

    private NaNoUser() {
        userPlugin = new ZhangKunJuHeUser();
    }

    public static synchronized NaNoUser getInstance() {
        if (instance == null) {
            instance = new NaNoUser();
        }
        return instance;
    }
}
