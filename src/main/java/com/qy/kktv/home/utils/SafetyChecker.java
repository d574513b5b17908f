/*
 * isHook returns true at the first listed class the system class loader can find or the first
 * listed package that is installed, otherwise false.
 */
package com.qy.kktv.home.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a hooking framework (Xposed, Substrate) runs in or beside the app.
 */
public class SafetyChecker {
    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};
    private static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer", "com.saurik.substrate"};

    public static boolean isHook(Context context) {
        for (String name : HOOK_CLASSES) {
            try {
                // initialize is false: the class is only looked up, its static code does not run.
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : HOOK_PACKAGES) {
            try {
                // NameNotFoundException means not installed; any package found ends the check.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
