/*
 * Blurs a Picasso-loaded bitmap in three steps. It copies the pixels into an int array, blurs
 * every row into a scratch array, then blurs every column back into the first array, and builds a
 * new ARGB_8888 bitmap from the result. The radius is fixed per instance from the screen density.
 * key includes the radius, so blurs of different sizes are cached apart.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the picture with a box blur (one horizontal and one vertical
 * pass), its radius in density-independent pixels.
 */
public class BlurTransform implements Transformation {

    private static final int RADIUS_DP = 8;

    private final int radius;

    public BlurTransform(Context context) {
        // Converts dp to pixels, truncates, and floors at 1: density 2 gives 16 and density 0.75
        // gives 6.
        radius = Math.max(1, (int) (RADIUS_DP * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final int w = source.getWidth();
        final int h = source.getHeight();
        final int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        final int[] tmp = new int[w * h];
        blur(pixels, tmp, w, h, 1, w);
        // The second pass swaps the roles: lines are columns of length h, neighbouring pixels are
        // w apart, and each column starts one index after the last.
        blur(tmp, pixels, h, w, w, 1);
        final Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        source.recycle();
        return blurred;
    }

    /**
     * Averages each pixel with its neighbours up to radius along one direction: lines of length
     * len, step apart in the array, count lines each starting lineStep after the previous one.
     */
    private void blur(int[] in, int[] out, int len, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            final int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            // The running sums cover in[i-radius .. i+radius], clipped to the line. With radius 1,
            // position 0 averages pixels 0 and 1, and position 2 averages 1, 2 and 3. The window
            // always holds pixel i, so n is never zero where a pixel is written.
            for (int i = -radius; i < len; i++) {
                final int add = i + radius;
                if (add < len) {
                    final int p = in[start + add * step];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                }
                final int drop = i - radius - 1;
                if (drop >= 0) {
                    final int p = in[start + drop * step];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff; n--;
                }
                if (i >= 0) {
                    out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                }
            }
        }
    }

    @Override
    public String key() {
        return "blur(" + radius + ")";
    }
}
