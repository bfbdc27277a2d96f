/*
 * Holds a stack of text items, drawn in list order so later items appear on top, and routes
 * touches to them from the top down. The first item whose hitTest passes becomes selected, and its
 * text is copied to currentText. The text, color and typeface setters then act on that item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TextOverlayView extends View {
	
	int selectedIndex=-1;
	public String currentText="";
	
	TextOverlayItem selected=null;
	public ArrayList<TextOverlayItem> overlays;
	Context context;
	
	public TextOverlayView(Context context) {
		super(context);
		this.context=context;
		overlays = new ArrayList<TextOverlayItem>();
		selected=null;
		selectedIndex=-1;
		currentText="";
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(TextOverlayItem item : overlays)  {
			item.drawText(canvas);
			if( item==selected)
			{
				item.drawHandles(canvas);
				// Requests another frame on every draw while an item is selected, so the view
				// keeps redrawing.
				invalidate();
			}
		}
	}
	
	public void addOverlay() {
		// Uses the view's current size, which is 0 before layout.
		overlays.add(new TextOverlayItem(context, getWidth(), getHeight()) );	
		selected = overlays.get(overlays.size()-1);
		selectedIndex=overlays.size()-1;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int curX = (int)event.getX();
		int curY = (int)event.getY();		
		
		// A new touch starts with nothing selected, as items below the hit one don't get it.
		if( event.getAction()==MotionEvent.ACTION_DOWN )
			for(TextOverlayItem item : overlays)
				item.selected=false;
		int idx=overlays.size()-1;
		while( idx>=0 ) {
			TextOverlayItem item = overlays.get(idx);
			if( !item.hitTest(curX, curY) ) {
				// Items that miss still receive the event, so they clear their own selection and
				// resize state, and the view's selection stays cleared unless a lower item hits.
				item.onTouch(event);
				selected=null;
				selectedIndex=-1;
				
				idx--;
				continue;
			}				
			selected = item;
			selectedIndex=idx;
			currentText=selected.text;
			selected.onTouch(event);
			break;
		}
		invalidate();
		return true;
	}

	public void setTypeText(String typeText)
	{
		if(selected!=null)
		{
			selected.text=typeText;
		}
		postInvalidate();
	}
	public void setTextColor(int color)
	{	
		if(selected!=null)
		{
			selected.setTextColor(color);
		}
		invalidate();
	}
	public void setTextTypeface(int typ)
	{
		if( selected!=null )
			selected.setTypeface(typ);
		
		invalidate();
	}


	public void removeSelected() {
		if( selectedIndex!=-1 )
			overlays.remove(selectedIndex);

		selected = null;
		selectedIndex=-1;
		postInvalidate();
	}
	
	public void deselect() {
		selected = null;
		selectedIndex=-1;
		postInvalidate();
	}
}
