/*
 * Wraps the flipper that AdapterFactory.build fills; only classes in this package can construct
 * it.
 */
package unnamed;

import android.widget.ViewFlipper;

/**
 * A flipper filled with images, flipping through them by itself.
 */
public class FlipperItem {
    public final ViewFlipper flipper;

    FlipperItem(ViewFlipper flipper) {
        this.flipper = flipper;
    }
}
