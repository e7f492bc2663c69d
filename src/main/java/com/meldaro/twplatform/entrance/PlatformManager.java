/*
 * A lazily created singleton that ties the game's platform calls together. showPlatform stores the
 * role entity and shows the floating button; startPersonalPage keeps one close callback and opens
 * PersonalActivity, and onPersonalPageClosed hands that callback back once. PersonalActivity reads
 * the stored entity to know whose info to load, and destroyPlatform clears it along with the
 * button. Member info queries go straight through to PersonalInfoUtil.
 */
package com.meldaro.twplatform.entrance;

import android.app.Activity;
import android.content.Intent;

import com.meldaro.twplatform.entrance.impl.OnEfunPageCloseCallBack;
import com.meldaro.twplatform.floating.FloatingManager;
import com.meldaro.twplatform.modules.person.PersonalActivity;
import com.meldaro.twplatform.modules.person.PersonalInfoUtil;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;

/**
 * 平台入口：悬浮按钮、个人页面、会员信息
 */
public class PlatformManager {

    private static PlatformManager sInstance;

    /**
     * Set by showPlatform and cleared by destroyPlatform; while null, PersonalActivity uses the
     * SDK data center's user instead.
     */
    private EfunPlatformEntity mPlatformEntity;
    /**
     * Only the latest callback is kept: opening the page twice before it closes replaces the first
     * callback, which then never runs.
     */
    private OnEfunPageCloseCallBack mPageCloseCallBack;

    public static synchronized PlatformManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformManager();
        }
        return sInstance;
    }

    /**
     * 显示悬浮按钮；角色信息留给个人页面使用
     */
    public void showPlatform(Activity activity, EfunPlatformEntity entity) {
        mPlatformEntity = entity;
        FloatingManager.getInstance().show(activity);
    }

    /**
     * 隐藏悬浮按钮并忘记角色，重复调用无影响
     */
    public void destroyPlatform(Activity activity) {
        mPlatformEntity = null;
        FloatingManager.getInstance().destroy();
    }

    /**
     * 打开个人页面，页面关闭时回调 callBack
     */
    public void startPersonalPage(Activity activity, OnEfunPageCloseCallBack callBack) {
        // Stored before the activity starts, so it is in place whenever the page's finish()
        // reports back.
        mPageCloseCallBack = callBack;
        activity.startActivity(new Intent(activity, PersonalActivity.class));
    }

    public void getUserMemberInfo(Activity activity, String userId, String loginType, String roleId, String serverCode,
                                  String sign, String timestamp, PersonalInfoUtil.Callback callback) {
        PersonalInfoUtil.getMemberInfo(activity, userId, loginType, roleId, serverCode, sign, timestamp, callback);
    }

    /**
     * The role the button is shown for, or null when there is no button.
     */
    public EfunPlatformEntity getPlatformEntity() {
        return mPlatformEntity;
    }

    /**
     * Called by the personal page when it closes; the waiting callback runs once.
     */
    public void onPersonalPageClosed() {
        // Cleared before the call, so a second or re-entrant close finds nothing and the callback
        // runs at most once.
        OnEfunPageCloseCallBack callBack = mPageCloseCallBack;
        mPageCloseCallBack = null;
        if (callBack != null) {
            callBack.callBack();
        }
    }
}
