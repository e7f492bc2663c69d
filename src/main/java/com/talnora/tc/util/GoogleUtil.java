/*
 * Wraps Google sign-in behind static methods that share one GoogleSignIn instance and one pending
 * callback. init must run first, from an Activity, to create that instance and call
 * GoogleAdUtil.initialAdvertisingId. login then stores the callback and starts the sign-in flow.
 * The Activity must forward its onActivityResult here. A result with request code 9001 becomes
 * either a GoogleUser or a failure message for the stored callback.
 */
package com.talnora.tc.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talnora.core.tools.GoogleAdUtil;
import com.talnora.google.GoogleSignIn;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class GoogleUtil {

    public interface Callback {
        void onSuccess(GoogleUser googleUser);

        void onFail(String message);
    }

    /**
     * Null until init runs, and every other method does nothing useful while it is null.
     */
    private static GoogleSignIn mGoogleSignIn;

    /**
     * Set by login and kept after delivery, so a later result with the same request code reaches
     * the same callback.
     */
    private static Callback mCallback;


    public static void init(FragmentActivity activity) {
        //初始化看主动调用
        mGoogleSignIn = new GoogleSignIn(activity);
        GoogleAdUtil.initialAdvertisingId(activity);
    }

    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (mGoogleSignIn != null) {
            // Every result goes to GoogleSignIn first, and only request code 9001 is parsed
            // further here.
            mGoogleSignIn.handleActivityResult(context, requestCode, resultCode, data);
        } else {
            return;
        }

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                String name = acct.getDisplayName();
                String email = acct.getEmail();
                String googleId = acct.getId();
                String photoUrl;
                // A missing photo becomes "", so this path never hands GoogleUser a null photo
                // URL.
                if (acct.getPhotoUrl() == null) {
                    photoUrl = "";
                } else {
                    photoUrl = String.valueOf(acct.getPhotoUrl());
                }

                LogUtil.d("GoogleSignIn, onSuccess");
                LogUtil.d("name：" + name + ",email:" + email + ",googleId:" + googleId + ",photoUrl:" + photoUrl);

                if (mCallback != null) {
                    GoogleUser uiUser=new GoogleUser();
                    uiUser.setEmail(email);
                    uiUser.setName(name);
                    uiUser.setGoogleId(googleId);
                    uiUser.setPhotoUrl(photoUrl);
                    mCallback.onSuccess(uiUser);
                }

            } else {
                // A null result and an unsuccessful one both end here with the same message.
                LogUtil.e("GoogleSignIn onFail");

                if (mCallback != null) {

                    mCallback.onFail("GoogleSignIn onFail");
                }
            }
        }
    }

    public static void signOut(Activity context) {
        if (mGoogleSignIn != null) {
            mGoogleSignIn.signOut();
        }
    }

    /**
     * 必须先调用 init
     */
    public static void login(GoogleUtil.Callback callback) {
        if (mGoogleSignIn == null) {
            LogUtil.w("should call GoogleUtil.init() in Activity.onCreate !");
            return;
        }

        // Stored before the flow starts, because the result comes back later through
        // onActivityResult.
        mCallback = callback;
        mGoogleSignIn.startSignIn(null);
    }




    /**
     * Plain holder filled from the signed-in account before it is passed to onSuccess.
     */
    public static class GoogleUser{

        private String name;
        private String googleId;
        private String email;
        private String photoUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoogleId() {
            return googleId;
        }

        public void setGoogleId(String googleId) {
            this.googleId = googleId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }


}
