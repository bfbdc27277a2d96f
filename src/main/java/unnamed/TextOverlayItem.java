/*
 * One movable, resizable text label drawn on a canvas. drawText lays the text out at the current
 * origin and records its right and bottom edges and a padded hit box. hitTest and drawHandles then
 * read those values, so drawText must run before them each frame. drawHandles outlines the box and
 * builds the resize handle rectangle at the bottom-right corner. onTouch uses the handle and the
 * box to choose between resizing, dragging and deselecting.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.alvovan.backgroundchanger.R;

public class TextOverlayItem {

	Context context;
	int width = 0;
	int height = 0;

	Paint strokePaint;

	TextPaint textPaint=null;

	boolean enabled=true;


	int handleMinus=0,handlePlus=0,handleOffset=0;

	int spacing=1;
	int padding=1;

	/** Physical bounds of the text item */
	Rect textBounds = new Rect();
	Rect bounds = new Rect();
	/** Text size in pixels */
	float textSize = 80;

	/** Top-left origin of the text */
	int originX=0, originY=0;

	/** Bottom-right corner of the text */
	int bottom=0, right=0;

	/** Initial text color */
	int color=0xFF000000;

	/** Text to display */
	String text="Type...";

	Rect handleRect;
	Bitmap handleBitmap;



	/**
	 * The text starts at the view centre; the view width is also the wrap width passed to the
	 * layout.
	 */
	public TextOverlayItem(Context _context, int viewWidth, int viewHeight) {
		this.context = _context;
		this.width = viewWidth;
		this.height = viewHeight;
		textPaint = new TextPaint();
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setSubpixelText(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(color);

		strokePaint=new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5);


		originX=width/2;
		originY=height/2;

		handleBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.resize_unpresed54);
		handleOffset = (int)context.getResources().getDimension(R.dimen.text_rotate_position);
		handlePlus = (int)context.getResources().getDimension(R.dimen.text_rotate_rectplus);
		handleMinus = (int)context.getResources().getDimension(R.dimen.text_rotate_rectminus);

	}

	int dragOffsetX=0, dragOffsetY=0;
	boolean dragging=false, resizing=false;

	boolean selected=false;

	int lastX,lastY;

	public void setTextSize(float _textSize) {
		this.textSize=_textSize;
		textPaint.setTextSize(this.textSize);
	}

	public void setTextColor(int color)
	{
		this.textPaint.setColor(color);
	}
	public void setTypeface(int typ)
	{
		Typeface face=EditorAssets.getTypeface(this.context, typ);
		this.textPaint.setTypeface(face);
	}

	public void drawText(Canvas canvas) {
		if( textPaint != null ) {

			// The layout is rebuilt on every draw, so changes to text, size, color or typeface
			// show on the next frame.
			DynamicLayout layout = new DynamicLayout(this.text, this.textPaint, this.width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

			canvas.save();
			canvas.translate(originX, originY);
			layout.draw(canvas);

			// right comes from the unwrapped width of the whole text. Example: origin (540,960),
			// desired width 200 and layout height 94 give bounds (535,955,745,1059).
			right = (int)(DynamicLayout.getDesiredWidth(this.text, this.textPaint));	
			right+=originX;
			bottom=layout.getHeight()+originY;
			textBounds.set(originX-5,originY-5,right+5,bottom+5);
			canvas.restore();
		}
	}


	public void drawHandles(Canvas canvas)
	{
		canvas.drawRoundRect(new RectF(textBounds), 10,10, strokePaint);
		// The handle spans from handleMinus inside to handlePlus outside the bottom-right corner;
		// onTouch needs it set before its first touch down.
		handleRect = new Rect(right-handleMinus,bottom-handleMinus,right+ handlePlus,bottom+ handlePlus);
		Paint pnt = new Paint();
		pnt.setColor(Color.TRANSPARENT);
		canvas.drawRect(handleRect, pnt);
		canvas.drawBitmap(handleBitmap, right-handleOffset, bottom-handleOffset, null);
	}

	public boolean hitTest(int x, int y) 
	{		
		// A resize in progress claims every point, so the drag keeps reaching this item after the
		// finger leaves the box.
		if(resizing){

			return resizing;
		}


		return textBounds.contains(x,y);
	}

	public void onTouch(MotionEvent event) 
	{
		int curX = (int)event.getX();
		int curY = (int)event.getY();		
		switch( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
		{
			if(handleRect.contains(curX,curY))
			{
				resizing=true;
				lastX= curX;
				lastY =curY;

			}
			else resizing=false;

			if(hitTest(curX, curY))
			{
				dragOffsetX = (int)event.getX() - originX;
				dragOffsetY = (int)event.getY() - originY;
				selected=true;
			}
			else selected=false;

			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			if( resizing)
			{ 

				float size=textSize;
				// Each move adds or removes a fixed 2.2 px whatever the distance, and growth wins
				// when either axis increases; for example, 80 moving right becomes 82.2.
				if(curX>lastX || curY>lastY)
				{
					size=textSize+2.2f;
					setTextSize(size);
					lastX=curX;
					lastY =curY;

				}
				else if(curX<lastX || curY<lastY)
				{
					size=textSize-2.2f;
					setTextSize(size);
					lastX=curX;
					lastY =curY;
				}
			}
			else if( selected ) {
				dragging=true;
				// Subtracting the offset taken at touch down keeps the grabbed point under the
				// finger.
				originX = (int)(event.getX() - dragOffsetX);
				originY = (int)(event.getY() - dragOffsetY);
			}

			break;
		}
		case MotionEvent.ACTION_UP:
		{
			if( selected ) { dragging = false; }
			resizing=false;
			break;
		}
		default:
		{
			break;
		}

		}


	}



}
