/*
 * Asks the login server for the logged-in user's notice state and hands the unread flag and three
 * counts to a subclass. A subclass implements noticeState, and a caller then calls
 * startGetNoticeState. The request posts the current user ID and the game code to the notice-state
 * interface on the preferred and spare login domains. Only a parsable answer whose code is e1000
 * reaches noticeState; anything else ends in the log.
 */
package com.talnora.krui.async;

import android.app.Activity;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询消息（公告）的未读状态
 */
public abstract class JifenGetNoticeState {

    private static final String TAG = "JifenGetNoticeState";

    /**
     * Used for the game code, the domain lookups and as the request's context on every query made
     * by this object.
     */
    private final Activity mActivity;

    public JifenGetNoticeState(Activity activity) {
        mActivity = activity;
    }

    /**
     * The server's unread flag and counts for the logged-in user.
     */
    public abstract void noticeState(boolean hasNewNotice, int valuableCount, int noValuableCount, int systemCount);

    /**
     * Queries the notice state; only an "e1000" answer reaches noticeState, anything else is logged.
     */
    public void startGetNoticeState() {
        // The user ID is read from the data center when the query starts, so it reports whoever is
        // logged in at that moment, not when the object was built.
        String userId = EfunDataCenter.getInstance().getUserInfo().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gameCode", EfunResConfiguration.getGameCode(mActivity));
        HttpRequestClient.newCall(new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mActivity))
                .spareDomain(DomainHelper.getLoginSpareUrl(mActivity))
                .interfaceAddr("standard_noticeState.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        EfunLogUtil.logI(TAG, "noticeState: " + json);
                        JSONObject jo;
                        try {
                            // An answer that is not a JSON object is printed and dropped, so
                            // noticeState is never called for it.
                            jo = new JSONObject(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Missing fields fall back to the opt defaults: false for hasNewNotice and
                        // 0 for each count. For example, an answer of {"code":"e1000"} alone
                        // reports noticeState(false, 0, 0, 0).
                        if ("e1000".equals(jo.optString("code"))) {
                            noticeState(jo.optBoolean("hasNewNotice"), jo.optInt("valuableCount"),
                                    jo.optInt("noValuableCount"), jo.optInt("systemCount"));
                        }
                    }

                    @Override
                    public void onError() {
                        // A network failure is only logged, and the subclass hears nothing about
                        // it.
                        EfunLogUtil.logI(TAG, "noticeState: network error");
                    }
                }).build(), mActivity, HttpRequestClient.Request.POST, false).execute();
    }
}
