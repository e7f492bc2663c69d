/*
 * Asks the login server for one role's member info and turns the answer into a callback.
 * getMemberInfo builds the parameter map, posts it with HttpRequestClient to
 * standard_memberInfo.shtml on the preferred login domain with a spare one, parses the JSON into
 * MemberInfo and picks onSuccess or onFailed. Which thread the callback runs on is decided by
 * HttpRequestClient.
 */
package com.meldaro.twplatform.modules.person;

import android.content.Context;

import com.meldaro.twplatform.manager.bean.MemberInfo;
import com.meldaro.twplatform.util.LogUtil;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询会员信息
 */
public class PersonalInfoUtil {

    private static final String TAG = "PersonalInfoUtil";

    /**
     * onFailed gets either a fixed short text or the server's message, which may be null or empty.
     */
    public interface Callback {
        void onSuccess(MemberInfo.ResultBean.UserInfoBean userInfoBean);

        void onFailed(String msg);
    }

    /**
     * Posts the query; "e1000" answers the user info (null when the server has none), any other
     * code, an unreadable answer or a network error answer onFailed.
     */
    public static void getMemberInfo(Context context, String userId, String loginType, String roleId, String serverCode,
                                     String sign, String timestamp, final Callback callback) {
        // Null values are put as they are; the map fixes no order for the parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("loginType", loginType);
        params.put("roleId", roleId);
        params.put("serverCode", serverCode);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        // The game code comes from the SDK's resource configuration, not from the caller.
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        HttpRequestClient.newCall(new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(context))
                .spareDomain(DomainHelper.getLoginSpareUrl(context))
                .interfaceAddr("standard_memberInfo.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The raw answer is logged at info level.
                        LogUtil.i(TAG, "memberInfo: " + json);
                        MemberInfo info = null;
                        // Gson throws on a malformed answer; the catch leaves info null so it
                        // takes the "data error" path.
                        try {
                            info = GsonUtil.getGson().fromJson(json, MemberInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (info == null) {
                            callback.onFailed("data error");
                        } else if ("e1000".equals(info.getCode())) {
                            // result or its userInfo may be null, and onSuccess then gets null,
                            // which PersonalActivity shows as a failure.
                            callback.onSuccess(info.getResult() == null ? null : info.getResult().getUserInfo());
                        } else {
                            callback.onFailed(info.getMessage());
                        }
                    }

                    @Override
                    public void onError() {
                        LogUtil.w(TAG, "memberInfo: network error");
                        callback.onFailed("network error");
                    }
                }).build(), context, HttpRequestClient.Request.POST, false).execute();
    }
}
