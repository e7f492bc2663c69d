/*
 * Builds the form parameters for each login-server call and runs them all through one shared path.
 * Each public method fills a fresh map from commonParams, and post turns the response into a typed
 * entity with Gson. request does the network fetch on a daemon pool thread and hands the resulting
 * Runnable to the main looper. getCaptcha skips post and plugs its own Result into request,
 * because its success body is PNG bytes rather than JSON. Calls share no state apart from the
 * thread pool, and each gets its own timestamp and signature.
 */
package com.talnora.service.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.service.login.entity.CheckBindBean;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.util.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 登录服务器的接口。每个请求都是表单 POST，先用首选域名，失败再用备用域名（DomainHelper），
 * 在后台线程执行，结果在主线程回调：服务器的 JSON 解析后交给 onSuccess（包括非 e1000 的 code），
 * 网络失败或无法解析时 onFailed(message)。
 * <p>
 * 每个请求都带：gameCode、language、timestamp、signature = md5(appKey + timestamp + gameCode)，
 * 以及 deviceId（图形验证码跟设备对应）。空的参数不发送。
 */
public class LoginService {

    private static final String TAG = "LoginService";
    /**
     * The only fixed failure texts: NETWORK_ERROR when fetch throws IOException, and PARSE_ERROR
     * when the body cannot become the wanted type or, for the captcha, carries no usable message.
     */
    private static final String NETWORK_ERROR = "Network error, please try again later";
    private static final String PARSE_ERROR = "Unexpected server response";

    /**
     * Cached pool: idle threads are reused and new ones are made on demand, so requests never
     * queue behind each other. Daemon threads do not keep the process alive while a request is
     * still pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "login-service");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 账号登录。captcha 是图形验证码或行为验证的 token；accessToken 是上次登录拿到的凭证（自动登录）。
     */
    public static void login(Activity activity, String account, String password, String captcha, String accessToken,
                             String advertisersName, String partnerName, HashMap<String, String> otherUrlParams,
                             EfunHttpRequestCallback<EfunLoginBean> callback) {
        // The common keys go in first, so any later put with the same key replaces them.
        Map<String, String> params = commonParams(activity);
        put(params, "loginName", account);
        put(params, "loginPwd", password);
        put(params, "picVCode", captcha);
        put(params, "accessToken", accessToken);
        put(params, "advertisersName", advertisersName);
        put(params, "partnerName", partnerName);
        // Extra params go last, so a key here overrides any earlier one, including common keys
        // such as gameCode or signature; empty values are dropped like all the others.
        putAll(params, otherUrlParams);
        post(activity, "standard_login.shtml", params, EfunLoginBean.class, callback);
    }

    public static void login(Activity activity, String account, String password, String captcha, String accessToken,
                             String advertisersName, String partnerName, EfunHttpRequestCallback<EfunLoginBean> callback) {
        // Same request without extra params.
        login(activity, account, password, captcha, accessToken, advertisersName, partnerName, null, callback);
    }

    public static void register(Activity activity, String account, String password, String email,
                                String advertisersName, String partnerName, String phone, String areaCode,
                                String captchaCode, HashMap<String, String> otherUrlParams,
                                EfunHttpRequestCallback<EfunLoginBean> callback) {
        Map<String, String> params = commonParams(activity);
        put(params, "loginName", account);
        put(params, "loginPwd", password);
        put(params, "email", email);
        put(params, "advertisersName", advertisersName);
        put(params, "partnerName", partnerName);
        put(params, "phone", phone);
        put(params, "areaCode", areaCode);
        put(params, "picVCode", captchaCode);
        putAll(params, otherUrlParams);
        post(activity, "standard_register.shtml", params, EfunLoginBean.class, callback);
    }

    /**
     * 三方登录（fb / google / baha / mac）。token 是 Facebook 的 token for business，businessId 是它的 business id。
     */
    public static void thirdLogin(Activity activity, String thirdPlate, String thirdPlateId, String token, String businessId,
                                  String advertisersName, String partnerName, Map<String, String> otherUrlParams,
                                  EfunHttpRequestCallback<EfunLoginBean> callback) {
        Map<String, String> params = commonParams(activity);
        put(params, "thirdPlate", thirdPlate);
        put(params, "thirdPlateId", thirdPlateId);
        // The token is sent under the key tokenForBusiness.
        put(params, "tokenForBusiness", token);
        put(params, "businessId", businessId);
        put(params, "advertisersName", advertisersName);
        put(params, "partnerName", partnerName);
        putAll(params, otherUrlParams);
        post(activity, "standard_thirdLogin.shtml", params, EfunLoginBean.class, callback);
    }

