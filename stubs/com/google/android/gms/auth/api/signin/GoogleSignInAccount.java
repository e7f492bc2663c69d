package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for Google Play services' signed-in account, holding what the sign-in page returned.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * @return null when the account has no photo
     */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
