/*
 * Receives the application lifecycle callbacks defined by IApplicationListener. Create only logs,
 * and terminate and configuration changes do nothing. Attaching the base context initializes
 * OtherSpecialUtil with that context, "jingyou" and false, and logs instead of failing when that
 * class or its setup fails.
 */
package com.android.me.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.hugenstar.nanobox.base.IApplicationListener;
import com.other.utils.OtherSpecialUtil;

public class MyProxyApplication implements IApplicationListener{
    @Override
    public void onProxyCreate() {
        Log.d("MyProxy", "On Application Create");
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigutationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.e("NaNoSDK", "On Application onProxyAttachBaseContext");
        try {
            // 确认OtherSpecialUtil存在后再初始化
            Class.forName("com.other.utils.OtherSpecialUtil");
            // Class.forName raises ClassNotFoundException, which the catch handles. Touching
            // OtherSpecialUtil directly without it would raise NoClassDefFoundError, which catch
            // (Exception) misses.
            OtherSpecialUtil.getInstance().init(base, "jingyou", false);
        } catch (Exception e) {

            Log.e("NaNoSDK", "not int com.other.utils.OtherSpecialUtil");
        }
    }

}
