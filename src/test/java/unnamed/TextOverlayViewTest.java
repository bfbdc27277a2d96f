/*
 * A Robolectric test of TextOverlayView's touch handling: once a resize or drag ends, the next
 * touch must pick the label under it rather than keep acting on the one handled before. add lays
 * the view out, adds a label and places it, then draws once. touch feeds single events straight to
 * onTouchEvent.
 */
package unnamed;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextOverlayViewTest {
    TextOverlayView view = new TextOverlayView(RuntimeEnvironment.getApplication());

    /** A label at (x, y), drawn once so that its bounds and handle are known. */
    TextOverlayItem add(int x, int y) {
        view.layout(0, 0, 500, 500);
        view.addOverlay();
        view.selected.originX = x;
        view.selected.originY = y;
        // The item is read right after addOverlay, which the test relies on to select the new
        // label.
        TextOverlayItem item = view.selected;
        view.draw(new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)));
        return item;
    }

    void touch(int action, int x, int y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aFinishedResizeOrDragKeepsNoHoldOnTheNextTouch() {
        // Lower starts at (0,0) and upper at (0,250). The later touches at (50,40) and (50,290)
        // sit the same distance inside each label.
        TextOverlayItem lower = add(0, 0), upper = add(0, 250);
        touch(ACTION_DOWN, upper.right, upper.bottom); // the upper label's resize handle
        touch(ACTION_MOVE, upper.right + 30, upper.bottom + 30);
        touch(ACTION_UP, upper.right + 30, upper.bottom + 30);
        // A plain down on the lower label after the resize must select it, not keep the upper one
        // held.
        touch(ACTION_DOWN, 50, 40);
        assertSame(lower, view.selected);

        touch(ACTION_MOVE, 60, 50); // drags the lower label by (10, 10)
        touch(ACTION_UP, 60, 50);
        // A down on the upper label, 40 px below its origin.
        touch(ACTION_DOWN, 50, 290);
        touch(ACTION_MOVE, 450, 480); // the upper label, dragged beyond its last drawn bounds
        // The lower label must still be where the first drag left it, so the second drag moved the
        // upper label, not the one held before.
        assertEquals(10, lower.originX);
        assertEquals(10, lower.originY);
    }
}
