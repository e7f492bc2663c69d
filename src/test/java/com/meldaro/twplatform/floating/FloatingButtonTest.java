/*
 * Checks FloatingButton's drag limits and docking by sending touch events to its logo child and
 * reading the window LayoutParams that the button updates. While being dragged, the button may
 * stick out by half its diameter past the visible frame sideways, and past the status bar or the
 * screen height vertically. On release it snaps fully inside, to the side it ended nearer.
 */
package com.meldaro.twplatform.floating;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.meldaro.twplatform.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

    @Test
    public void dragIsClampedAndReleaseDocksToTheNearerSide() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FloatingButton button = new FloatingButton(activity, 0, 100);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int size = ScreenUtil.getFloatingDiameter(activity);
        int height = ScreenUtil.getScreenHeight(activity);
        int status = ScreenUtil.getStatusHeight(activity);
        View logo = button.getChildAt(0);

        // A move of 10000 on both axes overshoots any screen, so x and y land on their limits: the
        // right edge and the screen height, each minus half the diameter.
        drag(logo, 10000);
        assertEquals(frame.right - size / 2, lp.x);
        assertEquals(height - size / 2, lp.y);
        release(logo);
        // Released near the right edge, the whole button docks inside: the right edge minus the
        // full diameter.
        assertEquals(frame.right - size, lp.x);
        assertEquals(height - size, lp.y);

        // The mirror case: dragged far up and left, the button stops half a diameter before the
        // left edge and the status bar, then docks flush with them.
        drag(logo, -10000);
        assertEquals(frame.left - size / 2, lp.x);
        assertEquals(status - size / 2, lp.y);
        release(logo);
        assertEquals(frame.left, lp.x);
        assertEquals(status, lp.y);
    }

    private static void drag(View logo, int by) {
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The move comes 100 ms after a down at the origin, so the shift by "by" is the whole
        // drag.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, by, by, 0));
    }

    /** Lifted where it went down, long after: not a tap. */
    private static void release(View logo) {
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
