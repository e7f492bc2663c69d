/*
 * Sends tracking events through GameMainActivity and EfunSDK.efunTrackEvent and checks which
 * recorders received them: EfunFacebookProxy.events, EfunFirebaseAnalytics.events,
 * EfunAdjustProxy.trackedTokens and the uploads StandInServer keeps. The channel mask picks the
 * targets; these tests use 2 for Firebase, 4 for Facebook, 16 for Adjust and 64 for the server
 * upload, and settings flags can turn the first three off. Server uploads are checked through
 * Await.until, while the in-process recorders are checked right after the call.
 */
package com.talnora.interfaces.feature.track.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.efun.EfunFacebookProxy;
import com.standin.server.StandInServer;
import com.syrevo.byqk.GameMainActivity;
import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.google.EfunGoogleProxy.EfunFirebaseAnalytics;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.EfunSDKJobsTest.SettingsActivity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {
  private GameMainActivity activity;
  private String user;

  @BeforeClass
  public static void startServer() {
    // The server starts once for the class, and its records carry over between tests.
    StandInServer.start();
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    // A new user id per test keeps earlier tests' server records from matching uploaded.
    user = "u" + System.nanoTime();
    EfunFacebookProxy.events.clear();
    EfunFirebaseAnalytics.events.clear();
    EfunAdjustProxy.trackedTokens.clear();
  }

  /**
   * First event-upload record for this test's user with the given event name, or null.
   */
  private Map<String, String> uploaded(String event) {
    for (Map<String, String> e : StandInServer.events()) {
      if ("standard_eventUpload.shtml".equals(e.get("interface")) && user.equals(e.get("userId"))
              && event.equals(e.get("event"))) {
        return e;
      }
    }
    return null;
  }

  /**
   * Every event from track carries server s1, role r9 named Hero at level 12; only the name, extra
   * data and channel mask vary.
   */
  private void track(String event, int channel, Bundle extra) {
    EfunSDK.getInstance().efunTrackEvent(activity, new EfunTrackingEventEntity.TrackingEventBuilder(event)
            .setUserId(user).setServerInfo("s1", "S1").setRoleInfo("r9", "Hero", "12")
            .setExtraData(extra).setTrackingChannel(channel).build());
  }

  /**
   * Builds the extra bundle; a null name or value is stored as a null entry.
   */
  private static Bundle keys(String name, String value) {
    Bundle b = new Bundle();
    b.putString("keyForEventName", name);
    b.putString("keyForEventValue", value);
    return b;
  }

  private static List<String> firebaseNames() {
    List<String> names = new ArrayList<>();
    for (EfunFirebaseAnalytics.LoggedEvent e : EfunFirebaseAnalytics.events) {
      names.add(e.name);
    }
    return names;
  }

  @Test
  public void gameEventGoesToEveryChannel() {
    // A game event reaches Firebase and Adjust under its own name, and the server upload carries
    // param newRole and gameCode byqk.
    activity.trackEvent("createdRole", user, "s1", "Server One", "r1", "Hero", "3");
    assertEquals(Arrays.asList("createdRole"), firebaseNames());
    assertEquals(Arrays.asList("createdRole"), EfunAdjustProxy.trackedTokens);
    // the game sends no keyForEventName, so Facebook gets nothing
    assertTrue(EfunFacebookProxy.events.isEmpty());
    Await.until(() -> uploaded("createdRole") != null);
    Map<String, String> e = uploaded("createdRole");
    assertEquals("newRole", e.get("param"));
    assertEquals("s1|r1|Hero|3|byqk", e.get("serverCode") + "|" + e.get("roleId") + "|" + e.get("roleName")
            + "|" + e.get("roleLevel") + "|" + e.get("gameCode"));
  }

  @Test
  public void roleEventsOncePerChangeAndNeverWithoutRole() {
    // The first login sets the role; the recorders are then emptied so only what follows is
    // counted.
    activity.onRoleLogin(user, "s1", "Server One", "r1", "Hero", "5");
    EfunAdjustProxy.trackedTokens.clear();
    EfunFirebaseAnalytics.events.clear();
    activity.onRoleLogout();
    // The second logout finds no role left and sends nothing, and the second identical login
    // likewise adds nothing.
    activity.onRoleLogout();
    assertNull(EfunDataCenter.getInstance().getUserInfo().getRoleId());
    activity.onRoleLogin(user, "s1", "Server One", "r1", "Hero", "5");
    activity.onRoleLogin(user, "s1", "Server One", "r1", "Hero", "5");
    assertEquals(Arrays.asList("logoutRole", "loginRole"), EfunAdjustProxy.trackedTokens);
    assertEquals(Arrays.asList("logoutRole", "login"), firebaseNames());
    Await.until(() -> uploaded("logoutRole") != null);
    // the role kept by the role login is what the logout reports
    Map<String, String> e = uploaded("logoutRole");
    assertEquals("role|s1|r1|Hero|5", e.get("param") + "|" + e.get("serverCode") + "|" + e.get("roleId") + "|"
            + e.get("roleName") + "|" + e.get("roleLevel"));
    // the last role event's name is dropped from trackEvent, whoever sends it
    activity.trackEvent("loginRole", user, "s1", "Server One", "r1", "Hero", "5");
    // no report without a role
    EfunDataCenter.getInstance().getUserInfo().setRoleId(null);
    // With the role cleared the logout reports nothing, and the trackEvent above added nothing
    // either, so Adjust still holds two tokens.
    activity.onRoleLogout();
    assertEquals(2, EfunAdjustProxy.trackedTokens.size());
  }

  @Test
  public void facebookNamesComeFromKeyForEventName() {
    // Trace: finishguide_3 maps to tutorial completion with role id r9 and fb_success 1; unlocked
    // maps to achievement unlocked without the value key; upgradeRole reports role level 12 rather
    // than l12; rate sums 5; fb_mobile_purchase passes unchanged; an empty bundle sends nothing,
    // so six calls give five events.
    track("finishguide", 4, keys("finishguide_3", null));
    track("unlocked", 4, keys("unlocked", "boss"));
    track("upgradeRole", 4, keys("upgradeRole", "l12"));
    track("rate", 4, keys("rate", null));
    track("buy", 4, keys("fb_mobile_purchase", null));
    track("silent", 4, new Bundle());
    List<EfunFacebookProxy.TrackedEvent> ev = EfunFacebookProxy.events;
    assertEquals(5, ev.size());
    assertEquals("fb_mobile_tutorial_completion", ev.get(0).eventName);
    assertEquals("r9", ev.get(0).params.getString("fb_content_id"));
    assertEquals(1, ev.get(0).params.getInt("fb_success"));
    assertEquals("fb_mobile_achievement_unlocked", ev.get(1).eventName);
    assertEquals("unlocked", ev.get(1).params.getString("fb_description"));
    assertFalse(ev.get(1).params.containsKey("keyForEventValue"));
    assertEquals("fb_mobile_level_achieved", ev.get(2).eventName);
    assertEquals("12", ev.get(2).params.getString("fb_level"));
    assertEquals("fb_mobile_rate", ev.get(3).eventName);
    assertEquals(5.0, ev.get(3).valueToSum, 0);
    assertEquals("fb_mobile_purchase", ev.get(4).eventName);
    assertTrue(firebaseNames().isEmpty());
  }

  @Test
  public void firebaseEventNames() {
    // finishguide becomes tutorial_complete, unlocked becomes unlock_achievement with
    // keyForEventName as achievement_id, share_line becomes share with its own name as
    // content_type, and other names pass unchanged.
    track("finishguide", 2, null);
    track("unlocked", 2, keys("boss", null));
    track("share_line", 2, null);
    track("createRole", 2, null);
    assertEquals(Arrays.asList("tutorial_complete", "unlock_achievement", "share", "createRole"), firebaseNames());
    assertEquals("boss", EfunFirebaseAnalytics.events.get(1).params.getString("achievement_id"));
    assertEquals("share_line", EfunFirebaseAnalytics.events.get(2).params.getString("content_type"));
  }

  @Test
  public void firebaseLevelIsTheValueAfterItsFirstCharacter() {
    // Each call logs level_up and then an upgradeRole event. l25 gives level 25 and
    // upgradeRole_l25. 7 and a missing bundle give level 0 and upgradeRole_l0. lvl gives level 0
    // but keeps upgradeRole_lvl.
    track("upgradeRole", 2, keys(null, "l25"));
    track("upgradeRole", 2, keys(null, "7"));
    track("upgradeRole", 2, null);
    track("upgradeRole", 2, keys(null, "lvl"));
    assertEquals(Arrays.asList("level_up", "upgradeRole_l25", "level_up", "upgradeRole_l0", "level_up",
            "upgradeRole_l0", "level_up", "upgradeRole_lvl"), firebaseNames());
    long[] levels = {25, 0, 0, 0};
    for (int i = 0; i < 4; i++) {
      assertEquals(levels[i], EfunFirebaseAnalytics.events.get(2 * i).params.getLong("level"));
    }
    assertEquals("l25", EfunFirebaseAnalytics.events.get(0).params.getString("level_name"));
  }

  @Test
  public void adjustTokens() {
    // upgradeRole with keys gives two tokens, lv_10 and upgradeRole; unlocked without extra data
    // gives null_null; createRole passes unchanged.
    track("upgradeRole", 16, keys("lv", "10"));
    track("unlocked", 16, null);
    track("createRole", 16, null);
    assertEquals(Arrays.asList("lv_10", "upgradeRole", "null_null", "createRole"), EfunAdjustProxy.trackedTokens);
  }

  @Test
  public void channelsWhoseSettingIsOffGetNothing() {
    for (String flag : new String[]{"efunIsAdjust", "efunIsFbEvent", "efunIsFirebase"}) {
      // The flags live in a static map and are cleared right after the call, so later tests see
      // the defaults.
      SettingsActivity.SETTINGS.put(flag, "N");
    }
    EfunSDK.getInstance().efunTrackEvent(Robolectric.buildActivity(SettingsActivity.class).setup().get(),
            new EfunTrackingEventEntity.TrackingEventBuilder("flagsOff").setUserId(user)
                    .setExtraData(keys("fb_custom", null)).setTrackingChannel(126).build());
    SettingsActivity.SETTINGS.clear();
    // The server upload still arrives with every other channel bit set, so these flags do not
    // cover it.
    Await.until(() -> uploaded("flagsOff") != null);
    assertTrue(EfunFacebookProxy.events.isEmpty() && firebaseNames().isEmpty() && EfunAdjustProxy.trackedTokens.isEmpty());
  }

  @Test
  public void onlyTheChannelBitsThatAreSetAndNoEventWithoutName() {
    // A null event name with every bit set produces nothing in any recorder checked below.
    track(null, 126, null);
    track("bitsNone", 1 | 8 | 32, keys("fb_custom", null));
    track("bitsServer", 64, keys("fb_custom", null));
    Await.until(() -> uploaded("bitsServer") != null);
    assertEquals("role", uploaded("bitsServer").get("param"));
    // bitsNone is checked only after bitsServer has arrived.
    assertNull(uploaded("bitsNone"));
    assertTrue(EfunFacebookProxy.events.isEmpty());
    assertTrue(EfunAdjustProxy.trackedTokens.isEmpty());
    track("bitsBoth", 4 | 16, keys("fb_custom", null));
    // Bits 4 and 16 together reach Facebook and Adjust but not Firebase.
    assertEquals("fb_custom", EfunFacebookProxy.events.get(0).eventName);
    assertEquals(Arrays.asList("bitsBoth"), EfunAdjustProxy.trackedTokens);
    assertTrue(firebaseNames().isEmpty());
  }
}
