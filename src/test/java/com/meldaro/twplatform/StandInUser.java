package com.meldaro.twplatform;

import com.talnora.core.tools.EfunStringUtil;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.tc.network.HttpRequestClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** For tests: a new account on the stand-in server, verified the way the game does it. */
public final class StandInUser {
    /**
     * Base-36 form of System.nanoTime, so each instance gets a name unlikely to repeat between
     * tests.
     */
    public final String name = "u" + Long.toString(System.nanoTime(), 36);
    public final String password = "secret12";
    public String userId;
    private JSONObject verified;

    public static StandInUser register() throws Exception {
        StandInUser user = new StandInUser();
        String ts = String.valueOf(System.currentTimeMillis());
        Map<String, String> p = new HashMap<>();
        p.put("gameCode", "byqk");
        p.put("timestamp", ts);
        // The request is signed with an MD5 over a fixed key string, the same timestamp sent
        // above, and the game code.
        p.put("signature", EfunStringUtil.toMd5("byqkappkey0001" + ts + "byqk", false));
        p.put("loginName", user.name);
        p.put("loginPwd", user.password);
        String session = post("standard_register.shtml", p).getJSONObject("data").getString("sessionToken");
        p.clear();
        p.put("gameCode", "byqk");
        p.put("sessionToken", session);
        user.verified = post("user.php", p).getJSONObject("data");
        // userId is read as a JSON number and kept as its decimal string.
        user.userId = String.valueOf(user.verified.getLong("userId"));
        return user;
    }

    /** What the game passes back after user.php; a non-null sign replaces the real one. */
    public EfunLoginAuthEntity auth(String sign) {
        return new EfunLoginAuthEntity(userId, verified.optString("timestamp"), verified.optString("expired"),
                sign == null ? verified.optString("sign") : sign, verified.optString("accessToken"), verified.optString("event"));
    }

    /**
     * Posts the form to the given path on the login host and parses the UTF-8 reply as a JSON
     * object; any network or parse failure is thrown to the test.
     */
    public static JSONObject post(String addr, Map<String, String> p) throws Exception {
        return new JSONObject(new String(HttpRequestClient.fetch("https://login.game.example/", null, addr, p,
                HttpRequestClient.Request.POST), "UTF-8"));
    }

    public static String newPhone() {
        // Ten digits: "09" followed by the microsecond clock modulo 10^8, zero-padded to eight
        // digits; a remainder of 12345 gives "0900012345".
        return "09" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }
}
