/*
 * Compares the given name with every installed package, scanning the full list on each call.
 */
package com.selnedor.lib.data;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Answers whether a package is installed, by its name with dots replaced by "_". The context is
 * the one AppListLoader was last given.
 */
public class InstalledAppChecker {
    /**
     * Package-private static set by AppListLoader.loadApps; it is null until then, which makes
     * every check false.
     */
    static Context context;

    public static boolean isInstalled(String name) {
        if (context == null) {
            return false;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // For example, "com.example.app" becomes "com_example_app", so the name passed in must
            // use underscores.
            if (info.packageName.replace(".", "_").equals(name)) {
                return true;
            }
        }
        return false;
    }
}
