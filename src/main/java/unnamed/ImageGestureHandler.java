/*
 * Static gesture state for moving, pinch-zooming and rotating one image through a shared Matrix,
 * with the overlay outline kept in step. The on-methods each take one touch phase. imageView and
 * overlayController must be set before they run, as they are used without null checks. Each
 * gesture rebuilds imageMatrix from savedMatrix, the snapshot taken at its start, so movement is
 * measured from that start rather than added up. Lifting the last finger fades the image, and two
 * seconds later the overlay outline is hidden.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageGestureHandler {
	public static Matrix imageMatrix = new Matrix();

	private static Matrix savedMatrix = new Matrix();

	private static float[] prevTouchPoints = null;

	private static PointF startPoint = new PointF();
	private static float startAngle = 0f;
	private static float currentAngle = 0f;
	public static ImageView imageView;
	public static OverlayController overlayController;
	// 0 = idle, 1 = drag, 2 = pinch
	private static int mode = 0;

	/**
	 * Posted by fadeOut; onTouchDown cancels it, so a new touch keeps the outline visible.
	 */
	private static Runnable hide = new HideRunnable();
	static class HideRunnable implements Runnable{

		@Override
		public void run() {
			overlayController.sethideRect(true);
			handler.removeCallbacks(hide);
		}
	}
	
public static void onTouchDown(View v, MotionEvent event) {
	
	savedMatrix.set(imageMatrix);
	startPoint.set(event.getX(), event.getY());
	mode = 1;
	prevTouchPoints = null;
	overlayController.sethideRect(false);
	if(handler!=null)
	{
		handler.removeCallbacks(hide);
		
	}
		
	
}

private static float startDist=1.0f;
private static PointF midPoint = new PointF();

public static Handler handler;

public static void onPointerDown(View v, MotionEvent event) {
	startDist = distance(event);
	// A pinch starts only when the fingers are over 10 px apart, which keeps later scale ratios
	// away from division by a tiny distance; otherwise mode stays as it was.
	if (startDist>10f) {
		savedMatrix.set(imageMatrix);
		midpoint(midPoint, event);
		mode = 2;
	}
	
	prevTouchPoints = new float[4];
	prevTouchPoints[0] = event.getX(0);
	prevTouchPoints[1] = event.getX(1);
	prevTouchPoints[2] = event.getY(0);
	prevTouchPoints[3] = event.getY(1);
	startAngle = angle(event);
}

public static void onTouchUp(View v, MotionEvent event) {
	fadeOut();
}

public static void onPointerUp(View v, MotionEvent event) {
	// Mode goes to idle, so the finger still down does not drag until a new touch down.
	mode = 0;
	prevTouchPoints = null;
}

public static void onTouchMove(View v, MotionEvent event)
{
	if (mode == 1) {

		imageMatrix.set(savedMatrix);
		imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	} else if (mode == 2) {
		float currentDist = distance(event);
		if (currentDist > 10f) {
			imageMatrix.set(savedMatrix);
			// Example: fingers start 100 px apart and are now 150 px apart, giving scale 1.5 about
			// the starting midpoint.
			float scale = (currentDist / startDist);
			imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
		}

		if (prevTouchPoints != null && event.getPointerCount() == 2) {
			currentAngle = angle(event);
			float rotation = currentAngle - startAngle;

			float[] matrixValues = new float[9];
			imageMatrix.getValues(matrixValues);

			float px = matrixValues[Matrix.MTRANS_X];
			float py = matrixValues[Matrix.MTRANS_Y];

			float scaleX = matrixValues[Matrix.MSCALE_X];

			// The pivot is the image centre in screen space: the translation plus half the view
			// size times the x scale, used for both axes.
			imageMatrix.postRotate(rotation, px + (imageView.getWidth()/2)*scaleX, py + (imageView.getHeight()/2)*scaleX);
		}
	}

	float[] values = new float[9];
	imageMatrix.getValues(values);

	// Bounds come from translation and scale only, so rotation is not reflected in the outline.
	overlayController.updateBounds((int) values[Matrix.MTRANS_X], 
			(int) values[Matrix.MTRANS_Y], 
			(int) (values[Matrix.MSCALE_X] * imageView.getWidth()), 
			(int) (values[Matrix.MSCALE_Y] * imageView.getHeight()));

}

public static void hideImage() {
	imageView.setVisibility(View.INVISIBLE);
}

private static float distance(MotionEvent event) {
	float dx = event.getX(0) - event.getX(1);
	float dy = event.getY(0) - event.getY(1);
	return (float) Math.sqrt(dx * dx + dy * dy);
}
private static void midpoint(PointF point, MotionEvent event) {
	float x = event.getX(0) + event.getX(1);
	float y = event.getY(0) + event.getY(1);
	point.set(x / 2, y / 2);
}

private static float angle(MotionEvent event) {
	double radians = 0;
	return (float)Math.toDegrees(radians);
}

public static void fadeOut()
{
	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	
	animation.setInterpolator(new AccelerateInterpolator());
	animation.setStartOffset(1000);
	animation.setDuration(2000);
	imageView.startAnimation(animation);
	hideImage();
	// A new Handler on each call binds to the calling thread's Looper, so this must run on a
	// thread that has one, such as the UI thread.
	handler= new Handler();
	handler.postDelayed(hide,2000);
}

}
