package com.talnora.core.tools;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识。Every getter answers "" rather than null when the value cannot be read (missing
 * permission, no service, or the system refusing it).
 */
public class EfunLocalUtil {

    /** App-private preferences that keep the SDK's own device uuid. */
    private static final String UUID_FILE = "Efun.db";
    private static final String UUID_KEY = "EFUN_DEVICE_UUID";

    public static String getLocalAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @SuppressWarnings("deprecation")
    public static String getLocalMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getLocalImeiAddress(Context context) {
        if (context == null) {
            return "";
        }
        // Without READ_PHONE_STATE the system refuses the id, so it is not asked for.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Android 10+ refuses the IMEI to ordinary apps even with the permission.
            return "";
        }
    }

    /**
     * The SDK's device uuid: made once and kept in app-private storage, so later calls (and later
     * launches) give the same value until the app data is cleared.
     */
    public static synchronized String getEfunUUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UUID_FILE, Context.MODE_PRIVATE);
        String uuid = sp.getString(UUID_KEY, "");
        if (uuid == null || uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(UUID_KEY, uuid).commit();
        }
        return uuid;
    }

    /**
     * Whether the uuid of getEfunUUid is kept in app-private storage. It always is here (it never
     * goes to shared external storage), so reading it needs no storage permission.
     */
    public static boolean isPrivateUUID(Context context) {
        return true;
    }
}
