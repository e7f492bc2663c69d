/*
 * Checks that setTextColorSign picks the label colour from the sign, read back from the button's
 * text view as opaque ARGB.
 */
package com.talnora.tc.ui.view.cb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talnora.tc.managers.Constants.WidgetSign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseButtonTest {

    @Test
    public void textColourFollowsTheSign() {
        BaseButton button = new BaseButton(Robolectric.setupActivity(Activity.class), false, false);
        button.setTextColorSign(WidgetSign.HELP_CENTER);
        // In 0xff1e88e5 the top byte ff is full alpha and 1e88e5 is the RGB colour.
        assertEquals(0xff1e88e5, button.getTv().getCurrentTextColor());
        button.setTextColorSign(WidgetSign.EFUN_LOGIN);
        assertEquals(0xffffffff, button.getTv().getCurrentTextColor());
        // Unlisted signs get the colour of PROBLEM.
        button.setTextColorSign(WidgetSign.PHONE_LOGIN_SHORT);
        assertEquals(0xff7d7d7d, button.getTv().getCurrentTextColor());
    }
}
