/*
 * Tests Google and Facebook login, logout and Facebook share through SummerPaySDK. Each call
 * starts an activity for result. The test answers it with a result code and an Intent holding the
 * SDK extras, then reads the JSON sent to the Lua handle. A last test checks the toast shown when
 * the Facebook app is missing.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.eclipsesource.json.JsonObject;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SignInTest extends GameTest {

    /** The user answers the activity that the game started for result. */
    private void answer(int resultCode, Intent data) {
        // Takes the oldest activity started for result and hands the answer to the activity's
        // onActivityResult, which AppActivity passes on to SummerPaySDK.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    private void googleLogin(Intent data) {
        SummerPaySDK.userLogin("google");
        answer(Activity.RESULT_OK, data);
    }

    @Test
    public void googleLoginSucceedsWithTheChosenAccountAndIsCancelledWithoutOne() {
        // The id, display name and token extras come back as userId, displayName and token.
        googleLogin(new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-42")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok"));
        JsonObject result = lastAnswer();
        assertEquals("success", result.getString("state", ""));
        assertEquals("google", result.getString("loginPlatform", ""));
        assertEquals("login", result.getString("type", ""));
        assertEquals("tok", result.getString("token", ""));
        assertEquals("g-42", result.getString("userId", ""));
        assertEquals("Ann", result.getString("displayName", ""));
        assertTrue(SummerPaySDK.isSignedIn());

        // With no account id, the login counts as a cancel even though the result code is OK.
        googleLogin(new Intent());
        assertEquals("cancel", lastAnswer().getString("state", ""));
    }

    @Test
    public void logoutSaysWhetherGoogleSignedOut() {
        SummerPaySDK.userLogout("google");
        // Logging out while not signed in still succeeds, and the message carries only state and
        // type; as a text comparison, this also fixes their order.
        assertEquals("{\"state\":\"success\",\"type\":\"logout\"}", lastAnswer().toString());

        // The id alone is enough for the sign-in to succeed.
        googleLogin(new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-42"));
        SummerPaySDK.userLogout("google");
        // isSuccess is sent as the string true, not as a JSON boolean.
        assertEquals("true", lastAnswer().getString("isSuccess", ""));
        assertEquals("google", lastAnswer().getString("loginPlatform", ""));
        assertEquals(false, SummerPaySDK.isSignedIn());
    }

    @Test
    public void facebookLoginSucceedsCancelsOrFails() {
        SummerPaySDK.userLogin("facebook");
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-tok")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-7"));
        assertEquals("success", lastAnswer().getString("state", ""));
        assertEquals("fb-tok", lastAnswer().getString("token", ""));
        assertEquals("fb-7", lastAnswer().getString("userId", ""));

        SummerPaySDK.userLogin("facebook");
        // A canceled result with no data gives cancel.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", lastAnswer().getString("state", ""));

        SummerPaySDK.userLogin("facebook");
        // An error extra overrides RESULT_OK, and its text is sent as message.
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network down"));
        assertEquals("error", lastAnswer().getString("state", ""));
        assertEquals("network down", lastAnswer().getString("message", ""));
    }

    @Test
    public void facebookShareSendsThePhotoAndCaption() throws Exception {
        // The share goes through the Facebook app only when its package is installed; the last
        // test covers the missing case.
        installPackage(ShareDialog.FACEBOOK_PACKAGE, "Facebook");
        File picture = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Unlike the LINE share test, this one writes a decodable 4x4 PNG at the path.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SummerPaySDK.shareFacebook("{\"platform\":\"facebook\",\"path\":\"" + picture + "\",\"description\":\"My score\"}");
        // peek leaves the request queued, so answer below can still take it.
        Intent share = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.FACEBOOK_PACKAGE, share.getPackage());
        // The caption is sent as the first item of an EXTRA_TEXT string list.
        assertEquals("My score", share.getStringArrayListExtra(Intent.EXTRA_TEXT).get(0));

        // Any OK result counts as a successful share.
        answer(Activity.RESULT_OK, new Intent());
        assertEquals("success", lastAnswer().getString("state", ""));
        assertEquals("share", lastAnswer().getString("type", ""));
    }

    @Test
    public void facebookShareWithoutTheAppShowsTheToast() {
        SummerPaySDK.shareFacebook("{\"platform\":\"facebook\",\"path\":\"/none.png\"}");
        // No Facebook package is installed here, so the share stops at the toast.
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
    }
}
