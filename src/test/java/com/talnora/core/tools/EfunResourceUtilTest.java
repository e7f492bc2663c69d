/*
 * Checks that EfunResourceUtil gives an empty string and 0 when no string or drawable resource has
 * the given name.
 */
package com.talnora.core.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EfunResourceUtilTest {

  @Test
  public void missingNamesGiveEmptyOrZero() {
    Context c = RuntimeEnvironment.getApplication();
    assertEquals("", EfunResourceUtil.findStringByName(c, "no_such_setting_x"));
    assertEquals(0, EfunResourceUtil.findDrawableIdByName(c, "no_such_drawable_x"));
  }
}
