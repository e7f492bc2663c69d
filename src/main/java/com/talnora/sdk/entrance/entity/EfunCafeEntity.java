/*
 * Holds the arguments of a cafe page request. Only the type has a getter, and EfunSDK.efunCafeHome
 * compares it against EFUN_CAFE_HOME before opening the home page.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.entrance.constant.EfunCafeType;

/**
 * 社区（cafe）参数。articleId and menuId are "" for the home page.
 */
public class EfunCafeEntity {

    private final EfunCafeType type;
    private final String roleId;
    private final String articleId;
    private final String menuId;

    public EfunCafeEntity(EfunCafeType type, String roleId, String articleId, String menuId) {
        this.type = type;
        this.roleId = roleId;
        this.articleId = articleId;
        this.menuId = menuId;
    }

    public EfunCafeType getType() {
        return type;
    }
}
