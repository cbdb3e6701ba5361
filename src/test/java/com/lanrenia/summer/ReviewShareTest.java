/*
 * Tests the rate-the-game dialog opened by SummerPaySDK.appstoreReview and XDHelper's resource
 * lookup. It also tests the LINE share, which hands a picture to another app as a content URI from
 * a FileProvider.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ReviewShareTest extends GameTest {

    private AlertDialog review() {
        SummerPaySDK.appstoreReview();
        // The dialog is taken from Robolectric's record of the last one shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void reviewButtonOpensThisAppsStorePage() {
        AlertDialog dialog = review();
        assertEquals(true, dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the started activity is read.
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.funtoygame.eater.foodandroid"), store.getData());
    }

    @Test
    public void laterAndNoCloseTheDialogAndStartNothing() {
        // Each button gets a new dialog, since a click closes the one before.
        for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            AlertDialog dialog = review();
            dialog.getButton(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void getIdentifierFindsTheAppsOwnResources() {
        assertEquals(com.funtoygame.eater.foodandroid.R.string.facebook_not_installed,
                XDHelper.getIdentifier(activity, "facebook_not_installed", "string"));
        // An unknown name gives 0, not an exception.
        assertEquals(0, XDHelper.getIdentifier(activity, "no_such_string", "string"));
    }

    @Test
    public void lineShareSendsThePictureThroughTheFileProvider() {
        // The file is never written; the share builds its URI from the path alone.
        File picture = new File(activity.getFilesDir(), "shot.jpg");
        SummerPaySDK.shareFacebook("{\"platform\":\"line\",\"path\":\"" + picture + "\"}");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The files segment maps the app's files directory, and the authority is
        // com.egg.foodandroid.sharing rather than the package name.
        assertEquals(Uri.parse("content://com.egg.foodandroid.sharing/files/shot.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
