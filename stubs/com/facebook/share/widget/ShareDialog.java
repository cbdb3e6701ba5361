// Stand-in for the Facebook SDK's share dialog: the sign-in service is not rebuilt here. It can
// show only where the Facebook app is installed, and hands the photos to it for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String EXTRA_PHOTOS = "photos";

    // The SDK learns the application at start-up; here the first dialog hands it on.
    private static Context sContext;

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
        sContext = activity.getApplicationContext();
    }

    /**
     * contentType is ignored and only the installed package decides, unlike the SDK; sContext is
     * set by the constructor, so before any ShareDialog exists this throws NullPointerException.
     */
    public static boolean canShow(Class<?> contentType) {
        try {
            sContext.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result read(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(SharePhotoContent content) {
        ArrayList<String> captions = new ArrayList<>();
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            captions.add(photo.getCaption());
            bitmaps.add(photo.getBitmap());
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE).setType("image/*")
                .putStringArrayListExtra(Intent.EXTRA_TEXT, captions)
                .putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
