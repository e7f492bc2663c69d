/*
 * Runs the home screen's third-party sign-in for Facebook, Google, Baha and a device-id ("mac")
 * login. Each entry method stores the activity, asks the matching helper for a user, and records
 * the platform and id in fields. It then calls captchaThirdLogin, which sends the request at once
 * or first shows a captcha dialog. thirdPlatLogin sends the request through LoginService and reads
 * the reply: a success code ends in loginSucceed or a mac-specific dialog, while eaa081 or eaa058
 * set a captcha flag and loop back through captchaThirdLogin to retry with a code. Because these
 * fields are shared, a retry sends the platform and id of the most recently started login.
 */
package com.talnora.tc.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.CheckBindBean;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.callback.BehaviorDialogCallback;
import com.talnora.tc.callback.CaptchaDialogCallback;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.base.BasePresenter;
import com.talnora.tc.ui.dialog.BehaviorCaptchaDialog;
import com.talnora.tc.ui.dialog.CaptchaAlertDialog;
import com.talnora.tc.util.BahaUtil;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.SPUtil;
import com.talnora.tc.util.TrackUtil;
import com.facebook.efun.FbSp;

import java.util.HashMap;
import java.util.Map;

/**
 * Every entry method returns early when the view has detached, and the callbacks check again
 * because the view can detach while the SDK or network call is still pending.
 */
