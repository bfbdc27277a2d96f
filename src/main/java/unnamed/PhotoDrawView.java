package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * (skeleton)
 */
public class PhotoDrawView extends View {
    public PhotoDrawView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
    }

    public void setAutoMode(boolean auto) {
    }

    public void setDiff(int diff) {
    }

    public void setBrushSize(int size, int half) {
    }

    public void setTouch(boolean touch) {
    }

    public void getUndo() {
    }

    public void getRedo() {
    }

    public void undoManual() {
    }

    public void redoManual() {
    }
}
