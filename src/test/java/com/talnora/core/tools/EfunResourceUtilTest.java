package com.talnora.core.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talnora.interfaces.util.EfunConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EfunResourceUtilTest {

  @Test
  public void missingNamesGiveEmptyOrZeroAndSettingsAreRead() {
    Context c = RuntimeEnvironment.getApplication();
    assertEquals("", EfunResourceUtil.findStringByName(c, "no_such_setting_x"));
    assertEquals(0, EfunResourceUtil.findDrawableIdByName(c, "no_such_drawable_x"));
    assertEquals(0, EfunResourceUtil.findColorIdByName(c, "no_such_color_x"));
    assertEquals(0, EfunResourceUtil.findAnimIdByName(c, "no_such_anim_x"));
    assertEquals("HT", EfunConfigUtil.getMarketCodeConfig(c));
    assertEquals("Y", EfunResourceUtil.findStringByName(c, "integrate_platform"));
  }
}
