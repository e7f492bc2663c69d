/*
 * Runs the account-and-password login request and maps its reply onto LoginContract.View calls.
 * Empty account or password is rejected with a toast before any request. Otherwise a loading state
 * wraps an asynchronous call to LoginService, and every callback first checks that the view is
 * still attached before hiding loading and reporting. The reply code chooses between success, the
 * two captcha prompts and a plain message.
 */
package com.talnora.tc.modules.login;

import android.text.TextUtils;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BasePresenter;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;

/**
 * 登录
 */

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Shorter form with remember-password off and null extra parameters.
     */
    public void login(String account, String password, String captcha) {
        login(account, password, captcha, false,null);
    }

    @Override
    public void login(final String account, final String password, final String captcha, final boolean rememberPwd,final  HashMap<String, String> otherUrlParams) {
        // A detached view ends the call with no feedback at all.
        if (isViewDetachView()) return;
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mView.toast(getResourceString("e_twui4_t_account_pass_empty"));
        } else {
            mView.showLoading();
            // The stored partner and advertiser names are sent with every request.
            String partner = DataHelper.getPartnerName(mView.getAty());
            String advertisement = DataHelper.getAdvertisersName(mView.getAty());
            LoginService.login(mView.getAty(), account, password, captcha, "", advertisement, partner,otherUrlParams, new EfunHttpRequestCallback<EfunLoginBean>() {
                @Override
                public void onSuccess(EfunLoginBean efunLoginBean) {
                    if (isViewDetachView()) return;
                    mView.hideLoading();
                    // For code "e1000" the account is saved before the data check, so it stays
                    // saved even when the reply has no data and no success is reported. The
                    // password is stored only when rememberPwd is true; otherwise an empty string
                    // is saved with the flag false.
                    if ("e1000".equals(efunLoginBean.getCode())) {
                        DataHelper.saveAccountInfo(mView.getAty(), account, rememberPwd ? password : "", rememberPwd);
                        DataHelper.saveAutoLoginType(mView.getAty(), "efun", "");
                        if (null == efunLoginBean.getData()) {
                            return;
                        }
                        final LoginResultEntity loginEntity = new LoginResultEntity();
                        loginEntity.setCode(efunLoginBean.getCode());
                        loginEntity.setMessage(efunLoginBean.getMessage());
                        loginEntity.setLoginType("efun");
                        loginEntity.setSessionToken(efunLoginBean.getData().getSessionToken());
                        loginEntity.setEvent(efunLoginBean.getData().getEvent());
                        loginEntity.setStatus(efunLoginBean.getData().getStatus());

                        // With a non-empty refund tip, loginSucceed runs only from the toast
                        // callback after the tip is shown; without one it runs at once.
                        // loginEntity is final so that the callback can capture it.
                        if(!TextUtils.isEmpty(efunLoginBean.getData().getRefundTip())){
                            mView.toast(efunLoginBean.getData().getRefundTip(),new BaseFragment.ToastCallback() {
                                @Override
                                public void callback() {
                                    // 登录成功，开始走回调处理
                                    mView.loginSucceed(loginEntity);

                                }
                            });
                        }else {
                            // 登录成功，开始走回调处理
                            mView.loginSucceed(loginEntity);
                        }


                    } else if ("eaa058".equals(efunLoginBean.getCode())) {
                        // captcha request
                        mView.showCaptcha();
                        // For code "eaa058" the view sets its captcha flag and opens the captcha
                        // dialog before the server message is shown.
                        mView.toast(efunLoginBean.getMessage());
                    } else if ("eaa081".equals(efunLoginBean.getCode())) {
                        // captcha request
                        mView.showBehavior(efunLoginBean.getData().getTransferURL());
                        // For code "eaa081" the reply's transfer URL is handed to showBehavior,
                        // which opens the behavior dialog.
                        mView.toast(efunLoginBean.getMessage());
                    }else {
                        LogUtil.i("login", efunLoginBean.getMessage());
                        // Any other code is logged and shown to the user, with no other effect.
                        mView.toast(efunLoginBean.getMessage());
                    }
                }

                @Override
                public void onFailed(String errorString) {
                    if (isViewDetachView()) return;
                    // On failure the error string is shown as it was received.
                    mView.hideLoading();
                    // 失败提示信息
                    mView.toast(errorString);
                    LogUtil.i("login", "onFailed : " + errorString);
                }

                @Override
                public void onCancelled() {
                    if (isViewDetachView()) return;
                    // On cancellation loading is hidden and no message is shown.
                    mView.hideLoading();
                    // 取消提示 Loading条消失即可
                    LogUtil.i("login", "onCancelled ");
                }
            });
        }
    }
}
