// Stand-in for Google sign-in's account: sign-in is not rebuilt here.
package com.google.android.gms.auth.api.signin;

/**
 * Lacks the library's getEmail, even after requestEmail.
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;
    private final String mIdToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        mId = id;
        mDisplayName = displayName;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
