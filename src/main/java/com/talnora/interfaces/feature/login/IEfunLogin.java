/*
 * The contract that each regional login implementation fulfils. Every method takes the calling
 * activity, and most also take an entity that bundles that call's parameters.
 */
package com.talnora.interfaces.feature.login;

import android.app.Activity;

import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;

/**
 * 登录功能接口，每个地区一个实现（EfunLoginTW、EfunLoginKR）。
 */
public interface IEfunLogin {

    void login(Activity activity, EfunLoginEntity entity);

    void logout(Activity activity, EfunLogoutEntity entity);

    void bindPhone(Activity activity, EfunBindEntity entity);

    void bind(Activity activity, EfunBindEntity entity);

    void efunMemberCenter(Activity activity, EfunMemberCenterEntity entity);

    void efunCommunity(Activity activity, EfunSocialEntity entity);

    /**
     * Unlike its neighbours, this method takes a listener directly instead of an entity.
     */
    void efunMessageReadState(Activity activity, MemberCenterListener listener);

    void systemSetting(Activity activity, EfunSettingEntity entity);

    /**
     * The only member that takes login values as separate strings; even timestamp and expired are
     * passed as String.
     */
    void setLoginInfo(Activity activity, String userId, String timestamp, String sign, String accessToken, String expired, String event);

    void restartGame(Activity activity, EfunLoginEntity entity);

    void generateThirdAlias(Activity activity);

    void unBindAccount(Activity activity, EfunUnbindAccountEntity entity);
}
