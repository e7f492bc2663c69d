/*
 * Routes a tracking event to Facebook, Firebase, Adjust and the SDK's own upload helper, choosing
 * channels by bits 4, 2, 16 and 64 of the entity's channel mask. Each channel reshapes the event
 * name and Bundle parameters to that service's naming, and all but the own upload are also gated
 * by a config check. roleEvent builds login and logout role events from stored user info and
 * remembers the last name it sent in a static field, which trackEvent uses to drop an identical
 * event name.
 */
package com.talnora.interfaces.feature.track.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.interfaces.common.UserInfo;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.facebook.efun.EfunFacebookProxy;

import java.util.Arrays;
import java.util.List;

public class EfunEventMgr {

  private static final List<String> ROLE_EVENT_LIST =
          Arrays.asList("loginRole", "logoutRole", "upgradeRole");
  private static final List<String> NEW_ROLE_EVENT_LIST = Arrays.asList("createdRole", "finishguide");
  /**
   * Written only by roleEvent; trackEvent compares every incoming name against it, so it filters
   * events from any caller, not just role events.
   */
  private static String sLastReportEvent;

  /**
   * Channel tests are independent, so one event can reach several services; for example mask 126,
   * used by roleEvent, sets bits 2, 4, 16 and 64 (all four channels) plus 8 and 32, which no
   * branch here reads.
   */
  public static void trackEvent(Activity activity, EfunTrackingEventEntity trackingEventEntity) {
    int trackingChannel = trackingEventEntity.getTrackingChannel();
    Bundle eventParams = trackingEventEntity.getBundle();
    if (eventParams == null) {
      eventParams = new Bundle();
    }

    EfunLogUtil.logD("efunTrackingEvent:" + trackingEventEntity.getEvent());
    if (trackingEventEntity.getEvent().equals(sLastReportEvent)) {
      EfunLogUtil.logE(EfunEventMgr.class.getSimpleName(),
              "发现重复上报事件---eventName==>" + trackingEventEntity.getEvent());
      return;
    }

    // facebook 渠道
    if ((trackingChannel & 4) == 4) {
      // Facebook runs first; it may add keys to eventParams but removes the internal keys only
      // from copies, so Firebase and Adjust still read keyForEventName and keyForEventValue.
      trackFacebookEvent(activity, trackingEventEntity, eventParams);
    }

    // firebase 渠道
    if ((trackingChannel & 2) == 2) {
      trackFirebaseEvent(activity, trackingEventEntity, eventParams);
    }

    // adjust 渠道
    if ((trackingChannel & 16) == 16) {
      if (EfunConfigUtil.isAdjust(activity)) {
        // Example: keyForEventName "lv" and keyForEventValue "10" give the Adjust name "lv_10"; a
        // missing key becomes the text null in the name.
        if ("upgradeRole".equals(trackingEventEntity.getEvent()) || "unlocked".equals(trackingEventEntity.getEvent())) {
          String tokenADJName = eventParams.getString("keyForEventName");
          String tokenADJValue = eventParams.getString("keyForEventValue");
          String tokenName = tokenADJName + "_" + tokenADJValue;
          EfunLogUtil.logD("adjust eventName -> " + tokenName);
          EfunAdjustProxy.getInstance().adjustEventTracking(activity, tokenName);

          // 增加等级的Adjust渠道上传
          if ("upgradeRole".equals(trackingEventEntity.getEvent())) {
            // upgradeRole is sent a second time under its own name, so Adjust gets two events for
            // it.
            EfunAdjustProxy.getInstance().adjustEventTracking(activity, "upgradeRole");
          }
        } else {
          EfunLogUtil.logD("adjust eventName -> " + trackingEventEntity.getEvent());
          EfunAdjustProxy.getInstance().adjustEventTracking(activity, trackingEventEntity.getEvent());
        }
      }
    }

    // efun 渠道
    if ((trackingChannel & 64) == 64) {
      EfunLogUtil.logI("efuntracking --> " + trackingEventEntity.toString());
      // Only createdRole and finishguide map to newRole; every other name maps to role whether or
      // not it is in ROLE_EVENT_LIST.
      String param = ROLE_EVENT_LIST.contains(trackingEventEntity.getEvent()) ?
              "role" :
              (NEW_ROLE_EVENT_LIST.contains(trackingEventEntity.getEvent()) ? "newRole" : "role");
      EfunEventUploadUtil.efunUploadAds(activity, param, trackingEventEntity.getEvent(), trackingEventEntity.getUserId(),
              trackingEventEntity.getServerCode(), trackingEventEntity.getRoleId(), trackingEventEntity.getRoleName(),
              trackingEventEntity.getRoleLevel());
    }
  }

