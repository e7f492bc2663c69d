/*
 * Launches one app activity under Robolectric, plays a script of steps against it and prints each
 * resulting screen as text. The start.activity property picks the activity and start.steps holds
 * the script. show opens the activity, hands each step to run, then calls settle. settle drives
 * the main looper, pops finished activities and passes their results down, follows an activity the
 * top one started, and otherwise calls print, which walks the view tree with dump. Steps always go
 * to the top of stack, so each one acts on the screen the previous step led to.
 */
package com.syrevo.byqk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.standin.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/** The start command of the README (not a *Test, so `mvn test` skips it). */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Activities opened so far, newest on top; push and peek use the head, and iteration runs from
     * top to bottom.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * Counts of the toasts and Unity messages that print has already reported, so each screen
     * lists only new ones.
     */
    private int toasts, unity;

    @Test
    public void show() throws Exception {
        StandInServer.start();
        String name = System.getProperty("start.activity", "GameMainActivity");
        // A name without a dot is a simple class name in com.syrevo.byqk, so SplashActivity
        // becomes com.syrevo.byqk.SplashActivity.
        Class<?> cls = Class.forName(name.contains(".") ? name : "com.syrevo.byqk." + name);
        open((Class<? extends Activity>) cls, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // An unset property splits into one empty step, which is skipped, so only the first screen
        // is shown.
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("\n>>> " + step.trim());
            run(stack.peek(), step.trim());
            settle();
        }
    }

    private void open(Class<? extends Activity> cls, Intent intent) {
        intent.setClassName("com.mover.twkbsg", cls.getName());
        stack.push(Robolectric.buildActivity(cls, intent).setup().get());
        settle();
    }

    private void run(Activity a, String step) throws Exception {
        String[] p = step.split(":", 2);
        // getIdentifier returns 0 for an unknown name; the framework package is tried second so
        // steps can name system ids such as message or button1 in dialogs.
        int id = a.getResources().getIdentifier(p[0], "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(p[0], "id", "android");
        View v = id == 0 ? null : a.findViewById(id);
        // Shown dialogs are searched only when the activity lacks the view, and the last matching
        // one wins.
        if (v == null) for (Dialog d : ShadowDialog.getShownDialogs())
            if (id != 0 && d.isShowing() && d.findViewById(id) != null) v = d.findViewById(id);
        // A name:text step on a view that is not a TextView fails with ClassCastException.
        if (v != null && p.length > 1) ((TextView) v).setText(p[1]);
        else if (v != null) v.performClick();
        else {
            // The -1 limit keeps trailing empties, so m:a, gives the two arguments a and an empty
            // string. Every argument is a String, and the first public method with that name and
            // count is invoked, searching the topmost activity first.
            String[] args = p.length > 1 ? p[1].split(",", -1) : new String[0];
            for (Activity b : stack) for (Method m : b.getClass().getMethods())
                if (m.getName().equals(p[0]) && m.getParameterCount() == args.length) {
                    Object r = m.invoke(b, (Object[]) args);
                    if (r != null) System.out.println("returned: " + r);
                    return;
                }
            System.out.println("no such view or method");
        }
    }

    private void settle() {
        // The whole start.wait time, 3000 ms by default, is always spent, with the looper idled
        // every 50 ms so work from other threads can post back. An interrupt ends settle at once,
        // with no popping or printing.
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        while (!stack.isEmpty() && stack.peek().isFinishing()) {
            Activity done = stack.pop();
            System.out.println("finished: " + done.getLocalClassName());
            // The finished activity's own intent serves as the request intent when its result is
            // delivered to the activity below.
            if (!stack.isEmpty()) shadowOf(stack.peek()).receiveResult(done.getIntent(),
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        if (stack.isEmpty()) return;
        Activity top = stack.peek();
        // Reading the next started activity consumes it, so each start is followed only once.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            System.out.println("started: " + next);
            try {
                Class<?> c = next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
                // open settles and prints the new activity itself, so this settle returns. An
                // intent with no component, or one naming a missing class or a non-activity, falls
                // through to printing the current screen.
                if (c != null && Activity.class.isAssignableFrom(c)) { open((Class<? extends Activity>) c, next); return; }
            } catch (ClassNotFoundException ignored) { }
        }
        print();
    }

    private void print() {
        Activity a = stack.peek();
        System.out.println("=== screen " + a.getClass().getName());
        dump(a.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) { System.out.println("=== dialog"); dump(d.getWindow().getDecorView()); }
        // Only the latest toast's text is printed, even if several appeared since the last screen.
        if (toasts < ShadowToast.shownToastCount()) System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        for (; unity < UnityPlayer.sentMessages.size(); unity++)
            System.out.println("=== to Unity: " + String.join(" | ", UnityPlayer.sentMessages.get(unity)));
    }

    private static void dump(View v) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // CompoundButton is tested before Button because it extends Button, so a checkbox
            // prints as check.
            String kind = v instanceof EditText ? "input" : v instanceof CompoundButton ? "check"
                    : v instanceof Button ? "button" : "text";
            String id = "";
            // Only ids above 0xffffff are resolved to names, since resource ids keep a package
            // byte in the top bits. For example, 0x7f0a0012 is named, while NO_ID and small
            // generated ids such as 5 are not.
            if (v.getId() > 0xffffff) id = v.getResources().getResourceEntryName(v.getId());
            CharSequence hint = t.getHint();
            // Plain text views with neither text nor hint are skipped, while inputs, checks and
            // buttons always print.
            if (t.getText().length() > 0 || hint != null || !"text".equals(kind))
                System.out.println("  [" + kind + (id.isEmpty() ? "" : " " + id) + "] " + t.getText()
                        + (hint != null && t.getText().length() == 0 ? "(" + hint + ")" : "")
                        + (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [x]" : ""));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }
}
