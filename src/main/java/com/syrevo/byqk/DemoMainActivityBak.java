/*
 * Demo screen that drives a game SDK through its account, role, payment, tracking,
 * floating-button, sharing, phone-binding and microphone-permission calls, one button per feature.
 * Login comes first. The SDK login callback hands a session token to LoginVerifyTask, which posts
 * it to the verify URL off the UI thread. On an e1000 reply, parseLoginVerifyResult stores mUserID
 * and passes the signed auth data back to the SDK. Every other button is gated on mUserID, which
 * logout clears again. Each Activity lifecycle callback and activity result is forwarded to the
 * SDK singleton after the framework's own handling.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.syrevo.byqk.utils.HttpUtil;
import com.syrevo.byqk.utils.LogUtil;
import com.syrevo.byqk.utils.ProgressUtil;
import com.syrevo.byqk.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button, so all taps arrive in one onClick and are routed by
 * view id.
 */
public class DemoMainActivityBak extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so that anonymous callbacks and the inner task, where this refers to
     * themselves, can pass it as the context for toasts, dialogs and SDK calls.
     */
    private Activity mActivity;
    /**
     * Shows the verified user id: set in parseLoginVerifyResult and reset to the bare "userID:"
     * label in the logout callback.
     */
    private TextView mUserIDTv;

    /**
     * 登录验证成功后得到的userID
     */
    private String mUserID;
    /**
     * 服务器ID
     */
    private String mServerID = "1194";
    /**
     * 服务器名字
     */
    private String mServerName = "测试服";
    /**
     * 角色ID
     */
    private String mRoleID = "007";
    /**
     * 角色名字
     */
    private String mRoleName = "至尊宝";
    /**
     * 角色等级
     */
    private String mRoleLevel = "20";
    /**
     * Sent as the extra data of both pay and showPlatform; it stays empty because nothing in this
     * class writes it.
     */
    private String mExtraData = "";

    /**
     * login verify url
     */
    private static final String LOGIN_VERIFY_URL = "https://api.example/user.php";
    /**
     * pay maps this string to EfunPayType.PAY_GOOGLE; only this and PAY_TYPE_THIRD_PLATFORM are
     * recognised, and any other string leaves the pay type null.
     */
    private static final String PAY_TYPE_GOOGLE_PAY = "GooglePay";
    /**
     * Maps to EfunPayType.PAY_THIRD_PLATFORM in pay; no button here uses it.
     */
    private static final String PAY_TYPE_THIRD_PLATFORM = "ThirdPlatform";
    /**
     * 分享图片到Line
     */
    private static final String SHARE_PIC_LINE = "share_pic_line";
    /**
     * 分享图片到Facebook
     */
    private static final String SHARE_PIC_FACEBOOK = "share_pic_facebook";
    /**
     * 分享图片到WhatsApp
     */
    private static final String SHARE_PIC_WHATSAPP = "share_pic_whatsapp";
    /**
     * 分享图片到Instagram
     */
    private static final String SHARE_PIC_INSTAGRAM = "share_pic_instagram";
    /**
     * 通过链接分享到Facebook
     */
    private static final String SHARE_LINK_FACEBOOK = "share_link_facebook";
    /**
     * 通过链接分享到WhatsApp
     */
    private static final String SHARE_LINK_WHATSAPP = "share_link_whatsapp";
    /**
     * 通过链接分享到Line
     */
    private static final String SHARE_LINK_LINE = "share_link_line";
    /**
     * 通过链接分享到Messenger
     */
    private static final String SHARE_LINK_MESSENGER = "share_link_messenger";
    /**
     * 录音权限
     */
    private static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    /**
     * 录音请求码
     */
    private static final int REQUEST_AUDIO_PERMISSION_CODE = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initUI and the SDK setup so every later callback already has a non-null
        // context.
        mActivity = this;
        setContentView(R.layout.activity_main);
        // Views and listeners are wired before the SDK is initialised, so the buttons exist even
        // if SDK setup is slow; initial(this) must run before the SDK's onCreate, which expects a
        // configured instance.
        initUI();
        // 初始化SDK配置
        EfunSDK.getInstance().initial(this);
        // sdk的onCreate
        EfunSDK.getInstance().onCreate(this, savedInstanceState);
        LogUtil.d("sdk init success");
    }

    private void initUI() {
        // Keeps the text view so the login and logout callbacks can update it without looking it
        // up again.
        mUserIDTv = findViewById(com.mover.twkbsg.R.id.tv_user_id);
        findViewById(com.mover.twkbsg.R.id.btn_login).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_logout).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_role_login).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_role_logout).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_pay).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_track_event).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_show_float).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_destroy_float).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_share_pic).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_share_link).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_check_bound).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_bind_phone).setOnClickListener(this);
        findViewById(com.mover.twkbsg.R.id.btn_request_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login is the only action allowed without a user id, so it is checked before the gate
        // below and returns early.
        if (v.getId() == com.mover.twkbsg.R.id.btn_login) {
            login();
            return;
        }
        // Every other button needs the id that parseLoginVerifyResult sets after server
        // verification; before login or after logout it is null, and the tap only shows a toast.
        if (isEmpty(mUserID)) {
            ToastUtil.showText("userID为空，请先登录", mActivity);
            return;
        }
        switch (v.getId()) {
            case com.mover.twkbsg.R.id.btn_logout:
                logout();
                break;
            case com.mover.twkbsg.R.id.btn_role_login:
                // Sends the fixed demo server and role fields; the same values feed pay, tracking
                // and the floating button, so the SDK sees one consistent role.
                onRoleLogin(mUserID, mServerID, mServerName, mRoleID, mRoleName, mRoleLevel);
                break;
            case com.mover.twkbsg.R.id.btn_role_logout:
                onRoleLogout();
                break;
            case com.mover.twkbsg.R.id.btn_pay:
                // Always uses Google Pay with empty product id, stone count and money amounts;
                // changing the demo purchase means filling those last three arguments.
                pay(PAY_TYPE_GOOGLE_PAY, mUserID, mServerID, mRoleID, mRoleName, mRoleLevel, mExtraData, "", "", "");
                break;
            case com.mover.twkbsg.R.id.btn_track_event:
                // 以创建角色事件为例
                trackEvent("createRole", mUserID, mServerID, mServerName, mRoleID, mRoleName, mRoleLevel);
                break;
            case com.mover.twkbsg.R.id.btn_show_float:
                showPlatform(mUserID, mServerID, mRoleID, mRoleName, mRoleLevel, mExtraData);
                break;
            case com.mover.twkbsg.R.id.btn_destroy_float:
                destoryPlatform();
                break;
            case com.mover.twkbsg.R.id.btn_share_pic:
                try {
                    // The bundled asset is copied to a real file first, because the Facebook
                    // branch of shareLocalPic reads the picture from a filesystem path, not from
                    // assets.
                    InputStream in = mActivity.getAssets().open("byqk_icon_share.png");
                    // getExternalFilesDir(null) is the app-specific external directory, so writing
                    // here needs no storage permission, and the file is overwritten on each tap.
                    String path = mActivity.getExternalFilesDir(null).getAbsolutePath() + "/byqk_share_pic.png";
                    LogUtil.d("path:" + path);
                    OutputStream out = new FileOutputStream(path);
                    byte buff[] = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream, writing
                    // only len bytes so a short final chunk, say 300 bytes, is not padded with
                    // stale buffer contents.
                    while ((len = in.read(buff)) != -1) {
                        out.write(buff, 0, len);
                    }
                    in.close();
                    out.close();
                    // The url is null because the Facebook picture branch ignores it; only the
                    // Line and WhatsApp picture branches use a link.
                    shareLocalPic(SHARE_PIC_FACEBOOK, "byqk share content", path, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case com.mover.twkbsg.R.id.btn_share_link:
                // Shares a fixed title, description and link through the Facebook link branch of
                // shareLinkUrl.
                shareLinkUrl(SHARE_LINK_FACEBOOK, "byqk share title", "byqk share content", "https://www.baidu.com");
                break;
            case com.mover.twkbsg.R.id.btn_check_bound:
                checkPhoneBindingState(mUserID);
                break;
            case com.mover.twkbsg.R.id.btn_bind_phone:
                showBindPhone(mUserID);
                break;
            case com.mover.twkbsg.R.id.btn_request_permission:
                requestAudioPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 用户登录事件
     */
    public void login() {
        LogUtil.d("login");

        // The callback is the only bridge from the SDK login UI back into this screen: success
        // starts server verification, and backing out only shows a cancel toast, leaving mUserID
        // unchanged.
        OnLoginCallback callback = new OnLoginCallback() {
            @Override
            public void onSuccess(LoginResultEntity loginResultEntity) {
                // The token alone does not log the user in; it must be verified on the game server
                // before mUserID is set.
                String sessionToken = loginResultEntity.getSessionToken();
                /*
                  <p>登录服务器请求
                  <p>sessionToken是用户登录凭证，</p>
                  <p>须将sessionToken值发到服务器做验证，验证之后无误才能允许该帐号进入游戏。</p>
                 */
                new LoginVerifyTask(sessionToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Backing out of the SDK login screen only shows a cancel toast; mUserID is left as it
            // was.
            @Override
            public void onBackPressed() {
                ToastUtil.showText("登录取消", mActivity);
            }
        };
        // Auto-login lets the SDK reuse a remembered account instead of always showing its login
        // UI; the result still arrives through the same callback.
        EfunLoginEntity entity = new EfunLoginEntity(callback);
        // 设置登录方式为自动登录
        entity.setAutoLogin(true);
        // 调用efunLogin方法
        EfunSDK.getInstance().efunLogin(mActivity, entity);
    }

    /**
     * Login verify task
     */
    class LoginVerifyTask extends AsyncTask<String, Void, String> {
        /**
         * login session token
         */
        private String mSessionToken;
        /**
         * progress dialog
         */
        private Dialog mProgressDialog;

        /**
         * The token is passed in the constructor rather than as an execute parameter, so
         * doInBackground ignores its params array, which is empty here.
         */
        public LoginVerifyTask(String token) {
            mSessionToken = token;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the wait dialog is visible for the
            // whole network call.
            mProgressDialog = ProgressUtil.showWaitProgress(mActivity, null);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> data = new HashMap<>();
            // The request body carries the game code from string resources plus the SDK session
            // token, posted as form fields.
            data.put("gameCode", getResources().getString(R.string.efunGameCode));
            data.put("sessionToken", mSessionToken);
            // Whatever HttpUtil returns is handed unchanged to onPostExecute on the UI thread.
            return HttpUtil.httpPost("LoginVerifyTask", LOGIN_VERIFY_URL, data);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before parsing so that it is dismissed on the success, failure
            // and exception paths alike.
            ProgressUtil.hideProgress(mProgressDialog);
            try {
                // If the response is not valid JSON the constructor throws, and the catch shows
                // the verification-error toast instead of the failure toast.
                JSONObject object = new JSONObject(result);
                // e1000 login success, otherwise login fail
                if ("e1000".equals(object.optString("code"))) {
                    // The raw string is parsed again inside parseLoginVerifyResult rather than
                    // passing the parsed object on.
                    parseLoginVerifyResult(result);
                } else {
                    ToastUtil.showText("登录验证失败", mActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showText("登录验证出错", mActivity);
            }
        }
    }

    /**
     * 处理登录验证结果
     */
    public void parseLoginVerifyResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // getJSONObject and the getters below throw JSONException when a key is missing, which
            // is caught and only printed.
            JSONObject data = object.getJSONObject("data");
            // user id
            mUserID = data.getLong("userId") + "";
            mUserIDTv.setText("userID:" + mUserID);
            // login event verify
            String event = data.getString("event");
            String expired = data.getString("expired");
            String accessToken = data.getString("accessToken");
            String sign = data.getString("sign");
            String timestamp = data.getString("timestamp");
            LogUtil.e("登录验证成功，userID:" + mUserID);
            // The constructor order (userID, timestamp, expired, sign, accessToken, event) differs
            // from the order the fields are read above, so keep this argument order when editing.
            EfunLoginAuthEntity auth = new EfunLoginAuthEntity(mUserID, timestamp, expired, sign, accessToken, event);
            EfunSDK.getInstance().efunSecurityPassBackSDK(mActivity, auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出事件
     */
    public void logout() {
        LogUtil.d("logout");
        // mUserID is cleared only inside afterLogout, so the onClick gate closes once the SDK
        // reports that logout is done, not when the button is tapped.
        EfunSDK.getInstance().efunLogout(mActivity, new EfunLogoutEntity(new EfunLogoutListener() {
            @Override
            public void afterLogout() {
                // 清除登录账号信息
                mUserID = null;
                mUserIDTv.setText("userID:");
                LogUtil.d("登出成功");
            }
        }));
    }

    /**
     * 角色登录事件
     *
     * @param userID     userID
     * @param zoneID     游戏区服ID
     * @param zoneName   游戏区服名称
     * @param roleID     游戏角色ID
     * @param roleName   游戏角色名称
     * @param roleLevel  游戏角色等级
     */
    public void onRoleLogin(String userID, String zoneID, String zoneName, String roleID, String roleName,
                            String roleLevel) {
        LogUtil.d("on role login params: , userID=" + userID + ", serverID=" + zoneID + ", serverName="
                + zoneName + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel);
        // All six values go to the SDK unchanged in the order userID, zone id, zone name, role id,
        // role name, level.
        EfunRoleEntity roleEntity = new EfunRoleEntity(userID, zoneID, zoneName, roleID, roleName, roleLevel);
        EfunSDK.getInstance().efunRoleLogin(mActivity, roleEntity);
    }

    /**
     * 角色登出事件
     */
    public void onRoleLogout() {
        LogUtil.d("on role logout");
        EfunSDK.getInstance().efunRoleLogout(mActivity);
    }

    /**
     * 支付接口
     */
    public void pay(String payType, String userID, String zoneID, String roleID, String roleName, String roleLevel,
                    String extraData, String productID, String payStone, String payMoney) {
        LogUtil.d("pay params: type=" + payType + ", userID=" + userID + ", serverID=" + zoneID + ", roleID="
                + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", extraData=" + extraData
                + ", productID=" + productID + ", payStone=" + payStone + ", payMoney=" + payMoney);
        // Stays null for an unrecognised payType, and the null is passed into EfunPayEntity as is.
        EfunPayType type = null;
        if (PAY_TYPE_GOOGLE_PAY.equals(payType)) {
            type = EfunPayType.PAY_GOOGLE;
        } else if (PAY_TYPE_THIRD_PLATFORM.equals(payType)) {
            type = EfunPayType.PAY_THIRD_PLATFORM;
        }
        // Both outcomes are only logged; the Bundle contents are not read here.
        EfunPayCallBack callback = new EfunPayCallBack() {
            @Override
            public void onPaySuccess(Bundle bundle) {
                // 支付完成回调
                LogUtil.i("pay success");
            }

            @Override
            public void onPayFailure(Bundle bundle) {
                LogUtil.e("pay failure");
            }
        };
        // The callback is carried inside the entity, so the SDK reports the result through it
        // after efunPay returns.
        EfunPayEntity payEntity = new EfunPayEntity(type, userID, zoneID, roleID, roleName, roleLevel, extraData,
                productID, payStone, payMoney, callback);
        EfunSDK.getInstance().efunPay(mActivity, payEntity);
    }


    /**
     * 上报事件数据
     */
    public void trackEvent(String eventName, String userID, String zoneID
            , String zoneName, String roleID, String roleName, String roleLevel) {
        LogUtil.d("track event params: eventName=" + eventName + ", userID=" + userID
                + ", serverID=" + zoneID + ", serverName=" + zoneName + ", roleID=" + roleID
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel);
        // An empty Bundle is attached as extra data; put event-specific key/value pairs into it
        // before build to report them.
        Bundle bundle = new Bundle();
        // 通过TrackingEventBuilder构建事件
        EfunTrackingEventEntity trackingEventEntity = new EfunTrackingEventEntity.TrackingEventBuilder(eventName)
                .setUserId(userID).setServerInfo(zoneID, zoneName)
                .setRoleInfo(roleID, roleName, roleLevel)
                .setExtraData(bundle)
                .setTrackingChannel(126).build();
        EfunSDK.getInstance().efunTrackEvent(mActivity, trackingEventEntity);
    }

    /**
     * 悬浮球显示
     */
    public void showPlatform(String userID, String zoneID, String roleID, String roleName,
                             String roleLevel, String extraData) {
        LogUtil.d("show platform params: , userID=" + userID + ", serverID=" + zoneID + ", roleID="
                + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", extraData=" + extraData);
        // The floating button needs the same user and role identity as payment, including the
        // extra data string.
        EfunPlatformEntity platformEntity = new EfunPlatformEntity(userID, zoneID, roleID, roleName,
                roleLevel, extraData);
        EfunSDK.getInstance().efunShowPlatform(mActivity, platformEntity);
    }

    /**
     * 销毁悬浮球
     */
    public void destoryPlatform() {
        LogUtil.d("destroy platform");
        // Removes the floating button shown by showPlatform; it is gated on login like every other
        // non-login button.
        EfunSDK.getInstance().efunDestoryPlatform(mActivity);
    }

    /**
     * 本地图片分享
     *
     * @param platform 平台
     * @param content  分享描述
     * @param picPath  图片的完整路径
     * @param url      分享链接，Line和WhatsApp分享时使用
     */
    public void shareLocalPic(String platform, String content, String picPath, String url) {
        LogUtil.d("share local pic params: , platform=" + platform + ", content="
                + content + ", picPath=" + picPath + ", linkUrl=" + url);
        // Stays null unless one of the four picture constants matches, and the check at the end
        // then skips efunShare, so an unknown platform shares nothing.
        EfunShareEntity shareEntity = null;
        // share to line
        if (SHARE_PIC_LINE.equals(platform)) {
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            // Line takes the link, text and picture path together, which is why shareLocalPic
            // accepts a url at all.
            shareEntity = EfunLineShare.getLineShareEntity(url, content, picPath, shareCallback);
        } else if (SHARE_PIC_INSTAGRAM.equals(platform)) {
            // share to Instagram
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            // Instagram uses only the picture path; content and url are ignored in this branch.
            shareEntity = EfunInstagramShare.getInstagramShareEntity(picPath, shareCallback);
        } else if (SHARE_PIC_FACEBOOK.equals(platform)) {
            // share to Facebook
            BufferedInputStream fis = null;
            try {
                // Facebook needs a decoded Bitmap rather than a path, so the file is decoded here;
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image.
                fis = new BufferedInputStream(new FileInputStream(picPath));
                Bitmap localPic = BitmapFactory.decodeStream(fis);
                // The finally block closes the stream again to cover an exception thrown before
                // this line; closing an already closed stream has no effect.
                fis.close();
                EfunShareCallback shareCallback = new EfunShareCallback() {
                    @Override
                    public void onShareSuccess(Bundle bundle) {
                        ToastUtil.showText("分享成功", mActivity);
                    }

                    @Override
                    public void onShareFail(Bundle bundle) {
                        ToastUtil.showText("分享失败", mActivity);
                    }
                };
                // The single bitmap is wrapped in a one-element array because the Facebook entity
                // takes several pictures.
                shareEntity = EfunFacebookShare.getFBLocalPicShareEntity(new Bitmap[]{localPic}, shareCallback);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (SHARE_PIC_WHATSAPP.equals(platform)) {
            // share to WhatsApp
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            // WhatsApp, like Line, takes link, text and picture path together.
            shareEntity = EfunWhatsAppShare.getWhatsAppShareEntity(url, content, picPath, shareCallback);
        }
        // Guards against the null left by an unmatched platform or a failed Facebook decode.
        if (shareEntity != null)
            EfunSDK.getInstance().efunShare(mActivity, shareEntity);
    }

    /**
     * 分享url链接
     *
     * @param platform 平台
     * @param title    分享标题
     * @param content  分享描述
     * @param linkUrl  分享链接
     */
    public void shareLinkUrl(String platform, String title, String content, String linkUrl) {
        LogUtil.d("share link url params: , platform=" + platform
                + ", title=" + title + ", content=" + content + ", linkUrl=" + linkUrl);
        EfunShareEntity shareEntity = null;
        if (SHARE_LINK_FACEBOOK.equals(platform)) {
            // share link url to facebook
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }
                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            // Only the link, title and content are used; the second argument is null, so no
            // picture is attached.
            shareEntity = EfunFacebookShare.getFBOnlineShareEntity(linkUrl, null, title, content, shareCallback);
        } else if (SHARE_LINK_WHATSAPP.equals(platform)) {
            // share link url to whatsapp
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }
                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            // The picture argument is null in every link branch, so only the link and description
            // are shared.
            shareEntity = EfunWhatsAppShare.getWhatsAppShareEntity(linkUrl, content, null, shareCallback);
        } else if (SHARE_LINK_LINE.equals(platform)) {
            // share link url to line
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            // Same factory as the Line picture share, with a null picture path to share the link
            // alone.
            shareEntity = EfunLineShare.getLineShareEntity(linkUrl, content, null, shareCallback);
        } else if (SHARE_LINK_MESSENGER.equals(platform)) {
            // share link url to messenger
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    ToastUtil.showText("分享成功", mActivity);
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    ToastUtil.showText("分享失败", mActivity);
                }
            };
            shareEntity = EfunMessengerShare.getMessengerShareEntity(linkUrl, content, null, shareCallback);
        } else {
            // Returns before efunShare so an unknown platform never sends a null entity.
            return;
        }
        EfunSDK.getInstance().efunShare(mActivity, shareEntity);
    }

    /**
     * 查询是否已经绑定手机信息
     *
     * @param pUserId userId
     */
    public void checkPhoneBindingState(String pUserId) {
        LogUtil.d("check phone binding state, userID=" + pUserId);
        // The same efunBind call serves both query and binding; the bind type set here selects the
        // query, and the result comes back through the callback.
        EfunBindEntity bindEntity = new EfunBindEntity.Builder()
                .bindType(EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE)
                .userId(pUserId)
                .callback(new EfunBindCallback() {
                    @Override
                    public void onBindResult(int resultCode, String message) {
                        /*
                          判断该玩家是否绑定手机:
                          1: binding
                          2: unbinding
                         */
                        switch (resultCode) {
                            // Only codes 1 and 2 are handled; any other code, and the message
                            // argument, are ignored without feedback.
                            case 1:
                                ToastUtil.showText("已绑定手机", mActivity);
                                break;
                            case 2:
                                ToastUtil.showText("未绑定手机", mActivity);
                                break;
                        }
                    }
                }).build();
        EfunSDK.getInstance().efunBind(mActivity, bindEntity);
    }

    /**
     * 设置参数, 显示手机绑定交互
     *
     * @param pUserId userId
     */
    public void showBindPhone(String pUserId) {
        LogUtil.d("show bind phone, userID=" + pUserId);
        // Uses BIND_PHONE, so the SDK shows its binding UI rather than just reporting state.
        EfunBindEntity bindEntity = new EfunBindEntity.Builder()
                .bindType(EfunBindEntity.EfunBindingType.BIND_PHONE)
                .userId(pUserId)
                .callback(new EfunBindCallback() {
                    @Override
                    public void onBindResult(int resultCode, String message) {
                        /*
                          resultCode
                          1: 绑定手机成功
                          2: 绑定手机失败
                         */
                        switch (resultCode) {
                            // Codes other than 1 and 2 fall through the switch with no toast.
                            case 1:
                                ToastUtil.showText("绑定手机成功", mActivity);
                                break;
                            case 2:
                                ToastUtil.showText("绑定手机失败", mActivity);
                                break;
                        }
                    }
                }).build();
        EfunSDK.getInstance().efunBind(mActivity, bindEntity);
    }

    /**
     * 申请录音权限
     */
    public void requestAudioPermission() {
        LogUtil.d("request audio permission");
        // 6.0以下系统不需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 permissions are granted at install time, so there is nothing to
            // request at runtime.
            ToastUtil.showText("Android 6.0以下无需申请权限", mActivity);
            return;
        }
        // Returns early when already granted so the explanation dialog is only shown when a
        // request is needed.
        if (ActivityCompat.checkSelfPermission(mActivity, PERMISSION_RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showText("录音权限已经被授予", mActivity);
            return;
        }
        // 弹出提示框
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("语音交流需要用到麦克风")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The system answer arrives later in onRequestPermissionsResult, matched by
                    // REQUEST_AUDIO_PERMISSION_CODE (100).
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定按钮申请权限
                        ActivityCompat.requestPermissions(mActivity
                                , new String[]{PERMISSION_RECORD_AUDIO}
                                , REQUEST_AUDIO_PERMISSION_CODE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Declining the explanation dialog only shows a failure toast; no request is
                    // made and nothing is stored, so the next tap asks again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消按钮不在申请权限，按需处理
                        ToastUtil.showText("录音权限申请失败", mActivity);
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then the SDK method of the same name, so the
        // SDK sees the same order of events as the activity.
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
        // Screens the SDK starts for results return here, so this forwarding is needed for their
        // callbacks to fire.
        EfunSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the microphone request is handled; other request codes are passed to super alone.
        if (requestCode == REQUEST_AUDIO_PERMISSION_CODE) {
            // 录音权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // grantResults can be empty when the request is interrupted, hence the length
                // check before reading the first entry.
                ToastUtil.showText("录音申请权限成功", mActivity);
                return;
            }
            // 如果用户勾选了不再询问，申请会直接失败，只能引导用户去设置中打开，此处只提供设置页的跳转
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !mActivity.shouldShowRequestPermissionRationale(PERMISSION_RECORD_AUDIO)) {
                // 弹出提示框
                new AlertDialog.Builder(mActivity)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage("缺少语音交流所必需的权限，去设置中打开权限")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            // Reached only when the permission was denied and the system will no
                            // longer show its own dialog, so the app settings page is the only way
                            // left to grant it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用详细设置界面
                                final Intent intent = new Intent();
                                // Opens the details page of this package through a package: URI
                                // built from the running package name.
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                // NO_HISTORY keeps the settings page off the back stack once the
                                // user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the
                                // recent-apps list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mActivity.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消按钮不在申请权限，按需处理
                                ToastUtil.showText("录音权限申请失败", mActivity);
                            }
                        })
                        .create()
                        .show();
            } else {
                // The rationale check returned true, meaning a plain denial without "don't ask
                // again", so a later tap can request the permission again normally.
                ToastUtil.showText("录音权限申请失败", mActivity);
            }
        }
    }

    /**
     * 非空判断
     */
    private boolean isEmpty(String str) {
        // True for both null and the empty string, so the gate in onClick treats a cleared and a
        // never-set user id the same way.
        return TextUtils.isEmpty(str);
    }
}
