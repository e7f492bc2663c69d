/*
 * Keeps the login pages' local state in one private SharedPreferences file and reads configured
 * values from resource strings through EfunResourceUtil. Recent accounts are stored as a single
 * JSON array string that each change reads whole, edits and writes back. The other values are
 * separate string keys, where a missing or null value reads back as "". Writes use apply, so they
 * are visible in memory at once and reach disk later. ActivationHelper shares the same file
 * through the package-private sp.
 */
package com.talnora.tc.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.bean.AccountInfoEntity;
import com.talnora.tc.bean.CustomServiceInfo;
import com.talnora.tc.bean.LoginBean;
import com.talnora.tc.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * tc 页面的本地数据：最近登录账号、自动登录方式、登录信息、头像、三方账号名称，以及从设置读取的值。
 */
public class DataHelper {

    /**
     * Package-private so ActivationHelper stores its flag in the same file. Changing the name
     * would orphan everything already saved.
     */
    static final String SP_NAME = "efun_twui4_data";

    /**
     * Holds a JSON array of objects with the keys account, password and rememberPwd, the latest
     * login first.
     */
    private static final String KEY_ACCOUNTS = "recently_accounts";
    private static final String KEY_AUTO_LOGIN_TYPE = "auto_login_type";
    private static final String KEY_AUTO_LOGIN_THIRD_ID = "auto_login_thirdplateid";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGIN_USER_ID = "login_user_id";
    private static final String KEY_LOGIN_TIMESTAMP = "login_timestamp";
    private static final String KEY_LOGIN_SIGN = "login_sign";
    private static final String KEY_LOGIN_ACCESS_TOKEN = "login_access_token";
    private static final String KEY_LOGIN_EXPIRED = "login_expired";
    /**
     * Combined with a user id, for example "icon_" + "123" gives "icon_123", so each user has a
     * separate key.
     */
    private static final String KEY_ICON_PREFIX = "icon_";
    private static final String KEY_FACEBOOK_NAME = "facebook_account_name";
    private static final String KEY_GOOGLE_NAME = "google_account_name";
    private static final String KEY_THIRD_LOGIN_TYPE = "third_login_type";

    private static final String JSON_ACCOUNT = "account";
    private static final String JSON_PASSWORD = "password";
    private static final String JSON_REMEMBER = "rememberPwd";

