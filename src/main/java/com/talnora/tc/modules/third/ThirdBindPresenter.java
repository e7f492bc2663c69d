/*
 * Backs the bind and login screen. bind checks the account and password, gets an id from the
 * chosen third-party sign-in or from the device UUID, and passes it to bindThirdIdWithEfunAccount,
 * which sends the bind request. login sends a plain account login and turns the reply into a
 * LoginResultEntity for the view. Each entry point and async callback checks isViewDetachView
 * before touching mView. A loading indicator shown before a request is hidden on every callback
 * path of that request.
 */
package com.talnora.tc.modules.third;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BasePresenter;
import com.talnora.tc.util.BahaUtil;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.TrackUtil;

/**
 * 用于账号绑定和登录界面的presenter
 */


public class ThirdBindPresenter extends BasePresenter<ThirdBindContract.View> implements ThirdBindContract.Presenter {
    @Override
    public void bind(String type, final String account, final String password) {
        // If the view is already detached, nothing happens, because every later step shows results
        // through mView.
        if(isViewDetachView()){
            return;
        }
        if (TextUtils.isEmpty(account)||TextUtils.isEmpty(password)) {
            mView.toast(getResourceString("e_twui4_t_account_pass_empty"));
            return;
        }
        // These rules match the dialog's confirm checks: 6 to 18 characters starting with a
        // letter, no "efun" or "yh" prefix in any case, and a password of 6 to 18 characters.
        // Unlike the dialog, this method does not trim the input first.
        if(!account.matches("^[a-zA-Z]\\w{5,17}$")) {
            mView.toast(getResourceString("e_twui4_t_account_format"));
            return;
        }
        if(account.toLowerCase().matches("^(efun|yh)[\\w\\W]{1,46}$")){
            mView.toast(getResourceString("e_twui4_t_account_format2"));
            return;
        }

        if(password.length()<6||password.length()>18){
            mView.toast(getResourceString("e_twui4_t_password_format"));
            return;
        }
        // 三方绑定
        switch (type) {
            case "baha": // 点击绑定巴哈
                // The third-party sign-in runs first and returns asynchronously; its user id then
                // becomes the bind key, with "baha" as the platform.
                BahaUtil.login(mView.getAty(), new BahaUtil.Callback() {
                @Override
                public void onSuccess(String userId) {
                    if(isViewDetachView()){
                        return;
                    }
                    bindThirdIdWithEfunAccount(userId, "baha",account,password);
                }

                @Override
                public void onFail(String message) {
                    LogUtil.e(message);
                    if(isViewDetachView()){
                        return;
                    }
                    mView.toast(message);
                }
                });
                break;
            case "fb": // 点击绑定脸书
                // The Facebook flow needs the activity and yields a user whose fb id becomes the
                // bind key.
                FBUtil.bind(mView.getAty(), new FBUtil.Callback() {
                    @Override
                    public void onSuccess(FBUtil.FacebookUser facebookUser) {
                        if(isViewDetachView()){
                            return;
                        }
                        bindThirdIdWithEfunAccount(facebookUser.getFbId(), "fb",account,password);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.e(message);
                        if(isViewDetachView()){
                            return;
                        }
                        mView.toast(message);
                    }
                });
                break;
            case "google":    // 点击绑定谷歌
                // The Google login takes no activity here; a success binds the returned Google id
                // under "google".
                GoogleUtil.login(new GoogleUtil.Callback() {
                    @Override
                    public void onSuccess(GoogleUtil.GoogleUser googleUser) {
                        if(isViewDetachView()){
                            return;
                        }
                        bindThirdIdWithEfunAccount(googleUser.getGoogleId(), "google",account,password);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.e(message);
                        if(isViewDetachView()){
                            return;
                        }
                        mView.toast(message);
                    }
                });
                break;
            case "mac": // 装置绑定
                // 无存储权限且非私有UUID时不绑定
                boolean isHasPermission = ActivityCompat.checkSelfPermission(mView.getAty(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;

                // Device binding needs either the write-storage permission or a private UUID; if
                // neither is present, the method returns after a log line and the view gets no
                // message.
                if (!isHasPermission && !EfunLocalUtil.isPrivateUUID(mView.getAty())) {
                    LogUtil.e("mac login while permission deny!");
                    return;
                }
                // The device UUID is used as the bind key for the "mac" platform.
                String uuid = EfunLocalUtil.getEfunUUid(mView.getAty());
                LogUtil.i("uuid " + uuid);
                bindThirdIdWithEfunAccount(uuid, "mac",account,password);
                break;
            default:
                LogUtil.e("ThirdBindPresenter bind type is not expected !");
                break;
        }
   }
    /**
     * 绑定Efun账户
     */
    private void bindThirdIdWithEfunAccount(String bindKey, final String plate, final String account, final String password) {
        // This is checked again because the method is reached from third-party callbacks that may
        // finish after the view has gone.
        if(isViewDetachView()){
            return;
        }
        // Loading starts only here, after the third-party step has succeeded, so no indicator
        // shows during the sign-in flows themselves.
        mView.showLoading();
        String advertisersName = DataHelper.getAdvertisersName(mView.getAty());
        String partnerName = DataHelper.getPartnerName(mView.getAty());
        LoginService.bindAccount(mView.getAty(), bindKey, "", "", password,account, plate, partnerName, advertisersName, "", "", "", new EfunHttpRequestCallback<EfunBaseEntity>() {
            @Override
            public void onSuccess(EfunBaseEntity efunBaseEntity) {
                if(isViewDetachView()){
                    return;
                }
                // Loading is hidden before the null check, so a null reply still clears the
                // indicator before the "error" toast.
                mView.hideLoading();
                if (efunBaseEntity == null) {
                    mView.toast("error");
                    return;
                }
                // Only "e1000" counts as success. On success the account is saved, auto-login is
                // set to "efun", the platform's tracking event is logged, and the view gets the
                // credentials it needs to continue.
                if ("e1000".equals(efunBaseEntity.getCode())) {
                    DataHelper.saveAutoLoginType(mView.getAty(), "efun", "");
                    DataHelper.saveAccountInfo(mView.getAty(), account, password, true);
                    switch (plate){
                        case "fb":
                            TrackUtil.eventLog(mView.getAty(), "fbBind");
                            break;
                        case "google":
                            TrackUtil.eventLog(mView.getAty(), "gooBind");
                            break;
                        case "baha":
                            TrackUtil.eventLog(mView.getAty(), "bahaBind");
                            break;
                        case "mac":
                            TrackUtil.eventLog(mView.getAty(), "deviceBind");
                            break;
                    }
                    // The view receives the same account and password that were just saved.
                    mView.bindSucceed(account,password);
                } else {
                    mView.toast(efunBaseEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                if(isViewDetachView()){
                    return;
                }
                mView.hideLoading();
                mView.toast(failedMsg);
            }

            @Override
            public void onCancelled() {
                if(isViewDetachView()){
                    return;
                }
                mView.hideLoading();
            }
        });
    }

    @Override
    public void login(String account, String password) {
        if(isViewDetachView()){
            return;
        }
        if (TextUtils.isEmpty(account)) {
            mView.toast(getResourceString("e_twui4_t_account_pass_empty"));
            return;
        }
        if(TextUtils.isEmpty(password)){
            mView.toast(getResourceString("e_twui4_t_account_pass_empty"));
            return;
        }

        mView.showLoading();
        String partnerName = DataHelper.getPartnerName(mView.getAty());
        String advertisersName = DataHelper.getAdvertisersName(mView.getAty());
        LoginService.login(mView.getAty(), account, password, "", "", advertisersName, partnerName, new EfunHttpRequestCallback<EfunLoginBean>() {
            @Override
            public void onSuccess(EfunLoginBean efunLoginBean) {
                if(isViewDetachView()){
                    return;
                }
                mView.hideLoading();
                // On "e1000" the credentials and the auto-login type are saved before the result
                // is built, so they are stored even if the view never receives loginSucceed.
                if ("e1000".equals(efunLoginBean.getCode())) {
                    DataHelper.saveAccountInfo(mView.getAty(), account, password, true);
                    DataHelper.saveAutoLoginType(mView.getAty(), "efun", "");
                    // The result entity is built and passed to the view only when the reply has
                    // data. It carries the code, message, session token, event and status, with
                    // the login type fixed to "efun".
                    if (efunLoginBean.getData() != null) {
                        final LoginResultEntity loginResultEntity = new LoginResultEntity();
                        loginResultEntity.setCode(efunLoginBean.getCode());
                        loginResultEntity.setMessage(efunLoginBean.getMessage());
                        loginResultEntity.setLoginType("efun");
                        loginResultEntity.setSessionToken(efunLoginBean.getData().getSessionToken());
                        loginResultEntity.setEvent(efunLoginBean.getData().getEvent());
                        loginResultEntity.setStatus(efunLoginBean.getData().getStatus());
                        String refundTip = efunLoginBean.getData().getRefundTip();
                        // When a refund tip is present, loginSucceed is deferred until the toast's
                        // callback runs, so the user sees the tip before the login continues.
                        if (!TextUtils.isEmpty(refundTip)) {
                            mView.toast(refundTip, new BaseFragment.ToastCallback() {
                                @Override
                                public void callback() {
                                    mView.loginSucceed(loginResultEntity);
                                }
                            });
                        } else {
                            mView.loginSucceed(loginResultEntity);
                        }
                    }
                } else {
                    // A non-success code reaches the view twice: first through loginFail, then as
                    // a toast of the same message.
                    mView.loginFail(efunLoginBean.getMessage());
                    LogUtil.i("login", efunLoginBean.getMessage());
                    mView.toast(efunLoginBean.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // A transport failure only hides loading and shows the message; loginFail is not
                // called on this path.
                if(isViewDetachView()){
                    return;
                }
                mView.hideLoading();
                mView.toast(failedMsg);
                LogUtil.i("login", "onFailed : " + failedMsg);
            }

            @Override
            public void onCancelled() {
                if(isViewDetachView()){
                    return;
                }
                // A cancelled request only clears the loading indicator; the view gets no message.
                mView.hideLoading();
                LogUtil.i("login", "onCancelled ");
            }
        });
    }
}
