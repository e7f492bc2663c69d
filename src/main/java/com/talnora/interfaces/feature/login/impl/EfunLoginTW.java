/*
 * Connects the game's login interface to the TW UI entrance, the TW platform manager and the phone
 * helpers, and turns their listener calls into calls on the callbacks held by the request
 * entities. Login, logout and the account manager go through EfunTwuiEntrance. Logging out and
 * switching accounts send a role event with false before the caller is told. Binding requests
 * branch on the entity's binding type: bindPhone handles opening the personal page and checking
 * the bind state, and bind also handles requesting a verification code and binding with a code.
 * setLoginInfo stores session data in the entrance and then uploads the event.
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.interfaces.feature.track.util.EfunEventMgr;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.os.sdk.listeners.UiEventCenter;
import com.talnora.os.sdk.phone.EfunCheckBindPhone;
import com.talnora.os.sdk.phone.OnEfunBindPhoneStateCallback;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.sdk.callback.EfunBindCallback;
import com.talnora.sdk.callback.EfunMemberCenterCallback;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.bean.LoginBean;
import com.talnora.tc.callback.PhoneBindCallback;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.entrance.OnLoginListener;
import com.talnora.tc.managers.PhoneHelper;
import com.meldaro.twplatform.entrance.PlatformManager;
import com.meldaro.twplatform.entrance.impl.OnEfunPageCloseCallBack;
import com.meldaro.twplatform.manager.bean.MemberInfo;
import com.meldaro.twplatform.modules.person.PersonalInfoUtil;

/**
 * Efun登录相关类
 */

public class EfunLoginTW extends EfunBaseProduct implements IEfunLogin {

	/**
	 * ---- ---------- ------- ------------------------------ * 登录
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#login(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunLoginEntity)
	 */
	@Override
	public void login(final Activity activity, final EfunLoginEntity entity) {

		// A successful login passes the LoginResultEntity through unchanged; a cancel is reported
		// as onBackPressed. Each is skipped if the entity or its login callback is null.
		EfunTwuiEntrance.login(activity, new OnLoginListener() {

			@Override
			public void onSuccess(LoginResultEntity result) {
				if(entity != null && entity.geteLoginCallback() != null){

					entity.geteLoginCallback().onSuccess(result);
				}
			}

			@Override
			public void onCancel() {
				if(entity != null && entity.geteLoginCallback() != null){

					entity.geteLoginCallback().onBackPressed();
				}
			}
		});
	}

	/**
	 * ---- ---------- ------- ------------------------------ * 登出
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#logout(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunLogoutEntity)
	 */
	@Override
	public void logout(final Activity activity, final EfunLogoutEntity entity) {

		// Sends the role event with false first, and then runs the caller's afterLogout if one was
		// given.
		EfunTwuiEntrance.logout(activity, new EfunLogoutListener() {
			@Override
			public void afterLogout() {
                EfunEventMgr.roleEvent(activity,false);
				if (entity != null && entity.getEfunLogoutCallBack() != null){
					entity.getEfunLogoutCallBack().afterLogout();
				}

			}
		});
	}

