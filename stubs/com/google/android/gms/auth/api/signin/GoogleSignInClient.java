// Stand-in for Google sign-in's client: sign-in is not rebuilt here. The account picker is not
// here either: whoever answers the sign-in intent hands the chosen account back in the result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context.getApplicationContext();
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, mOptions.mServerClientId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, mOptions.mRequestEmail);
    }

    /**
     * Clears the kept account at once and returns a finished Task; the library's sign-out finishes
     * later.
     */
    public Task<Void> signOut() {
        GoogleSignIn.store(mContext).edit().clear().apply();
        return new Task<Void>(null, null);
    }
}
