/*
 * Drives automatic sign-in for a view and fetches a user's avatar. login reads the saved
 * auto-login type, then sends either an account-and-password request or a third-party request
 * through LoginService; getUserIcon fetches the avatar URL with a signed GET. Each entry point and
 * each callback first checks isViewDetachView and returns early, so a view that has gone away
 * receives nothing. Both login paths show a loading dialog, then branch on the response code to
 * success, captcha, behaviour check or failure. On success they save the login type so the next
 * automatic login takes the same path, and a refund tip, when present, is toasted first with
 * success handling run from the toast's callback.
 */
package com.talnora.tc.modules.autologin;

import android.text.TextUtils;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BasePresenter;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.SPUtil;
import com.facebook.efun.FbSp;

import java.util.HashMap;
import java.util.Map;

public class AutoLoginPresenter extends BasePresenter<AutoLoginContract.View> implements AutoLoginContract.Presenter {

    @Override
    public void login() {
        if (isViewDetachView()) return;
        // Any value other than "efun", including an empty or null one, is handed to thirdPlatLogin
        // as the platform name.
        String loginType = DataHelper.getAutoLoginType(mView.getAty());
        if ("efun".equals(loginType)) {
            efunLogin();
        } else {
            thirdPlatLogin(loginType);
        }
    }

