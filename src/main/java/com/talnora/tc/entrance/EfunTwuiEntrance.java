package com.talnora.tc.entrance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.bean.LoginBean;
import com.talnora.tc.managers.ActivationHelper;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;
import com.talnora.tc.util.LogUtil;

/**
 * Entrance of the TW login pages. The listeners are held here while the pages are up, because
 * the pages live in their own Activity (PageContainer).
 */
public class EfunTwuiEntrance {

    private static final String TAG = "EfunTwuiEntrance";

    /** 等待登录结果的监听，登录成功或离开登录页后清空 */
    private static OnLoginListener sLoginListener;
    /** 账号管理页：切换账号 */
    private static EfunLogoutListener sSwitchAccountListener;
    /** 账号管理页：客服 */
    private static EfunLogoutListener sCustomServiceListener;

    /**
     * Opens the login pages: the auto-login page when the game asked for auto login and a login
     * was saved, otherwise the home page; the activation page goes on top while the settings ask
     * for activation and this device has not been activated.
     */
    public static void login(Activity activity, OnLoginListener listener) {
        sLoginListener = listener;
        boolean autoLogin = EfunConfigUtil.isAutoLogin(activity)
                && !TextUtils.isEmpty(DataHelper.getAutoLoginType(activity));
        LogUtil.i(TAG, "login, autoLogin: " + autoLogin);
        PageContainer.start(activity, autoLogin ? PageContainer.PAGE_AUTO_LOGIN : PageContainer.PAGE_HOME,
                ActivationHelper.isNeedActivation(activity));
    }

    /**
     * Called by the pages once the server accepted a login: stores the login type, reports to the
     * waiting listener and closes the pages.
     */
    public static void loginSucceed(Context context, LoginResultEntity result) {
        if (context != null && result != null) {
            DataHelper.saveLoginType(context, result.getLoginType());
        }
        OnLoginListener listener = sLoginListener;
        // Cleared first, so closing the pages below does not report a cancel as well.
        sLoginListener = null;
        if (listener != null) {
            listener.onSuccess(result);
        }
        if (context instanceof PageContainer) {
            ((Activity) context).finish();
        }
    }

    /**
     * PageContainer calls this when the login pages close; it reports onCancel unless a login
     * already succeeded.
     */
    public static void loginCancelled() {
        OnLoginListener listener = sLoginListener;
        sLoginListener = null;
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 登出：清除保存的登录（下次不会自动登录），登出 Google 和 Facebook，然后回调。
     */
    public static void logout(Activity activity, EfunLogoutListener listener) {
        DataHelper.clearLoginInfo(activity);
        GoogleUtil.signOut(activity);
        FBUtil.logout(activity);
        if (listener != null) {
            listener.afterLogout();
        }
    }

    /**
     * 账号管理页
     *
     * @param switchAccountListener 切换账号
     * @param customServiceListener 客服
     */
    public static void startAccountManager(Activity activity, EfunLogoutListener switchAccountListener,
                                           EfunLogoutListener customServiceListener) {
        sSwitchAccountListener = switchAccountListener;
        sCustomServiceListener = customServiceListener;
        PageContainer.start(activity, PageContainer.PAGE_MANAGER, false);
    }

    /**
     * Account manager "switch account": logs out, tells the game and closes the pages.
     */
    public static void switchAccount(Activity activity) {
        logout(activity, sSwitchAccountListener);
        activity.finish();
    }

    /**
     * Account manager "customer service": tells the game and closes the pages.
     */
    public static void customerService(Activity activity) {
        if (sCustomServiceListener != null) {
            sCustomServiceListener.afterLogout();
        }
        activity.finish();
    }

    /**
     * 保存游戏验证登录后回传的登录信息（userId、sign、timestamp、accessToken ...）
     */
    public static void setLoginInfo(Activity activity, LoginBean loginBean) {
        DataHelper.saveLoginInfo(activity, loginBean);
    }

    public static String getLoginType(Activity activity) {
        return DataHelper.getLoginType(activity);
    }

    public static String getLoginSign(Activity activity) {
        return DataHelper.getLoginSign(activity);
    }

    public static String getLoginTimeStamp(Activity activity) {
        return DataHelper.getLoginTimeStamp(activity);
    }
}
