package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldaro.twplatform.entrance.PlatformManager;
import com.naver.glink.android.sdk.Glink;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.gifts.pay.EfunPayProxy;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.interfaces.common.UserInfo;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.interfaces.feature.login.impl.EfunLoginKR;
import com.talnora.interfaces.feature.login.impl.EfunLoginTW;
import com.talnora.interfaces.feature.play.EfunPlay;
import com.talnora.interfaces.feature.play.IEfunPlay;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.interfaces.feature.share.impl.EfunShareFacebook;
import com.talnora.interfaces.feature.share.impl.EfunShareGPlus;
import com.talnora.interfaces.feature.share.impl.EfunShareInstagram;
import com.talnora.interfaces.feature.share.impl.EfunShareLine;
import com.talnora.interfaces.feature.share.impl.EfunShareMessenger;
import com.talnora.interfaces.feature.share.impl.EfunShareWhatsApp;
import com.talnora.interfaces.feature.track.util.EfunEventMgr;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.sdk.entrance.constant.EfunCafeType;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunReviewEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 入口（单例）。The game calls initial and onCreate from its activity's onCreate, forwards the
 * other lifecycle calls and every activity result, and reaches each job through one method here.
 */
public class EfunSDK {

    private static final String TAG = "EfunSDK";

    private static final EfunSDK INSTANCE = new EfunSDK();

    /** 当前地区的登录实现（initial 按市场代码选择） */
    private IEfunLogin mLogin;
    private final Map<EfunShareType, IEfunShare> mShares = new EnumMap<EfunShareType, IEfunShare>(EfunShareType.class);
    /** Every product that gets the lifecycle calls and activity results: the login and the shares. */
    private final List<EfunBaseProduct> mProducts = new ArrayList<EfunBaseProduct>();
    private IEfunPlay mPlay;

    private EfunSDK() {
    }

    public static EfunSDK getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- 初始化与生命周期

    /**
     * Reads the settings and creates the products for this activity: the login implementation of
     * the market ("KR" gives EfunLoginKR, any other code EfunLoginTW), one share implementation
     * per share type, and the Play delegate. Each call starts over with new products.
     */
    public synchronized void initial(Activity activity) {
        String marketCode = EfunConfigUtil.getMarketCodeConfig(activity);
        EfunLogUtil.logI(TAG, "initial: gameCode=" + EfunResConfiguration.getGameCode(activity)
                + ", marketCode=" + marketCode + ", language=" + EfunResConfiguration.getSDKLanguage(activity));

        mProducts.clear();
        mShares.clear();

        if ("KR".equalsIgnoreCase(marketCode)) {
            EfunLoginKR loginKR = new EfunLoginKR();
            mLogin = loginKR;
            mProducts.add(loginKR);
        } else {
            EfunLoginTW loginTW = new EfunLoginTW();
            mLogin = loginTW;
            mProducts.add(loginTW);
        }

        addShare(EfunShareType.SHARE_FACEBOOK, new EfunShareFacebook());
        addShare(EfunShareType.SHARE_INSTAGRAM, new EfunShareInstagram());
        addShare(EfunShareType.SHARE_LINE, new EfunShareLine());
        addShare(EfunShareType.SHARE_WHATSAPP, new EfunShareWhatsApp());
        addShare(EfunShareType.SHARE_MESSENGER, new EfunShareMessenger());
        addShare(EfunShareType.SHARE_GOOGLE_PLUS, new EfunShareGPlus());

        EfunPlay play = new EfunPlay();
        play.init(activity);
        mPlay = play;
    }

