/*
 * Reads a value from the application's manifest meta-data bundle by name.
 */
package com.selvotix.sdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ManifestUtils {

    private ManifestUtils() {
    }

    /** The application's meta-data value of that name in the manifest, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // Any stored type, such as an integer or a boolean, comes back as its String.valueOf
            // text; a missing bundle or key gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
