/*
 * Checks that the clear icon appears once the field has text, and that clicking it empties the
 * field and hides the icon again.
 */
package com.talnora.tc.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.talnora.tc.managers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseEditTextTest {

    @Test
    public void clearButtonShowsWithTextAndEmptiesIt() {
        BaseEditText input = new BaseEditText(Robolectric.setupActivity(Activity.class), Constants.WidgetSign.EFUN_LOGIN_SHORT);
        input.getEditText().setText("a1b2");
        assertEquals(View.VISIBLE, input.getIvClear().getVisibility());

        // The click must both clear the text and hide the icon, as the two assertions below check.
        input.getIvClear().performClick();

        assertEquals("", input.getEditText().getText().toString());
        assertEquals(View.GONE, input.getIvClear().getVisibility());
    }
}
