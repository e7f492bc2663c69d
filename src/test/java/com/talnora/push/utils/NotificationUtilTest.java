/*
 * Checks NotificationUtil's summary notification through the NotificationManager shadow. One
 * stored message shows as big text, and two or more show as an inbox listing each message. Both
 * the delete intent and the content intent empty the stored messages. A second test covers the
 * icon and id defaults, a push that stores nothing, and openBrowser.
 */
package com.talnora.push.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syrevo.byqk.GameMainActivity;
import com.talnora.tc.TcUi;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Push: the summary notification, the user deleting or tapping it, openBrowser. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private Notification shown(String template) {
    // The notification is read under DEFAULT_NOTIFY_ID, and its EXTRA_TEMPLATE, the style's class
    // name, must match the expected template.
    Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationUtil.DEFAULT_NOTIFY_ID);
    assertEquals(template, n.extras.getString(Notification.EXTRA_TEMPLATE));
    return n;
  }

  @Test
  public void oneMessageIsBigTextMoreIsInboxAndDeleteOrTapClearsThem() throws Exception {
    // Clearing first keeps messages pushed earlier from changing the counts below.
    NotificationUtil.clearNotificationMessages();
    NotificationUtil.pushNotification(app, "T1", "first");
    shown(Notification.BigTextStyle.class.getName());
    NotificationUtil.pushNotification(app, "T2", "second");
    Notification n = shown(Notification.InboxStyle.class.getName());
    // Two pushes give the title "2 new messages:", lines in push order, and number 2.
    assertEquals("2 new messages:", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
    assertEquals("first|second", lines[0] + "|" + lines[1]);
    assertEquals(2, n.number);

    // The delete intent is sent and the main looper idled, so its handler runs before the list is
    // checked.
    n.deleteIntent.send();
    TcUi.idle();
    assertTrue(NotificationUtil.getNotificationMessages().isEmpty());
    NotificationUtil.pushNotification(app, "T3", "third");
    // Tapping a single-message notification also empties the list and starts GameMainActivity.
    shown(Notification.BigTextStyle.class.getName()).contentIntent.send();
    TcUi.idle();
    assertTrue(NotificationUtil.getNotificationMessages().isEmpty());
    assertEquals(GameMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void fallbacksNoIconAndBrowser() {
    assertEquals(com.mover.twkbsg.R.drawable.efun_pushnotification, NotificationUtil.getPushIconId(app));
    assertEquals(NotificationUtil.DEFAULT_NOTIFY_ID, NotificationUtil.getNotifyId(app));
    NotificationUtil.clearNotificationMessages();
    // This overload, called with 0 as its last argument, stores no message.
    NotificationUtil.pushNotification(app, 7, "T", "m", 0);
    assertTrue(NotificationUtil.getNotificationMessages().isEmpty());

    // An empty URL starts nothing, while a real URL starts ACTION_VIEW with that URL as data.
    NotificationUtil.openBrowser(app, "");
    assertNull(shadowOf(app).getNextStartedActivity());
    NotificationUtil.openBrowser(app, "https://www.gamesite.example/");
    Intent view = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " https://www.gamesite.example/", view.getAction() + " " + view.getDataString());
  }
}
