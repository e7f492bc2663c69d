// Stand-in for the OAID provider library (com.github.gzuliyujiang Android_CN_OAID). The real library
// talks to the vendor's advertising id service; this one decides support from whether the device
// has an advertising id provider installed (Google Play services or a vendor id service), and
// answers an id derived from the device's stable ids (ANDROID_ID, manufacturer, model), or an
// error when there is no provider or no stable id.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

public final class DeviceID {

    /**
     * Packages that provide an advertising id on a device.
     */
    private static final String[] PROVIDER_PACKAGES = {
            "com.google.android.gms",
            "com.mdid.msa",
            "com.huawei.hwid",
            "com.heytap.openid"
    };

    public static IDeviceId with(Context context) {
        return new DefaultDeviceId(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class DefaultDeviceId implements IDeviceId {
        private final Context context;

        DefaultDeviceId(Context context) {
            this.context = context;
        }

        @Override
        public boolean supportOAID() {
            return providerPackage() != null;
        }

        private String providerPackage() {
            PackageManager pm = context.getPackageManager();
            for (String pkg : PROVIDER_PACKAGES) {
                try {
                    pm.getPackageInfo(pkg, 0);
                    return pkg;
                } catch (PackageManager.NameNotFoundException ignored) {
                    // not installed
                }
            }
            return null;
        }

        @Override
        public void doGet(final IOAIDGetter getter) {
            if (getter == null) {
                return;
            }
            String oaid = null;
            Exception error = null;
            String provider = providerPackage();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (provider == null) {
                error = new UnsupportedOperationException("no advertising id provider on this device");
            } else if (TextUtils.isEmpty(androidId)) {
                error = new IllegalStateException("device has no stable id");
            } else {
                String seed = provider + "|" + androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
                oaid = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
            }
            final String result = oaid;
            final Exception failure = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        getter.onOAIDGetError(failure);
                    } else {
                        getter.onOAIDGetComplete(result);
                    }
                }
            });
        }
    }
}
