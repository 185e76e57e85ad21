/*
 * Starts Crittercism crash reporting for the given Context under the fixed app id below; nothing
 * else here touches Crittercism.
 */
package com.gartavia.app.helper;

import android.content.Context;

import com.crittercism.app.Crittercism;

public class CrittercismHelper {

    /** The app's Crittercism app id; the real one is not in the code. */
    private static final String CRITTERCISM_APP_ID = "000000000000000000000000";

    private CrittercismHelper() {
    }

    public static void init(Context context) {
        Crittercism.initialize(context, CRITTERCISM_APP_ID);
    }
}
