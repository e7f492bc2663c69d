/*
 * Loads drawables into ImageViews through each GlideUtil entry point: by resource name, by id, by
 * android.resource uri, as a circle, and with a default for an unreachable url. It then waits
 * until the four successful views hold a drawable. The circle load must give a circular
 * RoundedBitmapDrawable, the failed url must leave the GradientDrawable default in place, and an
 * unknown resource name must leave its view empty.
 */
package com.meldaro.twplatform.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.meldaro.twplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GlideUtilTest {

    @Test
    public void loadsByNameIdUrlAndCircleButNotAMissingName() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ImageView name = view(a), id = view(a), url = view(a), fallback = view(a), circle = view(a), missing = view(a);
        // An android.resource uri for a bundled drawable lets the url and circle loaders run
        // without the network.
        String uri = "android.resource://" + a.getPackageName() + "/" + R.drawable.m_twpf_float_logo;
        GlideUtil.loadDrawableByName(a, "m_twpf_float_logo", name);
        GlideUtil.loadDrawableById(a, R.drawable.m_twpf_cs_star, id);
        GlideUtil.loadUrlToView(a, uri, url);
        GlideUtil.loadCirclePic(a, uri, circle);
        // Unknown host: the default shows while loading and after the failure.
        GlideUtil.loadUrlToView(a, "https://down.game.example/a.png", R.drawable.m_twpf_cs_star, fallback);
        GlideUtil.loadDrawableByName(a, "no_such_drawable", missing);

        Await.until(() -> name.getDrawable() != null && id.getDrawable() != null
                && url.getDrawable() != null && circle.getDrawable() != null);
        assertTrue(((RoundedBitmapDrawable) circle.getDrawable()).isCircular());
        assertTrue(fallback.getDrawable() instanceof GradientDrawable);
        // Checked after the wait, so the missing name has had as long as the others to load and
        // has still set nothing.
        assertNull(missing.getDrawable());
    }

    private static ImageView view(Activity a) {
        ImageView iv = new ImageView(a);
        // A fixed size lets Glide load without a layout pass.
        iv.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        return iv;
    }
}
