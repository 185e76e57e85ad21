// Stand-in for the Fabric crash-report service, which can't be had here: it starts the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static abstract class Kit {
        protected abstract void onStart(Context context);
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            // Each kit starts at once on the calling thread, whereas Fabric runs kit
            // initialization in the background.
            kit.onStart(context);
        }
    }
}
