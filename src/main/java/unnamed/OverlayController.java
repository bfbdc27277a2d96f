/*
 * Each setter stores its value and invalidates, so onDraw repaints with the new state. onDraw does
 * nothing until a sticker is set. It then stretches the drawable to bounds and, unless hideRect is
 * set, outlines bounds with a three-pixel white stroke. updateBounds takes a position and a size,
 * not two corners.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The sticker layer: draws the placed sticker in the bounds ImageGestureHandler reports, framed
 * while a gesture is recent.
 */
public class OverlayController extends View {
	Drawable sticker;
	Rect bounds=new Rect();
	boolean hideRect=false;
	Paint framePaint;

	public OverlayController(Context context) {
		super(context);
		framePaint=new Paint();
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
	}

	public void setSticker(Drawable sticker) {
		this.sticker=sticker;
		invalidate();
	}

	public void sethideRect(boolean hide) {
		hideRect=hide;
		invalidate();
	}

	public void updateBounds(int x, int y, int width, int height) {
		bounds.set(x, y, x+width, y+height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(sticker==null)
			return;
		sticker.setBounds(bounds);
		sticker.draw(canvas);
		if(!hideRect)
			canvas.drawRect(bounds, framePaint);
	}
}
