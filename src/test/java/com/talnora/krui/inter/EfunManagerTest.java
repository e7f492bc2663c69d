package com.talnora.krui.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meldaro.twplatform.StandInUser;
import com.naver.glink.android.sdk.Glink;
import com.standin.server.StandInServer;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.krui.ui.EfunWebActivity;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;
import com.talnora.service.callback.OnLoginCallback;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.TcUi;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.ui.PageContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.Await;

/** Market KR: the activity answers the efunMarketCode setting (a string resource) with "KR". */
@RunWith(RobolectricTestRunner.class)
public class EfunManagerTest {

    /**
     * Resources.getString on this activity first looks up the resource entry name in SETTINGS and
     * otherwise falls back to the packaged value. SETTINGS is static, so every KrActivity sees the
     * same map and it outlives a single test.
     */
    public static class KrActivity extends Activity {
        static final Map<String, String> SETTINGS = new HashMap<>();
        private Resources res;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // The wrapper is built on the first call and cached in res, so later calls reuse it.
            // It shares the base assets, metrics and configuration, and only getString(int) is
            // overridden.
            return res != null ? res : (res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // getOrDefault evaluates super.getString(id) even when the key is present, so
                    // the id must still name a real string resource.
                    return SETTINGS.getOrDefault(getResourceEntryName(id), super.getString(id));
                }
            });
        }
    }

    /**
     * getInstance gives the same object to every test, so setUp runs initial and onCreate again on
     * each new activity.
     */
    private final EfunSDK sdk = EfunSDK.getInstance();
    /**
     * Holds, in order, LoginResultEntity objects, "afterLogout", "back", callback codes and notice
     * states; a new list comes with each test instance.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // The map is cleared before KR is put back so keys from an earlier test, such as
        // EFUN_VIOLATION, do not leak into this one.
        KrActivity.SETTINGS.clear();
        KrActivity.SETTINGS.put("efunMarketCode", "KR");
        // setupActivity takes the activity through create, start and resume before the SDK is
        // given it.
        activity = Robolectric.setupActivity(KrActivity.class);
        sdk.initial(activity);
        sdk.onCreate(activity, null);
    }

    @Test
    public void savedLoginLogsInSilentlyAndLogoutGivesType7() throws Exception {
        StandInUser user = StandInUser.register();
        // A saved account plus the auto-login type "efun" is what makes the first auto-login open
        // PAGE_AUTO_LOGIN instead of the home page.
        DataHelper.saveAccountInfo(activity, user.name, user.password, true);
        DataHelper.saveAutoLoginType(activity, "efun", "");
        login();
        Intent pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageContainer.PAGE_AUTO_LOGIN, pages.getStringExtra(PageContainer.EXTRA_PAGE));
        Robolectric.buildActivity(PageContainer.class, pages).setup();
        // The silent login finishes asynchronously through the server, so the test polls until one
        // result has arrived.
        Await.until(() -> results.size() == 1);
        assertNotNull(((LoginResultEntity) results.get(0)).getSessionToken());

        // Setting a role first means the roleId check after logout shows that logout cleared it.
        sdk.efunRoleLogin(activity, new EfunRoleEntity(user.userId, "s1", "S1", "r1", "role", "3"));
        sdk.efunLogout(activity, new EfunLogoutEntity(() -> results.add("afterLogout")));
        // The value is read right after efunLogout with no wait, so the logout callback must run
        // before efunLogout returns.
        assertEquals("afterLogout", results.get(1));
        assertNull(EfunDataCenter.getInstance().getUserInfo().getRoleId());

        // After logout the same auto-login call opens PAGE_HOME. Finishing that page reaches
        // onBackPressed, which is recorded as "back" at index 2.
        login();
        pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageContainer.PAGE_HOME, pages.getStringExtra(PageContainer.EXTRA_PAGE));
        Robolectric.buildActivity(PageContainer.class, pages).setup().get().finish();
        assertEquals("back", results.get(2));
    }

    @Test
    public void loginInfoIsKeptAndItsEventUploaded() throws Exception {
        StandInUser user = StandInUser.register();
        // auth(null) is called twice here, so the check relies on both calls giving the same sign.
        sdk.efunSecurityPassBackSDK(activity, user.auth(null));
        assertEquals(user.auth(null).getSign(), EfunTwuiEntrance.getLoginSign(activity));
        // The login event upload is asynchronous, so the test polls the server's event list for an
        // entry with this userId, region KR and the login-event interface.
        Await.until(() -> StandInServer.events().stream().anyMatch(e -> user.userId.equals(e.get("userId"))
                && "KR".equals(e.get("region")) && "standard_loginEvent.shtml".equals(e.get("interface"))));
    }

    @Test
    public void closingTheBindPhonePageAnswersThree() throws Exception {
        sdk.efunBindPhone(activity, new EfunBindEntity.Builder().bindType(EfunBindEntity.EfunBindingType.BIND_PHONE)
                .roleInfo("r1", "s1").callback((code, message) -> results.add(code)).build());
        EfunWebActivity page = page("kr/bindPhone/index.html?");
        // Action type 1 adds no callback code; only the back press answers, with 3. Comparing the
        // whole list checks that exactly one code arrived.
        act(page, 1);
        page.onBackPressed();
        assertEquals(Collections.singletonList(3), results);
    }

    @Test
    public void memberCenterMapsPageActionsAndOpensOneCafe() throws Exception {
        sdk.efunMemberCenter(activity, new EfunMemberCenterEntity("r1", "role", "s1", "2", (code, data) -> results.add(code)));
        EfunWebActivity page = page("kr/userCenter/index.html?");
        // Counting dialogs first makes the later check relative, since ShadowDialog also lists
        // dialogs shown earlier in the process.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Six page actions yield four codes (4, 5, 10, 2), so some types produce no callback. The
        // run also shows one new dialog and ends with Glink showing and the page finishing.
        for (int type : new int[]{1, 8, 3, 9, 9, 7}) {
            act(page, type);
        }
        assertEquals(Arrays.asList(4, 5, 10, 2), results);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(Glink.isShowGlink(page) && page.isFinishing());

        // With EFUN_VIOLATION set to YES, the member-center entrance opens the social page instead
        // of the user-center page; page() checks that path.
        KrActivity.SETTINGS.put("EFUN_VIOLATION", "YES");
        sdk.efunMemberCenter(activity, new EfunMemberCenterEntity("r1", "role", "s1", "2", null));
        page("kr/social/index.html?");
    }

    @Test
    public void communityGivesTheGameTheRawTypes() throws Exception {
        sdk.efunCommunity(activity, new EfunSocialEntity("r1", "role", "s1", "2", (a, type, r) -> results.add(type)));
        EfunWebActivity page = page("kr/social/index.html?");
        // Unlike member center, community hands the page's type to the game unchanged, so 9 and 7
        // arrive as 9 and 7.
        act(page, 9);
        act(page, 7);
        assertEquals(Arrays.asList(9, 7), results);
    }

    @Test
    public void unreadNoticesAnswerUnreadUntilRead() throws Exception {
        StandInUser user = StandInUser.register();
        sdk.efunSecurityPassBackSDK(activity, user.auth(null));
        // One notice for this user makes the first state query answer unread.
        StandInServer.addNotice(user.userId, "system");
        MemberCenterListener listener = new MemberCenterListener() {
            @Override
            public void unread() {
                results.add("unread");
            }

            @Override
            public void alreadyRead() {
                results.add("read");
            }
        };
        sdk.efunMessageReadState(activity, listener);
        Await.until(() -> results.size() == 1);
        // Posting readNotice marks the notice read on the server, so the second query answers
        // alreadyRead. Each query is asynchronous, hence the waits on the result count.
        StandInUser.post("standard_readNotice.shtml", Collections.singletonMap("userId", user.userId));
        sdk.efunMessageReadState(activity, listener);
        Await.until(() -> results.size() == 2);
        assertEquals(Arrays.asList("unread", "read"), results);
    }

    private void login() {
        // Success appends the LoginResultEntity, and a back press appends "back". With auto-login
        // on, a saved account leads to the auto-login page.
        EfunLoginEntity entity = new EfunLoginEntity(new OnLoginCallback() {
            @Override
            public void onSuccess(LoginResultEntity result) {
                results.add(result);
            }

            @Override
            public void onBackPressed() {
                results.add("back");
            }
        });
        entity.setAutoLogin(true);
        sdk.efunLogin(activity, entity);
    }

    /** The page the SDK opened; the stand-in server serves it with its action links. */
    private EfunWebActivity page(String path) throws Exception {
        // The page is built from the intent the SDK started last. Its WebView's last URL must
        // start with the expected path and carry roleId=r1, the role every test passes. Fetching
        // that URL must return HTML that contains callback links.
        EfunWebActivity page = Robolectric.buildActivity(EfunWebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://platform.game.example/" + path) && url.contains("roleId=r1"));
        assertTrue(TcUi.http(url, null).contains("efunkr://callback?type="));
        return page;
    }

    /** What the page does on a user action: it loads efunkr://callback?type=N. */
    private static void act(EfunWebActivity page, int type) {
        WebView web = web(page);
        // Calling the client directly plays the part of a tapped link; the override's return value
        // is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "efunkr://callback?type=" + type);
    }

    private static WebView web(Activity page) {
        // The WebView must be the first child of the first child of the content frame. Any other
        // layout ends in a ClassCastException or a NullPointerException.
        return (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
