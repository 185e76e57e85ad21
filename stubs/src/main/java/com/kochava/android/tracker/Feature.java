// Stand-in for the Kochava attribution (ad) tracker, which is not rebuilt here: it keeps its settings and sends nothing.
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;

public class Feature {

    private static boolean debug;
    private static boolean errorDebug;
    private final HashMap<String, Object> datamap;

    /**
     * The context is ignored and datamap is only kept, whereas Kochava's tracker starts tracking
     * with them.
     */
    public Feature(Context context, HashMap<String, Object> datamap) {
        this.datamap = datamap;
    }

    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setErrorDebug(boolean enabled) {
        errorDebug = enabled;
    }
}