    /**
     * 查询三方 id（例如装置 uuid）是否已经绑定了账号
     */
    public static void checkBind(Activity activity, String thirdPlateId, String thirdPlate, String loginName,
                                 String accessToken, String partnerName,
                                 EfunHttpRequestCallback<EfunBaseEntity<CheckBindBean>> callback) {
        Map<String, String> params = commonParams(activity);
        put(params, "thirdPlateId", thirdPlateId);
        put(params, "thirdPlate", thirdPlate);
        put(params, "loginName", loginName);
        put(params, "accessToken", accessToken);
        put(params, "partnerName", partnerName);
        // The TypeToken keeps the generic argument, so data is parsed as a CheckBindBean; passing
        // EfunBaseEntity.class would leave it as Gson's generic map form.
        Type type = new TypeToken<EfunBaseEntity<CheckBindBean>>() {
        }.getType();
        post(activity, "standard_checkBind.shtml", params, type, callback);
    }

    /**
     * 给三方 id 绑定一个新账号（账号名 + 密码）。注意参数顺序：密码在账号前面。
     */
    @SuppressWarnings("rawtypes")
    public static void bindAccount(Context context, String bindKey, String email, String phone, String password,
                                   String account, String plate, String partnerName, String advertisersName,
                                   String areaCode, String captcha, String accessToken,
                                   EfunHttpRequestCallback<EfunBaseEntity> callback) {
        Map<String, String> params = commonParams(context);
        // bindKey is sent as thirdPlateId and plate as thirdPlate, matching the names checkBind
        // and thirdLogin use.
        put(params, "thirdPlateId", bindKey);
        put(params, "email", email);
        put(params, "phone", phone);
        put(params, "loginPwd", password);
        put(params, "loginName", account);
        put(params, "thirdPlate", plate);
        put(params, "partnerName", partnerName);
        put(params, "advertisersName", advertisersName);
        put(params, "areaCode", areaCode);
        put(params, "picVCode", captcha);
        put(params, "accessToken", accessToken);
        // Raw EfunBaseEntity.class: callers get code and message, and data is not mapped to any
        // bean.
        post(context, "standard_bindAccount.shtml", params, EfunBaseEntity.class, callback);
    }

