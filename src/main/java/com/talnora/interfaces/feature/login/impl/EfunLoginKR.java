/*
 * Connects the game's login interface to the KR user-interface library, mostly by calling
 * EfunManager.init(activity) and one of its methods. Most operations pass a KrUiCallback whose int
 * type code is turned into a call on the callback held by the request entity. Logging out and
 * switching accounts also send a role event with false before the caller is told. onCreate
 * prepares the thread helper and the manager. Unread-message state comes from a
 * JifenGetNoticeState query, and setLoginInfo passes session data to the manager and then uploads
 * a KR event.
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;
import android.os.Bundle;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.gifts.pay.util.EfunThreadUtils;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.interfaces.feature.track.util.EfunEventMgr;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.krui.async.JifenGetNoticeState;
import com.talnora.krui.callback.KrUiCallback;
import com.talnora.krui.inter.EfunManager;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.os.sdk.listeners.UiEventCenter;
import com.talnora.sdk.callback.EfunMemberCenterCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunCafeType;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.naver.glink.android.sdk.Glink;

/**
 * Efun登录相关类
 */

public class EfunLoginKR extends EfunBaseProduct implements IEfunLogin {

	/**
	 * Log tag for this class, used when logging the member-center request and the cafe check.
	 */
	private static final String tag = EfunLoginKR.class.getName();
	/**
	 * ---- ---------- ------- ------------------------------ *
	 * 初始化（使用）
	 */
	@Override
	public void  onCreate(Activity activity, Bundle savedInstanceState){
		// The thread helper is loaded before the manager is created; each later method calls
		// EfunManager.init(activity) again to reach the manager.
		EfunThreadUtils.loadThread(activity);
		EfunManager.init(activity);
	}


	/**
	 * ---- ---------- ------- ------------------------------ * 登录
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#login(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunLoginEntity)
	 */
	@Override
	public void login(Activity activity, final EfunLoginEntity entity) {
		// Login results go straight to the entity's login callback, which is passed as the first
		// argument below. This UI callback does nothing with any type it gets.
		KrUiCallback krCallback = new KrUiCallback() {
			
			@Override
			public void onCallback(Activity activity, int type, Object result) {
			}
		};
		// Whether to log in automatically is read from the app config for this activity on every
		// call.
		EfunManager.init(activity).efunBaseLogin(entity.geteLoginCallback(), EfunConfigUtil.isAutoLogin(activity),krCallback);
	}

	/**
	 * ---- ---------- ------- ------------------------------ *
	 * 登出
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#logout(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunLogoutEntity)
	 */
	@Override
	public void logout(Activity activity, final EfunLogoutEntity entity) {
		// The callback reacts only to TYPE_LOGOUT; any other type code from the manager is
		// ignored.
		EfunManager.init(activity).efunLoginOut(activity, new KrUiCallback() {

            @Override
            public void onCallback(Activity activity, int type, Object result) {
                if(type == EfunManager.TYPE_LOGOUT){
                    // Sends the role event with false before the caller's afterLogout runs.
                    EfunEventMgr.roleEvent(activity,false);
                    if(entity != null && entity.getEfunLogoutCallBack() != null){
                        entity.getEfunLogoutCallBack().afterLogout();
                    }
                }

            }
        });
	}

	/**
	 * ---- ---------- ------- ------------------------------ *
	 * 
	 * 绑定手机
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#bindPhone(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunBindEntity)
	 */
	@Override
	public void bindPhone(Activity activity, final EfunBindEntity entity) {

		// Only BIND_PHONE is handled; any other binding type returns without doing anything. The
		// entity is read here, so it must not be null.
		if(EfunBindEntity.EfunBindingType.BIND_PHONE == entity.getBindingType()){
			KrUiCallback krCallback = new KrUiCallback() {
				
				@Override
				public void onCallback(Activity activity, int type, Object result) {
					if(EfunManager.TYPE_BIND_PHONE == type){
						if(entity!=null&&entity.getEfunBindCallback()!=null){
							// Always reports 3 with an empty message; the result object from the
							// manager is not examined.
							entity.getEfunBindCallback().onBindResult(3, "");
						}
					}
					
				}
			};
			EfunManager.init(activity).efunStartBindPhoneNumberActivityWebView(activity, entity.getServerCode(), entity.getRoleId(),true,krCallback);
		}
		
	}

