package com.talnora.core.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 应用安装检查。
 */
public class ApkUtil {

    /**
     * True when a package with this name is installed on the device.
     */
    public static boolean isInstallApp(Activity activity, String packageName) {
        if (activity == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
