/*
 * Shows a ProtocolDialog on a bare Robolectric activity, then presses its agree button and the
 * back key. It records which MessageDialog.CallBack method each press calls. The calls are
 * appended to one string, so the final check covers their order and also that disagree never ran.
 */
package com.talnora.tc.modules.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    /** Agree and back; disagree is tapped on the register page (RegisterFragmentTest). */
    @Test
    public void agreeAndBackKeyReachTheCallBackAndClose() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final StringBuilder calls = new StringBuilder();
        ProtocolDialog dialog = new ProtocolDialog(activity, "https://agreement.example/aggrement.html",
                new MessageDialog.CallBack() {
                    public void onAgree() { calls.append("agree "); }
                    public void onDisagree() { calls.append("disagree "); }
                    public void onCancel() { calls.append("cancel "); }
                });
        // content > layout > card > [content area, button row]
        ViewGroup card = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        // The button row is the card's second child, after the content area.
        ViewGroup buttons = (ViewGroup) card.getChildAt(1);

        dialog.show();
        // Child 1 of the button row is agree, and the click both calls onAgree and closes the
        // dialog.
        buttons.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        // Back is sent as a key-down event only, and that is enough to reach onCancel and close
        // the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        // Each append ends with a space, so the string keeps a trailing one.
        assertEquals("agree cancel ", calls.toString());
    }
}
