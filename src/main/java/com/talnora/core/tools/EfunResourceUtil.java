package com.talnora.core.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名字查找资源。The lookup uses the context's own package, so the names are the app's resource
 * names. A missing name gives 0 for an id and "" for a string, never null, because callers
 * upper-case or concatenate the result.
 */
public class EfunResourceUtil {

    public static String findStringByName(Context context, String name) {
        int id = findIdByName(context, name, "string");
        if (id == 0) {
            return "";
        }
        try {
            String value = context.getResources().getString(id);
            return value == null ? "" : value;
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static int findDrawableIdByName(Context context, String name) {
        return findIdByName(context, name, "drawable");
    }

    public static int findColorIdByName(Context context, String name) {
        return findIdByName(context, name, "color");
    }

    public static int findAnimIdByName(Context context, String name) {
        return findIdByName(context, name, "anim");
    }

    private static int findIdByName(Context context, String name, String type) {
        if (context == null || name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
