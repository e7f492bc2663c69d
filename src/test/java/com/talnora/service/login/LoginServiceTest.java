/*
 * Registers a fresh account through LoginService, logs in twice and posts each session token to
 * user.php. The first token must be refused once the second login has replaced it. The second must
 * be accepted once and then refused. call turns the callback API into a blocking return by
 * polling, and verify posts through HttpRequestClient and parses the reply as JSON.
 */
package com.talnora.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.standin.server.StandInServer;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.res.EfunResConfiguration;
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

/**
 * The service calls themselves run in the page tests (com.talnora.tc); the unknown token is refused
 * in GameMainActivityTest. Here: user.php takes a session token once, and only the latest one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void userPhpRefusesReplacedAndUsedTokens() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // nanoTime in base 36 gives each run a new account name, so register does not meet an
        // existing one.
        String name = "sv" + Long.toString(System.nanoTime(), 36);
        // The register result is not used, but call throws if registration fails or is cancelled.
        call(cb -> LoginService.register(a, name, "secret1", "", "", "", "", "", "", null, cb));
        String first = call(cb -> LoginService.login(a, name, "secret1", "", "", "", "", null, cb)).getData().getSessionToken();
        String second = call(cb -> LoginService.login(a, name, "secret1", "", "", "", "", null, cb)).getData().getSessionToken();
        // e1015 is the refusal code and e1000 the success code, which comes with a positive
        // userId.
        assertEquals("e1015", verify(first).getString("code"));
        JSONObject ok = verify(second);
        assertEquals("e1000", ok.getString("code"));
        assertTrue(ok.getJSONObject("data").getLong("userId") > 0);
        assertEquals("e1015", verify(second).getString("code"));
    }

    /** Runs one service call and returns what reached onSuccess on the main thread. */
    private static EfunLoginBean call(Consumer<EfunHttpRequestCallback<EfunLoginBean>> request) {
        // box ends up holding either the bean or a String describing what went wrong. A success
        // delivered off the main thread is also stored as a String, so it fails the test as well.
        final Object[] box = new Object[1];
        request.accept(new EfunHttpRequestCallback<EfunLoginBean>() {
            @Override
            public void onSuccess(EfunLoginBean result) {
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
        // Any String is raised as an AssertionError carrying that text.
        if (box[0] instanceof String) {
            throw new AssertionError(box[0]);
        }
        return (EfunLoginBean) box[0];
    }

    /** Posts the session token to the game's user.php, as the game does after a login. */
    private static JSONObject verify(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String[] out = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("sessionToken", token);
        // The preferred domain is fixed and the spare one comes from DomainHelper. The request is
        // sent as a POST, with false as the last argument.
        HttpRequestClient.newCall(new RequestBeen.Builder().preferredDomain("https://api.game.example/")
                .spareDomain(DomainHelper.getLoginSpareUrl(context)).interfaceAddr("user.php").params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        out[0] = json;
                    }

                    @Override
                    public void onError() {
                        // A network error becomes the code "network", so the caller's assertion
                        // shows that code and the wait still ends.
                        out[0] = "{\"code\":\"network\"}";
                    }
                }).build(), context, HttpRequestClient.Request.POST, false).execute();
        Await.until(() -> out[0] != null);
        return new JSONObject(out[0]);
    }
}
