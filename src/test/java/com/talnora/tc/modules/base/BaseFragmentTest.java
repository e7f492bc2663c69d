package com.talnora.tc.modules.base;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnora.tc.ui.PageContainer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page toast, whose callback a refund tip puts before the login. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

  @Test
  public void aToastCallbackRunsOnceWhenItsTimeIsUp() {
    PageContainer p = login(game(), false);
    BaseFragment page = (BaseFragment) page(p);
    int[] calls = {0};
    page.toast("refunded", () -> calls[0]++);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(1, calls[0]);
    // neither a pause and resume nor the next toast runs it again
    pages.pause().resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    page.toast("next");
    assertEquals(1, calls[0]);
  }
}
