package com.talnora.tc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.efun.FbLoginManager;

/**
 * Facebook 登录 / 绑定。The sign-in page answers the Activity that started it, which passes the
 * result on through onActivityResult; one callback is pending at a time.
 */
public class FBUtil {

    public interface Callback {
        void onSuccess(FacebookUser user);

        void onFail(String message);
    }

    private static final int REQUEST_CODE_FB_LOGIN = 64206;

    private static Callback mCallback;

    public static void login(Activity activity, Callback callback) {
        mCallback = callback;
        FbLoginManager.logIn(activity, REQUEST_CODE_FB_LOGIN);
    }

    /**
     * 绑定同样先登录 Facebook，取得 fbId 后由调用方绑定
     */
    public static void bind(Activity activity, Callback callback) {
        login(activity, callback);
    }

    public static void logout(Context context) {
        FbLoginManager.logOut(context);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FB_LOGIN) {
            return;
        }
        FbLoginManager.LoginResult result = FbLoginManager.handleResult(activity, resultCode, data);
        Callback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFail(ResourceUtil.getString(activity, "e_twui4_tcp_fb_login_fail"));
        } else {
            callback.onSuccess(new FacebookUser(result.getId(), result.getName(), result.getGender(),
                    result.getTokenForBusiness()));
        }
    }

    public static class FacebookUser {

        private final String fbId;
        private final String name;
        private final String gender;
        private final String businessId;

        FacebookUser(String fbId, String name, String gender, String businessId) {
            this.fbId = fbId;
            this.name = name == null ? "" : name;
            this.gender = gender == null ? "" : gender;
            this.businessId = businessId == null ? "" : businessId;
        }

        public String getFbId() {
            return fbId;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getBusinessId() {
            return businessId;
        }
    }
}