    @Override
    public void getUserIcon(final String uid) {
        if (isViewDetachView()) return;
        String gameCode = EfunResConfiguration.getGameCode(mView.getAty());
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is the MD5 of app key, millisecond timestamp, user id and game code
        // concatenated in that order; for example key K, time 1700, uid 42 and game G hash the
        // string "K170042G", and the same timestamp goes into the parameters.
        String signature = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getAty()) + timestamp + uid + gameCode, false);
        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("gameCode", gameCode);
        params.put("fields", "icon");
        params.put("iconSize", "small");
        // The request carries a preferred and a spare login domain and the interface path, and the
        // callback is built into it before execution.
        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getAty()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getAty()))
                .interfaceAddr("assist_loadUserExpandMsg.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logJson("getUserIcon", data);
                        // The check comes after logging because the response can arrive after the
                        // view is gone.
                        if (isViewDetachView()) return;
                        try {
                            UserPictureResponse response = GsonUtil.getGson().fromJson(data, UserPictureResponse.class);
                            // The URL is cached under this uid before the view is updated; an
                            // empty icon or a parse failure leaves both the cache and the view
                            // untouched.
                            if (response != null && !TextUtils.isEmpty(response.getIcon())) {
                                DataHelper.saveIconUrlById(mView.getAty(), uid, response.getIcon());
                                mView.setUserIcon(response.getIcon());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        // A network error is only logged, so the view keeps whatever icon it had.
                        LogUtil.logJson("getUserIcon", "onError");
                    }
                }).build();
        HttpRequestClient.newCall(requestBeen, mView.getAty(), HttpRequestClient.Request.GET, false).execute();
    }

    /**
     * 使用efun的方式登录游戏
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void efunLogin() {
        // Reuses the last saved account, password and login access token, so the user types
        // nothing; the fourth argument is passed as an empty string.
        if (isViewDetachView()) return;
        mView.showLoading();
        String account = DataHelper.getLastAccount(mView.getAty());
        String password = DataHelper.getLastPassword(mView.getAty());
        String advertisersName = DataHelper.getAdvertisersName(mView.getAty());

        String loginAccessToken = DataHelper.getLoginAccessToken(mView.getAty());
        String partnerName = DataHelper.getPartnerName(mView.getAty());
        LoginService.login(mView.getAty(), account, password, "", loginAccessToken, advertisersName, partnerName, new EfunHttpRequestCallback<EfunLoginBean>() {

            @Override
            public void onSuccess(EfunLoginBean efunLoginBean) {
                if (isViewDetachView()) return;
                // The dialog is closed before the code is examined, so every branch below,
                // including captcha and behaviour, runs with it hidden.
                mView.hideLoading();
                if ("e1000".equals(efunLoginBean.getCode())) {
                    // The type is saved as soon as the code is e1000, before the data check, with
                    // an empty platform id.
                    DataHelper.saveAutoLoginType(mView.getAty(), "efun", "");
                    if (efunLoginBean.getData() != null) {
                        final LoginResultEntity entity = new LoginResultEntity();
                        entity.setCode(efunLoginBean.getCode());
                        entity.setMessage(efunLoginBean.getMessage());
                        entity.setLoginType("efun");
                        entity.setSessionToken(efunLoginBean.getData().getSessionToken());
                        entity.setEvent(efunLoginBean.getData().getEvent());
                        entity.setStatus(efunLoginBean.getData().getStatus());
                        if (!TextUtils.isEmpty(efunLoginBean.getData().getRefundTip())) {
                            // loginSucceed is deferred to the toast's callback, so it fires only
                            // after the tip's display timer finishes.
                            mView.toast(efunLoginBean.getData().getRefundTip(), new BaseFragment.ToastCallback() {
                                @Override
                                public void callback() {
                                    mView.loginSucceed(entity);
                                }
                            });
                        } else {
                            mView.loginSucceed(entity);
                        }
                    }

                } else if ("eaa058".equals(efunLoginBean.getCode())) {
                    mView.showCaptcha();
                } else if ("eaa081".equals(efunLoginBean.getCode())) {
                    mView.showBehavior();
                } else {
                    LogUtil.i("login", efunLoginBean.getMessage());
                    mView.toast(efunLoginBean.getMessage());
                    mView.loginFail();
                }
            }

            @Override
            public void onFailed(String message) {
                // Transport failure and cancellation both hide the dialog and end in loginFail;
                // only onFailed shows a message.
                if (isViewDetachView()) return;
                mView.hideLoading();
                mView.toast(message);
                LogUtil.i("login", "onFailed : " + message);
                mView.loginFail();
            }

            @Override
            public void onCancelled() {
                if (isViewDetachView()) return;
                mView.hideLoading();
                LogUtil.i("login", "onCancelled ");
                mView.loginFail();
            }

        });
    }

    /**
     * 使用第三方平台的方式登录游戏
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void thirdPlatLogin(final String thirdPlate) {
        if (isViewDetachView()) return;
        mView.showLoading();
        String advertisersName = DataHelper.getAdvertisersName(mView.getAty());
        String partnerName = DataHelper.getPartnerName(mView.getAty());

        // other carries the stored login access token, separate from the platform token chosen
        // below.
        HashMap<String, String> other = new HashMap<String, String>();
        other.put("accessToken", DataHelper.getLoginAccessToken(mView.getAty()));

        String accessToken = "";
        String storedValue = "";
        // storedValue and accessToken stay empty unless the platform is "fb"; then storedValue is
        // read from preferences keyed by the saved third-party id and the token comes from FbSp.
        final String thirdPlateId = DataHelper.getAutoLoginThirdPlateId(mView.getAty());
        if ("fb".equals(thirdPlate)) {
            storedValue = SPUtil.get(mView.getAty(), thirdPlateId);
            accessToken = FbSp.getTokenForBusiness(mView.getAty());
        }

        LoginService.thirdLogin(mView.getAty(), thirdPlate, thirdPlateId, accessToken, storedValue, advertisersName, partnerName, other, new EfunHttpRequestCallback<EfunLoginBean>() {

            @Override
            public void onSuccess(final EfunLoginBean efunLoginBean) {
                if (isViewDetachView()) {
                    return;
                }
                // If the dialog was not showing, hideLoading returns false and the whole response
                // is dropped, so the view gets neither success nor failure.
                if (!mView.hideLoading()) {
                    return;
                }
                // The entity is filled whatever the code is: data fields are copied only when data
                // is present, and the platform id is always set.
                final LoginResultEntity entity = new LoginResultEntity();
                entity.setCode(efunLoginBean.getCode());
                entity.setMessage(efunLoginBean.getMessage());
                entity.setLoginType(thirdPlate);
                if (efunLoginBean.getData() != null) {
                    entity.setSessionToken(efunLoginBean.getData().getSessionToken());
                    entity.setEvent(efunLoginBean.getData().getEvent());
                    entity.setStatus(efunLoginBean.getData().getStatus());
                }
                entity.setThirdPlateId(thirdPlateId);
                // Success needs both code e1000 and data, because handleThirdLoginResult reads the
                // status from data; the saved type records platform and id together.
                if ("e1000".equals(efunLoginBean.getCode()) && efunLoginBean.getData() != null) {
                    String refundTip = efunLoginBean.getData().getRefundTip();
                    DataHelper.saveAutoLoginType(mView.getAty(), thirdPlate, thirdPlateId);
                    if (!TextUtils.isEmpty(refundTip)) {
                        mView.toast(refundTip, new BaseFragment.ToastCallback() {
                            @Override
                            public void callback() {
                                handleThirdLoginResult(thirdPlate, efunLoginBean, entity);
                            }
                        });
                    } else {
                        handleThirdLoginResult(thirdPlate, efunLoginBean, entity);
                    }

                } else if ("eaa058".equals(efunLoginBean.getCode())) {
                    mView.showCaptcha();
                } else if ("eaa081".equals(efunLoginBean.getCode())) {
                    mView.showBehavior();
                } else {
                    // As in the efun path, a failure here and in the callbacks below ends with
                    // loginFail.
                    mView.toast(efunLoginBean.getMessage());
                    LogUtil.i("thirdPlatLogin", "onFailed : " + efunLoginBean.getMessage());
                    mView.loginFail();
                }
            }

            @Override
            public void onFailed(String message) {
                if (isViewDetachView()) return;
                mView.hideLoading();
                mView.toast(message);
                LogUtil.i("thirdPlatLogin", "onFailed : " + message);
                mView.loginFail();
            }

            @Override
            public void onCancelled() {
                if (isViewDetachView()) return;
                mView.hideLoading();
                LogUtil.i("thirdPlatLogin", "onCancelled ");
                mView.loginFail();
            }

        });
    }

    /**
     * 免注册登入处理登录结果
     */
    private void handleThirdLoginResult(final String thirdPlate, final EfunLoginBean efunLoginBean, final LoginResultEntity entity) {
        // Only the "mac" platform inspects the status, matched ignoring case; any other platform
        // succeeds directly. With "mac", only eaa064 reaches loginSucceed, while the other listed
        // statuses show a toast or a dialog, and only macNoticeDialog receives the entity.
        if ("mac".equals(thirdPlate)) {
            String status = efunLoginBean.getData().getStatus();
            if ("eaa064".equalsIgnoreCase(status)) {
                mView.loginSucceed(entity);
            } else if ("eaa037".equalsIgnoreCase(status)) {
                mView.toast(efunLoginBean.getMessage());
            } else if ("eaa035".equalsIgnoreCase(status)) {
                mView.macNoticeDialog(efunLoginBean.getMessage(), entity);
            } else if ("eaa036".equalsIgnoreCase(status)) {
                mView.macWarnDialog(efunLoginBean.getMessage());
            } else {
                // An unrecognised status is only logged, leaving the view with neither a success
                // nor a failure call.
                LogUtil.e("免注册登入,出现未知错误，status --> " + status);
            }
        } else {
            mView.loginSucceed(entity);
        }
    }


}
