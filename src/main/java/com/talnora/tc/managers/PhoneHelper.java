/*
 * Wraps two phone-binding requests to LoginService: fetching a verification code for a number,
 * then binding that number to a user id with the code. Every outcome is reduced to one
 * PhoneBindCallback.onResult call. Both methods validate their arguments first and report a null
 * or empty one as 5 without making a request. A server reply maps to 4 only when its code equals
 * Constants.Result.RETURN_SUCCESS_E; any other code, a failure or a cancellation maps to 5. A null
 * callback is allowed, and then outcomes are only logged.
 */
package com.talnora.tc.managers;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.tc.callback.PhoneBindCallback;
import com.talnora.tc.util.LogUtil;

/**
 * 手机相关的方法
 */
public class PhoneHelper {

    private static final String TAG = PhoneHelper.class.getSimpleName();

    /**
     * 获取绑定的验证码
     *
     * @param context
     * @param phone   手机号
     */
    public static void getVerifyCode(final Context context,
                                     String phone,
                                     final PhoneBindCallback callback) {
        LogUtil.i(TAG, "getVerifyCode: Called!");
        if (context == null) {
            LogUtil.w(TAG, "getVerifyCode: context == null");
            if (callback != null) {
                callback.onResult(5, "context is null");
            }
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            LogUtil.w(TAG, "getVerifyCode: phone is empty");
            if (callback != null) {
                callback.onResult(5, "phone is empty");
            }
            return;
        }

        LogUtil.i(TAG, "getVerifyCode: call LoginService.authPhoneVerifyCode -> " + phone);
        // The third argument is passed as an empty string. The outcome is delivered through the
        // anonymous callback below rather than returned, so callers must wait for onResult.
        LoginService.authPhoneVerifyCode(context, phone,
                "", new EfunHttpRequestCallback<EfunBaseEntity>() {

                    @Override
                    public void onSuccess(EfunBaseEntity entity) {
                        LogUtil.i(TAG, "getVerifyCode onSuccess: " + entity.getCode());

                        if (callback != null) {
                            // Example: a reply code of e1000 gives 4 with the server message. The
                            // plain 1000 code, or any other, gives 5, because only the e-prefixed
                            // success code is checked.
                            int bindResult = Constants.Result.RETURN_SUCCESS_E.equals(entity.getCode()) ?
                                    4 :
                                    5;
                            callback.onResult(bindResult, entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtil.i(TAG, "getVerifyCode onFailed: Called!" + msg);
                        if (callback != null) {
                            // A request failure passes its raw message straight through as the
                            // result text.
                            callback.onResult(5, msg);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        LogUtil.i(TAG, "getVerifyCode onCancelled: Called!");
                        if (callback != null) {
                            // Cancellation is reported as 5 with the literal text onCancelled, so
                            // the code alone cannot tell it apart from a rejected request.
                            callback.onResult(5, "onCancelled");
                        }
                    }
                });
    }

    /**
     * 绑定手机
     *
     * @param context
     * @param userId       用户id
     * @param phone        手机号
     * @param verifyCode   验证码
     * @param callback
     */
    public static void bindPhone(final Context context,
                                 String userId, String phone, String verifyCode,
                                 final PhoneBindCallback callback) {
        LogUtil.i(TAG, "bindPhone: Called!");
        if (context == null) {
            LogUtil.w(TAG, "bindPhone: context == null");
            if (callback != null) {
                callback.onResult(5, "context is null");
            }
            return;
        }
        // Checks run in the order context, userId, phone, verifyCode, and the first failing one
        // decides the message. For example, an empty userId and an empty phone report only userId
        // is null.
        if (TextUtils.isEmpty(userId)) {
            LogUtil.w(TAG, "bindPhone: userId is empty");
            if (callback != null) {
                callback.onResult(5, "userId is null");
            }
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            LogUtil.w(TAG, "bindPhone: phone is empty");
            if (callback != null) {
                callback.onResult(5, "phone is null");
            }
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            LogUtil.w(TAG, "bindPhone: verifyCode is empty");
            if (callback != null) {
                callback.onResult(5, "verifyCode is null");
            }
            return;
        }


        LogUtil.i(TAG, "bindPhone: calle  LoginService.bindPhoneWithUid -> " + userId);

        // The access token is not a parameter; it is whatever DataHelper.getLoginAccessToken
        // returns for this context when bindPhone runs.
        LoginService.bindPhoneWithUid(context, userId,
                DataHelper.getLoginAccessToken(context),
                phone, verifyCode,
                new EfunHttpRequestCallback<EfunBaseEntity>() {

                    @Override
                    public void onSuccess(EfunBaseEntity entity) {
                        LogUtil.i(TAG, "bindPhone onSuccess: " + entity.getCode());

                        if (callback != null) {
                            // Same mapping as getVerifyCode: only e1000 counts as a successful
                            // bind, and everything else becomes 5.
                            int bindResult = Constants.Result.RETURN_SUCCESS_E.equals(entity.getCode()) ?
                                    4 :
                                    5;
                            callback.onResult(bindResult, entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtil.i(TAG, "bindPhone onFailed: " + msg);

                        if (callback != null) {
                            callback.onResult(5, msg);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        LogUtil.i(TAG, "bindPhone onCancelled: Called!");

                        if (callback != null) {
                            callback.onResult(5, "onCancelled");
                        }
                    }
                });
    }
}
