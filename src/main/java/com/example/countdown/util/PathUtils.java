/*
 * Defines the app's folders on external storage and a few file helpers. The paths are built once
 * when the class loads: the storage root, then the itime folder, an image folder and a temp
 * folder, each ending in a separator.
 */
package com.example.countdown.util;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;

import java.io.File;
import java.net.URI;

public class PathUtils {
    public static String APP_DIR_NAME = "itime";
    public static String APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator;
    public static String IMAGE_DIR = APP_ROOT_DIR + "image" + File.separator;
    public static String TEMP_DIR = IMAGE_DIR + "temp" + File.separator;

    public static String AVATAR_PATH = IMAGE_DIR + "avatar.png";
    public static String MAIN_BG_PATH = IMAGE_DIR + "main_bg.png";
    public static String HEADER_BG_PATH = IMAGE_DIR + "header_bg.png";

    public static String getResourceUri(Resources resources, @DrawableRes int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resourceId)
                + '/' + resources.getResourceTypeName(resourceId)
                + '/' + resources.getResourceEntryName(resourceId)).toString();
    }

    /**
     * A path that is already a directory gets mkdirs on itself, anything else on its parent.
     * mkdirs returns false when the directory already exists, so false here does not always mean
     * the directory is missing.
     */
    public static boolean ensureParentDir(File path) {
        if (path.isDirectory()) {
            return path.mkdirs();
        }
        File file = new File(path.getParent());
        return file.mkdirs();
    }

    /**
     * Expects a file: URI string; a string that cannot be converted yields null instead of an
     * exception.
     */
    public static File toFile(String path) {
        File file = null;
        try {
            file = new File(new URI(path));
        } catch (Exception ignored) {
        }
        return file;
    }

    /**
     * Children are deleted depth-first before their directory, because File.delete only removes
     * empty directories; a path that is neither a file nor a directory is left alone.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            fileOrDirectory.delete();
        }
    }
}
