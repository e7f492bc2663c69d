/*
 * Asks the login server whether a given user has bound a phone and passes the answer's bindState,
 * or null, to an OnEfunBindPhoneStateCallback. The caller supplies the user ID, and the game code
 * comes from the resource configuration. The callback is called on every outcome: success, an
 * unexpected code, a parse error and a network error.
 */
package com.talnora.os.sdk.phone;

import android.app.Activity;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询手机绑定状态
 */
public class EfunCheckBindPhone {

    private static final String TAG = "EfunCheckBindPhone";

    /**
     * Answers the server's bindState for "e1000"; any other code, an unreadable answer or a
     * network error answers null.
     */
    public static void checkBindPhone(Activity activity, String userId, final OnEfunBindPhoneStateCallback callback) {
        // Unlike the notice and login-event queries, the user ID here comes from the caller rather
        // than from the data center.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gameCode", EfunResConfiguration.getGameCode(activity));
        HttpRequestClient.newCall(new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(activity))
                .spareDomain(DomainHelper.getLoginSpareUrl(activity))
                .interfaceAddr("standard_checkBindPhone.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        EfunLogUtil.logI(TAG, "checkBindPhone: " + json);
                        // The answer stays null unless the code is e1000 and the field is present.
                        String state = null;
                        try {
                            JSONObject jo = new JSONObject(json);
                            if ("e1000".equals(jo.optString("code"))) {
                                // The null fallback means an e1000 answer without bindState also
                                // reports null, the same as a failure.
                                state = jo.optString("bindState", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after a parse error as well, with null; the callback must not be
                        // null, or this call throws.
                        callback.stateCallback(state);
                    }

                    @Override
                    public void onError() {
                        EfunLogUtil.logI(TAG, "checkBindPhone: network error");
                        // A network failure answers null, so the caller cannot tell it apart from
                        // a rejected query.
                        callback.stateCallback(null);
                    }
                }).build(), activity, HttpRequestClient.Request.POST, false).execute();
    }
}