    private void addShare(EfunShareType type, IEfunShare share) {
        mShares.put(type, share);
        if (share instanceof EfunBaseProduct) {
            mProducts.add((EfunBaseProduct) share);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (EfunBaseProduct product : products(activity)) {
            product.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        for (EfunBaseProduct product : products(activity)) {
            product.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (EfunBaseProduct product : products(activity)) {
            product.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (EfunBaseProduct product : products(activity)) {
            product.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (EfunBaseProduct product : products(activity)) {
            product.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (EfunBaseProduct product : products(activity)) {
            product.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (EfunBaseProduct product : products(activity)) {
            product.onDestroy(activity);
        }
    }

    /**
     * Every product sees every result; each one checks its own request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (EfunBaseProduct product : products(activity)) {
            product.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    // ---------------------------------------------------------------- 登录

    /**
     * Opens the login of the market. entity.isAutoLogin() is kept for the login pages
     * (EfunConfigUtil.isAutoLogin).
     */
    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        EfunDataCenter.getInstance().setAutoLogin(entity.isAutoLogin());
        login(activity).login(activity, entity);
    }

    /**
     * The game server verified the login: the user is kept for the SDK (EfunDataCenter) and the
     * login implementation stores the login and reports its event.
     */
    public void efunSecurityPassBackSDK(Activity activity, EfunLoginAuthEntity entity) {
        UserInfo userInfo = EfunDataCenter.getInstance().getUserInfo();
        userInfo.setUserId(entity.getUserId());
        userInfo.setSign(entity.getSign());
        login(activity).setLoginInfo(activity, entity.getUserId(), entity.getTimestamp(), entity.getSign(),
                entity.getAccessToken(), entity.getExpired(), entity.getEvent());
    }

    /**
     * The login implementation reports the end of the logout through the entity's listener; a
     * null entity logs out without telling anyone.
     */
    public void efunLogout(Activity activity, EfunLogoutEntity entity) {
        login(activity).logout(activity, entity);
    }

    public void efunBind(Activity activity, EfunBindEntity entity) {
        login(activity).bind(activity, entity);
    }

    public void efunBindPhone(Activity activity, EfunBindEntity entity) {
        login(activity).bindPhone(activity, entity);
    }

    public void efunMemberCenter(Activity activity, EfunMemberCenterEntity entity) {
        login(activity).efunMemberCenter(activity, entity);
    }

    public void efunCommunity(Activity activity, EfunSocialEntity entity) {
        login(activity).efunCommunity(activity, entity);
    }

    public void efunMessageReadState(Activity activity, MemberCenterListener listener) {
        login(activity).efunMessageReadState(activity, listener);
    }

    // ---------------------------------------------------------------- 角色与事件

    /**
     * Keeps the role in EfunDataCenter and reports loginRole; a second role login in a row is not
     * reported again (EfunEventMgr.roleEvent). An empty user id in the entity keeps the user of
     * the login pass-back.
     */
    public void efunRoleLogin(Activity activity, EfunRoleEntity entity) {
        UserInfo userInfo = EfunDataCenter.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(entity.getUserId())) {
            userInfo.setUserId(entity.getUserId());
        }
        userInfo.setServerCode(entity.getServerCode());
        userInfo.setServerName(entity.getServerName());
        userInfo.setRoleId(entity.getRoleId());
        userInfo.setRoleName(entity.getRoleName());
        userInfo.setRoleLevel(entity.getRoleLevel());
        EfunEventMgr.roleEvent(activity, true);
    }

    /**
     * Reports logoutRole (once per change) and forgets the role.
     */
    public void efunRoleLogout(Activity activity) {
        EfunEventMgr.roleEvent(activity, false);
    }

    /**
     * An entity without an event name is dropped, since every channel keys on the name.
     */
    public void efunTrackEvent(Activity activity, EfunTrackingEventEntity entity) {
        if (TextUtils.isEmpty(entity.getEvent())) {
            EfunLogUtil.logE(TAG, "efunTrackEvent: event name is missing");
            return;
        }
        EfunEventMgr.trackEvent(activity, entity);
    }

    // ---------------------------------------------------------------- 支付、分享、评价

    /**
     * Billing checks the order and answers through the entity's EfunPayCallBack.
     */
    public void efunPay(Activity activity, EfunPayEntity entity) {
        EfunPayProxy.pay(activity, entity);
    }

    /**
     * Hands the entity to the share implementation of its type.
     */
    public void efunShare(Activity activity, EfunShareEntity entity) {
        products(activity);
        mShares.get(entity.getShareType()).share(activity, entity);
    }

    /**
     * In-app review; off the UI thread the player is shown a message instead (EfunPlay).
     */
    public void efunReview(Activity activity, EfunReviewEntity entity) {
        products(activity);
        mPlay.review(activity, entity);
    }

    // ---------------------------------------------------------------- 平台与社区

    public void efunShowPlatform(Activity activity, EfunPlatformEntity entity) {
        PlatformManager.getInstance().showPlatform(activity, entity);
    }

    public void efunDestoryPlatform(Activity activity) {
        PlatformManager.getInstance().destroyPlatform(activity);
    }

    public void efunCafeHome(Activity activity, EfunCafeEntity entity) {
        if (entity.getType() == EfunCafeType.EFUN_CAFE_HOME) {
            Glink.startHome(activity);
        }
    }

    // ----------------------------------------------------------------

    /**
     * The products, made first when the game skipped initial.
     */
    private synchronized List<EfunBaseProduct> products(Activity activity) {
        if (mLogin == null) {
            initial(activity);
        }
        return new ArrayList<EfunBaseProduct>(mProducts);
    }

    private IEfunLogin login(Activity activity) {
        products(activity);
        return mLogin;
    }
}
