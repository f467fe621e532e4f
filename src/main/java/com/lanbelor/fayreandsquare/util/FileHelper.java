/*
 * Loads images and paths from app storage. Two methods open a named asset and decode it, one
 * decodes a bitmap from a file path, and one asks the PackageManager for the app's data directory.
 * Each returns null when the file, decode or lookup fails, so callers must check for null.
 */
package com.lanbelor.fayreandsquare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

    /**
     * Create drawable from assets
     *
     * @param assetName
     * @param context
     * @return
     */
    public static Drawable getDrawableFromAssets(String assetName, Context context) {
        Drawable image = null;
        try {
            Resources r = context.getResources();
            InputStream is = context.getAssets().open(assetName);
            image = Drawable.createFromResourceStream(r, new TypedValue(), is, null);
            is.close();
        } catch (IOException e) {
        }
        // Null when the asset is missing, cannot be read, or the stream cannot be decoded.
        return image;
    }

    /**
     * Create bitmap image from assets
     *
     * @param assetName
     * @param context
     * @return
     */

    public static Bitmap getBitmapFromAsset(String assetName, Context context) {
        Bitmap image = null;
        try {
            InputStream is = context.getAssets().open(assetName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        // BitmapFactory.decodeStream yields null for data it cannot decode, so the result can be
        // null even without an exception.
        return image;
    }

    /**
     * Create bitmap image from path
     *
     * @param path
     * @return
     */
    public static Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = null;
        File imgFile = new File(path);
        // Missing files are skipped without a decode attempt. decodeFile itself returns null for
        // unreadable or non-image files.
        if (imgFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Get Application directory path
     *
     * @param context
     * @return
     */
    public static String getApplicationDir(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String dir = null;
        try {

            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            dir = info.applicationInfo.dataDir;

        } catch (PackageManager.NameNotFoundException e) {

        }

        // Stays null if the package lookup throws.
        return dir;

    }


}
