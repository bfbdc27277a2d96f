/*
 * Part of the replacement for the image-slider library, which can't load here: one slide, with
 * an image url, a description and a click listener. Subclasses build its view.
 */
package unnamed;

import android.view.View;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected String imageUrl;
    protected String description;
    protected OnSliderClickListener onSliderClickListener;

    public BaseSliderView image(String url) {
        imageUrl = url;
        return this;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public abstract View getView();
}
