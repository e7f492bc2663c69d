/*
 * Loads images into ImageView widgets through Glide, from a drawable name, a drawable resource id
 * or a URL string. The three kinds of plain loader share one pattern: they check that the
 * activity, source and view are present, log a warning and return early if any is missing, then
 * start the Glide request inside a try that prints any exception instead of letting it escape. The
 * circular loader skips those checks. It decodes the image as a bitmap and wraps it in a drawable
 * clipped to a circle before showing it.
 */
package com.meldaro.twplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtil {
    public final static String TAG = "GlideUtil";

    /**
     * 加载固定在本地的图片资源，通过图片名称加载
     *
     * @param activity
     * @param resourcesName
     * @param container
     */
    public static void loadDrawableByName(Activity activity, String resourcesName, ImageView container) {
        if (activity == null) {
            LogUtil.w(TAG, "activity == null");
            return;
        }
        if (TextUtils.isEmpty(resourcesName)) {
            LogUtil.w(TAG, "resources name is empty ");
            return;
        }
        if (container == null) {
            LogUtil.w(TAG, "container view is null ");
            return;
        }
        Resources resources = activity.getResources();
        //通过固定名称推断该类资源在本地的id
        int id = resources.getIdentifier(resourcesName, "drawable", activity.getPackageName());
        // A zero id means the name matched nothing, so only a warning is logged and the view keeps
        // whatever it already showed.
        if (id == 0) {
            LogUtil.w(TAG, "no such resource was found ");

        } else {
            try {
                // Glide.with(activity) binds the request to the activity's lifecycle, so it is
                // dropped if the activity is destroyed first.
                Glide.with(activity).load(id).into(container);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadDrawableById(Activity activity, int resourcesId, ImageView container) {
        if (activity == null) {
            LogUtil.w(TAG, "activity == null");
            return;
        }
        // 0 is never a valid Android resource id, so it is treated as "no image" rather than
        // passed to Glide.
        if (resourcesId == 0) {
            LogUtil.w(TAG, "resId == 0 ");
            return;
        }
        if (container == null) {
            LogUtil.w(TAG, "container view is null ");
            return;
        }
        try {
            Glide.with(activity).load(resourcesId).into(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUrlToView(Activity activity, String urlOfResources, ImageView container) {
        if (activity == null) {
            LogUtil.w(TAG, "activity == null");
            return;
        }
        if (TextUtils.isEmpty(urlOfResources)) {
            LogUtil.w(TAG, "resources name is empty ");
            return;
        }
        if (container == null) {
            LogUtil.w(TAG, "container view is null ");
            return;
        }
        try {
            Glide.with(activity).load(urlOfResources).into(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUrlToView(Activity activity, String urlOfResources, int defaultResId, ImageView container) {
        if (activity == null) {
            LogUtil.w(TAG, "activity == null");
            return;
        }
        if (TextUtils.isEmpty(urlOfResources)) {
            LogUtil.w(TAG, "resources name is empty ");
            return;
        }
        if (container == null) {
            LogUtil.w(TAG, "container view is null ");
            return;
        }
        try {
            // The same defaultResId is shown while the URL loads and again if the load fails, so
            // the view is never left blank.
            Glide.with(activity).load(urlOfResources).placeholder(defaultResId).error(defaultResId).into(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders this one has no null or empty guards, and it accepts any Context
     * rather than an Activity.
     */
    public static  void loadCirclePic(final Context context, String path, final ImageView imageView){
        Glide.with(context).asBitmap().load(path).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);//设置显示的为一个环形图片
                // setCircular(true) clips the bitmap to a circle, so a square avatar shows as a
                // round one.
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
