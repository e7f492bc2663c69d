/*
 * Validates registration input locally, then sends it through LoginService.register and turns the
 * response code into a call on the view. Each validation failure shows a toast and returns before
 * any request is made. The loading indicator is shown just before the request and hidden in each
 * callback that finds the view still attached, since every callback returns early once the view is
 * detached.
 */
package com.talnora.tc.modules.register;

import android.text.TextUtils;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BasePresenter;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

	@Override
	public void register(final String account, final String password, String captchaCode,
			HashMap<String, String> hashMap) {
		// Nothing is done without an attached view, since every step below uses mView.
		if (isViewDetachView()) {
			return;
		}
		final String mAdvertisersName = DataHelper.getAdvertisersName(mView.getAty());
		String mPartnerName = DataHelper.getPartnerName(mView.getAty());
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			mView.toast(getResourceString("e_twui4_t_account_pass_empty"));
			return;
		}
		// Requires a letter followed by 5 to 17 word characters (letters, digits, underscore), so
		// 6 to 18 in total: "a12345" passes, while "1abcde" and "abcde" fail.
		if (!account.matches("^[a-zA-Z]\\w{5,17}$")) {
			mView.toast(getResourceString("e_twui4_t_account_format"));
			return;
		}
		// Case-insensitive prefix check: "Mover12" becomes "mover12", which matches, so accounts
		// starting with "mover" in any case are rejected.
		if (account.toLowerCase().matches("^(mover)[\\w\\W]{1,46}$")) {
			mView.toast(getResourceString("e_twui4_t_account_format2"));
			return;
		}
		// Length is counted in chars; the fragment has already trimmed the password.
		if (password.length() < 6 || password.length() > 18) {
			mView.toast(getResourceString("e_twui4_t_password_format"));
			return;
		}
		mView.showLoading();
		// Several positional arguments are passed as empty strings; captchaCode and the extras map
		// go through unchanged.
		LoginService.register(mView.getAty(),
				account, password, "", mAdvertisersName, mPartnerName, "", "", captchaCode,hashMap,
				new EfunHttpRequestCallback<EfunLoginBean>() {
					@Override
					public void onSuccess(EfunLoginBean bean) {
						if (isViewDetachView()) {
							return;
						}
						mView.hideLoading();
						// On success the credentials and the auto-login type "efun" are saved even
						// when the response has no data, but registerSucceed is called only when
						// data is present.
						if ("e1000".equals(bean.getCode())) {
							DataHelper.saveAccountInfo(mView.getAty(), account, password, true);
							DataHelper.saveAutoLoginType(mView.getAty(), "efun", "");
							if (bean.getData() != null) {
								LoginResultEntity loginEntity = new LoginResultEntity();
								loginEntity.setCode(bean.getCode());
								loginEntity.setMessage(bean.getMessage());
								loginEntity.setLoginType("efun");
								loginEntity.setSessionToken(bean.getData().getSessionToken());
								loginEntity.setEvent(bean.getData().getEvent());
								loginEntity.setStatus(bean.getData().getStatus());
								mView.registerSucceed(loginEntity);
							}
						} else if ("eaa058".equals(bean.getCode())) {
							// showCaptcha restarts the flow with the image captcha before the
							// server's message is toasted.
							mView.showCaptcha();
							mView.toast(bean.getMessage());
						}else if("eaa081".equals(bean.getCode())){
							// Reads the behavior captcha URL from the response data.
							mView.showBehavior(bean.getData().getTransferURL());
							mView.toast(bean.getMessage());
						}else {
							// Any other code is logged and the server's message is shown to the
							// user.
							LogUtil.i("login", bean.getMessage());
							mView.toast(bean.getMessage());
						}
					}

					@Override
					public void onFailed(String e) {
						if (isViewDetachView()) {
							return;
						}
						// On request failure the loading indicator is hidden and the error text is
						// shown.
						mView.hideLoading();
						mView.toast(e);
						LogUtil.i("login", "onFailed : " + e);
					}

					@Override
					public void onCancelled() {
						if (isViewDetachView()) {
							return;
						}
						// Cancellation only hides the loading indicator, with no toast.
						mView.hideLoading();
						LogUtil.i("login", "onCancelled ");
					}
				});
	}

}
