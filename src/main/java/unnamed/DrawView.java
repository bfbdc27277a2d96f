/*
 * Finger-painting view that records each stroke into an off-screen bitmap the size of the display,
 * and shows that bitmap plus the live path on screen. Touch down, move and up drive startStroke,
 * continueStroke and endStroke in that order, each followed by invalidate so that onDraw repaints.
 * The path, the last point and the stroke paint are shared across those calls. A paint color of 0
 * turns strokes into erasing with CLEAR mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {
	int paintColor=0;
	int brushType=0;
	private Canvas  bitmapCanvas;
	private Path    path;
	private Paint   bitmapPaint;
	private Paint  strokePaint;
	private Bitmap  bitmap;
	private float lastX,lastY;
	/**
	 * While true, onDraw draws nothing, and the next touch down swaps in a fresh blank bitmap
	 * before drawing.
	 */
	boolean needsClear = false;

	Context context;



	/**
	 * The context is cast to Activity to read the display size, so it must be one; index becomes
	 * brushType, which setStroke checks.
	 */
	public DrawView(Context context,int index) {
		super(context);
		this.context=context;
		path = new Path();
		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.RED);
		this.brushType=index;

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);		
		strokePaint.setStrokeWidth(20);
		strokePaint.setXfermode(null);

		strokePaint.setAlpha(0xff);
		setPaintColor(1);
		Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay(); 


		bitmap = Bitmap.createBitmap(display.getWidth(),display.getHeight(), Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);


	}

	/**
	 * Entry 0 of the table is used as a raw color, and a raw 0 there makes onDraw erase; entries
	 * above 0 are color resource ids resolved through the resources.
	 */
	public void setPaintColor(int index) {

		paintColor=EditorAssets.paintColors[index];
		if(index>0)
		{
			paintColor = context.getResources().getColor(paintColor);
			strokePaint.setColor(paintColor);
		}
		else
		{
			strokePaint.setColor(paintColor);

		}
	}

	public void setStroke(int index)
	{
		// Brush type 3 takes index directly as the width in pixels, so 12 gives a 12 px stroke;
		// other types look the width up in the table.
		if(brushType==3)
			strokePaint.setStrokeWidth(index);
		else 
			strokePaint.setStrokeWidth(EditorAssets.strokeWidths[index]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!needsClear)
		{
			if(paintColor==0)
			{
				// In erase mode the live path is not previewed, since strokes already cut into the
				// bitmap in continueStroke.
				strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawBitmap( bitmap, 0, 0, bitmapPaint);
			}
			else
			{
				strokePaint.setXfermode(null);
				canvas.drawBitmap( bitmap, 0, 0, bitmapPaint);
				canvas.drawPath( path, strokePaint);
			}
		}
	}

	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX=x;
		lastY=y;

		if(needsClear)
		{
			Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay(); 

			int width = display.getWidth();
			int height = display.getHeight();
			bitmap.recycle();
			bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			bitmapCanvas= new Canvas(bitmap);
		}
		needsClear = false;
	}

	private void continueStroke(float x, float y) {
		// Quadratic bezier through the midpoint of the last two points smooths the stroke
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 px on both axes add no segment. Example: last point (100,100) and new
		// point (102,110) pass on dy=10, and the curve ends at (101,105).
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
			lastX = x;
			lastY = y;
		}		
		// The whole path so far is painted into the bitmap on every move, not just the new
		// segment.
		bitmapCanvas.drawPath(path,strokePaint);

	}

	private void endStroke() {
		path.lineTo(lastX, lastY);
		bitmapCanvas.drawPath(path,strokePaint);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		path.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
		{
			startStroke(x, y);
			invalidate();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			continueStroke(x, y);
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			endStroke();
			invalidate();
			break;
		}
		}
		return true;
	}
}