    /**
     * Uses the application context, so callers may pass an Activity without the preferences
     * holding on to it.
     */
    static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /**
     * Null is stored as "", which keeps the getters' "" default meaning the same for unset and
     * cleared values.
     */
    private static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value == null ? "" : value).apply();
    }

    // ---------------- 设置 ----------------

    public static String getAdvertisersName(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunAdvertisersName");
    }

    public static String getPartnerName(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunPartnerName");
    }

    /**
     * 用户协议地址，没有设置时为 ""。
     */
    public static String getProtocolUrl(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunProtocolUrl");
    }

    public static CustomServiceInfo getCustomServiceInfo(Context context) {
        return new CustomServiceInfo(EfunResourceUtil.findStringByName(context, "efunCsEmail"),
                EfunResourceUtil.findStringByName(context, "efunCsEmailSubject"));
    }

    // ---------------- 最近登录账号 ----------------

    /**
     * Puts the account first in the recent list, replacing an older entry with the same name. The
     * password is kept only when remember is true.
     */
    public static void saveAccountInfo(Context context, String account, String password, boolean remember) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<AccountInfoEntity> list = getRecentlyAccountInfo(context);
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. This removes every duplicate, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.equals(list.get(i).getAccount())) {
                list.remove(i);
            }
        }
        // Example: list [b, a, c] and saving a gives [b, c] after the loop, then [a, b, c]. With
        // remember false the password is stored as "" whatever was passed.
        String savedPassword = remember && password != null ? password : "";
        list.add(0, new AccountInfoEntity(account, savedPassword, remember));
        saveAccountList(context, list);
    }

    /**
     * @return the recent accounts, the latest login first; a new list the caller may change
     */
    public static List<AccountInfoEntity> getRecentlyAccountInfo(Context context) {
        List<AccountInfoEntity> list = new ArrayList<>();
        String json = getString(context, KEY_ACCOUNTS);
        // Nothing saved yet, or the list was cleared.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects, or that have an empty account, are skipped rather
                // than failing the whole list.
                if (item == null || TextUtils.isEmpty(item.optString(JSON_ACCOUNT))) {
                    continue;
                }
                list.add(new AccountInfoEntity(item.optString(JSON_ACCOUNT),
                        item.optString(JSON_PASSWORD), item.optBoolean(JSON_REMEMBER)));
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor can throw here, so unreadable data yields an empty
            // list. The next save then overwrites it.
            LogUtil.e("DataHelper", "recent accounts unreadable: " + e.getMessage());
        }
        return list;
    }

    public static void deleteAccountInfo(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<AccountInfoEntity> list = getRecentlyAccountInfo(context);
        // Same backward removal as saveAccountInfo. Deleting a name that is not in the list still
        // rewrites the same list.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.equals(list.get(i).getAccount())) {
                list.remove(i);
            }
        }
        saveAccountList(context, list);
    }

    /**
     * 最近一次登录的账号（最近账号列表的第一个），没有时为一个空账号，不为 null。
     */
    public static AccountInfoEntity getLastAccountInfo(Context context) {
        List<AccountInfoEntity> list = getRecentlyAccountInfo(context);
        if (list.isEmpty()) {
            // A fresh empty entry, so callers can read account and password without null checks.
            return new AccountInfoEntity("", "", false);
        }
        return list.get(0);
    }

    public static String getLastAccount(Context context) {
        return getLastAccountInfo(context).getAccount();
    }

    /**
     * "" when the last account did not remember its password.
     */
    public static String getLastPassword(Context context) {
        return getLastAccountInfo(context).getPassword();
    }

    private static void saveAccountList(Context context, List<AccountInfoEntity> list) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfoEntity entity : list) {
                JSONObject item = new JSONObject();
                item.put(JSON_ACCOUNT, entity.getAccount());
                item.put(JSON_PASSWORD, entity.getPassword());
                item.put(JSON_REMEMBER, entity.isRememberPwd());
                array.put(item);
            }
        } catch (JSONException e) {
            LogUtil.e("DataHelper", "recent accounts not saved: " + e.getMessage());
            // Returns without writing, so the previously stored list stays as it was.
            return;
        }
        putString(context, KEY_ACCOUNTS, array.toString());
    }

    // ---------------- 自动登录 ----------------

    /**
     * @param type         efun / fb / google / baha / mac
     * @param thirdPlateId 三方平台的用户 id，efun 登录时为 ""
     */
    public static void saveAutoLoginType(Context context, String type, String thirdPlateId) {
        // Both keys go in one edit, so the type and the third-party id are always saved together.
        sp(context).edit()
                .putString(KEY_AUTO_LOGIN_TYPE, type == null ? "" : type)
                .putString(KEY_AUTO_LOGIN_THIRD_ID, thirdPlateId == null ? "" : thirdPlateId)
                .apply();
    }

    /**
     * "" when no login is saved for auto login.
     */
    public static String getAutoLoginType(Context context) {
        return getString(context, KEY_AUTO_LOGIN_TYPE);
    }

    public static String getAutoLoginThirdPlateId(Context context) {
        return getString(context, KEY_AUTO_LOGIN_THIRD_ID);
    }

    // ---------------- 登录信息 ----------------

    /**
     * 保存当前登录方式（登录成功结果的 loginType）。
     */
    public static void saveLoginType(Context context, String loginType) {
        putString(context, KEY_LOGIN_TYPE, loginType);
    }

    public static String getLoginType(Context context) {
        return getString(context, KEY_LOGIN_TYPE);
    }

    /**
     * 保存游戏回传的登录信息；没有 data 时不变。
     */
    public static void saveLoginInfo(Context context, LoginBean loginBean) {
        if (loginBean == null || loginBean.getData() == null) {
            return;
        }
        LoginBean.DataBean data = loginBean.getData();
        // All five values are written in one edit, so a half-saved login is never visible.
        sp(context).edit()
                .putString(KEY_LOGIN_USER_ID, nonNull(data.getUserId()))
                .putString(KEY_LOGIN_TIMESTAMP, nonNull(data.getTimestamp()))
                .putString(KEY_LOGIN_SIGN, nonNull(data.getSign()))
                .putString(KEY_LOGIN_ACCESS_TOKEN, nonNull(data.getAccessToken()))
                .putString(KEY_LOGIN_EXPIRED, nonNull(data.getExpired()))
                .apply();
    }

    public static String getLoginUserId(Context context) {
        return getString(context, KEY_LOGIN_USER_ID);
    }

    public static String getLoginSign(Context context) {
        return getString(context, KEY_LOGIN_SIGN);
    }

    public static String getLoginTimeStamp(Context context) {
        return getString(context, KEY_LOGIN_TIMESTAMP);
    }

    public static String getLoginAccessToken(Context context) {
        return getString(context, KEY_LOGIN_ACCESS_TOKEN);
    }

    /**
     * 登出：清除登录信息、登录方式和自动登录方式；最近登录账号保留。
     */
    public static void clearLoginInfo(Context context) {
        // Removing the auto-login keys makes getAutoLoginType return "", so EfunTwuiEntrance.login
        // opens the home page next time. Recent accounts, icons and third-party names are kept.
        sp(context).edit()
                .remove(KEY_LOGIN_TYPE)
                .remove(KEY_LOGIN_USER_ID)
                .remove(KEY_LOGIN_TIMESTAMP)
                .remove(KEY_LOGIN_SIGN)
                .remove(KEY_LOGIN_ACCESS_TOKEN)
                .remove(KEY_LOGIN_EXPIRED)
                .remove(KEY_AUTO_LOGIN_TYPE)
                .remove(KEY_AUTO_LOGIN_THIRD_ID)
                .apply();
    }

    // ---------------- 头像和三方账号 ----------------

    /**
     * 按用户 id（efun uid 或三方 id）保存头像地址。
     */
    public static void saveIconUrlById(Context context, String id, String url) {
        // An empty id would collapse every user onto the bare "icon_" key, so it is ignored; the
        // getter answers "" for the same case.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        putString(context, KEY_ICON_PREFIX + id, url);
    }

    public static String getIconUrlById(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return getString(context, KEY_ICON_PREFIX + id);
    }

    public static void saveFacebookAccountName(Context context, String name) {
        putString(context, KEY_FACEBOOK_NAME, name);
    }

    public static String getFacebookAccountName(Context context) {
        return getString(context, KEY_FACEBOOK_NAME);
    }

    public static void saveGoogleAccountName(Context context, String name) {
        putString(context, KEY_GOOGLE_NAME, name);
    }

    public static String getGoogleAccountName(Context context) {
        return getString(context, KEY_GOOGLE_NAME);
    }

    /**
     * 最近一次尝试的三方登录方式（请求前保存）。
     */
    public static void saveThirdLoginType(Context context, String type) {
        putString(context, KEY_THIRD_LOGIN_TYPE, type);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
