/*
 * Reads the installed package's versionCode through the PackageManager, wrapping the checked
 * lookup exception in a RuntimeException; GCM and AnalyticsTracker use it.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {

    private VersionHelper() {
    }

    /**
     * The app's versionCode.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
