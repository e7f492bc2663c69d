/*
 * Demonstrates how one activity drives a game SDK: each button triggers one feature, such as
 * login, role reporting, payment, event tracking, the floating platform, sharing, phone binding or
 * a microphone permission request. Login is the gate. The SDK's login callback hands a session
 * token to LoginVerifyTask, which posts it to a verification server off the main thread.
 * parseLoginVerifyResult then stores the returned user ID in mUserID and passes the signed auth
 * fields back to the SDK. Every other button is refused until mUserID is set, and logout clears it
 * again. Each lifecycle callback and activity result is forwarded to the SDK singleton after the
 * framework's own handler runs, while permission results are handled locally.
 */
package com.syrevo.byqk

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.talnora.core.callback.EfunPayCallBack
import com.talnora.interfaces.feature.share.util.EfunFacebookShare
import com.talnora.interfaces.feature.share.util.EfunInstagramShare
import com.talnora.interfaces.feature.share.util.EfunLineShare
import com.talnora.interfaces.feature.share.util.EfunMessengerShare
import com.talnora.interfaces.feature.share.util.EfunWhatsAppShare
import com.talnora.platform.login.comm.callback.EfunLogoutListener
import com.talnora.sdk.callback.EfunBindCallback
import com.talnora.sdk.callback.EfunShareCallback
import com.talnora.sdk.entrance.EfunSDK
import com.talnora.sdk.entrance.constant.EfunPayType
import com.talnora.sdk.entrance.entity.EfunBindEntity
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity
import com.talnora.sdk.entrance.entity.EfunLoginEntity
import com.talnora.sdk.entrance.entity.EfunLogoutEntity
import com.talnora.sdk.entrance.entity.EfunPayEntity
import com.talnora.sdk.entrance.entity.EfunPlatformEntity
import com.talnora.sdk.entrance.entity.EfunRoleEntity
import com.talnora.sdk.entrance.entity.EfunShareEntity
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity
import com.talnora.service.callback.OnLoginCallback
import com.talnora.service.login.entity.LoginResultEntity
import com.syrevo.byqk.utils.HttpUtil
import com.syrevo.byqk.utils.LogUtil
import com.syrevo.byqk.utils.ProgressUtil
import com.syrevo.byqk.utils.ToastUtil

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, so initUI can register this one instance on every button
 * and onClick can dispatch by view id.
 */
