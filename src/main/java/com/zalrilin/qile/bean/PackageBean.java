/*
 * Gives the package's version code, version name and label by asking PackageManager on every call,
 * through one shared instance.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version and name of this package, as its manifest gives them.
 */
public class PackageBean {
    private static PackageBean packageBean;
    private Context mContext;

    private PackageBean(Context context) {
        mContext = context;
    }

    public static synchronized PackageBean getInstance(Context context) {
        if (packageBean == null) {
            packageBean = new PackageBean(context);
        }
        // Each call's context replaces the stored one, so later lookups use the most recent
        // caller's context.
        packageBean.mContext = context;
        return packageBean;
    }

    private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        // Flags 0 return only the basic PackageInfo fields, which is enough for versionCode and
        // versionName.
        return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
    }

    /**
     * 0 when the package cannot be read.
     */
    public int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getVersionName() {
        try {
            // Returned as the manifest gives it, which can be null when the manifest declares no
            // versionName.
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application label.
     */
    public String getApkName() {
        PackageManager packageManager = mContext.getPackageManager();
        // getApplicationLabel returns a CharSequence, turned into a String here.
        return packageManager.getApplicationLabel(mContext.getApplicationInfo()).toString();
    }
}
