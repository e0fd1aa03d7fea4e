package com.example.countdown.ui.about;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper for Package.
 */
public class PackageUtils {

    /**
     * @param context     Application context
     * @param packageName String containing the full package name
     * @return Boolean indicating whether or not the package is installed
     */
    public static Boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        PackageManager pm = context.getPackageManager();

        try {
            // A successful lookup means installed. Only NameNotFoundException means absent, so the
            // boxed result is never null.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
