/*
 * Builds a RatingBarView and taps its third star, then checks that the listener gets position 2,
 * that stars 0 to 2 turn 0xffffbf13, and that stars 3 and 4 stay 0xffcccccc.
 */
package com.meldaro.twplatform.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingBarViewTest {

    @Test
    public void tappingAStarLightsItAndThoseBefore() {
        RatingBarView bar = new RatingBarView(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda can only capture effectively final locals; -1
        // shows that no tap arrived.
        final int[] tapped = {-1};
        bar.createdStarBar(position -> tapped[0] = position);

        bar.getChildAt(2).performClick();

        assertEquals(2, tapped[0]);
        for (int i = 0; i < 5; i++) {
            int colour = ((GradientDrawable) bar.getChildAt(i).getBackground()).getColor().getDefaultColor();
            assertEquals("star " + i, i <= 2 ? 0xffffbf13 : 0xffcccccc, colour);
        }
    }
}
