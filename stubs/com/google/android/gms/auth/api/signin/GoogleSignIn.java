// Stand-in for Google sign-in: sign-in is not rebuilt here. The result of the sign-in intent
// carries the chosen account as extras; a signed-in account is kept until signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID_TOKEN = "idToken";
    /** Status code of a sign-in that the user left without choosing an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static Context sContext;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        sContext = context.getApplicationContext();
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any reply without an id counts as SIGN_IN_CANCELLED; the library also reports other
        // status codes for failed sign-ins.
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED, "no account chosen"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
        // sContext is set only in getClient, so an account that arrives before any getClient call
        // throws NullPointerException here, unlike the library.
        store(sContext).edit()
                .putString(EXTRA_ID, account.getId())
                .putString(EXTRA_DISPLAY_NAME, account.getDisplayName())
                .putString(EXTRA_ID_TOKEN, account.getIdToken())
                .apply();
        return new Task<GoogleSignInAccount>(account, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String id = store.getString(EXTRA_ID, null);
        return id == null ? null : new GoogleSignInAccount(id,
                store.getString(EXTRA_DISPLAY_NAME, null), store.getString(EXTRA_ID_TOKEN, null));
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