	/**
	 * ---- ---------- ------- ------------------------------ *
	 * 绑定手机、获取绑定状态
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#bindPhone(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunBindEntity)
	 */
	@Override
	public void bindPhone(final Activity activity, final EfunBindEntity entity) {
		// The entity is read here, so it must not be null; the callback may be null.
		final EfunBindCallback callback = entity.getEfunBindCallback();
		if(entity.getBindingType() == EfunBindEntity.EfunBindingType.BIND_PHONE){//绑定手机
			// A missing callback is only logged; the flow goes on and any result is dropped.
			if (callback == null){
				EfunLogUtil.logE("efun", "绑定手机功能传入的EfunBindCallbackk参数为空!!!");
			}
			// The resource value is upper-cased before the comparison, so "y" also qualifies. If
			// it does not qualify, the request does nothing. The resource string must not be null
			// for toUpperCase.
			if("Y".equals(EfunResourceUtil.findStringByName(activity, "integrate_platform").toUpperCase())){
				PlatformManager.getInstance().startPersonalPage(activity, new OnEfunPageCloseCallBack(){

					@Override
					public void callBack() {
						if(callback != null) {
							// Closing the personal page always reports 3 with an empty message,
							// whatever happened on the page.
							callback.onBindResult(3, "");
						}

					}});
			}
		}else if (entity.getBindingType() == EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE){//查询手机绑定状态
			if (callback == null){
				EfunLogUtil.logE("efun", "绑定手机功能传入的EfunBindCallbackk参数为空!!!");
			}

			// The state string must equal "ALRESDY_BIND" exactly to report 1; any other value,
			// null included, reports 2.
			EfunCheckBindPhone.checkBindPhone(activity, entity.getUserId(), new OnEfunBindPhoneStateCallback() {
				@Override
				public void stateCallback(String bindstate) {
					if("ALRESDY_BIND".equals(bindstate)){//已绑定
						if(callback != null) {
							 	callback.onBindResult(1, "");
						}

					}else{//未绑定
						if(callback != null) {
						    	callback.onBindResult(2, "");
						}
					}
				}
			});

		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Passes straight to the base product's handling.
		super.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * ---- ---------- ------- ------------------------------ * 跳转到会员中心
	 *
	 * @see com.talnora.interfaces.feature.login.IEfunLogin#efunMemberCenter(android.app.Activity,
	 *      com.talnora.sdk.entrance.entity.EfunMemberCenterEntity)
	 */
	@Override
	public void efunMemberCenter(final Activity activity, final EfunMemberCenterEntity entity) {
		final EfunMemberCenterCallback memberCenterCallback = entity.getMemberCenterCallback();
		// Takes two listeners: the first, for account switching, sends the role event and reports
		// 2; the second reports 5.
		EfunTwuiEntrance.startAccountManager(activity, new EfunLogoutListener() {
			//切换账号
			@Override
			public void afterLogout() {
                EfunEventMgr.roleEvent(activity,false);
                if(memberCenterCallback !=null){
					memberCenterCallback.onProcessFinished(2,null);
				}
			}
		}, new EfunLogoutListener() {
			//CS
			@Override
			public void afterLogout() {
				if(memberCenterCallback != null){
					memberCenterCallback.onProcessFinished(5,null);
				}
			}
		});
	}

	@Override
	public void efunCommunity(Activity activity, EfunSocialEntity entity) {
	}

	@Override
	public void efunMessageReadState(Activity activity, MemberCenterListener listener) {
	}

	@Override
	public void systemSetting(Activity activity, EfunSettingEntity entity) {
	}

	@Override
	public void setLoginInfo(Activity activity, String userId, String timestamp, String sign, String accessToken, String expired, String event) {

		// Packs the six session fields, the event included, into the bean's data element before
		// handing it to the entrance.
		LoginBean loginBean=new LoginBean();
		LoginBean.DataBean dataBean= new LoginBean.DataBean();
		dataBean.setUserId(userId);
		dataBean.setTimestamp(timestamp);
		dataBean.setSign(sign);
		dataBean.setAccessToken(accessToken);
		dataBean.setExpired(expired);
		dataBean.setEvent(event);
		loginBean.setData(dataBean);

		EfunTwuiEntrance.setLoginInfo(activity,loginBean);
		// Also uploads the event through the general uploadEvent.
		UiEventCenter.getInstance(activity).uploadEvent(event);

	}


	@Override
	public void bind(final Activity activity, EfunBindEntity entity) {
		// Handles four binding types; any other type returns with no callback.
		final EfunBindCallback callback = entity.getEfunBindCallback();
		if (entity.getBindingType() == EfunBindEntity.EfunBindingType.BIND_PHONE) {//绑定手机
			if (callback == null) {
				EfunLogUtil.logE("efun", "绑定手机功能传入的EfunBindCallbackk参数为空!!!");
			}
			if ("Y".equals(EfunResourceUtil.findStringByName(activity, "integrate_platform").toUpperCase())) {
				PlatformManager.getInstance().startPersonalPage(activity, new OnEfunPageCloseCallBack() {

					@Override
					public void callBack() {
						if (callback != null) {
							callback.onBindResult(3, "");
						}

					}
				});
			}
		} else if (entity.getBindingType() == EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE) { //查詢是否綁定手機，手機是否有效
			// The login type, sign and timestamp come from the entrance's stored login state, so
			// they reflect the last login the entrance recorded.
			com.meldaro.twplatform.entrance.PlatformManager.getInstance().getUserMemberInfo(activity,entity.getUserId(),EfunTwuiEntrance.getLoginType(activity),entity.getRoleId(),entity.getServerCode(),EfunTwuiEntrance.getLoginSign(activity),EfunTwuiEntrance.getLoginTimeStamp(activity), new PersonalInfoUtil.Callback() {
				@Override
				public void onSuccess(MemberInfo.ResultBean.UserInfoBean userInfoBean) {
					//查询数据为空时不回调
					if (userInfoBean != null && callback != null){
						// A valid phone gives 1 and an invalid one gives 2; the phone info object
						// must not be null.
						if (userInfoBean.getPhoneInfo().isIsAuthPhone()){ // 手机有效
							callback.onBindResult(1,"");
						}else{ // 手机无效
							callback.onBindResult(2,"");
						}
					}
				}

				@Override
				public void onFailed(String msg) {
					if (callback != null){
						// A failure reports 2, the same code as an invalid phone, but passes the
						// failure message.
						callback.onBindResult(2,msg);
					}
				}
			});

		} else if (entity.getBindingType() == EfunBindEntity.EfunBindingType.GET_VERIFY_CODE_BY_PHONE ) { //获取認證號
			String phone = entity.getPhone();
			// Treats a null or empty phone as missing: reports 5 and returns before any request.
			if (TextUtils.isEmpty(phone)){
				if (callback != null){
					callback.onBindResult(5,"參數缺失");
				}
				return;
			}
			PhoneHelper.getVerifyCode(activity, phone, new PhoneBindCallback() {
				@Override
				public void onResult(int stateCode, String message) {
					if (callback != null){
						// The helper's state code and message are forwarded unchanged.
						callback.onBindResult(stateCode, message);
					}
				}
			});
		}else if (entity.getBindingType() == EfunBindEntity.EfunBindingType.BIND_PHONE_WITH_CP_UI ) { //分包CP自己手机认证绑定
			String phone = entity.getPhone();
			String verifyCode = entity.getVerifyCode();
			// Both the phone and the verification code are required; if either is null or empty, 5
			// is reported and nothing is sent.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)){
				if (callback != null){
					callback.onBindResult(5,"參數缺失");
				}
				return;
			}
			// The user id comes from the entity and is not checked for emptiness.
			PhoneHelper.bindPhone(activity, entity.getUserId(), phone, verifyCode, new PhoneBindCallback() {
				@Override
				public void onResult(int stateCode, String message) {
					if (callback != null){
						callback.onBindResult(stateCode, message);
					}
				}
			});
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
