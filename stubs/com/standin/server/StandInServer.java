/*
 * Stand-in for the outside servers the app talks to: the account/login server (login.game.example,
 * login-spare.game.example, platform.game.example, www.gamesite.example) and the game's login-verify
 * server (user.php on api.game.example, api.example, login-verify.example). One HTTPS server on 443
 * of the loopback address serves every host (stubs/hosts maps them there) and dispatches by path.
 * Key store: system property standin.keystore (default target/standin.jks), password changeit.
 * Form POST or GET query in, JSON out; "code":"e1000" is success, anything else comes with "message".
 *
 * State (in memory, lives as long as the JVM): registered games (gameCode -> appKey), users
 * (numeric id, optional account name + password hash, optional third-party id per platform, bound
 * phone, icon), session tokens, access tokens and signs per user and game, picture captcha codes per
 * device and purpose, behaviour-check tokens, phone verify codes, activation codes, notices, events.
 *
 * Rules:
 * - Every LoginService interface needs gameCode of a registered game and
 *   signature = md5(appKey + timestamp + gameCode), else e1003. Missing required input: e1002.
 * - Account names: 6-18 letters, digits or '_' starting with a letter, unique ignoring case (e1004,
 *   e1006). Passwords: 6-18 characters, not equal to the account name (e1005).
 * - standard_login: unknown account e1007; wrong password e1008. After 3 wrong passwords in a row an
 *   account needs a picture code (eaa058, purpose LOGIN) until it logs in. A valid accessToken of the
 *   account (from user.php) replaces the password (auto login); an expired one without password: e1014.
 * - Picture codes (standard_captcha, a PNG with 4 digits) are kept per deviceId + verifyPurpose and are
 *   single use; a wrong or missing code answers eaa058 again.
 * - Account names or third-party ids starting with "bot" need a behaviour-check token in picVCode:
 *   eaa081 with data.transferURL = https://<host>/behaviorCode/index.html. That page links to
 *   behaviorCode/verify.html, which issues a single-use token for that name/id and redirects to
 *   acp://behavior?token=...
 * - Account names (register) or third-party ids (third login) starting with "cap" need a picture
 *   code (purpose REGISTER / THIRD_LOGIN): eaa058.
 * - Users created with a name or third-party id starting with "refund" have refunded orders: every
 *   successful login carries data.refundTip.
 * - standard_thirdLogin: platforms fb, google, baha, mac (else e1012). The first login of an id
 *   creates a user (event "register", else "login"). For mac, data.status: eaa037 (no session) when
 *   the device id is unusable (only 0, ':' or '-', or 02:00:00:00:00:00); eaa036 (no session) when
 *   the device is bound to an account; eaa035 when this login created the guest account; eaa064
 *   otherwise.
 * - Sessions: a successful login issues a sessionToken for (user, gameCode). user.php accepts it once,
 *   within 10 minutes, only for that gameCode and only if no newer login of that user replaced it:
 *   unknown e1014, expired/used/replaced e1015. It answers userId (number), event, expired,
 *   accessToken (valid 30 days), sign = md5(appKey + userId + timestamp), timestamp.
 * - standard_bindAccount gives a third-party id (created if new) an account name + password;
 *   e1013 when it already has one. standard_checkBind tells whether an id has one.
 * - Phone: standard_phoneVerifyCode needs 8-15 digits (areaCode prepended), e1010 when the phone is
 *   bound; the 6-digit code (lastSmsCode for tests: the SMS stand-in) is valid 5 minutes, single use.
 *   standard_bindPhone needs the user's accessToken (e1014), a right code (e1011), a free phone (e1010),
 *   a user with no phone yet (e1016).
 * - standard_memberInfo needs the sign of the user's last user.php answer for that game (e1001).
 * - standard_preheatUsers (activation, codes without "e"): signature md5(appKey + timestamp + activaTion
 *   + equipmentCode + gameCode + codeType) else 1001; activityCode must be gameCode + "whitelist" of a
 *   registered game else 2000 (closed); a device already activated 1006; codeType 1 = code made on the
 *   device, recorded; codeType 0 = a code the pre-registration page (yure.html / skipLink/index.html
 *   ?gameCode=) issued and nobody used, else 1002; success 1000.
 * - assist_loadUserExpandMsg: signature md5(appKey + timestamp + userId + gameCode) (e1003); icon URL
 *   https://<host>/icon/<userId>_<iconSize>.png, served as a generated PNG.
 * - standard_eventUpload / standard_loginEvent need userId and event (e1002) and are recorded
 *   (events()). standard_noticeState counts unread notices (addNotice) until standard_readNotice.
 * - KR web pages kr/<page>/index.html (platform host): the user's id and one efunkr://callback?type=N
 *   link per page action (bindPhone: 8; userCenter and social: 1, 7, 8, 9).
 */
