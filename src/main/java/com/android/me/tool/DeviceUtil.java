/*
 * Exposes static device, platform and SDK queries to a Unity game and passes some results back to
 * Unity as messages. Methods read Android services directly (telephony identifiers, locale, CPU
 * info, launch intents) or hand off to PhoneState, WebDialog, M37ShouYouUtil, the OAID library or
 * plugin classes found by reflection. GetGID, GetPID, GetAgeIconUrl, needScreenshot and the OAID
 * callback send their value through sendCallbackToUnityEx. The OAID is the one shared value:
 * InitOAID fills sOAID asynchronously, so GetOAID returns an empty string until that callback has
 * run.
 */
package com.android.me.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IDeviceId;
import com.github.gzuliyujiang.oaid.IOAIDGetter;
import com.hugenstar.nanobox.extra.M37ShouYouUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceUtil {

	private static final String TAG = "Unity";
	/**
	 * Name of the Unity game object that sendCallbackToUnityEx addresses for every callback.
	 */
	private static String 	CALLBACK_GAME_OBJECT_NAME = "(from_android_callback)";
	/**
	 * Unity method that receives the OAID once the asynchronous fetch succeeds.
	 */
	private static String 	CALLBACK_GET_OAID = "OnGetOaidSuc";

    /**
     * 获取手机类型
     */
    public static String getPhoneType(){
        return android.os.Build.MODEL;
    }
    /**
     * 获取运营商代码
     */
    public static String getProvidersName(Context ctx) {
        // Stays empty unless the IMSI begins with one of the four listed prefixes, and a match
        // returns the prefix itself: an IMSI starting "46001" yields "46001".
        String ProvidersName = "";
        // Any exception, such as a missing telephony service or permission, is printed and leaves
        // the empty string.
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = tm.getSubscriberId();
            if (TextUtils.isEmpty(IMSI)) {
                return "";
            }
            if (IMSI.startsWith("46000")) {
                ProvidersName = "46000";
            } else if (IMSI.startsWith("46002")) {
                ProvidersName = "46002";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "46001";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "46003";
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return ProvidersName;
    }

    /**
     * 判断手机是否为模拟器
     */
    public static  String getDeviceType(){
        // The CPU text is already lowercased, so "intel" and "amd" match in any case; isEmulator
        // applies the same test but returns a boolean.
        String cpuInfo = readCpuInfo();
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd") || hasYeShenFile()) {
            return "Emulator";
        }else{
            return "RealMachine";
        }
    }

    public static boolean isEmulator() {
        String cpuInfo = readCpuInfo();
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd") || hasYeShenFile()) {
            return true;
        }else{
            return false;
        }

    }

    /**
     * Runs cat as a child process and reads its output. Lines are joined without separators and
     * lowercased. On IOException it returns "", so the emulator checks then rest on hasYeShenFile
     * alone.
     */
    private static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process;
            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 判断夜神模拟器
     */
    private static boolean hasYeShenFile() {
        // True only when this fixed data directory exists on the device.
        File file = new File("/data/data/com.bignox.app.store.hd");
        return file.exists();
    }

    /**
     * 获取wifi网络状态
     */
    public static int GetWifiLevel() {
        // This method and the three after it delegate to PhoneState without adding any logic.
        return PhoneState.GetWifiLevel();
    }

    /**
     * 获取当前电池容量
     */
    public static int GetCurBatteryVal() {
        return PhoneState.GetBatteryLevel();
    }

    /**
     * 初始化手机状态监听
     */
    public static void InitPhoneStateListener(final Context context) {
        PhoneState.InitPhoneStateListener(context);
    }

    /**
     * 获取手机网络强
     **/
    public static int GetMobilePhoneNetWorkLevel() {
        return PhoneState.GetNetworkLevel();
    }

    /*
     *  获取所在国家地区名称
     * */
    public static String getCountryCode(Context context) {
        // The country of the current resources locale, which is an empty string when that locale
        // has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = mTelephonyMgr.getLine1Number();
        if (phoneNum != null) {
            // replace removes every "+86", so "+86123" becomes "123". A null number becomes "".
            phoneNum = phoneNum.replace("+86", "");
        } else {
            phoneNum = "";
        }
        return phoneNum;
    }

    /**
     * 获取手机IMEI码
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null device ID is returned as "" so callers always get a string.
        return tm.getDeviceId() == null ? "" : tm.getDeviceId();
    }

    public static void LaunchAppDetail(Context ctx, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            // appPkg is parsed as a URI for the view intent rather than used as a package name. A
            // non-empty marketPkg limits which app may handle it.
            Uri uri = Uri.parse(appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // Needed because ctx may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 在自己的弹窗打开url
     */
    public static void OpenUrlWindw(Context context, float width, float height, String url, String customStr ) {
        try {
            if (TextUtils.isEmpty(url))
                return;

            // When the dialog reports closing, Unity's "(AndroidExtraUtil)" object receives
            // OpenUrlWindwCallBack with the fixed payload "test".
            WebDialog.show(context, width, height, url, customStr, new WebDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    UnityPlayer.UnitySendMessage("(AndroidExtraUtil)", "OpenUrlWindwCallBack","test");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * open other APP
     */
    public static void OpenPackage(Context ctx, String packageName) {

        PackageManager packageManager = ctx.getPackageManager();
        Intent it = packageManager.getLaunchIntentForPackage(packageName);
        // Not installed, or no launcher activity: nothing to open.
        if (it == null) {
            return;
        }
        // Only the component is taken from the launch intent. It is started under a fresh
        // MAIN/LAUNCHER intent in a new task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(it.getComponent());
        ctx.startActivity(i);
    }
    /*
     * 初始化OAID, 获取成功后回调给Unity
     */
    public static void InitOAID(Context context){
          IDeviceId deviceId = DeviceID.with(context);
          // When OAID is unsupported, nothing is fetched and sOAID stays "".
          if(deviceId.supportOAID()){

              deviceId.doGet(new IOAIDGetter() {
                  @Override
                  public void onOAIDGetComplete(String oaid) {
                      // Stored before Unity is notified, so a Unity handler that calls GetOAID
                      // already sees the value.
                      sOAID = oaid;
                      sendCallbackToUnityEx(CALLBACK_GET_OAID, oaid);
                  }

                  @Override
                  public void onOAIDGetError(Exception error) {
                      // Failure is only logged. sOAID keeps its previous value and Unity gets no
                      // callback.
                      Log.e(TAG, "获取到oaid出现错误");
                  }
              });
          }
    }

    public static String sOAID = "";

    /*
     * 调用InitOAID之后获取OAID
     */
    public static String GetOAID(){
        return sOAID;
    }

    public static void sendCallbackToUnityEx(String funcName, String data) {
        // Null becomes "", so Unity always receives a string payload.
        if (data == null)
            data = "";

        Log.w(TAG, "sendCallbackToUnityEx:" + funcName + " data=" + data);
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, funcName, data);
    }

    public static String CALLBACK_NotifyScreenshot = "NotifyScreenshot";
    /*
     *  通知Unity完成截屏
     */
    public static void needScreenshot(){
        // Sends NotifyScreenshot with an empty payload. A finished screenshot's path comes back
        // separately through onScreenshotSuccess.
        sendCallbackToUnityEx( CALLBACK_NotifyScreenshot, "");
    }
    /*
     *  截屏成功后调用,把结果传递给 SDK
     */
    public static void onScreenshotSuccess(String filePath){
        M37ShouYouUtil.onScreenshotSuccess(filePath);
    }

    /*
     *  跳转到其他游戏
     */
    public static void jumpToOtherGames(String userPlugin) {
        try {
            Class<?> userClass = Class.forName("com.hugenstar.nanobox.plugin.NaNoUser");

            Method userInstance = userClass.getMethod("getInstance");
            // getInstance is static, so invoke ignores the receiver argument.
            Object userObject = userInstance.invoke(userClass);

            // getDeclaredField with setAccessible reads userPlugin even if it is private.
            Field userPluginField = userClass.getDeclaredField("userPlugin");
            userPluginField.setAccessible(true);
            Object plugin = userPluginField.get(userObject);

            String pluginClassName = "com.hugenstar.nanobox.ZhangKunJuHeUser";
            // A null or empty userPlugin keeps the default class name. Any other value is loaded
            // as given.
            if (userPlugin != null) {
                if (!userPlugin.isEmpty()) {
                    pluginClassName = userPlugin;
                }
            }
            Class<?> pluginClass = Class.forName(pluginClassName);

            Method jumpToOtherGames = pluginClass.getMethod("jumpToOtherGames");
            // The plugin object must be an instance of pluginClass or invoke throws. That error,
            // like a missing class, method or field, is caught and printed, so no jump happens.
            jumpToOtherGames.invoke(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetGID() {
        String result = M37ShouYouUtil.getGameId();
        // GetGID, GetPID and GetAgeIconUrl both return the SDK value and send it to Unity under
        // the method name passed here.
        sendCallbackToUnityEx("GetGID", result);
        return result;
    }

    public static String GetPID() {
        String result = M37ShouYouUtil.getPId();
        sendCallbackToUnityEx("GetPID", result);
        return result;
    }

    public static String GetAgeIconUrl() {
        String result = M37ShouYouUtil.GetAgeIconUrl();
        // The Unity method name is "sAgeIconUrl", not the getter's own name.
        sendCallbackToUnityEx("sAgeIconUrl",result);
        return result;
    }

    /*
     * 展示适龄提示
     */
    public static void showAgeAppRopriate() {
        M37ShouYouUtil.showAgeAppRopriate();
    }

    public static void setOpenServiceTime(String openServiceTime){
        M37ShouYouUtil.setOpenServiceTime(openServiceTime);
    }
}
