/*
 * Bridges a Unity game to the Efun SDK inside the game's main activity. Most public methods log
 * their arguments, then post work to the UI thread with runOnUiThread, where they build an SDK
 * entity and hand it to EfunSDK. Results go back to Unity through sendCallbackToUnity, which
 * messages one fixed GameObject and names the method from the CALLBACK_* constants. Login passes
 * through the SDK login UI, a background server check in LoginVerifyTask, parseLoginVerifyResult,
 * and finally a pass-back of the verified data to the SDK. mActivity is set in onCreate and read
 * by every callback, while mUserID holds the verified user between login and logout. Lifecycle,
 * activity-result and permission events are forwarded to the SDK, and the audio and storage
 * permission flows finish in onRequestPermissionsResult.
 */
package com.syrevo.byqk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.interfaces.feature.share.util.EfunInstagramShare;
import com.talnora.interfaces.feature.share.util.EfunLineShare;
import com.talnora.interfaces.feature.share.util.EfunMessengerShare;
import com.talnora.interfaces.feature.share.util.EfunWhatsAppShare;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.sdk.callback.EfunBindCallback;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.service.callback.OnLoginCallback;
import com.talnora.service.login.entity.LoginResultEntity;
import com.unity3d.player.UnityPlayer;
import com.syrevo.byqk.utils.HttpUtil;
import com.syrevo.byqk.utils.LogUtil;
import com.syrevo.byqk.utils.ProgressUtil;
import com.syrevo.byqk.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends UnityPlayerActivity {

    /**
     * Set to this in onCreate and used as the Context and Activity by every runnable, SDK call,
     * toast and dialog, so it is null until onCreate has run.
     */
    private Activity mActivity;
    /**
     * Decimal string of the userId from a successful server verification, set in
     * parseLoginVerifyResult and reset to null in the logout callback. Methods such as pay and
     * onRoleLogin take the user ID as a parameter instead of reading this field.
     */
    private String mUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Unity player exists before anything is sent to it. The
        // SDK is initialised and then given the creation event, and Unity hears OnInitSuccess only
        // after both calls have returned.
        super.onCreate(savedInstanceState);
        mActivity = this;
        EfunSDK.getInstance().initial(this);
        EfunSDK.getInstance().onCreate(this, savedInstanceState);

        sendCallbackToUnity(CALLBACK_INIT_SUCCESS, null);
    }

    /**
     * UnitySendMessage calls the method named callbackName on the GameObject named
     * CALLBACK_GAME_OBJECT_NAME, with one string argument. A null data value is replaced by "", so
     * a logout callback sent with null reaches Unity as an empty string.
     */
    public void sendCallbackToUnity(String callbackName, String data) {
        if (data == null) {
            data = "";
        }

        LogUtil.d("send callback to unity, name=" + callbackName + ", data=" + data);
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, callbackName, data);
    }

    // 登录

    public void login() {
        // runOnUiThread runs the block at once if the caller is already on the UI thread and
        // queues it otherwise. Either way this method returns before login ends, and the outcome
        // arrives only through the callback built below.
        LogUtil.d("login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunLoginEntity loginEntity = new EfunLoginEntity(new OnLoginCallback() {
                    @Override
                    public void onBackPressed() {
                        // A cancelled login shows only a toast, and Unity receives no message for
                        // it.
                        ToastUtil.showByResIDS(R.string.byqk_login_cancelled, mActivity);
                    }

                    @Override
                    public void onSuccess(LoginResultEntity loginResultEntity) {
                        String sessionToken = loginResultEntity.getSessionToken(); // Token
                        // The session token is not sent to Unity. It is first checked by the game
                        // server on the AsyncTask thread pool, which lets the check run alongside
                        // other tasks instead of waiting on the default serial executor.
                        new LoginVerifyTask(sessionToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                // Auto-login is switched on for every login request made here.
                loginEntity.setAutoLogin(true);
                EfunSDK.getInstance().efunLogin(mActivity, loginEntity);
            }
        });
    }

    /**
     * An inner, non-static class, so it can reach mActivity, getResources and
     * parseLoginVerifyResult. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker thread. The token arrives through the constructor, and the
     * varargs of doInBackground are ignored.
     */
    class LoginVerifyTask extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute and hidden in onPostExecute, both on the UI thread, so no other
         * thread touches it.
         */
        private Dialog mProgressDialog;
        private String mSessionToken;

        public LoginVerifyTask(String sessionToken) {
            mSessionToken = sessionToken;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressUtil.showWaitProgress(mActivity, null);
        }

        @Override
        protected String doInBackground(String... voids) {
            // The POST form has two fields: the game code read from the efunGameCode string
            // resource and the session token from the SDK.
            Map<String, String> params = new HashMap<String, String>();
            params.put("gameCode", getResources().getString(R.string.efunGameCode));
            params.put("sessionToken", mSessionToken);
            // The reply body returned here becomes the result argument of onPostExecute.
            return HttpUtil.httpPost("LoginVerifyTask", LOGIN_VERIFY_URL, params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before any parsing, so it closes on every outcome, including
            // the exception path below.
            ProgressUtil.hideProgress(mProgressDialog);
            try {
                JSONObject rootJsonObject = new JSONObject(result);
                // Only the exact code "e1000" counts as success. A reply with no code field gives
                // "" from optString and falls to the failure toast. On success the whole reply
                // string is parsed a second time in parseLoginVerifyResult.
                if ("e1000".equals(rootJsonObject.optString("code"))) {
                    parseLoginVerifyResult(result);
                } else {
                    ToastUtil.showByResIDS(R.string.byqk_login_verify_failed, mActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when, for example, the body is not JSON. Neither failure path sends
                // anything to Unity.
                ToastUtil.showByResIDS(R.string.byqk_login_verify_error, mActivity);
            }
        }
    }

    /**
     * Public, so it can be called with any reply string. All six fields inside "data" are
     * required, because each getX throws JSONException when a field is missing. The catch then
     * leaves Unity without a login callback and the SDK without the pass-back, though mUserID
     * keeps whatever was assigned before the failing read.
     */
    public void parseLoginVerifyResult(String result) {
        try {
            JSONObject rootJO = new JSONObject(result);
            JSONObject dataJO = rootJO.getJSONObject("data");
            // getLong accepts either a JSON number or a numeric string. For example, 12345 or
            // "12345" both give mUserID "12345".
            mUserID = dataJO.getLong("userId") + "";
            String event = dataJO.getString("event");
            String expired = dataJO.getString("expired");
            String accessToken = dataJO.getString("accessToken");
            String sign = dataJO.getString("sign");
            String timestamp = dataJO.getString("timestamp");

            // Unity is told of the login before the auth data goes back to the SDK on the next
            // statements.
            sendCallbackToUnity(CALLBACK_LOGIN_SUCCESS, mUserID);

            // Notify the SDK platform to complete the login verification by passing in data
            // 请调用此方法通知SDK平台完成登录验证
            EfunLoginAuthEntity loginAuthEntity = new EfunLoginAuthEntity(
                    mUserID, timestamp, expired, sign, accessToken, event);
            // The entity above receives the values in the order userId, timestamp, expired, sign,
            // accessToken, event. That order differs from the order they were read, so keep it
            // when editing.
            EfunSDK.getInstance().efunSecurityPassBackSDK(mActivity, loginAuthEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 登出

    public void logout() {
        // Logout is posted to the UI thread like login, and Unity learns of it only from
        // afterLogout below.
        LogUtil.d("logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunLogoutEntity logoutEntity = new EfunLogoutEntity(new EfunLogoutListener() {
                    @Override
                    public void afterLogout() {
                        // mUserID is cleared before Unity is notified, so the field is already
                        // null by the time OnLogoutSuccess arrives.
                        mUserID = null;
                        sendCallbackToUnity(CALLBACK_LOGOUT_SUCCESS, null);
                    }
                });
                EfunSDK.getInstance().efunLogout(mActivity, logoutEntity);
            }
        });
    }

    // 角色登录

    public void onRoleLogin(
            final String userID,
            final String serverID,
            final String serverName,
            final String roleID,
            final String roleName,
            final String roleLevel) {
        // Every argument is forwarded unchanged as a string. Nothing is validated here, and levels
        // and IDs stay as text.
        LogUtil.d("on role login params: "
                + ", userID=" + userID
                + ", serverID=" + serverID
                + ", serverName=" + serverName
                + ", roleID=" + roleID
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The constructor order is user, server ID, server name, role ID, role name, role
                // level, which matches this method's parameters.
                EfunRoleEntity roleEntity = new EfunRoleEntity(
                        userID, serverID, serverName, roleID, roleName, roleLevel);
                EfunSDK.getInstance().efunRoleLogin(mActivity, roleEntity);
            }
        });
    }

    // 角色登出

    public void onRoleLogout() {
        // Takes no arguments, and the SDK is only given the activity.
        LogUtil.d("on role logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunRoleLogout(mActivity);
            }
        });
    }

    // 支付

    public void pay(
            final String type,
            final String userID,
            final String serverID,
            final String roleID,
            final String roleName,
            final String roleLevel,
            final String extraData,
            final String productID,
            final String payStoneCount,
            final String payCurrencyCount) {
        // Every argument except type and payCurrencyCount goes to the SDK as given. type selects
        // the payment channel and payCurrencyCount is rescaled below.
        LogUtil.d("pay params: "
                + "type=" + type
                + ", userID=" + userID
                + ", serverID=" + serverID
                + ", roleID=" + roleID
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", extraData=" + extraData
                + ", productID=" + productID
                + ", payStone=" + payStoneCount
                + ", payMoney=" + payCurrencyCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunPayType payType;
                // The match is exact and case-sensitive: "GooglePay" maps to PAY_GOOGLE and
                // "ThirdPlatform" to PAY_THIRD_PLATFORM. Any other string leaves payType null, and
                // the entity is still built with it.
                if (PAY_TYPE_GOOGLE_PAY.equals(type)) {
                    payType = EfunPayType.PAY_GOOGLE;
                } else if (PAY_TYPE_THIRD_PLATFORM.equals(type)) {
                    payType = EfunPayType.PAY_THIRD_PLATFORM;
                } else {
                    payType = null;
                }

                // payCurrencyCount is read as hundredths and divided by 100 before being turned
                // back into a string. For example, "600" becomes "6.0" and "99" becomes "0.99".
                EfunPayEntity payEntity = new EfunPayEntity(payType, userID, serverID, roleID, roleName, roleLevel,
                    extraData, productID, payStoneCount, "" + (Float.parseFloat(payCurrencyCount) / 100), new EfunPayCallBack() {
                    @Override
                    public void onPaySuccess(Bundle bundle) {
                        // Both pay results are only logged, and Unity receives no message from
                        // either branch.
                        LogUtil.i("pay success");
                    }

                    @Override
                    public void onPayFailure(Bundle bundle) {
                        LogUtil.e("pay failure");
                    }
                });
                EfunSDK.getInstance().efunPay(mActivity, payEntity);
            }
        });
    }

    // 追踪事件

    public void trackEvent(
            final String eventName,
            final String userID,
            final String serverID,
            final String serverName,
            final String roleID,
            final String roleName,
            final String roleLevel) {
        // Logged with android.util.Log under the tag "Unity" rather than through LogUtil like the
        // other methods.
        Log.i("Unity", "track event params: "
                + "eventName=" + eventName
                + ", userID=" + userID
                + ", serverID=" + serverID
                + ", serverName=" + serverName
                + ", roleID=" + roleID
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 如果有额外的字段要添加则加到bundle中，格式为key-value形式
                Bundle extraBundle = new Bundle();
                // extraBundle is empty, so no extra key-value pairs are sent. The tracking channel
                // is fixed at 126 for every event.
                EfunTrackingEventEntity trackEventEntity = new EfunTrackingEventEntity.TrackingEventBuilder(eventName)
                        .setUserId(userID)
                        .setServerInfo(serverID, serverName)
                        .setRoleInfo(roleID, roleName, roleLevel)
                        .setExtraData(extraBundle).setTrackingChannel(126).build();
                EfunSDK.getInstance().efunTrackEvent(mActivity, trackEventEntity);
            }
        });
    }

    // 显示SDK平台界面

    public void showPlatform(
            final String userID,
            final String serverID,
            final String roleID,
            final String roleName,
            final String roleLevel,
            final String powerPoint) {
        LogUtil.d("show platform params: "
                + ", userID=" + userID
                + ", serverID=" + serverID
                + ", roleID=" + roleID
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", extraData=" + powerPoint);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The argument order is user, server, role ID, role name, role level, then
                // powerPoint, exactly as received.
                EfunPlatformEntity platformEntity = new EfunPlatformEntity(
                    userID, serverID, roleID, roleName, roleLevel, powerPoint);
                EfunSDK.getInstance().efunShowPlatform(mActivity, platformEntity);
            }
        });
    }

    // 关闭平台页面

    public void destoryPlatform() {
        LogUtil.d("destroy platform");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK call is given only the activity, with no entity.
                EfunSDK.getInstance().efunDestoryPlatform(mActivity);
            }
        });
    }

    // 分享本地图片

    public void shareLocalPic(
            final String platform,
            final String quote,
            final String filePath,
            final String shareUrl) {
        // Dispatches on platform, which must equal one of the four SHARE_PIC_* strings. Each
        // service receives a different subset of the arguments, and only a confirmed share sends
        // OnShareSuccess to Unity, carrying the platform key as its data.
        LogUtil.d("share local pic params: "
                + ", platform=" + platform
                + ", content=" + quote
                + ", picPath=" + filePath
                + ", linkUrl=" + shareUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunShareEntity shareEntity = null;
                if (SHARE_PIC_LINE.equals(platform)) {
                    // LINE gets the link, the quote and the file path.
                    shareEntity = EfunLineShare.getLineShareEntity(shareUrl, quote, filePath, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_PIC_LINE);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else if (SHARE_PIC_INSTAGRAM.equals(platform)) {
                    // Instagram gets only the file path, so quote and shareUrl are dropped in this
                    // branch.
                    shareEntity = EfunInstagramShare.getInstagramShareEntity(filePath, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_PIC_INSTAGRAM);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else if (SHARE_PIC_FACEBOOK.equals(platform)) {
                    // Facebook is given the decoded image rather than a path. The file is read and
                    // decoded on the UI thread and wrapped in a one-element Bitmap array. If
                    // opening or decoding throws, shareEntity stays null and the check further
                    // down skips efunShare.
                    BufferedInputStream bis = null;
                    try {
                        bis = new BufferedInputStream(new FileInputStream(filePath));
                        Bitmap bitmap = BitmapFactory.decodeStream(bis);
                        bis.close();
                        shareEntity = EfunFacebookShare.getFBLocalPicShareEntity(new Bitmap[]{bitmap}, new EfunShareCallback() {
                            @Override
                            public void onShareSuccess(Bundle bundle) {
                                ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                                sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_PIC_FACEBOOK);
                            }

                            @Override
                            public void onShareFail(Bundle bundle) {
                                ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the stream when an exception skips the close
                        // inside the try.
                        try {
                            if (bis != null) {
                                bis.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (SHARE_PIC_WHATSAPP.equals(platform)) {
                    // WhatsApp gets the link, the quote and the file path, the same three values
                    // as LINE.
                    shareEntity = EfunWhatsAppShare.getWhatsAppShareEntity(shareUrl, quote,
                        filePath, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_PIC_WHATSAPP);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else {
                    // An unknown platform key returns without any share, toast or Unity callback.
                    return;
                }
                // The check matters for the Facebook branch, where a failed file read leaves
                // shareEntity null.
                if (shareEntity != null) {
                    EfunSDK.getInstance().efunShare(mActivity, shareEntity);
                }
            }
        });
    }

    // 分享链接

    public void shareLinkUrl(
            final String platform,
            final String title,
            final String des,
            final String linkUrl) {
        // Dispatches on the four SHARE_LINK_* strings, which differ from the picture keys. For
        // example, "share_link_line" passed to shareLocalPic falls to its early return. Every
        // branch passes null where a picture would go.
        LogUtil.d("share link url params: "
                + ", platform=" + platform
                + ", title=" + title
                + ", content=" + des
                + ", linkUrl=" + linkUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunShareEntity shareEntity = null;
                if (SHARE_LINK_FACEBOOK.equals(platform)) {
                    // Only Facebook receives title. It gets link, null, title and description,
                    // while the other three services get only the link and the description.
                    shareEntity = EfunFacebookShare.getFBOnlineShareEntity(linkUrl, null, title, des, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_LINK_FACEBOOK);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else if (SHARE_LINK_WHATSAPP.equals(platform)) {
                    shareEntity = EfunWhatsAppShare.getWhatsAppShareEntity(linkUrl, des,
                        null, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_LINK_WHATSAPP);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else if (SHARE_LINK_LINE.equals(platform)) {
                    shareEntity = EfunLineShare.getLineShareEntity(linkUrl, des, null, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_LINK_LINE);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else if (SHARE_LINK_MESSENGER.equals(platform)) {
                    shareEntity = EfunMessengerShare.getMessengerShareEntity(linkUrl, des, null, new EfunShareCallback() {
                        @Override
                        public void onShareSuccess(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_success, mActivity);
                            sendCallbackToUnity(CALLBACK_SHARE_SUCCESS, SHARE_LINK_MESSENGER);
                        }

                        @Override
                        public void onShareFail(Bundle bundle) {
                            ToastUtil.showByResIDS(R.string.byqk_share_failed, mActivity);
                        }
                    });
                } else {
                    // An unknown key returns without sharing or calling back.
                    return;
                }
                EfunSDK.getInstance().efunShare(mActivity, shareEntity);
            }
        });
    }

    // 检测绑定手机号状态

    public void checkPhoneBindingState(final String userID) {
        LogUtil.d("check phone binding state, userID=" + userID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Result code 1 means bound and 2 means not bound. Any other code gives neither a
                // toast nor a Unity callback.
                EfunBindEntity bindEntity = new EfunBindEntity.Builder()
                    .bindType(EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE)
                    .userId(userID).callback(new EfunBindCallback() {
                        @Override
                        public void onBindResult(int resultCode, String message) {
                            // 1: 已绑定, 2: 未绑定
                            if (resultCode == 1) {
                                ToastUtil.showByResIDS(R.string.byqk_phone_bound, mActivity);
                                sendCallbackToUnity(CALLBACK_PHONE_BOUND, null);
                            } else if (resultCode == 2) {
                                ToastUtil.showByResIDS(R.string.byqk_phone_unbound, mActivity);
                                sendCallbackToUnity(CALLBACK_PHONE_UNBOUND, null);
                            }
                        }
                    }).build();
                EfunSDK.getInstance().efunBind(mActivity, bindEntity);
            }
        });
    }

    // 显示绑定手机号界面

    public void showBindPhone(final String userID) {
        LogUtil.d("show bind phone, userID=" + userID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the SDK's own bind screen. Success and failure send the same
                // PhoneBindSuccess and PhoneBindFailed callbacks as bindPhoneWithVerifyCode, so
                // Unity cannot tell the two flows apart from the message.
                EfunBindEntity bindEntity = new EfunBindEntity.Builder()
                    .bindType(EfunBindEntity.EfunBindingType.BIND_PHONE)
                    .userId(userID).callback(new EfunBindCallback() {
                        @Override
                        public void onBindResult(int resultCode, String message) {
                            // 1: 绑定成功, 2: 绑定失败
                            if (resultCode == 1) {
                                ToastUtil.showByResIDS(R.string.byqk_phone_bind_success, mActivity);
                                sendCallbackToUnity(CALLBACK_PHONE_BIND_SUCCESS, null);
                            } else if (resultCode == 2) {
                                ToastUtil.showByResIDS(R.string.byqk_phone_bind_failed, mActivity);
                                sendCallbackToUnity(CALLBACK_PHONE_BIND_FAILED, null);
                            }
                        }
                    }).build();
                EfunSDK.getInstance().efunBind(mActivity, bindEntity);
            }
        });
    }

    // 获取绑定手机号验证码

    public void getVerifyCodeOfBind(final String userID, final String phone,
                                    final String serverID, final String roleID) {
        LogUtil.d("show platform params: "
                + ", userID=" + userID
                + ", phoneNum=" + phone
                + ", serverID=" + serverID
                + ", roleID=" + roleID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the two methods above, which call build(), this method passes the Builder
                // to the EfunBindEntity constructor. roleInfo takes the role ID first and the
                // server ID second, the reverse of this method's parameter order.
                EfunBindEntity bindEntity = new EfunBindEntity(new EfunBindEntity.Builder()
                    .bindType(EfunBindEntity.EfunBindingType.GET_VERIFY_CODE_BY_PHONE)
                    .userId(userID).phone(phone).roleInfo(roleID, serverID)
                    .callback((resultCode, message) -> {
                        // Only result code 4 is forwarded, together with the SDK's message
                        // string. Code 1 and every other code are ignored silently.
                        if (resultCode != 1) {
                            if (resultCode == 4) {
                                sendCallbackToUnity(CALLBACK_VERIFY_CODE_OF_BIND, message);
                            }
                        }
                    }));
                EfunSDK.getInstance().efunBind(mActivity, bindEntity);
            }
        });
    }

    // 绑定手机号

    public void bindPhoneWithVerifyCode(final String userID, final String phone,
                                        final String verifyCode, final String serverID, final String roleID) {
        LogUtil.d("show platform params: "
                + ", userID=" + userID
                + ", phoneNum=" + phone
                + ", verifyCode=" + verifyCode
                + ", serverID=" + serverID
                + ", roleID=" + roleID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Used with the game's own phone UI. It reports success as code 4 and failure as
                // code 5, where showBindPhone uses 1 and 2, but both map to the same Unity
                // callbacks. Other codes do nothing.
                EfunBindEntity bindEntity = new EfunBindEntity(new EfunBindEntity.Builder()
                    .bindType(EfunBindEntity.EfunBindingType.BIND_PHONE_WITH_CP_UI).userId(userID)
                    .phone(phone).verifyCode(verifyCode).roleInfo(roleID, serverID)
                    .callback((resultCode, message) -> {
                        // 4: 绑定成功, 5: 绑定失败
                        if (resultCode == 4) {
                            ToastUtil.showByResIDS(R.string.byqk_phone_bind_success, mActivity);
                            sendCallbackToUnity(CALLBACK_PHONE_BIND_SUCCESS, null);
                        } else if (resultCode == 5) {
                            ToastUtil.showByResIDS(R.string.byqk_phone_bind_failed, mActivity);
                            sendCallbackToUnity(CALLBACK_PHONE_BIND_FAILED, null);
                        }
                    }));
                EfunSDK.getInstance().efunBind(mActivity, bindEntity);
            }
        });
    }

    /**
     * Must differ from REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE (200), because
     * onRequestPermissionsResult tells the two flows apart only by this value.
     */
    final static private int REQUEST_AUDIO_PERMISSION_CODE = 100;

    // 获取语音权限

    public void requestAudioPermission() {
        LogUtil.d("request audio permission");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before API 23 (M), permissions are granted at install time and cannot be
                // requested at runtime, so success is reported at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sendCallbackToUnity(CALLBACK_REQUEST_AUDIO_PERMISSION_SUCCESS, null);
                } else {
                    int hasRecordAudioPermission = ActivityCompat.checkSelfPermission(mActivity, PERMISSION_RECORD_AUDIO);
                    // If the permission is already granted, Unity gets the success callback right
                    // away and no dialog is shown.
                    if (hasRecordAudioPermission == PackageManager.PERMISSION_GRANTED) {
                        sendCallbackToUnity(CALLBACK_REQUEST_AUDIO_PERMISSION_SUCCESS, null);
                    } else {
                        // The explanation dialog cannot be dismissed, so the user must pick a
                        // button. Confirm opens the system prompt, whose answer arrives in
                        // onRequestPermissionsResult with code 100. Cancel only shows a toast, and
                        // Unity gets no callback.
                        new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setTitle(R.string.byqk_request_permission_dialog_title)
                            .setMessage(R.string.byqk_request_permission_dialog_content_1)
                            .setPositiveButton(R.string.byqk_btn_msg_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{PERMISSION_RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION_CODE);
                                }
                            }).setNegativeButton(R.string.byqk_btn_msg_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtil.showByResIDS(R.string.byqk_request_permission_failed, mActivity);
                            }
                        }).create().show();
                    }
                }
            }
        });
    }

    // 打开相应的应用商店

    public void rateTheApp(final String pkgName) {
        LogUtil.d("rate the app, pkgName=" + pkgName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First tries the store app through a market URI limited to the
                    // com.android.vending package. If no activity resolves it, the store's web
                    // page is opened instead. If neither resolves, nothing happens, and any
                    // exception is printed and swallowed.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + pkgName));
                    marketIntent.setPackage("com.android.vending");
                    if (marketIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(marketIntent);
                    } else {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                        if (webIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startActivity(webIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取当前系统设置的国家代码

    public String getCountryCode() {
        LogUtil.d("get country code");
        // Answers synchronously, unlike the callback-based methods. getCountry returns the region
        // part of the current locale, for example "TW" for a zh-TW locale, or "" when the locale
        // has no region.
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Request code for the storage flow, checked in onRequestPermissionsResult, and must differ
     * from 100.
     */
    final static private int REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE = 200;

    // 获取读写权限

    public void requestExternalStoragePermission() {
        LogUtil.d("request external storage permission");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as requestAudioPermission: success is reported at once below API 23
                // or when already granted. Otherwise an explanation dialog with content_3 is shown
                // before the system prompt.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sendCallbackToUnity(CALLBACK_REQUEST_EXTERNAL_STORAGE_PERMISSION_SUCCESS, null);
                } else {
                    int hasStoragePermission = ActivityCompat.checkSelfPermission(mActivity, PERMISSION_WRITE_EXTERNAL_STORAGE);
                    if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        sendCallbackToUnity(CALLBACK_REQUEST_EXTERNAL_STORAGE_PERMISSION_SUCCESS, null);
                    } else {
                        new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setTitle(R.string.byqk_request_permission_dialog_title)
                            .setMessage(R.string.byqk_request_permission_dialog_content_3)
                            .setPositiveButton(R.string.byqk_btn_msg_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE);
                                }
                            }).setNegativeButton(R.string.byqk_btn_msg_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtil.showByResIDS(R.string.byqk_request_permission_failed, mActivity);
                            }
                        }).create().show();
                    }
                }
            }
        });
    }

    // 添加图片到相册

    public void insertPicIntoAlbum(final String imagePath) {
        // Runs on the calling thread, not through runOnUiThread. The image is added to MediaStore
        // with the file name as its title and no description, and then a scan broadcast is sent
        // for the same file. Any failure, such as a missing file, is printed and swallowed, and
        // Unity gets no callback in either case.
        LogUtil.d("insert pic into album, picPath:" + imagePath);
        try {
            File imageFile = new File(imagePath);
            // 将图片插入到系统图库
            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, imageFile.getName(), null);
            // 发送广播提示图库数据已更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(imageFile));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Activity生命周期

    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then passes the same event to the SDK.
        // Keep both calls when adding work to these hooks.
        super.onStart();
        EfunSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EfunSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EfunSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EfunSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EfunSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EfunSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All request codes are forwarded to the SDK, because this class itself starts activities
        // only with startActivity and never for a result.
        EfunSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two request codes used here are handled. Other codes are left to super. An
        // interrupted request delivers no results and counts as a denial.
        if (requestCode == REQUEST_AUDIO_PERMISSION_CODE) {
            // Only one permission is requested per prompt, so grantResults[0] is its answer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendCallbackToUnity(CALLBACK_REQUEST_AUDIO_PERMISSION_SUCCESS, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mActivity.shouldShowRequestPermissionRationale(PERMISSION_RECORD_AUDIO)) {
                new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle(R.string.byqk_request_permission_dialog_title)
                    .setMessage(R.string.byqk_request_permission_dialog_content_2)
                    .setPositiveButton(R.string.byqk_btn_msg_setting
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in Settings as a new task that
                                // leaves no history and no recents entry. Returning from Settings
                                // triggers no re-check here, so a later request call is what picks
                                // up the new state.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mActivity.startActivity(intent);
                            }
                        })
                    .setNegativeButton(R.string.byqk_btn_msg_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtil.showByResIDS(R.string.byqk_request_permission_failed, mActivity);
                        }
                    }).create().show();
            } else {
                ToastUtil.showByResIDS(R.string.byqk_request_permission_failed, mActivity);
            }
        } else if (requestCode == REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE) {
            // Mirrors the audio branch for storage, using dialog text content_4.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendCallbackToUnity(CALLBACK_REQUEST_EXTERNAL_STORAGE_PERMISSION_SUCCESS, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mActivity.shouldShowRequestPermissionRationale(PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle(R.string.byqk_request_permission_dialog_title)
                    .setMessage(R.string.byqk_request_permission_dialog_content_4)
                    .setPositiveButton(R.string.byqk_btn_msg_setting
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds the same app-details Settings intent as the audio branch.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mActivity.startActivity(intent);
                            }
                        })
                    .setNegativeButton(R.string.byqk_btn_msg_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtil.showByResIDS(R.string.byqk_request_permission_failed, mActivity);
                        }
                    }).create().show();
            } else {
                ToastUtil.showByResIDS(R.string.byqk_request_permission_failed, mActivity);
            }
        }
    }

    private boolean isEmpty(String text) {
        // TextUtils.isEmpty returns true for null and for a zero-length string.
        return TextUtils.isEmpty(text);
    }

    /**
     * Compared exactly and case-sensitively against the type argument of pay.
     */
    private static final String PAY_TYPE_GOOGLE_PAY = "GooglePay";
    private static final String PAY_TYPE_THIRD_PLATFORM = "ThirdPlatform";
    /**
     * Must match the name of the GameObject in the Unity scene, because UnitySendMessage looks the
     * receiver up by this name.
     */
    private static final String CALLBACK_GAME_OBJECT_NAME = "byqk_gt_android_callback";
    /**
     * Each CALLBACK_* value is the name of the method UnitySendMessage calls on that object, so
     * renaming one requires the same change on the Unity side.
     */
    private static final String CALLBACK_INIT_SUCCESS = "OnInitSuccess";
    private static final String CALLBACK_LOGIN_SUCCESS = "OnLoginSuccess";
    private static final String CALLBACK_LOGOUT_SUCCESS = "OnLogoutSuccess";
    private static final String CALLBACK_PAY_SUCCESS = "OnPaySuccess";
    private static final String CALLBACK_SHARE_SUCCESS = "OnShareSuccess";
    private static final String CALLBACK_PHONE_BOUND = "PhoneBound";
    private static final String CALLBACK_PHONE_UNBOUND = "PhoneUnbound";
    private static final String CALLBACK_PHONE_BIND_SUCCESS = "PhoneBindSuccess";
    private static final String CALLBACK_PHONE_BIND_FAILED = "PhoneBindFailed";
    private static final String CALLBACK_VERIFY_CODE_OF_BIND = "VerifyCodeOfBind";
    private static final String CALLBACK_REQUEST_AUDIO_PERMISSION_SUCCESS = "OnRequestAudioPermissionSuccess";
    private static final String CALLBACK_REQUEST_EXTERNAL_STORAGE_PERMISSION_SUCCESS = "OnRequestExternalStoragePermissionSuccess";
    /**
     * The picture keys are matched only by shareLocalPic and the link keys only by shareLinkUrl.
     * The matched key is also sent back as the data of OnShareSuccess.
     */
    private static final String SHARE_PIC_LINE = "share_pic_line";
    private static final String SHARE_PIC_INSTAGRAM = "share_pic_instagram";
    private static final String SHARE_PIC_FACEBOOK = "share_pic_facebook";
    private static final String SHARE_PIC_WHATSAPP = "share_pic_whatsapp";
    private static final String SHARE_LINK_FACEBOOK = "share_link_facebook";
    private static final String SHARE_LINK_WHATSAPP = "share_link_whatsapp";
    private static final String SHARE_LINK_LINE = "share_link_line";
    private static final String SHARE_LINK_MESSENGER = "share_link_messenger";
    /**
     * Endpoint that LoginVerifyTask posts the game code and session token to.
     */
    private static final String LOGIN_VERIFY_URL = "https://api.game.example/user.php";
    /**
     * These literals equal the standard Android permission names for writing external storage and
     * recording audio.
     */
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_RECORD_AUDIO =  "android.permission.RECORD_AUDIO";
}
