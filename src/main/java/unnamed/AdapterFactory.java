/*
 * Builds a self-flipping image carousel: create keeps the container and the drawable ids, and
 * build fills the container. The container must be a ViewFlipper, because build casts it. Each
 * build call adds one FIT_CENTER image per id, so building twice repeats them. The images change
 * every FLIP_INTERVAL milliseconds.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Fills a flipper container with drawables: create(container, ids).build().
 */
public class AdapterFactory {
    private static final int FLIP_INTERVAL = 2000;

    private final ViewGroup container;
    private final int[] drawableIds;

    private AdapterFactory(ViewGroup container, int[] drawableIds) {
        this.container = container;
        this.drawableIds = drawableIds;
    }

    public static AdapterFactory create(ViewGroup container, int[] drawableIds) {
        return new AdapterFactory(container, drawableIds);
    }

    public FlipperItem build() {
        ViewFlipper flipper = (ViewFlipper) container;
        for (int id : drawableIds) {
            ImageView image = new ImageView(flipper.getContext());
            image.setImageResource(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            flipper.addView(image);
        }
        flipper.setFlipInterval(FLIP_INTERVAL);
        flipper.startFlipping();
        return new FlipperItem(flipper);
    }
}
