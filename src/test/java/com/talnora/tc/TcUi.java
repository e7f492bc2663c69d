/*
 * Helper for the tc page tests. Static fields collect login results and back presses from the game
 * callback, and pages keeps the controller from the latest open. game() starts the server, resets
 * that state and initialises the SDK. login and register drive the pages, the view helpers walk
 * from the current fragment's view, and the dialog helpers read ShadowDialog's latest dialog. UI
 * steps idle the main looper so posted work runs before the next check.
 */
package com.talnora.tc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.standin.server.StandInServer;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.service.callback.OnLoginCallback;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.signin.StandInSignInActivity;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Await;

/** The game and the user around the tc pages: login calls, taps, typing, sign-in and captcha pages. */
public final class TcUi {
  /**
   * These fields are static and shared by every test that uses this class; game() resets them.
   */
  public static final List<LoginResultEntity> results = new ArrayList<>();
  public static int cancels;
  /** The lifecycle of the PageContainer that open gave. */
  public static ActivityController<PageContainer> pages;

  /** A game activity with the SDK initialised. */
  public static Activity game() {
    StandInServer.start();
    results.clear();
    cancels = 0;
    Activity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    EfunSDK.getInstance().initial(game);
    return game;
  }

  public static PageContainer login(Activity game, boolean auto) {
    EfunLoginEntity entity = new EfunLoginEntity(new OnLoginCallback() {
      @Override public void onSuccess(LoginResultEntity r) { results.add(r); }
      @Override public void onBackPressed() { cancels++; }
    });
    entity.setAutoLogin(auto);
    EfunSDK.getInstance().efunLogin(game, entity);
    // open takes the next started activity, so it must follow efunLogin before anything else
    // starts an activity.
    return open(game);
  }