	/**
	 * ---- ---------- ------- ------------------------------ *
	 * 跳转到会员中心
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#efunMemberCenter(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunMemberCenterEntity)
	 */
	@Override
	public void efunMemberCenter(final Activity activity,
			final EfunMemberCenterEntity entity) {
		// Calls entity.toString(), so the entity must not be null.
		EfunLogUtil.logI(tag,"EfunMemberCenterEntity ：  "+entity.toString());
        final EfunMemberCenterCallback memberCenterCallback = entity.getMemberCenterCallback();
        KrUiCallback krCallback = new KrUiCallback() {

            @Override
            public void onCallback(Activity activity, int type, Object data) {
                // Maps manager type codes to member-center results: 1 gives 4, 8 gives 5, 7 sends
                // the role event and gives 2, and any code other than 1, 7, 8 or 9 gives 10. Code
                // 9 opens the cafe and reports nothing.
                if (type == 1) {
                    if (null != memberCenterCallback) {
                        memberCenterCallback.onProcessFinished(4, null);
                    }
                } else if (type == 8) {
                    if (null != memberCenterCallback) {
                        memberCenterCallback.onProcessFinished(5, null);
                    }
                } else if (type == 9) { // cafe
                	// If Glink already reports that it is showing, the cafe is not opened a second
                	// time; the code only logs.
                	if (Glink.isShowGlink(activity)) {
            			EfunLogUtil.logI(tag, "cafe已经显示");
            		} else{
						// The cafe home request carries only the role id; the other two fields are
						// empty strings.
						EfunCafeEntity cafeEntity = new EfunCafeEntity(EfunCafeType.EFUN_CAFE_HOME, entity.getRoleId(), "", "");
						EfunSDK.getInstance().efunCafeHome(activity, cafeEntity);
            		}
                }else if (type == 7) {
                    EfunEventMgr.roleEvent(activity,false);
                    if (null != memberCenterCallback) {
                        memberCenterCallback.onProcessFinished(2, null);
                    }
                }else {
                    if (null != memberCenterCallback) {
                        memberCenterCallback.onProcessFinished(10, null);
                    }
                }
            }

        };

        //违规是否打开
        if ("NO".equals(EfunResourceUtil.findStringByName(activity,"EFUN_VIOLATION"))) {
            // Only a resource value of exactly "NO" opens the user center. Any other value, null
            // included, opens the social page with the same role data and callback.
            EfunManager.init(activity).efunUserCenter(activity,krCallback, entity.getRoleId(), entity.getRoleName(), entity.getServerCode(), entity.getVipLevel());
        } else {
            EfunManager.init(activity).efunOpenSocial(activity, entity.getRoleId(), entity.getRoleName(), entity.getServerCode(), entity.getVipLevel(), krCallback);
        }
	}

	/**
	 * 作用：社区
	 */
	@Override
	public void efunCommunity(Activity activity, EfunSocialEntity entity) {

		// The entity's own social callback is passed through unchanged, so no type-code mapping
		// happens here.
		EfunManager.init(activity).efunOpenSocial(activity, entity.getRoleId(), entity.getRoleName(), entity.getServerCode(), entity.getVipLevel(), entity.getSocialCallback());

	}

	/**
	 * ---- ---------- ------- ------------------------------ *
	 * 是否有未读消息
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#efunMessageReadState(android.app.Activity,
	 *      com.talnora.os.sdk.callback.MemberCenterListener)
	 */
	@Override
	public void efunMessageReadState(Activity activity,final MemberCenterListener listener) {
		// With no listener there is no one to tell, so no query is started.
		if(null == listener){
			return;
		}

		try {
			// Reports unread if the new-notice flag is set or any of the three counts is above
			// zero. For example, false/0/0/0 calls alreadyRead, while false/0/0/1 calls unread.
			JifenGetNoticeState unReadMessage = new JifenGetNoticeState(activity){
				@Override
				public void noticeState(boolean hasNewNotice, int valuableCount,
						int noValuableCount, int systemCount) {
					if(hasNewNotice||valuableCount>0||noValuableCount>0||systemCount>0){
						listener.unread();
					}else{
						listener.alreadyRead();
					}
				};
			};
			unReadMessage.startGetNoticeState();
		} catch (Exception e) {
			e.printStackTrace();
		} catch(java.lang.Error e){
			e.printStackTrace();
		}
	}

	@Override
	public void systemSetting(Activity activity, EfunSettingEntity entity) {
		
	}


	@Override
	public void setLoginInfo(Activity activity, String userId, String timestamp, String sign, String accessToken, String expired, String event) {
		// The manager's setLoginInfo gets no event; the event string is uploaded separately below
		// through the KR upload method.
		EfunManager.init(activity).setLoginInfo(activity,userId, timestamp, sign, accessToken, expired);
		UiEventCenter.getInstance(activity).uploadEventKr(event);
	}

	@Override
	public void bind(Activity activity, final EfunBindEntity entity) {

		// Behaves the same as bindPhone: only BIND_PHONE is handled, and the result is always
		// reported as 3 with an empty message.
		if(EfunBindEntity.EfunBindingType.BIND_PHONE == entity.getBindingType()){
			KrUiCallback krCallback = new KrUiCallback() {

				@Override
				public void onCallback(Activity activity, int type, Object result) {
					if(EfunManager.TYPE_BIND_PHONE == type){
						if(entity!=null&&entity.getEfunBindCallback()!=null){
							entity.getEfunBindCallback().onBindResult(3, "");
						}
					}

				}
			};
			EfunManager.init(activity).efunStartBindPhoneNumberActivityWebView(activity, entity.getServerCode(), entity.getRoleId(),true,krCallback);
		}

	}

	@Override
	public void restartGame(Activity activity, EfunLoginEntity entity) {

	}

	@Override
	public void generateThirdAlias(Activity activity) {

	}

	@Override
	public void unBindAccount(Activity activity, EfunUnbindAccountEntity entity) {

	}

}
