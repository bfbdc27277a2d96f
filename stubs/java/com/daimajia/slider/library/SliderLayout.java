/*
 * Replacement for the image-slider library's SliderLayout: the served library needs Android
 * support libraries that no reachable registry serves, so it can't load here. It shows the slides
 * given to addSlider one at a time and moves on to the next by itself.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import unnamed.BaseSliderView;

public class SliderLayout extends ViewFlipper {
    private static final int DURATION = 4000;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DURATION);
        setAutoStart(true);
    }

    public void addSlider(BaseSliderView slider) {
        addView(slider.getView());
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
