/*
 * Keeps the package names of installed apps, captured once when init first runs, so later installs
 * or removals are not reflected. getInstalledPackages hands out a fresh copy each time and needs
 * init to have run first, otherwise it throws a NullPointerException.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageHelper {

    private static PackageHelper packageHelper = null;

    private final List<String> installedPackages;

    private PackageHelper(Context context) {
        // Flags 0 request basic package info; only packageName is kept.
        List<PackageInfo> packagesInfo = context.getPackageManager().getInstalledPackages(0);
        installedPackages = new ArrayList<>();
        for (PackageInfo packageInfo : packagesInfo) {
            installedPackages.add(packageInfo.packageName);
        }
    }

    public static void init(Context context) {
        if (packageHelper == null) {
            packageHelper = new PackageHelper(context);
        }
    }

    public static List<String> getInstalledPackages() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(packageHelper.installedPackages);

        return result;
    }
}
