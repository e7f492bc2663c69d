package com.talnora.tc.ui.view.cb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseButtonTest {

    @Test
    public void textColourFollowsTheSign() {
        BaseButton button = new BaseButton(Robolectric.setupActivity(Activity.class), false, false);
        button.setTextColorSign(7);
        assertEquals(0xff1e88e5, button.getTv().getCurrentTextColor());
        button.setTextColorSign(4);
        assertEquals(0xffffffff, button.getTv().getCurrentTextColor());
        // Unlisted signs get the colour of 10.
        button.setTextColorSign(3);
        assertEquals(0xff7d7d7d, button.getTv().getCurrentTextColor());
    }
}
