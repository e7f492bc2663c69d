package com.talnora.tc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.standin.server.StandInServer;
import com.talnora.tc.managers.DomainHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestClientTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void fallsBackToSpareDomain() {
        Context context = RuntimeEnvironment.getApplication();
        // Adds one unread system notice for user 42. noticeState is answered before the game
        // signature check, so these unsigned params still get a count.
        StandInServer.addNotice("42", "system");
        String json = send("https://down.game.example/", DomainHelper.getLoginSpareUrl(context), HttpRequestClient.Request.GET);
        // The reply itself is the failure message, and "off main" or "error" would also fail here.
        assertTrue(json, json.contains("\"systemCount\":1"));
    }

    @Test
    public void errorWhenBothDomainsFail() {
        assertEquals("error", send("https://down.game.example/", "https://down2.game.example/", HttpRequestClient.Request.POST));
    }

    private static String send(String preferred, String spare, HttpRequestClient.Request method) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] out = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("userId", "42");
        HttpRequestClient.newCall(new RequestBeen.Builder().preferredDomain(preferred).spareDomain(spare)
                .interfaceAddr("standard_noticeState.shtml").params(params).callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // A success counts only when it arrives on the main thread; otherwise the
                        // marker makes the caller's assertion fail.
                        out[0] = Looper.myLooper() == Looper.getMainLooper() ? json : "off main";
                    }

                    @Override
                    public void onError() {
                        out[0] = "error";
                    }
                }).build(), RuntimeEnvironment.getApplication(), method, false).execute();
        // Idles the main looper between checks so callbacks posted there run, and gives up after
        // 15 seconds.
        Await.until(() -> out[0] != null);
        return out[0];
    }
}