class DemoMainActivity : Activity(), View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the context for every SDK call, toast and
     * dialog; the !! dereferences below assume onCreate has already run.
     */
    private var mActivity: Activity? = null
    /**
     * Null until parseLoginVerifyResult reads the verified userId, and reset to null by the logout
     * callback; onClick refuses every button except login while it is null or empty.
     */
    private var mUserID: String? = null

    // 测试数据
    private val mServerID = "1194"
    /**
     * Together with mServerID, these fixed values are what onClick passes to role login, pay,
     * event tracking and the floating platform.
     */
    private val mServerName = "测试服"
    private val mRoleID = "007"
    private val mRoleName = "至尊宝"
    private val mRoleLevel = "20"
    private val mExtraData = ""

    // 支付方式
    private val payTypeGooglePlay = "GooglePay"
    /**
     * pay compares its type argument against these two keys to choose the EfunPayType; onClick
     * always passes the GooglePay key.
     */
    private val payTypeThirdPlatform = "ThirdPlatform"

    // 分享图片渠道
    private val sharePicLine = "share_pic_line"
    /**
     * shareLocalPic matches its platform argument against these four keys; onClick only ever uses
     * the Instagram key, and an unmatched key returns without sharing.
     */
    private val sharePicInstagram = "share_pic_instagram"
    private val sharePicFacebook = "share_pic_facebook"
    private val sharePicWhatsApp = "share_pic_whatsapp"

    // 分享链接渠道
    private val shareLinkFacebook = "share_link_facebook"
    /**
     * shareLinkUrl matches against these four keys in the same way; onClick uses only the Facebook
     * key.
     */
    private val shareLinkWhatsApp = "share_link_whatsapp"
    private val shareLinkLine = "share_link_line"
    private val shareLinkMessenger = "share_link_messenger"

    // 请求录音权限相关
    private val requestAudioPermissionCode = 100
    /**
     * The request code links the requestPermissions call in requestAudioPermission to the matching
     * branch in onRequestPermissionsResult, which ignores results carrying any other code.
     */
    private val permissionRecordAudio = "android.permission.RECORD_AUDIO"

    /**
     * Endpoint that LoginVerifyTask posts the game code and session token to.
     */
    private val loginVerifyUrl = "https://login-verify.example/user.php"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity: Activity = this
        // mActivity is assigned before anything else, because the click handlers and SDK callbacks
        // all read it.
        mActivity = activity
        setContentView(R.layout.activity_main)
        initUI()
        // The SDK is initialised with initial before its onCreate hook receives the saved state;
        // the layout and listeners are already in place at this point.
        val sdk = EfunSDK.getInstance()
        sdk.initial(activity)
        sdk.onCreate(activity, savedInstanceState)

        LogUtil.d("sdk init success")
    }

    /**
     * Registers this activity as the listener for all thirteen buttons; onClick tells them apart
     * by id.
     */
    private fun initUI() {
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<Button>(R.id.btn_logout).setOnClickListener(this)
        findViewById<Button>(R.id.btn_role_login).setOnClickListener(this)
        findViewById<Button>(R.id.btn_role_logout).setOnClickListener(this)
        findViewById<Button>(R.id.btn_pay).setOnClickListener(this)
        findViewById<Button>(R.id.btn_track_event).setOnClickListener(this)
        findViewById<Button>(R.id.btn_show_float).setOnClickListener(this)
        findViewById<Button>(R.id.btn_destroy_float).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share_pic).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share_link).setOnClickListener(this)
        findViewById<Button>(R.id.btn_check_bound).setOnClickListener(this)
        findViewById<Button>(R.id.btn_bind_phone).setOnClickListener(this)
        findViewById<Button>(R.id.btn_request_permission).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Login is checked first, so it is the only button that works without a user ID; after
        // logout, pressing pay, for example, only shows the "log in first" toast.
        if (v!!.id == R.id.btn_login) {
            login()
        } else if (TextUtils.isEmpty(mUserID)) {
            ToastUtil.showText("userID为空，请先登录", mActivity)
        } else {
            // The !! on mUserID holds here because this branch is reached only when it is
            // non-empty; an id with no matching branch does nothing.
            when (v.id) {
                R.id.btn_logout -> logout()
                R.id.btn_role_login -> onRoleLogin(mUserID!!, mServerID, mServerName, mRoleID, mRoleName, mRoleLevel)
                R.id.btn_role_logout -> onRoleLogout()
                R.id.btn_pay -> pay(payTypeGooglePlay, mUserID!!, mServerID, mRoleID, mRoleName, mRoleLevel, mExtraData, "", "", "")
                R.id.btn_track_event -> trackEvent("createRole", mUserID!!, mServerID, mServerName, mRoleID, mRoleName, mRoleLevel)
                R.id.btn_show_float -> showPlatform(mUserID!!, mServerID, mRoleID, mRoleName, mRoleLevel, mExtraData)
                R.id.btn_destroy_float -> destoryPlatform()
                R.id.btn_check_bound -> checkPhoneBindingState(mUserID!!)
                R.id.btn_bind_phone -> showBindPhone(mUserID!!)
                // Copies the bundled asset into the app-specific external files directory because
                // shareLocalPic takes a file path, then shares that copy to Instagram; any
                // exception is only printed.
                R.id.btn_share_pic -> try {
                    val assetInput = mActivity!!.assets.open("byqk_icon_share.png")
                    val path = mActivity!!.getExternalFilesDir(null)!!.absolutePath + "/byqk_share_pic.png"
                    LogUtil.d("path:$path")
                    val fileOutput = FileOutputStream(path)
                    val buffer = ByteArray(1024)
                    var len: Int
                    do {
                        len = assetInput.read(buffer)
                        // The -1 end-of-stream check is the only exit from the do-while(true); for
                        // example, a 2500-byte asset is written as 1024, 1024 and 452 bytes before
                        // read returns -1.
                        if (len == -1) break
                        fileOutput.write(buffer, 0, len)
                    } while (true)
                    assetInput.close()
                    fileOutput.close()
                    // linkUrl is null because the Instagram branch of shareLocalPic uses only the
                    // picture path.
                    shareLocalPic(sharePicInstagram, "byqk share content", path, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Shares a fixed title, content and link through the Facebook branch of
                // shareLinkUrl.
                R.id.btn_share_link -> shareLinkUrl(shareLinkFacebook, "byqk share title","byqk share content", "https://www.baidu.com")
                R.id.btn_request_permission -> requestAudioPermission()
            }
        }
    }

    /**
     * 登录
     */
    fun login() {
        LogUtil.d("login")
        // On success, a verification task starts only if the result carries a session token; a
        // null result or null token ends the login silently, and backing out shows a cancellation
        // toast.
        val loginEntity = EfunLoginEntity(object : OnLoginCallback() {
            override fun onSuccess(loginResultEntity: LoginResultEntity?) {
                val sessionToken = loginResultEntity?.sessionToken
                if (sessionToken != null) {
                    // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the shared pool
                    // instead of AsyncTask's default serial executor.
                    LoginVerifyTask(sessionToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }

            override fun onBackPressed() {
                ToastUtil.showText("登录取消", mActivity)
            }
        })
        // Auto-login is set on the entity before it is handed to efunLogin.
        loginEntity.setAutoLogin(true)
        EfunSDK.getInstance().efunLogin(mActivity, loginEntity)
    }

    /**
     * 服务端校验登录
     */
    inner class LoginVerifyTask(private val mSessionToken: String) : AsyncTask<String, Void, String>() {

        /**
         * Shown in onPreExecute on the UI thread and hidden in onPostExecute once the server
         * replies.
         */
        private var mProgressDialog: Dialog? = null

        override fun onPreExecute() {
            mProgressDialog = ProgressUtil.showWaitProgress(mActivity, null)
        }


        /**
         * The vararg parameters are ignored; the form holds the game code from the string
         * resources plus the token captured in the constructor, and the result is whatever string
         * HttpUtil.httpPost returns.
         */
        override fun doInBackground(vararg strings: String): String {
            val params = HashMap<String, String>()
            val gameCode = resources.getString(R.string.efunGameCode)
            params["gameCode"] = gameCode
            params["sessionToken"] = mSessionToken
            return HttpUtil.httpPost("LoginVerifyTask", loginVerifyUrl, params)
        }

        /**
         * "e1000" is the only code treated as success; for example, a body with code "e1001" shows
         * the verification-failed toast, and a body that is not JSON lands in the catch and shows
         * the error toast.
         */
        override fun onPostExecute(verifyResult: String) {
            ProgressUtil.hideProgress(mProgressDialog)
            try {
                val jsonObject = JSONObject(verifyResult)
                if ("e1000" == jsonObject.optString("code")) {
                    // The raw string is parsed a second time inside parseLoginVerifyResult instead
                    // of reusing jsonObject.
                    parseLoginVerifyResult(verifyResult)
                } else {
                    ToastUtil.showText("登录验证失败", mActivity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showText("登录验证出错", mActivity)
            }

        }
    }

    /**
     * 解析登录验证结果
     */
    fun parseLoginVerifyResult(jsonStr: String) {
        try {
            // The five fields read below are needed to build EfunLoginAuthEntity; a missing "data"
            // object or field raises JSONException, which is only printed.
            val jsonObject = JSONObject(jsonStr)

            val data = jsonObject.getJSONObject("data")

            // userId is read as a long and turned into a string, so 123456 becomes "123456".
            mUserID = "" + data.getLong("userId")

            val tvUserId = findViewById<TextView>(R.id.tv_user_id)
            // mUserID and the label are updated before the other fields are read, so if one of
            // them is missing the user ID stays set but efunSecurityPassBackSDK is never called.
            tvUserId.setText("userID:$mUserID")

            val event = data.getString("event")
            val expired = data.getString("expired")
            val accessToken = data.getString("accessToken")
            val sign = data.getString("sign")
            val timestamp = data.getString("timestamp")

            LogUtil.e("登录验证成功，userID:$mUserID")
            // The verified user ID and the server's timestamp, expiry, signature, access token and
            // event go back to the SDK in this constructor order.
            val efunLoginAuthEntity = EfunLoginAuthEntity(mUserID, timestamp, expired, sign, accessToken, event)
            EfunSDK.getInstance().efunSecurityPassBackSDK(mActivity, efunLoginAuthEntity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 登出
     */
    fun logout() {
        LogUtil.d("logout")
        val logoutEntity = EfunLogoutEntity(object : EfunLogoutListener {
            override fun afterLogout() {
                // Clearing the ID makes onClick refuse every button except login again, and the
                // label is reset to match.
                mUserID = null
                val tvUserId = findViewById<TextView>(R.id.tv_user_id)
                tvUserId.text = "userID:"
                LogUtil.d("登出成功")
            }
        })
        EfunSDK.getInstance().efunLogout(mActivity, logoutEntity)
    }

    /**
     * 角色登入
     */
    fun onRoleLogin(userID: String, serverID: String, serverName: String, roleID: String, roleName: String, roleLevel: String) {
        // Wraps the given server and role values in an EfunRoleEntity and reports the role login
        // to the SDK.
        LogUtil.d("on role login. params:[userID=$userID, serverID=$serverID, serverName=$serverName, roleID=$roleID, roleName=$roleName, roleLevel=$roleLevel]")
        val roleEntity = EfunRoleEntity(userID, serverID, serverName, roleID, roleName, roleLevel)
        EfunSDK.getInstance().efunRoleLogin(mActivity, roleEntity)
    }

    /**
     * 角色登出
     */
    fun onRoleLogout() {
        LogUtil.d("on role logout")
        EfunSDK.getInstance().efunRoleLogout(mActivity)
    }


    /**
     * 支付
     */
    fun pay(type: String, userID: String, serverID: String, roleID: String, roleName: String, roleLevel: String, extraData: String, productID: String, payStone: String, payMoney: String) {
        LogUtil.d("pay. params:[type=$type, userID=$userID, serverID=$serverID, roleID=$roleID, roleName=$roleName, roleLevel=$roleLevel, extraData=$extraData, productID=$productID, payStone=$payStone, payMoney=$payMoney]")
        // A type that matches neither key leaves payType null, and that null is passed to
        // EfunPayEntity as is.
        var payType: EfunPayType? = null
        if (payTypeGooglePlay == type) {
            payType = EfunPayType.PAY_GOOGLE
        } else if (payTypeThirdPlatform == type) {
            payType = EfunPayType.PAY_THIRD_PLATFORM
        }
        // Both payment callbacks only log; the result Bundle is not inspected.
        val entity = EfunPayEntity(payType, userID, serverID, roleID, roleName, roleLevel, extraData, productID, payStone, payMoney, object : EfunPayCallBack {
            override fun onPaySuccess(bundle: Bundle?) {
                LogUtil.i("pay success")
            }

            override fun onPayFailure(bundle: Bundle?) {
                LogUtil.e("pay failure")
            }
        })
        EfunSDK.getInstance().efunPay(mActivity, entity)
    }

    /**
     * 事件统计
     */
    fun trackEvent(eventName: String, userID: String, serverID: String, serverName: String, roleID: String, roleName: String, roleLevel: String) {
        LogUtil.d("track event. params:[eventName=$eventName, userID=$userID, serverID=$serverID, serverName=$serverName, roleID=$roleID, roleName=$roleName, roleLevel=$roleLevel]")
        val extraData = Bundle()
        // The builder attaches an empty Bundle as extra data, along with the user, server and role
        // fields, before efunTrackEvent is called.
        val trackingEventEntity = EfunTrackingEventEntity.TrackingEventBuilder(eventName)
                .setUserId(userID)
                .setServerInfo(serverID, serverName)
                .setRoleInfo(roleID, roleName, roleLevel)
                .setExtraData(extraData)
                .setTrackingChannel(126)
                .build()
        EfunSDK.getInstance().efunTrackEvent(mActivity, trackingEventEntity)
    }

    /**
     * 显示浮点
     */
    fun showPlatform(userID: String, serverID: String, roleID: String, roleName: String, roleLevel: String, extraData: String) {
        LogUtil.d("show platform. params:[userID=$userID, serverID=$serverID, roleID=$roleID, roleName=$roleName, roleLevel=$roleLevel, extraData=$extraData]")
        // The entity carries the same user and role fields as payment and is handed to the SDK to
        // show its floating platform.
        var entity = EfunPlatformEntity(userID, serverID, roleID, roleName, roleLevel, extraData)
        EfunSDK.getInstance().efunShowPlatform(mActivity, entity)
    }

    /**
     * 销毁浮点
     */
    fun destoryPlatform() {
        LogUtil.d("destroy platform")
        // Takes no entity and removes the floating platform that showPlatform created.
        EfunSDK.getInstance().efunDestoryPlatform(mActivity)
    }

    /**
     * 分享图片
     */
    fun shareLocalPic(platform: String, content: String, picPath: String, linkUrl: String?) {
        LogUtil.d("share local pic. params:[platform=$platform, content=$content, picPath=$picPath, linkUrl=$linkUrl]")
        // Chooses the share entity by platform key. The LINE and WhatsApp entities take link,
        // content and path, the Instagram entity takes only the path, and the Facebook entity
        // takes a decoded Bitmap. Every callback only toasts success or failure.
        var entity: EfunShareEntity? = null
        if (platform == sharePicLine) {
            entity = EfunLineShare.getLineShareEntity(linkUrl, content, picPath, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else if (platform == sharePicInstagram) {
            entity = EfunInstagramShare.getInstagramShareEntity(picPath, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else if (platform == sharePicFacebook) {
            try {
                // use closes the stream even if decoding throws; if opening or decoding throws,
                // the exception is printed and entity is still null when efunShare is reached.
                BufferedInputStream(FileInputStream(picPath)).use { bis ->
                    val bmp = BitmapFactory.decodeStream(bis)
                    // The bitmap is wrapped in a one-element array for the Facebook local-picture
                    // entity.
                    entity = EfunFacebookShare.getFBLocalPicShareEntity(arrayOf(bmp), object : EfunShareCallback {
                        override fun onShareSuccess(bundle: Bundle?) {
                            ToastUtil.showText("分享成功", mActivity)
                        }

                        override fun onShareFail(bundle: Bundle?) {
                            ToastUtil.showText("分享失败", mActivity)
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (platform == sharePicWhatsApp) {
            entity = EfunWhatsAppShare.getWhatsAppShareEntity(linkUrl, content, picPath, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else {
            // An unmatched key returns here, so efunShare is only reached after one of the four
            // branches has run.
            return
        }
        EfunSDK.getInstance().efunShare(mActivity, entity)
    }

    /**
     * 分享链接
     */
    fun shareLinkUrl(platform: String, title: String, content: String, linkUrl: String) {
        LogUtil.d("share link url. params:[platform=$platform, title=$title, content=$content, linkUrl=$linkUrl]")
        // Only the Facebook branch uses title; the WhatsApp, LINE and Messenger entities get the
        // link and content with a null picture path.
        var entity: EfunShareEntity? = null
        if (platform == shareLinkFacebook) {
            entity = EfunFacebookShare.getFBOnlineShareEntity(linkUrl, null, title, content, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else if (platform == shareLinkWhatsApp) {
            entity = EfunWhatsAppShare.getWhatsAppShareEntity(linkUrl, content, null, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else if (platform == shareLinkLine) {
            entity = EfunLineShare.getLineShareEntity(linkUrl, content, null, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else if (platform == shareLinkMessenger) {
            entity = EfunMessengerShare.getMessengerShareEntity(linkUrl, content, null, object : EfunShareCallback {
                override fun onShareSuccess(bundle: Bundle?) {
                    ToastUtil.showText("分享成功", mActivity)
                }

                override fun onShareFail(bundle: Bundle?) {
                    ToastUtil.showText("分享失败", mActivity)
                }
            })
        } else {
            return
        }
        EfunSDK.getInstance().efunShare(mActivity, entity)
    }

    /**
     * 查询手机绑定状态
     */
    fun checkPhoneBindingState(userID: String) {
        LogUtil.d("check phone binding state. userID=$userID")
        // The bind entity is built with the check-state type; result code 1 shows "bound", 2 shows
        // "not bound", and any other code and the message are ignored.
        val efunBindEntity = EfunBindEntity.Builder()
                .bindType(EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE)
                .userId(userID)
                .callback(object : EfunBindCallback {
                    override fun onBindResult(resultCode: Int, message: String?) {
                        if (resultCode == 1) {
                            ToastUtil.showText("已绑定手机", mActivity)
                        } else if (resultCode == 2) {
                            ToastUtil.showText("未绑定手机", mActivity)
                        }
                    }
                }).build()
        EfunSDK.getInstance().efunBind(mActivity, efunBindEntity)
    }

    /**
     * 显示绑定手机界面
     */
    fun showBindPhone(userID: String) {
        LogUtil.d("show bind phone. userID=$userID")
        // Same builder as checkPhoneBindingState but with the BIND_PHONE type, so the SDK shows
        // its binding screen; code 1 toasts success, 2 toasts failure, and other codes are
        // ignored.
        val efunBindEntity = EfunBindEntity.Builder()
                .bindType(EfunBindEntity.EfunBindingType.BIND_PHONE)
                .userId(userID)
                .callback(object : EfunBindCallback {
                    override fun onBindResult(resultCode: Int, message: String?) {
                        if (resultCode == 1) {
                            ToastUtil.showText("绑定手机成功", mActivity)
                        } else if (resultCode == 2) {
                            ToastUtil.showText("绑定手机失败", mActivity)
                        }
                    }
                }).build()
        EfunSDK.getInstance().efunBind(mActivity, efunBindEntity)
    }

    /**
     * 请求录音权限<br></br>
     * 1.Android6.0以上需要<br></br>
     * 2.不需要录音权限可以不申请，但是会导致语音聊天不能用
     */
    fun requestAudioPermission() {
        // Runtime permissions exist only from API 23. Below that the method toasts and returns,
        // and if the permission is already granted it just toasts. Otherwise a non-cancelable
        // dialog explains the microphone use first. Only its positive button calls
        // requestPermissions, whose answer arrives in onRequestPermissionsResult.
        LogUtil.d("request audio permission")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//小于23不需要申请
            ToastUtil.showText("Android 6.0以下无需申请权限", mActivity)
            return
        }
        if (ActivityCompat.checkSelfPermission(mActivity!!, permissionRecordAudio) == PackageManager.PERMISSION_GRANTED) {
            //被授予
            ToastUtil.showText("录音权限已经被授予", mActivity)

        } else {
            //先弹窗说明用途，确定后再申请
            AlertDialog.Builder(mActivity!!)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("语音交流需要用到麦克风")
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which -> ActivityCompat.requestPermissions(mActivity!!, arrayOf(permissionRecordAudio), requestAudioPermissionCode) })
                    .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which -> ToastUtil.showText("录音权限申请失败", mActivity) })
                    .create()
                    .show()
        }
    }

    /**
     * Each lifecycle override calls the framework first and then forwards the same event, with
     * this activity, to the SDK singleton.
     */
    override fun onStart() {
        super.onStart()
        EfunSDK.getInstance().onStart(this)
    }

    override fun onRestart() {
        super.onRestart()
        EfunSDK.getInstance().onRestart(this)
    }

    override fun onPause() {
        super.onPause()
        EfunSDK.getInstance().onPause(this)
    }

    override fun onResume() {
        super.onResume()
        EfunSDK.getInstance().onResume(this)
    }

    override fun onStop() {
        super.onStop()
        EfunSDK.getInstance().onStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EfunSDK.getInstance().onDestroy(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code, result code and data are forwarded unchanged so the SDK sees every
        // activity result delivered here.
        EfunSDK.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestAudioPermissionCode) {//监听回调
            // Because only one permission is requested with this code, index 0 is its result. An
            // interrupted request has none and counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授权成功
                ToastUtil.showText("录音申请权限成功", mActivity)
            } else {
                // The version check is repeated because
                // Activity.shouldShowRequestPermissionRationale exists only from API 23; on older
                // versions a denial just shows the failure toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, a false rationale result sends the user to the settings
                    // dialog, while true means the system can still ask, so only the failure toast
                    // is shown.
                    if (!mActivity!!.shouldShowRequestPermissionRationale(permissionRecordAudio)) {
                        // 用户选择了不再提示，引导到设置中打开权限
                        AlertDialog.Builder(mActivity!!)
                                .setCancelable(false)
                                .setTitle("提示")
                                .setMessage("缺少语音交流所必需的权限，去设置中打开权限")
                                .setPositiveButton("设置", DialogInterface.OnClickListener { dialog, which ->
                                    val intent = Intent()
                                    // The package: URI opens this app's own details screen in
                                    // settings.
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    intent.data = Uri.parse("package:" + mActivity!!.packageName)
                                    // With NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS, settings
                                    // runs in its own task, is not kept once the user leaves it
                                    // and stays out of recents; no result comes back, so the
                                    // permission is only re-checked when the button is pressed
                                    // again.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    mActivity!!.startActivity(intent)
                                })
                                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                                    ToastUtil.showText("录音权限申请失败", mActivity)
                                })
                                .create()
                                .show()
                    } else {
                        ToastUtil.showText("录音权限申请失败", mActivity)
                    }
                } else {
                    ToastUtil.showText("录音权限申请失败", mActivity)
                }
            }
        }
    }
}
