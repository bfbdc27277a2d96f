/*
 * Keeps an editable ARGB copy of the photo, plus pixels, a snapshot of its pixels after the last
 * recorded change. Auto fills work on a clone of pixels, while manual strokes draw straight into
 * the bitmap through bitmapCanvas. Either way, record diffs the new pixels against pixels, stores
 * only what changed, and makes the new pixels the snapshot. Undo and redo write stored colours
 * back into pixels and copy the whole array into the bitmap. All four histories therefore change
 * one shared snapshot.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the photo and erases it to transparency. In auto mode a touch clears the 4-connected
 * pixels whose red, green and blue each lie within diff of the touched pixel's. In manual mode a
 * drag clears along the finger at the brush size, with a ring of half that size at the finger
 * until setTouch(false). Each mode keeps its own undo and redo history.
 */
public class PhotoDrawView extends View {
    /**
     * The size reported by onMeasure, independent of the bitmap's own size.
     */
    private int width;
    private int height;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /** The pixels as of the last finished edit, undo or redo. */
    private int[] pixels;
    private boolean autoMode = true;
    private boolean touch = false;
    /**
     * The largest per-channel difference from the touched colour that an auto fill still clears.
     */
    private int diff = 100;
    private int ringRadius = 15;
    /**
     * The previous touch point: each manual move erases a line from it, and the ring is drawn
     * there.
     */
    private float lastX, lastY;
    private Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Each step holds triplets of pixel index, colour before and colour after.
    private ArrayList<int[]> autoUndo = new ArrayList<int[]>();
    private ArrayList<int[]> autoRedo = new ArrayList<int[]>();
    private ArrayList<int[]> manualUndo = new ArrayList<int[]>();
    private ArrayList<int[]> manualRedo = new ArrayList<int[]>();

    public PhotoDrawView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        // A copy of its own, as the activity recycles its bitmap on destroy.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A JPEG decodes as opaque, which would draw erased pixels black.
        this.bitmap.setHasAlpha(true);
        this.bitmapCanvas = new Canvas(this.bitmap);
        this.pixels = readPixels();
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The stroke bar starts at 20, which the activity turns into 30 and 15.
        erasePaint.setStrokeWidth(30);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.RED);
    }

    public void setAutoMode(boolean auto) {
        this.autoMode = auto;
        invalidate();
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }

    /**
     * size is the stroke width, and half becomes the ring's radius.
     */
    public void setBrushSize(int size, int half) {
        erasePaint.setStrokeWidth(size);
        this.ringRadius = half;
        invalidate();
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
        invalidate();
    }

    public void getUndo() {
        // 1 and 2 pick the colour before or after within each step's triplets, so undo restores
        // and redo reapplies.
        move(autoUndo, autoRedo, 1);
    }

    public void getRedo() {
        move(autoRedo, autoUndo, 2);
    }

    public void undoManual() {
        move(manualUndo, manualRedo, 1);
    }

    public void redoManual() {
        move(manualRedo, manualUndo, 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the size given at construction, whatever the parent allows.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (touch && !autoMode) {
            canvas.drawCircle(lastX, lastY, ringRadius, ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (autoMode) {
            // Only the first touch of a gesture fills; returning true still claims the rest of the
            // gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                fill((int) x, (int) y);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = true;
                // With the round cap, a single point erases a dot as wide as the brush.
                bitmapCanvas.drawPoint(x, y, erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                bitmapCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                bitmapCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                // A whole drag becomes one undo step, recorded only when the finger lifts.
                record(readPixels(), manualUndo, manualRedo);
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        // Outside the bitmap, or on a pixel that is already transparent, nothing is filled or
        // recorded.
        if (x < 0 || y < 0 || x >= w || y >= bitmap.getHeight() || Color.alpha(pixels[y * w + x]) == 0) {
            return;
        }
        // The fill edits a clone, so pixels still holds the state before it for record's diff.
        int[] now = pixels.clone();
        int seed = now[y * w + x];
        // Pixels are cleared as they are pushed, so none is pushed twice.
        int[] stack = new int[now.length];
        int top = 0;
        stack[top++] = y * w + x;
        now[y * w + x] = 0;
        while (top > 0) {
            int i = stack[--top];
            // Index i is row i / w and column i % w. With w = 100, i = 250 is row 2, column 50,
            // and its neighbours 249, 251, 150 and 350 are tried only when they exist, so a fill
            // never wraps across rows.
            if (i % w > 0) top = visit(now, i - 1, seed, stack, top);
            if (i % w < w - 1) top = visit(now, i + 1, seed, stack, top);
            if (i >= w) top = visit(now, i - w, seed, stack, top);
            if (i + w < now.length) top = visit(now, i + w, seed, stack, top);
        }
        bitmap.setPixels(now, 0, w, 0, 0, w, bitmap.getHeight());
        record(now, autoUndo, autoRedo);
    }

    private int visit(int[] now, int i, int seed, int[] stack, int top) {
        int c = now[i];
        // Every pixel is compared with the seed colour, not with its neighbour, so gradual shading
        // cannot pull the fill beyond diff. With diff 100 and a seed red of 200, a red of 99 stops
        // it.
        if (Color.alpha(c) != 0 && Math.abs(Color.red(c) - Color.red(seed)) <= diff
                && Math.abs(Color.green(c) - Color.green(seed)) <= diff
                && Math.abs(Color.blue(c) - Color.blue(seed)) <= diff) {
            now[i] = 0;
            stack[top++] = i;
        }
        return top;
    }

    private int[] readPixels() {
        int[] now = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Row-major ARGB, one int per pixel, at index y * width + x.
        bitmap.getPixels(now, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return now;
    }

    /** Stores the pixels that changed since the last edit as a new step of the given history. */
    private void record(int[] now, ArrayList<int[]> undo, ArrayList<int[]> redo) {
        // A first pass counts the changes, so the step array has exactly three ints per changed
        // pixel; two changed pixels give a step of six.
        int n = 0;
        for (int i = 0; i < now.length; i++) {
            if (now[i] != pixels[i]) n++;
        }
        int[] step = new int[n * 3];
        for (int i = 0, k = 0; i < now.length; i++) {
            if (now[i] != pixels[i]) {
                step[k++] = i;
                step[k++] = pixels[i];
                step[k++] = now[i];
            }
        }
        // The snapshot always advances, but an edit that changed nothing adds no step and keeps
        // redo.
        pixels = now;
        if (n > 0) {
            undo.add(step);
            // A new edit drops the redo history.
            redo.clear();
        }
    }

    /** Takes the last step of from, sets its pixels to their colours before (1) or after (2), and adds it to to. */
    private void move(ArrayList<int[]> from, ArrayList<int[]> to, int which) {
        if (from.isEmpty()) {
            return;
        }
        int[] step = from.remove(from.size() - 1);
        for (int k = 0; k < step.length; k += 3) {
            pixels[step[k]] = step[k + which];
        }
        // The whole snapshot is copied back, so the bitmap matches pixels after every undo or
        // redo.
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        to.add(step);
        invalidate();
    }
}
