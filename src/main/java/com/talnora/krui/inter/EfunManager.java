/*
 * Entry point for KR features: login and logout through EfunTwuiEntrance, and the bind-phone,
 * user-center and social web pages opened in EfunWebActivity. init must be called first; it keeps
 * a single instance and points it at the latest activity, which efunBaseLogin uses. pageUrl builds
 * each page address from the caller's parameters plus the current user ID, login sign, timestamp,
 * game code and language. Login results return through OnLoginCallback, while logout and the
 * bind-phone page report types 7 and 8 through KrUiCallback.
 */
package com.talnora.krui.inter;

import android.app.Activity;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.krui.callback.KrUiCallback;
import com.talnora.krui.ui.EfunWebActivity;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.service.callback.OnLoginCallback;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.bean.LoginBean;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.entrance.OnLoginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * KR 模块入口：登录、登出、绑定手机、会员中心、社区，建立在 TW 的登录页面和服务之上
 */
public class EfunManager {

    /** 登出完成 */
    public static final int TYPE_LOGOUT = 7;
    /** 绑定手机页面关闭 */
    public static final int TYPE_BIND_PHONE = 8;

    /**
     * Created on the first init call and then reused for every later call.
     */
    private static EfunManager sInstance;

    /**
     * Replaced on each init call; efunBaseLogin reads it, while the other public methods take an
     * activity argument of their own.
     */
    private Activity mActivity;

    /**
     * Returns the one manager, now working for this activity.
     */
    public static synchronized EfunManager init(Activity activity) {
        if (sInstance == null) {
            sInstance = new EfunManager();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    /**
     * Logs in through the login pages, which log a saved login in silently when auto login is on
     * and show the home page otherwise. Success and cancel go to the game's callback.
     */
    public void efunBaseLogin(final OnLoginCallback loginCallback, boolean autoLogin, KrUiCallback krUiCallback) {
        // Stored in the data center before the login pages open, so the login flow can read the
        // game's choice.
        EfunDataCenter.getInstance().setAutoLogin(autoLogin);
        EfunTwuiEntrance.login(mActivity, new OnLoginListener() {
            @Override
            public void onSuccess(LoginResultEntity result) {
                // With a null loginCallback, both success and cancel are dropped without error.
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    // A cancelled login reaches the game as a back press.
                    loginCallback.onBackPressed();
                }
            }
        });
    }

    /**
     * 登出，完成后回调 type 7
     */
    public void efunLoginOut(final Activity activity, final KrUiCallback callback) {
        EfunTwuiEntrance.logout(activity, new EfunLogoutListener() {
            @Override
            public void afterLogout() {
                if (callback != null) {
                    // The result argument is always null for logout; only the type carries
                    // meaning.
                    callback.onCallback(activity, TYPE_LOGOUT, null);
                }
            }
        });
    }

    /**
     * 绑定手机页面，关闭时回调 type 8
     */
    public void efunStartBindPhoneNumberActivityWebView(Activity activity, String serverCode, String roleId,
                                                        boolean showClose, KrUiCallback callback) {
        // A new mutable map each time, because pageUrl adds the user and login keys into it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("serverCode", serverCode);
        params.put("roleId", roleId);
        // showClose controls whether the page shows its close button, and closing the page reports
        // type 8.
        EfunWebActivity.start(activity, pageUrl(activity, "bindPhone", params), showClose, TYPE_BIND_PHONE, callback);
    }

    public void efunUserCenter(Activity activity, KrUiCallback callback, String roleId, String roleName,
                               String serverCode, String vipLevel) {
        // The close button is always shown and the close type is 0, so closing this page reports
        // nothing to the callback.
        EfunWebActivity.start(activity, pageUrl(activity, "userCenter", roleParams(roleId, roleName, serverCode, vipLevel)),
                true, 0, callback);
    }

    public void efunOpenSocial(Activity activity, String roleId, String roleName, String serverCode, String vipLevel,
                               KrUiCallback callback) {
        // The same page setup as the user center, but it loads the social page; closing it reports
        // nothing.
        EfunWebActivity.start(activity, pageUrl(activity, "social", roleParams(roleId, roleName, serverCode, vipLevel)),
                true, 0, callback);
    }

    /**
     * 保存游戏验证后回传的登录信息，供页面和会员信息使用
     */
    public void setLoginInfo(Activity activity, String userId, String timestamp, String sign, String accessToken,
                             String expired) {
        // The game's values are wrapped in a LoginBean holding a DataBean and handed to
        // EfunTwuiEntrance, which pageUrl later queries for the sign and timestamp.
        LoginBean loginBean = new LoginBean();
        LoginBean.DataBean dataBean = new LoginBean.DataBean();
        dataBean.setUserId(userId);
        dataBean.setTimestamp(timestamp);
        dataBean.setSign(sign);
        dataBean.setAccessToken(accessToken);
        dataBean.setExpired(expired);
        loginBean.setData(dataBean);
        EfunTwuiEntrance.setLoginInfo(activity, loginBean);
    }

    /**
     * Returns a new mutable map of the four role values, because pageUrl adds its own keys to it.
     */
    private static Map<String, String> roleParams(String roleId, String roleName, String serverCode, String vipLevel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverCode", serverCode);
        params.put("vipLevel", vipLevel);
        return params;
    }

    /**
     * The page on the platform web domain, e.g. .../kr/bindPhone/index.html?userId=..&gameCode=..,
     * with the user's login sign; missing values are sent empty.
     */
    private static String pageUrl(Activity activity, String page, Map<String, String> params) {
        // These puts overwrite any caller entry with the same key, so userId, sign, timestamp,
        // gameCode and language always come from the current login and configuration.
        params.put("userId", EfunDataCenter.getInstance().getUserInfo().getUserId());
        params.put("sign", EfunTwuiEntrance.getLoginSign(activity));
        params.put("timestamp", EfunTwuiEntrance.getLoginTimeStamp(activity));
        params.put("gameCode", EfunResConfiguration.getGameCode(activity));
        params.put("language", EfunResConfiguration.getSDKLanguage(activity));
        // The base URL setting is joined directly to "kr/", so it needs its trailing slash; with
        // base "B/" and page "social", the result starts "B/kr/social/index.html?".
        return EfunResourceUtil.findStringByName(activity, "efunPlatformWebPreferredUrl") + "kr/" + page + "/index.html?"
                + EfunStringUtil.map2strData(params);
    }
}