package com.standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer implements HttpHandler {

    private static final long SESSION_TTL = 10 * 60 * 1000L;
    private static final long ACCESS_TTL = 30L * 24 * 60 * 60 * 1000;
    private static final long SMS_TTL = 5 * 60 * 1000L;
    private static final String[] PLATES = {"fb", "google", "baha", "mac"};
    private static final int[] DIGITS = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();
    private static HttpsServer server;

    private static final Map<String, String> GAMES = new HashMap<>();
    private static final Map<Long, User> USERS = new HashMap<>();
    private static final Map<String, User> BY_NAME = new HashMap<>();
    private static final Map<String, User> BY_THIRD = new HashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Map<String, String> LATEST_SESSION = new HashMap<>();
    private static final Map<String, Access> ACCESS = new HashMap<>();
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static final Map<String, String> BEHAVIOUR_TOKENS = new HashMap<>();
    private static final Map<String, String[]> SMS = new HashMap<>();
    private static final Map<String, Long> PHONE_OWNER = new HashMap<>();
    private static final Map<String, String> ACTIVATION_CODES = new HashMap<>();
    private static final Map<String, String> ACTIVATED = new HashMap<>();
    private static final List<String[]> NOTICES = new ArrayList<>();
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();
    private static String lastCaptcha;
    private static long nextUserId = 100001;

    static {
        GAMES.put("byqk", "byqkappkey0001");
    }

    private static class User {
        long id;
        String name;
        String passwordHash;
        String phone;
        boolean refunded;
        int wrongPasswords;
    }

    private static class Session {
        long userId;
        String gameCode;
        String event;
        long issued;
        boolean used;
    }

    private static class Access {
        String token;
        String sign;
        long expires;
    }

    private StandInServer() {
    }

    /** Starts the server once per JVM. */
    public static void start() {
        synchronized (LOCK) {
            if (server != null || System.getProperty("standin.server.running") != null) {
                return;
            }
            try {
                System.setProperty("java.awt.headless", "true");
                char[] password = "changeit".toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(kmf.getKeyManagers(), null, null);
                warmUpWithoutConscrypt(ssl);
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newCachedThreadPool());
                server.createContext("/", new StandInServer());
                server.start();
                System.setProperty("standin.server.running", "true");
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers (per test); the JDK's TLS
     * engine that HttpsServer uses cannot set up its EC groups through it. Those tables are set up
     * once per JVM, so build one engine now, with Conscrypt out of the list if it is there.
     */
    private static void warmUpWithoutConscrypt(SSLContext ssl) {
        Provider[] providers = Security.getProviders();
        int at = -1;
        for (int i = 0; i < providers.length && at < 0; i++) {
            if (providers[i].getName().contains("Conscrypt")) {
                at = i;
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            ssl.createSSLEngine().getSupportedCipherSuites();
        } finally {
            if (at >= 0) {
                Security.insertProviderAt(providers[at], at + 1);
            }
        }
    }

    /** For tests: the code drawn in the last picture captcha. */
    public static String lastCaptchaCode() {
        synchronized (LOCK) {
            return lastCaptcha;
        }
    }

    /** For tests, the SMS stand-in: the last verify code sent to a phone (areaCode prepended). */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            String[] sms = SMS.get(phone);
            return sms == null ? null : sms[0];
        }
    }

    /** For tests: an unread notice for a user; kind is valuable, noValuable or system. */
    public static void addNotice(String userId, String kind) {
        synchronized (LOCK) {
            NOTICES.add(new String[]{userId, kind, "unread"});
        }
    }

    /** Recorded events: the params of each eventUpload / loginEvent plus "interface". */
    public static List<Map<String, String>> events() {
        synchronized (LOCK) {
            return new ArrayList<>(EVENTS);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=UTF-8";
        String location = null;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), p);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            Object reply;
            synchronized (LOCK) {
                reply = route(path, p, "https://" + host + "/");
            }
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "image/png";
            } else if (reply instanceof String && ((String) reply).startsWith("acp:")) {
                location = (String) reply;
                body = new byte[0];
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes("UTF-8");
                type = "text/html; charset=UTF-8";
            } else {
                body = GSON.toJson(reply).getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            body = GSON.toJson(err("e1999", "server error: " + e)).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(location != null ? 302 : 200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static Object route(String path, Map<String, String> p, String base) {
        if (path.startsWith("/icon/")) {
            return icon(path);
        }
        switch (path) {
            case "/behaviorCode/index.html":
                return "<html><body><p>Confirm you are not a robot.</p><a id=\"verify\" href=\"" + base
                        + "behaviorCode/verify.html?" + query(p) + "\">I am not a robot</a></body></html>";
            case "/behaviorCode/verify.html":
                return behaviourVerify(p);
            case "/yure.html":
            case "/skipLink/index.html":
                return preRegistration(p);
            case "/kr/bindPhone/index.html":
                return krPage(p, "8");
            case "/kr/userCenter/index.html":
            case "/kr/social/index.html":
                return krPage(p, "1", "7", "8", "9");
            default:
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "user.php":
                return verifySession(p);
            case "standard_memberInfo.shtml":
                return memberInfo(p);
            case "standard_checkBindPhone.shtml":
                return checkBindPhone(p);
            case "standard_loginEvent.shtml":
            case "standard_eventUpload.shtml":
                return recordEvent(name, p);
            case "standard_noticeState.shtml":
                return noticeState(p, false);
            case "standard_readNotice.shtml":
                return noticeState(p, true);
            case "standard_preheatUsers.shtml":
                return activation(p);
            case "assist_loadUserExpandMsg.shtml":
                return userExpandMsg(p, base);
            default:
        }
        String game = p.get("gameCode");
        if (!GAMES.containsKey(game) || !md5(GAMES.get(game) + p.get("timestamp") + game).equalsIgnoreCase(p.get("signature"))) {
            return err("e1003", "unknown game or wrong signature");
        }
        switch (name) {
            case "standard_login.shtml":
                return login(p, base);
            case "standard_register.shtml":
                return register(p, base);
            case "standard_thirdLogin.shtml":
                return thirdLogin(p, base);
            case "standard_checkBind.shtml":
                return checkBind(p);
            case "standard_bindAccount.shtml":
                return bindAccount(p);
            case "standard_captcha.shtml":
                return captcha(p);
            case "standard_phoneVerifyCode.shtml":
                return phoneVerifyCode(p);
            case "standard_bindPhone.shtml":
                return bindPhone(p);
            default:
                return err("e1404", "no such interface: " + name);
        }
    }

    // ---- account server ----

    private static Object login(Map<String, String> p, String base) {
        String name = p.get("loginName");
        String password = p.get("loginPwd");
        String token = p.get("accessToken");
        if (empty(name) || (empty(password) && empty(token))) {
            return err("e1002", "account and password are required");
        }
        User user = BY_NAME.get(name.toLowerCase());
        if (user == null) {
            return err("e1007", "account does not exist");
        }
        Object check = behaviourCheck("EFUN_LOGIN:" + name.toLowerCase(), name, p.get("picVCode"), base);
        if (check != null) {
            return check;
        }
        Access access = ACCESS.get(user.id + "/" + p.get("gameCode"));
        boolean tokenOk = !empty(token) && access != null && token.equals(access.token) && access.expires > now();
        if (!tokenOk) {
            if (empty(password)) {
                return err("e1014", "login expired, please enter the password");
            }
            if (user.wrongPasswords >= 3 && (check = pictureCheck(p, "LOGIN", true)) != null) {
                return check;
            }
            if (!hash(user.id, password).equals(user.passwordHash)) {
                user.wrongPasswords++;
                return err("e1008", "wrong password");
            }
        }
        user.wrongPasswords = 0;
        return loginOk(user, p.get("gameCode"), "login", null, "ok");
    }

    private static Object register(Map<String, String> p, String base) {
        String name = p.get("loginName");
        String password = p.get("loginPwd");
        Object check = checkNewAccount(name, password);
        if (check != null) {
            return check;
        }
        if ((check = behaviourCheck("EFUN_REGISTER:" + name.toLowerCase(), name, p.get("picVCode"), base)) != null
                || (check = pictureCheck(p, "REGISTER", name.toLowerCase().startsWith("cap"))) != null) {
            return check;
        }
        User user = newUser(name);
        setAccount(user, name, password);
        return loginOk(user, p.get("gameCode"), "register", null, "registered");
    }

    private static Object thirdLogin(Map<String, String> p, String base) {
        String plate = p.get("thirdPlate");
        String id = p.get("thirdPlateId");
        if (empty(plate) || empty(id)) {
            return err("e1002", "thirdPlate and thirdPlateId are required");
        }
        if (!isPlate(plate)) {
            return err("e1012", "unsupported platform: " + plate);
        }
        boolean mac = "mac".equals(plate);
        if (mac && (id.replaceAll("[0:\\-]", "").isEmpty() || "02:00:00:00:00:00".equals(id))) {
            return status("eaa037", "This device cannot be identified, please use another login");
        }
        Object check;
        if ((check = behaviourCheck("THIRD:" + plate + ":" + id.toLowerCase(), id, p.get("picVCode"), base)) != null
                || (check = pictureCheck(p, "THIRD_LOGIN", id.toLowerCase().startsWith("cap"))) != null) {
            return check;
        }
        User user = BY_THIRD.get(plate + ":" + id);
        if (mac && user != null && user.name != null) {
            return status("eaa036", "This device is bound to account " + user.name + ", please log in with it");
        }
        boolean created = user == null;
        if (created) {
            user = newUser(id);
            BY_THIRD.put(plate + ":" + id, user);
        }
        String status = mac ? (created ? "eaa035" : "eaa064") : null;
        String message = "eaa035".equals(status) ? "A guest account was created for this device, bind it to keep your progress" : "ok";
        return loginOk(user, p.get("gameCode"), created ? "register" : "login", status, message);
    }

    private static Object checkBind(Map<String, String> p) {
        if (empty(p.get("thirdPlate")) || empty(p.get("thirdPlateId"))) {
            return err("e1002", "thirdPlate and thirdPlateId are required");
        }
        User user = BY_THIRD.get(p.get("thirdPlate") + ":" + p.get("thirdPlateId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind", user != null && user.name != null);
        data.put("userName", user == null || user.name == null ? "" : user.name);
        return ok("ok", "data", data);
    }

    private static Object bindAccount(Map<String, String> p) {
        String plate = p.get("thirdPlate");
        String id = p.get("thirdPlateId");
        String name = p.get("loginName");
        String password = p.get("loginPwd");
        if (empty(plate) || empty(id)) {
            return err("e1002", "thirdPlate and thirdPlateId are required");
        }
        if (!isPlate(plate)) {
            return err("e1012", "unsupported platform: " + plate);
        }
        Object check = checkNewAccount(name, password);
        if (check != null) {
            return check;
        }
        User user = BY_THIRD.get(plate + ":" + id);
        if (user != null && user.name != null) {
            return err("e1013", "this login is already bound to account " + user.name);
        }
        if (user == null) {
            user = newUser(id);
            BY_THIRD.put(plate + ":" + id, user);
        }
        setAccount(user, name, password);
        return ok("bound to " + name);
    }

    private static Object captcha(Map<String, String> p) {
        String purpose = p.get("verifyPurpose");
        if (!"LOGIN".equals(purpose) && !"REGISTER".equals(purpose) && !"THIRD_LOGIN".equals(purpose)) {
            return err("e1002", "verifyPurpose must be LOGIN, REGISTER or THIRD_LOGIN");
        }
        final String code = String.format("%04d", RANDOM.nextInt(10000));
        CAPTCHAS.put(device(p) + "/" + purpose, code);
        lastCaptcha = code;
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 40; y++) {
                int c = x / 22;
                int col = (x - 6 - c * 22) / 4;
                int row = (y - 8) / 5;
                boolean ink = c < 4 && x >= 6 + c * 22 && col < 3 && y >= 8 && row < 5
                        && (DIGITS[code.charAt(c) - '0'] >> (14 - row * 3 - col) & 1) == 1;
                image.setRGB(x, y, ink ? 0x203080 : (RANDOM.nextInt(12) == 0 ? 0x9090a0 : 0xf0f0f0));
            }
        }
        return png(image);
    }

    private static Object phoneVerifyCode(Map<String, String> p) {
        String phone = (p.get("areaCode") == null ? "" : p.get("areaCode")) + (p.get("phone") == null ? "" : p.get("phone"));
        if (!phone.matches("\\+?[0-9]{8,15}")) {
            return err("e1004", "phone number must have 8 to 15 digits");
        }
        if (PHONE_OWNER.containsKey(phone)) {
            return err("e1010", "this phone is already bound");
        }
        SMS.put(phone, new String[]{String.format("%06d", RANDOM.nextInt(1000000)), String.valueOf(now() + SMS_TTL)});
        return ok("verify code sent");
    }

    private static Object bindPhone(Map<String, String> p) {
        String phone = p.get("phone");
        if (empty(p.get("userId")) || empty(p.get("accessToken")) || empty(phone) || empty(p.get("verifyCode"))) {
            return err("e1002", "userId, accessToken, phone and verifyCode are required");
        }
        User user = user(p.get("userId"));
        Access access = user == null ? null : ACCESS.get(user.id + "/" + p.get("gameCode"));
        if (access == null || !access.token.equals(p.get("accessToken")) || access.expires < now()) {
            return err("e1014", "login expired, please log in again");
        }
        if (user.phone != null) {
            return err("e1016", "this account already has a bound phone");
        }
        if (PHONE_OWNER.containsKey(phone)) {
            return err("e1010", "this phone is already bound");
        }
        String[] sms = SMS.get(phone);
        if (sms == null || !sms[0].equals(p.get("verifyCode")) || Long.parseLong(sms[1]) < now()) {
            return err("e1011", "wrong or expired verify code");
        }
        SMS.remove(phone);
        user.phone = phone;
        PHONE_OWNER.put(phone, user.id);
        return ok("phone bound");
    }

    // ---- game login verify (user.php) ----

    private static Object verifySession(Map<String, String> p) {
        String token = p.get("sessionToken");
        String game = p.get("gameCode");
        if (empty(token) || empty(game)) {
            return err("e1002", "gameCode and sessionToken are required");
        }
        Session session = SESSIONS.get(token);
        if (session == null || !session.gameCode.equals(game)) {
            return err("e1014", "unknown session token");
        }
        if (session.used || session.issued + SESSION_TTL < now() || !token.equals(LATEST_SESSION.get(session.userId + "/" + game))) {
            return err("e1015", "session token expired");
        }
        session.used = true;
        String timestamp = String.valueOf(now());
        Access access = new Access();
        access.token = randomHex();
        access.expires = now() + ACCESS_TTL;
        access.sign = md5(GAMES.get(game) + session.userId + timestamp);
        ACCESS.put(session.userId + "/" + game, access);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", session.userId);
        data.put("event", session.event);
        data.put("expired", String.valueOf(access.expires));
        data.put("accessToken", access.token);
        data.put("sign", access.sign);
        data.put("timestamp", timestamp);
        return ok("ok", "data", data);
    }

    // ---- endpoints for the platform, KR and tracking areas ----

    private static Object memberInfo(Map<String, String> p) {
        User user = user(p.get("userId"));
        Access access = user == null ? null : ACCESS.get(user.id + "/" + p.get("gameCode"));
        if (access == null || empty(p.get("sign")) || !access.sign.equals(p.get("sign"))) {
            return err("e1001", "wrong sign");
        }
        Map<String, Object> phoneInfo = new LinkedHashMap<>();
        phoneInfo.put("isAuthPhone", user.phone != null);
        phoneInfo.put("phone", user.phone == null ? "" : user.phone);
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("userId", String.valueOf(user.id));
        userInfo.put("userName", user.name == null ? "" : user.name);
        userInfo.put("phoneInfo", phoneInfo);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userInfo", userInfo);
        return ok("ok", "result", result);
    }

    private static Object checkBindPhone(Map<String, String> p) {
        User user = user(p.get("userId"));
        if (user == null) {
            return err("e1007", "user does not exist");
        }
        return ok("ok", "bindState", user.phone != null ? "ALRESDY_BIND" : "NOT_BIND");
    }

    private static Object recordEvent(String name, Map<String, String> p) {
        if (empty(p.get("userId")) || empty(p.get("event"))) {
            return err("e1002", "userId and event are required");
        }
        Map<String, String> event = new HashMap<>(p);
        event.put("interface", name);
        EVENTS.add(event);
        return ok("recorded");
    }

    private static Object noticeState(Map<String, String> p, boolean read) {
        String userId = p.get("userId");
        if (empty(userId)) {
            return err("e1002", "userId is required");
        }
        Map<String, Object> reply = ok("ok");
        int valuable = 0;
        int noValuable = 0;
        int system = 0;
        for (String[] notice : NOTICES) {
            if (notice[0].equals(userId) && "unread".equals(notice[2])) {
                if (read) {
                    notice[2] = "read";
                } else if ("valuable".equals(notice[1])) {
                    valuable++;
                } else if ("noValuable".equals(notice[1])) {
                    noValuable++;
                } else {
                    system++;
                }
            }
        }
        if (!read) {
            reply.put("hasNewNotice", valuable + noValuable + system > 0);
            reply.put("valuableCount", valuable);
            reply.put("noValuableCount", noValuable);
            reply.put("systemCount", system);
        }
        return reply;
    }

    private static Object activation(Map<String, String> p) {
        String game = p.get("gameCode");
        String code = p.get("activaTion");
        String device = p.get("equipmentCode") == null ? "" : p.get("equipmentCode");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (empty(code) || !GAMES.containsKey(game) || !md5(GAMES.get(game) + p.get("timestamp") + code + device + game
                + p.get("codeType")).equalsIgnoreCase(p.get("signature"))) {
            reply.put("code", "1001");
            reply.put("message", "wrong signature");
        } else if (!(game + "whitelist").equals(p.get("activityCode"))) {
            reply.put("code", "2000");
            reply.put("message", "the activity is closed");
        } else if (ACTIVATED.containsKey(game + "/" + device)) {
            reply.put("code", "1006");
            reply.put("message", "this device is already activated");
        } else if (!"1".equals(p.get("codeType")) && !"".equals(ACTIVATION_CODES.get(game + "/" + code))) {
            reply.put("code", "1002");
            reply.put("message", "invalid or used activation code");
        } else {
            ACTIVATION_CODES.put(game + "/" + code, "used by " + device);
            ACTIVATED.put(game + "/" + device, code);
            reply.put("code", "1000");
            reply.put("message", "activated");
        }
        return reply;
    }

    private static Object preRegistration(Map<String, String> p) {
        String game = p.get("gameCode");
        if (!GAMES.containsKey(game)) {
            return "<html><body><p>Unknown game.</p></body></html>";
        }
        String code = String.format("%010d", RANDOM.nextInt(Integer.MAX_VALUE));
        ACTIVATION_CODES.put(game + "/" + code, "");
        return "<html><body><p>Your activation code:</p><p id=\"code\">" + code + "</p></body></html>";
    }

    private static Object krPage(Map<String, String> p, String... types) {
        StringBuilder html = new StringBuilder("<html><body><p>User " + p.get("userId") + "</p>");
        for (String type : types) {
            html.append("<a href=\"efunkr://callback?type=").append(type).append("\">").append(type).append("</a> ");
        }
        return html.append("</body></html>").toString();
    }

    private static Object userExpandMsg(Map<String, String> p, String base) {
        String game = p.get("gameCode");
        String userId = p.get("userId");
        if (!GAMES.containsKey(game) || !md5(GAMES.get(game) + p.get("timestamp") + userId + game).equalsIgnoreCase(p.get("signature"))) {
            return err("e1003", "unknown game or wrong signature");
        }
        User user = user(userId);
        if (user == null) {
            return err("e1007", "user does not exist");
        }
        Map<String, Object> reply = ok("ok");
        if (p.get("fields") != null && p.get("fields").contains("icon")) {
            reply.put("icon", base + "icon/" + user.id + "_" + ("big".equals(p.get("iconSize")) ? "big" : "small") + ".png");
        }
        return reply;
    }

    private static Object icon(String path) {
        String[] parts = path.substring("/icon/".length()).replace(".png", "").split("_");
        User user = parts.length == 2 ? user(parts[0]) : null;
        if (user == null) {
            return err("e1007", "user does not exist");
        }
        int size = "big".equals(parts[1]) ? 120 : 48;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int colour = (int) (user.id * 2654435761L) & 0x7f7f7f;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, colour);
            }
        }
        return png(image);
    }

    // ---- checks and state helpers ----

    /** null when the name/id needs no behaviour check or picVCode is a token issued for the subject. */
    private static Object behaviourCheck(String subject, String nameOrId, String picVCode, String base) {
        if (!nameOrId.toLowerCase().startsWith("bot")) {
            return null;
        }
        if (picVCode != null && subject.equals(BEHAVIOUR_TOKENS.remove(picVCode))) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transferURL", base + "behaviorCode/index.html");
        return ok("Please complete the behaviour check", "data", data, "eaa081");
    }

    private static Object behaviourVerify(Map<String, String> p) {
        String type = p.get("behaviorType");
        String subject = "EFUN_LOGIN".equals(type) || "EFUN_REGISTER".equals(type)
                ? type + ":" + String.valueOf(p.get("userName")).toLowerCase()
                : "THIRD:" + p.get("thirdPlate") + ":" + String.valueOf(p.get("thirdId")).toLowerCase();
        String token = randomHex();
        BEHAVIOUR_TOKENS.put(token, subject);
        return "acp://behavior?token=" + token;
    }

    /** null when no picture code is needed or the one sent matches the device's code for purpose. */
    private static Object pictureCheck(Map<String, String> p, String purpose, boolean needed) {
        if (!needed) {
            return null;
        }
        if (empty(p.get("picVCode"))) {
            return err("eaa058", "Please enter the picture code");
        }
        String expected = CAPTCHAS.remove(device(p) + "/" + purpose);
        return p.get("picVCode").equals(expected) ? null : err("eaa058", "Wrong picture code");
    }

    private static Object checkNewAccount(String name, String password) {
        if (empty(name) || empty(password)) {
            return err("e1002", "account and password are required");
        }
        if (!name.matches("[a-zA-Z]\\w{5,17}")) {
            return err("e1004", "account must be 6-18 letters, digits or _ starting with a letter");
        }
        if (password.length() < 6 || password.length() > 18 || password.equalsIgnoreCase(name)) {
            return err("e1005", "password must be 6-18 characters and differ from the account");
        }
        if (BY_NAME.containsKey(name.toLowerCase())) {
            return err("e1006", "account already exists");
        }
        return null;
    }

    private static User newUser(String label) {
        User user = new User();
        user.id = nextUserId++;
        user.refunded = label.toLowerCase().startsWith("refund");
        USERS.put(user.id, user);
        return user;
    }

    private static void setAccount(User user, String name, String password) {
        user.name = name;
        user.passwordHash = hash(user.id, password);
        BY_NAME.put(name.toLowerCase(), user);
    }

    private static Object loginOk(User user, String game, String event, String status, String message) {
        Session session = new Session();
        session.userId = user.id;
        session.gameCode = game;
        session.event = event;
        session.issued = now();
        String token = randomHex();
        SESSIONS.put(token, session);
        LATEST_SESSION.put(user.id + "/" + game, token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sessionToken", token);
        data.put("event", event);
        data.put("status", status);
        if (user.refunded) {
            data.put("refundTip", "This account has refunded orders; refunded items were taken back");
        }
        return ok(message, "data", data);
    }

    private static Object status(String status, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        return ok(message, "data", data);
    }

    private static User user(String userId) {
        try {
            return userId == null ? null : USERS.get(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isPlate(String plate) {
        for (String known : PLATES) {
            if (known.equals(plate)) {
                return true;
            }
        }
        return false;
    }

    private static String device(Map<String, String> p) {
        return p.get("deviceId") == null ? "" : p.get("deviceId");
    }

    // ---- plumbing ----

    private static Map<String, Object> ok(String message, Object... extra) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", extra.length == 3 ? extra[2] : "e1000");
        reply.put("message", message);
        if (extra.length >= 2) {
            reply.put((String) extra[0], extra[1]);
        }
        return reply;
    }

    private static Map<String, Object> err(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hash(long userId, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((userId + ":" + password).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String query(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