    /**
     * 图形验证码，成功时回调 PNG 图片的字节
     *
     * @param verifyPurpose LOGIN / REGISTER / THIRD_LOGIN
     */
    public static void getCaptcha(Context context, String verifyPurpose, final EfunHttpRequestCallback<byte[]> callback) {
        Map<String, String> params = commonParams(context);
        put(params, "verifyPurpose", verifyPurpose);
        // Goes straight to request instead of post, because a successful body is image bytes that
        // Gson must not parse.
        request(context, "standard_captcha.shtml", params, new Result() {
            @Override
            public Runnable deliver(byte[] body) {
                // Only a body with the PNG signature counts as success. Anything else, even an
                // HTTP success, is read as a JSON error below.
                if (isPng(body)) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    };
                }
                // The message is computed here, on the background thread, so the main-thread
                // Runnable only delivers it.
                final String message = failMessage(body);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(message);
                    }
                };
            }
        }, callback);
    }

    /**
     * 发送手机验证码（绑定手机用）
     */
    @SuppressWarnings("rawtypes")
    public static void authPhoneVerifyCode(Context context, String phone, String areaCode,
                                           EfunHttpRequestCallback<EfunBaseEntity> callback) {
        Map<String, String> params = commonParams(context);
        put(params, "phone", phone);
        put(params, "areaCode", areaCode);
        post(context, "standard_phoneVerifyCode.shtml", params, EfunBaseEntity.class, callback);
    }

    /**
     * 用验证码把手机绑定到用户，accessToken 是游戏验证登录后拿到的凭证
     */
    @SuppressWarnings("rawtypes")
    public static void bindPhoneWithUid(Context context, String userId, String accessToken, String phone,
                                        String verifyCode, EfunHttpRequestCallback<EfunBaseEntity> callback) {
        Map<String, String> params = commonParams(context);
        put(params, "userId", userId);
        put(params, "accessToken", accessToken);
        put(params, "phone", phone);
        put(params, "verifyCode", verifyCode);
        post(context, "standard_bindPhone.shtml", params, EfunBaseEntity.class, callback);
    }

    /**
     * Lets request stay format-agnostic: each caller decides how the raw bytes become a success or
     * a failure Runnable.
     */
    private interface Result {
        /**
         * 在后台线程把返回内容转换成要在主线程执行的回调
         */
        Runnable deliver(byte[] body);
    }

    private static <T> void post(Context context, String interfaceAddr, Map<String, String> params,
                                 final Type type, final EfunHttpRequestCallback<T> callback) {
        request(context, interfaceAddr, params, new Result() {
            @Override
            public Runnable deliver(byte[] body) {
                T entity = null;
                try {
                    // The UTF-8 decoding can throw UnsupportedEncodingException, which is an
                    // IOException, hence the catch. Gson returns null for an empty body, which
                    // also ends in PARSE_ERROR.
                    entity = GsonUtil.getGson().fromJson(new String(body, "UTF-8"), type);
                } catch (JsonParseException | IOException e) {
                    EfunLogUtil.logE(TAG, "parse failed: " + e);
                }
                // A final copy is needed for the inner class. A null here covers both the
                // exception case and a null parse result.
                final T result = entity;
                return new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailed(PARSE_ERROR);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                };
            }
        }, callback);
    }

    private static void request(Context context, final String interfaceAddr, final Map<String, String> params,
                                final Result result, final EfunHttpRequestCallback<?> callback) {
        // Both domains are read on the calling thread, before the work moves to the pool.
        final String preferred = DomainHelper.getLoginPreferredUrl(context);
        final String spare = DomainHelper.getLoginSpareUrl(context);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable deliver;
                try {
                    byte[] body = HttpRequestClient.fetch(preferred, spare, interfaceAddr, params, HttpRequestClient.Request.POST);
                    // deliver runs on the pool thread, so JSON parsing and PNG checks never block
                    // the main thread. Only the returned Runnable touches the callback.
                    deliver = result.deliver(body);
                } catch (IOException e) {
                    EfunLogUtil.logE(TAG, interfaceAddr + " failed: " + e);
                    deliver = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(NETWORK_ERROR);
                        }
                    };
                }
                // Every outcome is posted to the main looper, so callbacks can update UI directly.
                new Handler(Looper.getMainLooper()).post(deliver);
            }
        });
    }

    /**
     * The timestamp is the current time in milliseconds as a decimal string. It is taken once and
     * used both as its own parameter and inside the signature, so the two always match.
     */
    private static Map<String, String> commonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        String gameCode = EfunResConfiguration.getGameCode(context);
        String timestamp = String.valueOf(System.currentTimeMillis());
        put(params, "gameCode", gameCode);
        put(params, "language", EfunResConfiguration.getSDKLanguage(context));
        put(params, "timestamp", timestamp);
        // Example: appKey "k", timestamp "123" and gameCode "g" give the MD5 of "k123g".
        put(params, "signature", EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(context) + timestamp + gameCode, false));
        put(params, "deviceId", EfunLocalUtil.getLocalAndroidId(context));
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so neither ever reaches the form.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static void putAll(Map<String, String> params, Map<String, String> other) {
        // A null extra map simply adds nothing.
        if (other != null) {
            for (Map.Entry<String, String> entry : other.entrySet()) {
                put(params, entry.getKey(), entry.getValue());
            }
        }
    }

    private static boolean isPng(byte[] body) {
        // Compares the first four bytes with the PNG signature start (0x89 'P' 'N' 'G'); 0xff
        // masks the signed byte. A body of four bytes or fewer is rejected.
        return body.length > 4 && (body[0] & 0xff) == 0x89 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
    }

    private static String failMessage(byte[] body) {
        try {
            // Parsed as a plain EfunBaseEntity, so only code and message matter. The server's
            // message is used when present, otherwise PARSE_ERROR.
            EfunBaseEntity<?> entity = GsonUtil.getGson().fromJson(new String(body, "UTF-8"), EfunBaseEntity.class);
            if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                return entity.getMessage();
            }
        } catch (JsonParseException | IOException e) {
            EfunLogUtil.logE(TAG, "parse failed: " + e);
        }
        return PARSE_ERROR;
    }
}
