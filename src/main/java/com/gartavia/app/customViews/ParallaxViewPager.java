/*
 * After the pager updates its own scroll, moves every registered layer to 30% of the pager's
 * horizontal scroll, so the layers drift slower than the pages.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose background layers (e.g. a HorizontalScrollView holding a wide image) scroll
 * along with the pages at a fraction of their speed.
 */
public class ParallaxViewPager extends ViewPager {

    private static final float LAYER_SPEED = 0.3f;

    /**
     * Layers are never removed, so the list keeps each view for the pager's lifetime.
     */
    private final List<View> layers = new ArrayList<>();

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLayer(View layer) {
        layers.add(layer);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        for (View layer : layers) {
            // For example, with 1080-pixel pages and no page margin, resting on page 2 puts the
            // pager at 2160 and each layer at 648.
            layer.scrollTo((int) (getScrollX() * LAYER_SPEED), 0);
        }
    }
}
