// Stand-in for the expansion-file downloader library, which no registry serves: where Google Play
// puts expansion files.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class Helpers {
    /** The path of an expansion file: {@code <external storage>/Android/obb/<package>/<fileName>}. */
    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "obb"
                + File.separator + c.getPackageName() + File.separator + fileName;
    }

    /** Whether the main expansion file of the installed versionCode is in place. */
    public static boolean mainFileExists(Context c) throws PackageManager.NameNotFoundException {
        // No such method in the library's Helpers, whose doesFileExist also compares the file's
        // size.
        int versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        String fileName = "main." + versionCode + "." + c.getPackageName() + ".obb";
        return new File(generateSaveFileName(c, fileName)).exists();
    }
}
