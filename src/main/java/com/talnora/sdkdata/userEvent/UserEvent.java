package com.talnora.sdkdata.userEvent;

import com.google.gson.Gson;
import com.talnora.interfaces.common.UserInfo;

/**
 * JSON form of the user data attached to user events.
 */
public class UserEvent {

    private static final Gson GSON = new Gson();

    /**
     * The user's fields as a JSON object; "" for a null user.
     */
    public static String gsonToStr(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        return GSON.toJson(userInfo);
    }
}
