package com.talnora.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.standin.server.StandInServer;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.service.login.entity.CheckBindBean;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.service.login.entity.EfunLoginBean;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void registerThenLogin() {
        Activity a = activity();
        String name = newName();
        EfunLoginBean reg = call(cb -> LoginService.register(a, name, "secret1", "", "efun", "efun", "", "", "", null, cb));
        assertEquals("e1000", reg.getCode());
        assertEquals("register", reg.getData().getEvent());
        EfunLoginBean login = call(cb -> LoginService.login(a, name, "secret1", "", "", "efun", "efun", null, cb));
        assertEquals("e1000", login.getCode());
        assertEquals("login", login.getData().getEvent());
        assertFalse(login.getData().getSessionToken().isEmpty());
        assertEquals("e1007", this.<EfunLoginBean>call(cb -> LoginService.login(a, name + "x", "secret1", "", "", "", "", null, cb)).getCode());
    }

    @Test
    public void autoLoginWithAccessTokenFromUserPhp() throws Exception {
        Activity a = activity();
        String name = newName();
        EfunLoginBean reg = call(cb -> LoginService.register(a, name, "secret1", "", "", "", "", "", "", null, cb));
        String accessToken = verify(reg.getData().getSessionToken()).getJSONObject("data").getString("accessToken");
        EfunLoginBean auto = call(cb -> LoginService.login(a, name, "", "", accessToken, "", "", cb));
        assertEquals("e1000", auto.getCode());
        assertEquals("e1014", this.<EfunLoginBean>call(cb -> LoginService.login(a, name, "", "", "stale", "", "", cb)).getCode());
    }

    @Test
    public void userPhpRefusesReplacedAndUnknownTokens() throws Exception {
        Activity a = activity();
        String name = newName();
        this.<EfunLoginBean>call(cb -> LoginService.register(a, name, "secret1", "", "", "", "", "", "", null, cb));
        String first = this.<EfunLoginBean>call(cb -> LoginService.login(a, name, "secret1", "", "", "", "", null, cb)).getData().getSessionToken();
        String second = this.<EfunLoginBean>call(cb -> LoginService.login(a, name, "secret1", "", "", "", "", null, cb)).getData().getSessionToken();
        assertEquals("e1015", verify(first).getString("code"));
        assertEquals("e1014", verify("unknown-token").getString("code"));
        JSONObject ok = verify(second);
        assertEquals("e1000", ok.getString("code"));
        assertTrue(ok.getJSONObject("data").getLong("userId") > 0);
        assertEquals("e1015", verify(second).getString("code"));
    }

    @Test
    public void captchaAfterThreeWrongPasswords() {
        Activity a = activity();
        String name = newName();
        this.<EfunLoginBean>call(cb -> LoginService.register(a, name, "secret1", "", "", "", "", "", "", null, cb));
        for (int i = 0; i < 3; i++) {
            assertEquals("e1008", this.<EfunLoginBean>call(cb -> LoginService.login(a, name, "wrong11", "", "", "", "", null, cb)).getCode());
        }
        assertEquals("eaa058", this.<EfunLoginBean>call(cb -> LoginService.login(a, name, "secret1", "", "", "", "", null, cb)).getCode());
        byte[] png = call(cb -> LoginService.getCaptcha(a, "LOGIN", cb));
        assertEquals('P', png[1]);
        String code = StandInServer.lastCaptchaCode();
        assertEquals("e1000", this.<EfunLoginBean>call(cb -> LoginService.login(a, name, "secret1", code, "", "", "", null, cb)).getCode());
    }

    @Test
    public void deviceLoginThenBindAccount() {
        Activity a = activity();
        String uuid = "dev-" + System.nanoTime();
        String name = newName();
        Map<String, String> extra = new HashMap<>();
        assertEquals("eaa035", this.<EfunLoginBean>call(cb -> LoginService.thirdLogin(a, "mac", uuid, "", "", "", "", extra, cb)).getData().getStatus());
        assertEquals("eaa064", this.<EfunLoginBean>call(cb -> LoginService.thirdLogin(a, "mac", uuid, "", "", "", "", extra, cb)).getData().getStatus());
        assertFalse(this.<EfunBaseEntity<CheckBindBean>>call(cb -> LoginService.checkBind(a, uuid, "mac", "", "", "", cb)).getData().isBind());
        EfunBaseEntity bound = this.<EfunBaseEntity>call(cb -> LoginService.bindAccount(a, uuid, "", "", "secret1", name, "mac", "", "", "", "", "", cb));
        assertEquals("e1000", bound.getCode());
        CheckBindBean check = this.<EfunBaseEntity<CheckBindBean>>call(cb -> LoginService.checkBind(a, uuid, "mac", "", "", "", cb)).getData();
        assertTrue(check.isBind());
        assertEquals(name, check.getUserName());
        assertEquals("eaa036", this.<EfunLoginBean>call(cb -> LoginService.thirdLogin(a, "mac", uuid, "", "", "", "", extra, cb)).getData().getStatus());
    }

    @Test
    public void phoneVerifyCodeAndBind() throws Exception {
        Activity a = activity();
        String name = newName();
        String phone = "09" + (System.nanoTime() % 100000000L + 100000000L);
        EfunLoginBean reg = call(cb -> LoginService.register(a, name, "secret1", "", "", "", "", "", "", null, cb));
        JSONObject data = verify(reg.getData().getSessionToken()).getJSONObject("data");
        String userId = data.getString("userId");
        String accessToken = data.getString("accessToken");
        assertEquals("e1000", this.<EfunBaseEntity>call(cb -> LoginService.authPhoneVerifyCode(a, phone, "", cb)).getCode());
        String code = StandInServer.lastSmsCode(phone);
        assertEquals("e1014", this.<EfunBaseEntity>call(cb -> LoginService.bindPhoneWithUid(a, userId, "bad", phone, code, cb)).getCode());
        assertEquals("e1000", this.<EfunBaseEntity>call(cb -> LoginService.bindPhoneWithUid(a, userId, accessToken, phone, code, cb)).getCode());
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String newName() {
        return "sv" + Long.toString(System.nanoTime(), 36);
    }

    /** Runs one service call and returns what reached onSuccess on the main thread. */
    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<EfunHttpRequestCallback<T>> request) {
        final Object[] box = new Object[1];
        request.accept(new EfunHttpRequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                box[0] = Looper.myLooper() == Looper.getMainLooper() ? result : "not on main thread";
            }

            @Override
            public void onFailed(String message) {
                box[0] = "failed: " + message;
            }

            @Override
            public void onCancelled() {
                box[0] = "cancelled";
            }
        });
        Await.until(() -> box[0] != null);
        if (box[0] instanceof String) {
            throw new AssertionError(box[0]);
        }
        return (T) box[0];
    }

    /** Posts the session token to the game's user.php, as the game does after a login. */
    private static JSONObject verify(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String[] out = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("sessionToken", token);
        HttpRequestClient.newCall(new RequestBeen.Builder().preferredDomain("https://api.game.example/")
                .spareDomain(DomainHelper.getLoginSpareUrl(context)).interfaceAddr("user.php").params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        out[0] = json;
                    }

                    @Override
                    public void onError() {
                        out[0] = "{\"code\":\"network\"}";
                    }
                }).build(), context, HttpRequestClient.Request.POST, false).execute();
        Await.until(() -> out[0] != null);
        return new JSONObject(out[0]);
    }
}
