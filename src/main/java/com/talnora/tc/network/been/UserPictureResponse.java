package com.talnora.tc.network.been;

/**
 * assist_loadUserExpandMsg.shtml 的返回，icon 是头像地址
 */
public class UserPictureResponse {

    private String icon;

    public String getIcon() {
        return icon;
    }
}