  /**
   * Branches on the keyForEventName parameter rather than the entity's event name, and sends
   * nothing when that parameter is empty or Facebook events are turned off in config.
   */
  private static void trackFacebookEvent(Activity activity,
                                         EfunTrackingEventEntity trackingEventEntity,
                                         Bundle eventParams) {
    if (EfunConfigUtil.isFbEvent(activity)) {
      String eventName = eventParams.getString("keyForEventName", "");

      if (!TextUtils.isEmpty(eventName)) {
        // A contains test, so any name holding finishguide is sent as tutorial completion, with
        // its extra keys added to the shared bundle itself.
        if (eventName.contains("finishguide")) {
          eventParams.putString("fb_content_id", trackingEventEntity.getRoleId());
          eventParams.putInt("fb_success", 1);
          EfunFacebookProxy.trackingEvent(activity, "fb_mobile_tutorial_completion", eventParams);
        } else if ("unlocked".equals(eventName)) {
          // Inside this branch keyForEventName holds unlocked, so that is the value sent as
          // fb_description.
          String value = eventParams.getString("keyForEventName");
          Log.d("efun", "unlocked value :" + (value));
          value = TextUtils.isEmpty(value) ? "" : value;

          eventParams.putString("fb_description", value);
          // The clone drops the internal keys for Facebook while eventParams keeps them for the
          // Firebase and Adjust steps.
          Bundle fbParams = (Bundle) eventParams.clone();
          fbParams.remove("keyForEventName");
          fbParams.remove("keyForEventValue");
          EfunFacebookProxy.trackingEvent(activity, "fb_mobile_achievement_unlocked", fbParams);
        } else if ("upgradeRole".equals(eventName)) {
          String facebookLevel = trackingEventEntity.getRoleLevel();
          if (TextUtils.isEmpty(facebookLevel)) {
            facebookLevel = "";
          }
          Log.d("efun", "facebook upgrade role level:" + facebookLevel);
          eventParams.putString("fb_level", facebookLevel);
          Bundle fbParams = (Bundle) eventParams.clone();
          fbParams.remove("keyForEventName");
          fbParams.remove("keyForEventValue");
          EfunFacebookProxy.trackingEvent(activity, "fb_mobile_level_achieved", fbParams);
        } else if (eventName.equals("rate")) {
          Bundle rateBundle = new Bundle();
          rateBundle.putString("fb_content_type", "rate1");
          rateBundle.putString("fb_content_id", trackingEventEntity.getRoleId());
          rateBundle.putInt("fb_max_rating_value", 5);
          // The rate event uses a fixed value of 5.0 and a fresh bundle, so the incoming params
          // aren't sent.
          EfunFacebookProxy.trackingEvent(activity, "fb_mobile_rate", 5.0, rateBundle);
        } else {
          EfunFacebookProxy.trackingEvent(activity, eventName, eventParams);
        }
      }
    }
  }

  /**
   * Unlike the Facebook path this branches on the entity's event name, mapping upgradeRole,
   * finishguide, unlocked, loginRole and share-prefixed names to Firebase's standard events and
   * passing others through unchanged.
   */
  private static void trackFirebaseEvent(Activity activity,
                                         EfunTrackingEventEntity trackingEventEntity,
                                         Bundle eventParams) {
    if (EfunConfigUtil.isFirebase(activity)) {
      EfunLogUtil.logD("=============firebase事件统计=================");
      String event = trackingEventEntity.getEvent();
      if (TextUtils.isEmpty(event)) {
        EfunLogUtil.logD("firebase事件统计-->" + " empty event");
        return;
      }
      if ("upgradeRole".equals(event)) {
        String levelValue = eventParams.getString("keyForEventValue");

        // 等级值去掉首字符后解析为数字
        String levelText = "0";
        if (!TextUtils.isEmpty(levelValue)) {
          if (levelValue.length() > 1) {
            levelText = levelValue.substring(1);
          }
        }
        long level = 0;
        try {
          level = Long.parseLong(levelText);
        } catch (Exception e) {
        }

        Log.d("efun", "firebase upgrade role level:" + level);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putLong("level", level);
        firebaseParams.putString("level_name", levelValue);

        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, "level_up", firebaseParams);
        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, "upgradeRole_l" + levelText, firebaseParams);
      } else if ("finishguide".equals(event)) {
        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, "tutorial_complete");
      } else if ("unlocked".equals(event)) {
        String achievementId = eventParams.getString("keyForEventName");
        Log.d("efun", "unlocked value :" + achievementId);
        achievementId = TextUtils.isEmpty(achievementId) ? "" : achievementId;
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("achievement_id", achievementId);
        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, "unlock_achievement", firebaseParams);
      } else if ("loginRole".equals(event)) {
        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, "login", eventParams);
      } else if (event.startsWith("share")) {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("content_type", event);
        firebaseParams.putString("type", event);
        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, "share", firebaseParams);
      } else {
        EfunGoogleProxy.EfunFirebaseAnalytics
                .logEvent(activity, trackingEventEntity.getEvent(), eventParams);
      }
    }
  }

  /**
   * Sends only when the name differs from the last one sent, so alternating logins and logouts
   * each report and repeats are skipped; a logout clears stored role info even when it was skipped
   * as a repeat, but not when the missing-id return below is taken.
   */
  public static void roleEvent(Activity activity, boolean isLoginRole) {
    String eventName = isLoginRole ? "loginRole" : "logoutRole";
    //相等则不上报，不相等则上报
    if (!eventName.equals(sLastReportEvent)) {
      UserInfo userInfo = EfunDataCenter.getInstance().getUserInfo();
      //没有用户或角色信息时不上报
      if (userInfo.getUserId() == null || userInfo.getRoleId() == null) {
        return;
      }

      EfunTrackingEventEntity entity = new EfunTrackingEventEntity.TrackingEventBuilder(eventName)
              .setTrackingChannel(126)
              .setUserId(userInfo.getUserId())
              .setRoleInfo(userInfo.getRoleId(), userInfo.getRoleName(), userInfo.getRoleLevel())
              .setServerInfo(userInfo.getServerCode(), userInfo.getServerName())
              .build();
      trackEvent(activity, entity);
      // Set after trackEvent, since setting it first would make trackEvent drop this very event as
      // a duplicate.
      sLastReportEvent = eventName;
    }
    if (eventName.equals("logoutRole")) {
      EfunDataCenter.getInstance().clearRoleInfo();
    }
  }
}
