/*
 * init loads three faces once into public static fields shared by every caller, and the fields
 * stay null until init runs.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * The Lato faces from assets/fonts, loaded once by init.
 */
public class FontsHelper {

    public static Typeface latoBlackFont;
    public static Typeface latoLightFont;
    public static Typeface latoRegularFont;

    private FontsHelper() {
    }

    public static void init(Context context) {
        final AssetManager assets = context.getAssets();
        latoBlackFont = Typeface.createFromAsset(assets, "fonts/Lato-Black.ttf");
        latoLightFont = Typeface.createFromAsset(assets, "fonts/Lato-Light.ttf");
        latoRegularFont = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf");
    }
}
