/*
 * Reports a login event for the current data-center user to the login-event interface, tagged with
 * region TW or KR depending on which public method is called. getInstance keeps one instance and
 * refreshes its application context on each call, so getInstance must run before uploading. upload
 * skips empty events and only logs the server's answer.
 */
package com.talnora.os.sdk.listeners;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录事件上报
 */
public class UiEventCenter {

    private static final String TAG = "UiEventCenter";

    private static UiEventCenter sInstance;

    /**
     * Holds the application context rather than the activity, so the shared instance does not hold
     * on to an activity.
     */
    private Context mContext;

    public static synchronized UiEventCenter getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UiEventCenter();
        }
        sInstance.mContext = activity.getApplicationContext();
        return sInstance;
    }

    public void uploadEvent(String event) {
        // uploadEvent sends region "TW", while uploadEventKr sends "KR"; the request is otherwise
        // the same.
        upload(event, "TW");
    }

    public void uploadEventKr(String event) {
        upload(event, "KR");
    }

    /**
     * Sends the login event of the data center's user; an empty event sends nothing. The answer
     * is only logged.
     */
    private void upload(String event, String region) {
        // Both null and "" send no request at all.
        if (TextUtils.isEmpty(event)) {
            EfunLogUtil.logI(TAG, "uploadEvent: event is empty");
            return;
        }
        // Read at send time, so the user logged in when the call is made is the one reported.
        String userId = EfunDataCenter.getInstance().getUserInfo().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gameCode", EfunResConfiguration.getGameCode(mContext));
        params.put("event", event);
        params.put("region", region);
        // Success and failure alike only reach the log, and nothing is returned to the caller.
        HttpRequestClient.newCall(new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mContext))
                .spareDomain(DomainHelper.getLoginSpareUrl(mContext))
                .interfaceAddr("standard_loginEvent.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        EfunLogUtil.logI(TAG, "uploadEvent: " + json);
                    }

                    @Override
                    public void onError() {
                        EfunLogUtil.logI(TAG, "uploadEvent: network error");
                    }
                }).build(), mContext, HttpRequestClient.Request.POST, false).execute();
    }
}