public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    /**
     * Id from the latest successful sign-in; for the mac login it is the device UUID, not a user
     * id.
     */
    private String thirdId;
    private String thirdPlatform;
    /**
     * Set only by Facebook sign-in and sent only when thirdPlatform is fb; other platforms send
     * null.
     */
    private String businessId;
    /**
     * Set by an eaa081 or eaa058 reply and cleared in captchaThirdLogin once its dialog is shown.
     */
    private boolean needBehaviorCaptcha = false;
    private boolean needCaptcha = false;
    /**
     * Transfer URL from the latest eaa081 reply, handed to the behaviour captcha dialog.
     */
    private String behaviorUrl;
    /**
     * Activity from the latest entry call, used as the owner of the captcha dialogs.
     */
    private Context context;

    @Override
    public void facebookLogin(Activity context) {
        this.context = context;

        if (isViewDetachView()) {
            return;
        }

        FBUtil.login(context, new FBUtil.Callback() {
            @Override
            public void onSuccess(FBUtil.FacebookUser user) {
                LogUtil.i("fbid " + user.getFbId());
                LogUtil.i("Name " + user.getName());
                LogUtil.i("Gender " + user.getGender());
                LogUtil.i("BusinessId " + user.getBusinessId());
                // The Facebook flow can return after the view is gone, so nothing is saved in that
                // case.
                if (isViewDetachView()) {
                    return;
                }
                // Stores the Facebook id together with its business id before the login request is
                // sent.
                SPUtil.save(mView.getAty(), user.getFbId(), user.getBusinessId());
                DataHelper.saveFacebookAccountName(mView.getAty(), user.getName());
                thirdPlatform = "fb";
                thirdId = user.getFbId();
                businessId = user.getBusinessId();
                // Sends the login now or shows a captcha first, depending on the flags left by an
                // earlier reply.
                captchaThirdLogin();
            }

            @Override
            public void onFail(String message) {
                LogUtil.e(message);

                if (isViewDetachView()) {
                    return;
                }
                mView.toast(message);
            }
        });
    }

    @Override
    public void googleLogin(Activity context) {
        this.context = context;

        if (isViewDetachView()) {
            return;
        }

        GoogleUtil.login(new GoogleUtil.Callback() {
            @Override
            public void onSuccess(GoogleUtil.GoogleUser user) {
                LogUtil.i("googleId " + user.getGoogleId());
                LogUtil.i("Name " + user.getName());
                LogUtil.i("email " + user.getEmail());
                LogUtil.i("photo " + user.getPhotoUrl());

                if (isViewDetachView()) {
                    return;
                }
                DataHelper.saveGoogleAccountName(mView.getAty(), user.getName());
                // The icon URL is stored only when Google returned one, so an empty photo URL
                // keeps any saved icon.
                if (!TextUtils.isEmpty(user.getPhotoUrl())) {
                    DataHelper.saveIconUrlById(mView.getAty(), user.getGoogleId(), user.getPhotoUrl());
                }
                thirdPlatform = "google";
                thirdId = user.getGoogleId();
                captchaThirdLogin();
            }

            @Override
            public void onFail(String message) {
                LogUtil.e(message);
                mView.toast(message);
            }
        });
    }

    @Override
    public void bahaLogin(Activity context) {
        this.context = context;

        if (isViewDetachView()) {
            return;
        }

        // Baha returns only an id, so no account name or icon is stored for it.
        BahaUtil.login(mView.getAty(), new BahaUtil.Callback() {
            @Override
            public void onSuccess(String bahaId) {
                LogUtil.i("bahaId : " + bahaId);
                if (isViewDetachView()) {
                    return;
                }
                thirdPlatform = "baha";
                thirdId = bahaId;
                captchaThirdLogin();
            }

            @Override
            public void onFail(String message) {
                LogUtil.e(message);
                mView.toast(message);
            }
        });
    }

    @Override
    public void macLogin(Activity context) {
        this.context = context;

        if (isViewDetachView()) {
            return;
        }

        // Device login goes ahead when storage write permission is granted or when the UUID is a
        // private one; otherwise it only logs and shows nothing.
        boolean hasPermission = ActivityCompat.checkSelfPermission(mView.getAty(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission && !EfunLocalUtil.isPrivateUUID(mView.getAty())) {
            LogUtil.e("mac login while permission deny!");
        } else {
            LogUtil.i("uuid " + EfunLocalUtil.getEfunUUid(mView.getAty()));
            // Device login first checks whether this UUID is already bound to an account.
            getUserNameByMac();
        }
    }

    /**
     * 请求第三方登录。
     *
     * @param thirdPlate   第三方的平台：fb , google , baha , mac 。
     * @param thirdPlateId 第三方的平台对应的用户ID，不是Efun的用户ID。
     * @param businessId   第三方的平台对应的 business ID。
     * @param picVCode     图型验证码。
     * @param maps         附加的请求参数。
     */
    private void thirdPlatLogin(final String thirdPlate,
                                final String thirdPlateId,
                                final String businessId,
                                String picVCode,
                                Map<String, String> maps) {
        if (isViewDetachView()) {
            return;
        }

        // Loading is hidden in each of the three callbacks below.
        mView.showLoading();
        DataHelper.saveThirdLoginType(mView.getAty(), thirdPlate);

        String advertisersName = DataHelper.getAdvertisersName(mView.getAty());
        String partnerName = DataHelper.getPartnerName(mView.getAty());
        String token = "";
        // Only Facebook sends a business token; every other platform sends an empty string.
        if ("fb".equals(thirdPlate)) {
            token = FbSp.getTokenForBusiness(mView.getAty());
        }

        // The code is written into the caller's map, so an attempt without a captcha still sends
        // picVCode as an empty value.
        maps.put("picVCode", picVCode);

        LoginService.thirdLogin(mView.getAty(), thirdPlate, thirdPlateId, token, businessId, advertisersName, partnerName, maps,
                new EfunHttpRequestCallback<EfunLoginBean>() {
                    @Override
                    public void onSuccess(EfunLoginBean result) {

                        if (isViewDetachView()) {
                            return;
                        }

                        // When hideLoading reports false the reply is dropped without any toast or
                        // login.
                        if (!mView.hideLoading()) {
                            return;
                        }

                        // Success needs both the e1000 code and a data object; e1000 with null
                        // data falls through to the final else and shows the message.
                        if ("e1000".equals(result.getCode()) && null != result.getData()) {
                            final LoginResultEntity loginResultEntity = new LoginResultEntity();
                            loginResultEntity.setCode(result.getCode());
                            loginResultEntity.setMessage(result.getMessage());
                            loginResultEntity.setLoginType(thirdPlate);
                            loginResultEntity.setSessionToken(result.getData().getSessionToken());
                            loginResultEntity.setEvent(result.getData().getEvent());
                            loginResultEntity.setStatus(result.getData().getStatus());
                            loginResultEntity.setThirdPlateId(thirdPlateId);

                            // 保存自动登陆数据; a mac login only when its status lets the user in
                            if (!"mac".equals(thirdPlate) || "eaa064".equalsIgnoreCase(result.getData().getStatus())
                                    || "eaa035".equalsIgnoreCase(result.getData().getStatus())) {
                                DataHelper.saveAutoLoginType(mView.getAty(), thirdPlate, thirdPlateId);
                            }

                            // For mac, eaa064 logs in, eaa037 shows the message, eaa035 opens the
                            // notice dialog with the result so the user can continue, and eaa036
                            // opens a warning.
                            if ("mac".equals(thirdPlate)) {
                                String status = result.getData().getStatus();
                                if ("eaa064".equalsIgnoreCase(status)) {
                                    if (!TextUtils.isEmpty(result.getData().getRefundTip())) {
                                        //登录成功
                                        mView.toast(result.getData().getRefundTip(), new BaseFragment.ToastCallback() {
                                            @Override
                                            public void callback() {
                                                mView.loginSucceed(loginResultEntity);
                                            }
                                        });
                                    } else {
                                        //登录成功
                                        mView.loginSucceed(loginResultEntity);
                                    }
                                } else if ("eaa037".equalsIgnoreCase(status)) {
                                    // 登陆失败，弹框提示message
                                    mView.toast(result.getMessage());
                                } else if ("eaa035".equalsIgnoreCase(status)) {
                                    //使用注册界面弹框
                                    mView.macNoticeDialog(result.getMessage(), loginResultEntity);
                                } else if ("eaa036".equalsIgnoreCase(status)) {
                                    //直接弹框
                                    mView.macWarnDialog(result.getMessage());
                                } else {
                                    // An unknown status is only logged, so the user sees no
                                    // reaction.
                                    LogUtil.e("免注册登入,出现未知错误，status --> " + status);
                                }
                            } else {
                                // Tracks one event per platform; any other value tracks nothing.
                                switch (thirdPlate) {
                                    case "fb":
                                        TrackUtil.eventLog(mView.getAty(), "fbLogin");
                                        break;
                                    case "google":
                                        TrackUtil.eventLog(mView.getAty(), "gooLogin");
                                        break;
                                    case "baha":
                                        TrackUtil.eventLog(mView.getAty(), "bahaLogin");
                                        break;
                                    default:
                                }
                                // With a refund tip, loginSucceed waits until the toast's callback
                                // fires, so the tip is shown before the screen moves on.
                                if (!TextUtils.isEmpty(result.getData().getRefundTip())) {
                                    //登录成功
                                    mView.toast(result.getData().getRefundTip(), new BaseFragment.ToastCallback() {
                                        @Override
                                        public void callback() {
                                            mView.loginSucceed(loginResultEntity);
                                        }
                                    });
                                } else {
                                    //登录成功
                                    mView.loginSucceed(loginResultEntity);
                                }
                            }

                        } else if ("eaa081".equals(result.getCode())) {
                            // The behaviour captcha needs the transfer URL from this reply;
                            // loading is already hidden, so the dialog opens over the home screen.
                            behaviorUrl = result.getData().getTransferURL();
                            needBehaviorCaptcha = true;
                            // Example: an eaa081 reply sets the flag, captchaThirdLogin clears it
                            // and opens the dialog, and its code comes back through thirdLogin as
                            // a new request.
                            captchaThirdLogin();
                        } else if ("eaa058".equals(result.getCode())) {
                            // Example: an eaa058 reply sets needCaptcha, captchaThirdLogin clears
                            // it and shows CaptchaAlertDialog, and the typed code is sent through
                            // thirdLogin.
                            needCaptcha = true;
                            captchaThirdLogin();
                        } else {
                            // Any other code is treated as a failure and its message is shown.
                            mView.toast(result.getMessage());
                            LogUtil.i("thirdPlatLogin", "onFailed : " + result.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (isViewDetachView()) {
                            return;
                        }
                        // A network failure hides loading and shows the error; no flag changes, so
                        // the next attempt sends no captcha.
                        mView.hideLoading();
                        mView.toast(message);
                        LogUtil.i("thirdPlatLogin", "onFailed : " + message);
                    }

                    @Override
                    public void onCancelled() {
                        if (isViewDetachView()) {
                            return;
                        }
                        // Cancellation hides loading without a toast.
                        mView.hideLoading();
                        LogUtil.i("thirdPlatLogin", "onCancelled ");
                    }
                });
    }

    /**
     * Decides how the next third-party login request is sent. The behaviour captcha wins over the
     * picture captcha when both flags are set. With neither flag set, the request goes out with an
     * empty picVCode. The flags are set by the eaa081 and eaa058 replies in thirdPlatLogin and
     * cleared once their dialog is shown, so only the asked-for attempt needs a captcha.
     */
    private void captchaThirdLogin() {
        if (needBehaviorCaptcha) {
            needBehaviorCaptcha = false;
            // The dialog gets the platform and id so the captcha is tied to this account.
            new BehaviorCaptchaDialog(context, Constants.BehaviorType.THIRD, behaviorUrl, thirdId, thirdPlatform, new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String picVCode) {
                    thirdLogin(picVCode);
                }

                // A failed or closed behaviour dialog sends nothing; since the flag is already
                // cleared, the next attempt goes out without a captcha unless the server asks
                // again.
                @Override
                public void onFailed() {
                }
            }).show();
        } else if (needCaptcha) {
            needCaptcha = false;
            new CaptchaAlertDialog(context, Constants.VerifyCodePurpose.THIRD_LOGIN, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String code) {
                    thirdLogin(code);
                }
            }).show();
        } else {
            // No captcha requested, so the request is sent with an empty picVCode.
            thirdLogin("");
        }
    }

    private void thirdLogin(String picVCode) {
        // A fresh map per attempt means a retry never carries an earlier picVCode. capVersion is
        // sent with every third-party login; the business id only with a Facebook one.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("capVersion", "1");
        thirdPlatLogin(thirdPlatform, thirdId, "fb".equals(thirdPlatform) ? businessId : null, picVCode, maps);
    }

    private void getUserNameByMac() {
        // The same UUID becomes thirdId if the device is not yet bound.
        final String macUuid = EfunLocalUtil.getEfunUUid(mView.getAty());
        String partnerName = DataHelper.getPartnerName(mView.getAty());
        // The bind check uses the mac type with two empty fields, sending only the UUID and
        // partner name.
        LoginService.checkBind(mView.getAty(), macUuid, "mac", "", "", partnerName, new EfunHttpRequestCallback<EfunBaseEntity<CheckBindBean>>() {
            @Override
            public void onSuccess(EfunBaseEntity<CheckBindBean> result) {
                // Codes other than e1000 are ignored here, so no toast is shown for them.
                if ("e1000".equals(result.getCode())) {
                    if (null != result.getData()) {
                        // A bound device does not log in; the user is told which account name it
                        // belongs to.
                        if (result.getData().isBind()) {
                            String userName = result.getData().getUserName();
                            mView.toast(mView.getAty().getString(R.string.e_twui4_t_mac_login_has_bind_tips, userName));
                        } else {
                            thirdPlatform = "mac";
                            thirdId = macUuid;
                            // An unbound device continues into the normal third-party login with
                            // platform mac.
                            captchaThirdLogin();
                        }

                    } else {
                        // e1000 without data logs and shows the server message instead of logging
                        // in.
                        EfunLogUtil.logD("entity.getData == null");
                        mView.toast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Network failure of the bind check only shows the error; no login is attempted.
                mView.toast(errorMsg);
            }

            // Cancellation of the bind check does nothing, and no loading was shown for it.
            @Override
            public void onCancelled() {

            }
        });
    }
}
