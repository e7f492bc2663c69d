package com.android.me.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 手机状态：wifi信号、电量、移动网络信号
 * <p>
 * The values are kept up to date by the listeners InitPhoneStateListener registers; before that,
 * and while a source has reported nothing, each level is 0.
 */
public class PhoneState {

    private static final String TAG = "PhoneState";
    /**
     * Wifi levels run from 0 (no signal) to WIFI_LEVELS - 1.
     */
    private static final int WIFI_LEVELS = 5;

    private static volatile int sWifiLevel;
    private static volatile int sBatteryLevel;
    private static volatile int sNetworkLevel;

    /**
     * The application context the listeners are registered with.
     */
    private static Context sRegisteredContext;

    /**
     * wifi信号等级 0-4
     */
    public static int GetWifiLevel() {
        return sWifiLevel;
    }

    /**
     * 电量百分比 0-100
     */
    public static int GetBatteryLevel() {
        return sBatteryLevel;
    }

    /**
     * 移动网络信号等级 0-4
     */
    public static int GetNetworkLevel() {
        return sNetworkLevel;
    }

    /**
     * Registers the wifi, battery and signal listeners once per application. The telephony listener
     * needs a looper, so registration runs on the main thread whatever thread calls this.
     */
    public static void InitPhoneStateListener(Context context) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            register(appContext);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    register(appContext);
                }
            });
        }
    }

    private static synchronized void register(Context context) {
        if (sRegisteredContext == context) {
            return;
        }
        sRegisteredContext = context;

        // Wifi: current rssi now, then every RSSI_CHANGED broadcast.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getNetworkId() != -1) {
                    sWifiLevel = WifiManager.calculateSignalLevel(info.getRssi(), WIFI_LEVELS);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read wifi state failed: " + e);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
                sWifiLevel = rssi == Integer.MIN_VALUE ? 0 : WifiManager.calculateSignalLevel(rssi, WIFI_LEVELS);
            }
        }, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));

        // Battery: the sticky ACTION_BATTERY_CHANGED gives the current level at once.
        Intent sticky = context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                updateBattery(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateBattery(sticky);

        // Mobile signal
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        sNetworkLevel = signalStrength == null ? 0 : signalStrength.getLevel();
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
            Log.e(TAG, "listen signal strength failed: " + e);
        }
    }

    private static void updateBattery(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            sBatteryLevel = level * 100 / scale;
        }
    }
}
