/*
 * Looks up string resources by name at runtime through a context stored by init, which must run
 * first.
 */
package com.gartavia.app.helper;

import android.content.Context;

public class ResourceHelper {

    private static Context context;

    private ResourceHelper() {
    }

    public static void init(Context context) {
        ResourceHelper.context = context;
    }

    /**
     * getIdentifier returns 0 when no string resource has that name, so an unknown key yields
     * defaultValue.
     */
    public static String getStringFromKey(String key, String defaultValue) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id > 0 ? context.getString(id) : defaultValue;
    }
}