  /** Registers through the pages (home, account login, register). */
  public static LoginResultEntity register(Activity game, String name, String pwd) {
    // Auto-login is off so the home page appears; register then moves to account login and on to
    // the register page.
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_account);
    click(p, R.id.login_register);
    // Each path is a chain of ids, each looked up inside the previous view: register_account, then
    // account within it.
    type(p, name, R.id.register_account, R.id.account);
    type(p, pwd, R.id.register_password, R.id.password);
    ((CompoundButton) view(p, R.id.register_check_box)).setChecked(true);
    // The size before the click picks out this registration's result even when results already
    // holds entries.
    int before = results.size();
    click(p, R.id.register_confirm);
    Await.until(() -> results.size() > before);
    return results.get(before);
  }

  /** The PageContainer the game activity started. */
  public static PageContainer open(Activity game) {
    Intent intent = shadowOf(game).getNextStartedActivity();
    // The controller is kept so tests can drive the container's lifecycle later.
    pages = Robolectric.buildActivity(PageContainer.class, intent).setup();
    return pages.get();
  }

  public static Fragment page(PageContainer p) {
    // Idling first lets pending fragment transactions commit, so frame_layout holds the current
    // page.
    idle();
    return p.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
  }

  public static View view(PageContainer p, int... path) {
    View v = page(p).getView();
    // A missing id yields null, and the next lookup then throws a NullPointerException.
    for (int id : path) v = v.findViewById(id);
    return v;
  }

  public static void type(PageContainer p, String text, int... path) {
    ((EditText) view(p, path)).setText(text);
  }

  public static void click(PageContainer p, int... path) {
    view(p, path).performClick();
    idle();
  }

  /** Waits for the request behind the loading dialog. */
  public static void awaitLoading() {
    // Ends once the latest dialog is not a ProgressDialog or is no longer showing.
    Await.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
  }

  public static void awaitDialog(Class<?> type) {
    Await.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
  }

  /** Text of the page's own toast (BaseFragment draws it last). */
  public static String pageToast(PageContainer p) {
    ViewGroup root = (ViewGroup) page(p).getView();
    // The page's toast is the last child of the fragment root; when it is not visible, the result
    // is "".
    TextView t = (TextView) root.getChildAt(root.getChildCount() - 1);
    return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
  }

  public static String str(String name) {
    return ResourceUtil.getString(RuntimeEnvironment.getApplication(), name);
  }

  public static View dialogView() {
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  /** Taps the control showing that text in the latest dialog. */
  public static void tapText(String text) {
    View v = find(dialogView(), text, TextView.class);
    while (!v.hasOnClickListeners()) v = (View) v.getParent();
    v.performClick();
    idle();
  }

  public static <T extends View> T find(View v, String text, Class<T> type) {
    // The search is depth-first, parent before children. A null text matches any view of the type,
    // and a matching view that is not a TextView matches whatever the text. find(root, null,
    // EditText.class) returns the first EditText found.
    if (type.isInstance(v) && (text == null || !(v instanceof TextView) || text.equals(((TextView) v).getText().toString()))) {
      return type.cast(v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), text, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The user signs in on the stand-in sign-in page; fields: extra name, value, ... */
  public static void signIn(PageContainer p, String... fields) {
    // The request PageContainer started for a result is built as its own activity. The fields are
    // filled in pairs by tag, so ("user", "u1", "pwd", "p1") sets two fields, and an odd count
    // throws.
    ShadowActivity.IntentForResult request = shadowOf(p).getNextStartedActivityForResult();
    StandInSignInActivity page = Robolectric.buildActivity(StandInSignInActivity.class, request.intent).setup().get();
    View root = page.getWindow().getDecorView();
    for (int i = 0; i < fields.length; i += 2) ((EditText) root.findViewWithTag(fields[i])).setText(fields[i + 1]);
    root.findViewWithTag(StandInSignInActivity.TAG_SIGN_IN).performClick();
    // The sign-in result is handed back to PageContainer, as Android would on return.
    shadowOf(p).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    idle();
  }

  /** Types the picture code the captcha dialog shows and confirms it. */
  public static void solveCaptcha(String before) {
    // The wait lasts until the server issues a code different from before, so the typed code
    // belongs to this captcha.
    Await.until(() -> !Objects.equals(StandInServer.lastCaptchaCode(), before));
    find(dialogView(), null, EditText.class).setText(StandInServer.lastCaptchaCode());
    tapText(str("e_twui4_confirm"));
  }

  /** Follows the behaviour page's link as the user does; the web view gets the acp:// answer. */
  public static void solveBehaviour() throws Exception {
    Await.until(() -> ShadowDialog.getLatestDialog() != null && find(dialogView(), null, WebView.class) != null);
    WebView web = find(dialogView(), null, WebView.class);
    ShadowWebView shadow = shadowOf(web);
    String answer = http(shadow.getLastLoadedUrl().replace("index.html", "verify.html"), null);
    shadow.getWebViewClient().shouldOverrideUrlLoading(web, answer);
    idle();
  }

  /** The game server verifies the session (user.php) and passes the login back to the SDK. */
  public static JSONObject passBack(Activity game, LoginResultEntity r) throws Exception {
    // The fixed game code and the session token are posted as a form. optString gives "" for any
    // field the data object lacks.
    JSONObject d = new JSONObject(http("https://login-verify.example/user.php",
        "gameCode=byqk&sessionToken=" + r.getSessionToken())).getJSONObject("data");
    EfunSDK.getInstance().efunSecurityPassBackSDK(game, new EfunLoginAuthEntity(d.optString("userId"),
        d.optString("timestamp"), d.optString("expired"), d.optString("sign"), d.optString("accessToken"), d.optString("event")));
    return d;
  }

  /** Body of a GET (form null) or POST, or a redirect's Location. */
  public static String http(String url, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    // Redirects are not followed, so their Location can be returned.
    c.setInstanceFollowRedirects(false);
    if (form != null) {
      c.setDoOutput(true);
      c.getOutputStream().write(form.getBytes("UTF-8"));
    }
    // Reading a header sends the request; a redirect returns its Location instead of a body.
    if (c.getHeaderField("Location") != null) return c.getHeaderField("Location");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = c.getInputStream()) {
      byte[] b = new byte[4096];
      // The read loop stops when read returns -1, or 0.
      for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }
    return out.toString("UTF-8");
  }

  public static void idle() {
    // Runs every task queued on the main looper before returning.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
