/*
 * Android helpers for the game. One resolves a resource id by name within the app's own package.
 * The other shows a three-button rate-the-game dialog and reports the chosen button to a listener.
 * That listener sits in a static field and is read once, when the dialog is built. So
 * setStoreReviewListener must run before showReviewAlert, and a later call does not reach a dialog
 * already on screen.
 */
package com.lanrenia.summer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.funtoygame.eater.foodandroid.R;

public class XDHelper {
    private static storeReviewListener mStoreReviewListener;

    /**
     * The id of a resource of the app's own package, or 0 when there is none.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Kept for the next review alert.
     */
    public static void setStoreReviewListener(storeReviewListener listener) {
        mStoreReviewListener = listener;
    }

    /**
     * Asks the player to rate the game. Review opens this app's page in the store.
     */
    public static void showReviewAlert(final Context context, boolean cancelable) {
        final storeReviewListener listener = mStoreReviewListener;
        new AlertDialog.Builder(context)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.review_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is started first; only then does the listener hear
                        // onClickReview.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        listener.onClickReview();
                    }
                })
                .setNeutralButton(R.string.review_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickWait();
                    }
                })
                .setNegativeButton(R.string.review_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickRefuse();
                    }
                })
                .show();
    }
}
