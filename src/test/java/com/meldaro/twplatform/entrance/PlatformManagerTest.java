/*
 * Exercises EfunSDK's floating button, personal page and phone-binding calls against
 * StandInServer, which is started once for the class. Every bind request gets its callback from
 * bind, which appends "code:message" to results, so the tests assert the exact order of answers.
 * Because server replies arrive on other threads, the tests wait on the size of results. login
 * registers a new StandInUser and passes its auth back to the SDK before any bind call. cpBind
 * plays the game's own UI for a phone bind and expects one answer to be in results already. button
 * looks for the floating view among the activity's window views and gives null once it has been
 * removed.
 */
package com.meldaro.twplatform.entrance;

import static com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType.BIND_PHONE;
import static com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType.BIND_PHONE_WITH_CP_UI;
import static com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE;
import static com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType.GET_VERIFY_CODE_BY_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldaro.twplatform.R;
import com.meldaro.twplatform.StandInUser;
import com.meldaro.twplatform.floating.FloatingButton;
import com.meldaro.twplatform.modules.person.PersonalActivity;
import com.meldaro.twplatform.util.ScreenUtil;
import com.standin.server.StandInServer;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {

    /**
     * The SDK is a singleton whose state outlives each test, so setUp calls initial with each new
     * activity.
     */
    private final EfunSDK sdk = EfunSDK.getInstance();
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        sdk.initial(activity);
    }

    @Test
    public void floatingButtonDocksOpensThePersonalPageAndHides() {
        sdk.efunShowPlatform(activity, new EfunPlatformEntity("100", "s1", "r1", "role", "9", ""));
        FloatingButton button = button();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(0, lp.x);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After two seconds idle the button docks partly off the left edge: a diameter of 100
        // gives -(70)/2 = -35.
        assertEquals(-(int) (ScreenUtil.getFloatingDiameter(activity) * 0.7) / 2, lp.x);
        View logo = button.getChildAt(0);
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up at the same point 50 ms apart count as a tap on the logo, which opens
        // PersonalActivity and takes the button off the window.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), page.getComponent().getClassName());
        assertNull(button());
        Robolectric.buildActivity(PersonalActivity.class, page).setup().get().finish();
        // Finishing the personal page puts the same FloatingButton instance back.
        assertSame(button, button());
        sdk.efunDestoryPlatform(activity);
        // A second destroy is checked not to throw, and the button stays gone.
        sdk.efunDestoryPlatform(activity);
        assertNull(button());
    }

    @Test
    public void personalPageShowsTheMemberAndBindsAPhone() throws Exception {
        StandInUser user = login(null);
        // BIND_PHONE opens the personal page instead of answering at once; the page is built from
        // the intent the SDK started.
        sdk.efunBind(activity, bind(BIND_PHONE).build());
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView userText = page.findViewById(R.id.m_twpf_personal_user);
        TextView phoneText = page.findViewById(R.id.m_twpf_personal_phone);
        // The member name comes from the server, hence the wait on the text.
        Await.until(() -> userText.getText().toString().contains(user.name));
        assertEquals(page.getString(R.string.m_twpf_personal_phone_unbound), phoneText.getText().toString());
        String phone = StandInUser.newPhone();
        ((TextView) page.findViewById(R.id.m_twpf_personal_phone_input)).setText(phone);
        page.findViewById(R.id.m_twpf_personal_get_code).performClick();
        Await.until(() -> page.getString(R.string.m_twpf_personal_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) page.findViewById(R.id.m_twpf_personal_code_input)).setText(StandInServer.lastSmsCode(phone));
        page.findViewById(R.id.m_twpf_personal_bind).performClick();
        Await.until(() -> phoneText.getText().toString().contains(phone));
        assertEquals(page.getString(R.string.m_twpf_personal_bind_success), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.m_twpf_personal_close).performClick();
        // Closing the page is the only answer BIND_PHONE gives: code 3 with an empty message.
        assertEquals(Arrays.asList("3:"), results);
    }

    @Test
    public void bindCheckReadsTheMemberInfo() throws Exception {
        StandInUser user = login(null);
        // The check before binding answers "2:", cpBind adds two code-4 answers, and the check
        // after binding answers "1:". After an auth with a wrong sign is passed back, the next
        // check answers "2:wrong sign", so the check depends on the last pass-back.
        sdk.efunBind(activity, bind(CHECK_PHONE_BINDING_STATE).userId(user.userId).roleInfo("r1", "s1").build());
        cpBind(user, StandInUser.newPhone());
        sdk.efunBind(activity, bind(CHECK_PHONE_BINDING_STATE).userId(user.userId).build());
        Await.until(() -> results.size() == 4);
        sdk.efunSecurityPassBackSDK(activity, user.auth("not-the-sign"));
        sdk.efunBind(activity, bind(CHECK_PHONE_BINDING_STATE).userId(user.userId).build());
        Await.until(() -> results.size() == 5);
        assertEquals(Arrays.asList("2:", "4:verify code sent", "4:phone bound", "1:", "2:wrong sign"), results);
    }

    @Test
    public void bindPhoneCheckAsksTheBindingState() throws Exception {
        StandInUser user = login(null);
        sdk.efunBindPhone(activity, bind(CHECK_PHONE_BINDING_STATE).userId(user.userId).build());
        cpBind(user, StandInUser.newPhone());
        sdk.efunBindPhone(activity, bind(CHECK_PHONE_BINDING_STATE).userId(user.userId).build());
        Await.until(() -> results.size() == 4);
        // A user id of "1", not the logged-in one, answers "2:" with no message.
        sdk.efunBindPhone(activity, bind(CHECK_PHONE_BINDING_STATE).userId("1").build());
        Await.until(() -> results.size() == 5);
        assertEquals(Arrays.asList("2:", "4:verify code sent", "4:phone bound", "1:", "2:"), results);
    }

    @Test
    public void verifyCodeAndCpBindAnswerFourOrFive() throws Exception {
        StandInUser user = login(null);
        String phone = StandInUser.newPhone();
        // Without a phone, the code request answers 5 with 參數缺失 (missing parameters), and so does
        // the CP-UI bind without a verify code.
        sdk.efunBind(activity, bind(GET_VERIFY_CODE_BY_PHONE).build());
        sdk.efunBind(activity, bind(BIND_PHONE_WITH_CP_UI).userId(user.userId).phone(phone).build());
        sdk.efunBind(activity, bind(GET_VERIFY_CODE_BY_PHONE).phone(phone).build());
        Await.until(() -> results.size() == 3);
        // A wrong code answers 5 with the server's message.
        sdk.efunBind(activity, bind(BIND_PHONE_WITH_CP_UI).userId(user.userId).phone(phone).verifyCode("x").build());
        Await.until(() -> results.size() == 4);
        assertEquals(Arrays.asList("5:參數缺失", "5:參數缺失", "4:verify code sent", "5:wrong or expired verify code"), results);
    }

    @Test
    public void passBackUploadsTheLoginEvent() throws Exception {
        StandInUser user = login(null);
        // The pass-back alone uploads an event: the server must record, for this user, event
        // "register" from region "TW" on the standard_loginEvent.shtml interface.
        Await.until(() -> StandInServer.events().stream().anyMatch(e -> user.userId.equals(e.get("userId"))
                && "register".equals(e.get("event")) && "TW".equals(e.get("region"))
                && "standard_loginEvent.shtml".equals(e.get("interface"))));
    }

    /**
     * A null sign keeps the server's own; any other value replaces it, to test a rejected login.
     */
    private StandInUser login(String sign) throws Exception {
        StandInUser user = StandInUser.register();
        sdk.efunSecurityPassBackSDK(activity, user.auth(sign));
        return user;
    }

    /** The game's own UI: get a verify code, then bind with the one the SMS stand-in received. */
    private void cpBind(StandInUser user, String phone) {
        // Waits for the answer to the check made before cpBind, so the counts line up: one answer
        // before, two after the code request, three after the bind.
        Await.until(() -> results.size() == 1);
        sdk.efunBind(activity, bind(GET_VERIFY_CODE_BY_PHONE).phone(phone).build());
        Await.until(() -> results.size() == 2);
        sdk.efunBind(activity, bind(BIND_PHONE_WITH_CP_UI).userId(user.userId).phone(phone)
                .verifyCode(StandInServer.lastSmsCode(phone)).build());
        Await.until(() -> results.size() == 3);
    }

    private EfunBindEntity.Builder bind(EfunBindEntity.EfunBindingType type) {
        // Each builder made here records its answers in the shared results list.
        return new EfunBindEntity.Builder().bindType(type).callback((code, message) -> results.add(code + ":" + message));
    }

    private FloatingButton button() {
        // The floating button is added straight to the window manager, so it is found among the
        // shadow's views rather than in the activity's layout.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatingButton) {
                return (FloatingButton) view;
            }
        }
        return null;
    }
}
