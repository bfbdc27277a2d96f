/*
 * Builds the item views for the editor's bottom strips (thumbnails, text labels, draw tools and
 * brushes), each from the EditorAssets table entry at the given position. Each method adds the
 * clickable part of the item to the caller's list, so the caller can map a clicked view back to
 * its position by its index in that list. The method then returns the outer view for the caller to
 * place in its strip. The context doubles as the click listener and is cast to OnClickListener, so
 * it must implement that interface or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovan.backgroundchanger.R;

import java.util.ArrayList;

public class ItemViewFactory {
	Context context;
	public ItemViewFactory(Context context)
	{
		this.context=context;
	}
	/**
	 * Width comes from a dimension resource and height matches the parent; the image is stretched
	 * to fill the cell with FIT_XY.
	 */
	public LinearLayout createThumbItem(int position, ArrayList<ImageView> list)
	{

		LinearLayout rl=new LinearLayout(context);

		LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.edbottom_thumb_img_width),LinearLayout.LayoutParams.MATCH_PARENT);

		rl.setLayoutParams(rlp);

		rl.setGravity(Gravity.CENTER);

		ImageView img=new ImageView(context);
		// An out-of-range position throws here, before anything is added to the list.
		img.setImageResource(EditorAssets.thumbImages[position]);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		img.setScaleType(ScaleType.FIT_XY);


		// The ImageView itself, not its wrapper, receives clicks and goes into the list.
		img.setOnClickListener((OnClickListener)this.context);

		rl.addView(img);



		list.add(img);
		return rl;

	}

	/**
	 * Returns a wrapper holding the fixed-width label cell followed by a divider image; only the
	 * label cell is clickable and listed.
	 */
	public LinearLayout createTextItem(int position,ArrayList<LinearLayout> list)
	{


		LinearLayout rl=new LinearLayout(context);


		LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.edbottom_thumb_img_width), LinearLayout.LayoutParams.MATCH_PARENT);

		rl.setGravity(Gravity.CENTER);

		rl.setLayoutParams(rlp);


		LinearLayout main=new LinearLayout(context);

		LinearLayout.LayoutParams mainlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		main.setGravity(Gravity.CENTER);

		main.setLayoutParams(mainlp);

		TextView tv=new TextView(context);

		tv.setText(EditorAssets.textLabels[position]);
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		// The one-argument setTextSize takes scaled pixels.
		tv.setTextSize(10);
		tv.setPadding(5, 5, 5, 5);



		ImageView crop=new ImageView(context);
		crop.setScaleType(ScaleType.CENTER_CROP);
		crop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		crop.setImageResource(R.drawable.crop_divider);


		rl.addView(tv);
		list.add(rl);

		rl.setOnClickListener((OnClickListener)this.context);
		main.addView(rl);
		main.addView(crop);
		return main;

	}

	/**
	 * Same shape as the text item, but the cell holds an icon with a fixed height from a dimension
	 * resource, centred in place of the label.
	 */
	public LinearLayout createDrawItem(int i,ArrayList<LinearLayout> list)
	{


		LinearLayout rl=new LinearLayout(context);
		int h=(int)context.getResources().getDimension(R.dimen.ed_drawimg_height);
		LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.ed_drawlay_width), LinearLayout.LayoutParams.MATCH_PARENT);

		rl.setGravity(Gravity.CENTER);


		rl.setLayoutParams(rlp);


		LinearLayout main=new LinearLayout(context);


		LinearLayout.LayoutParams mainlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		main.setGravity(Gravity.CENTER);

		main.setLayoutParams(mainlp);

		ImageView arrowimg=new ImageView(context);
		arrowimg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h));
		arrowimg.setScaleType(ScaleType.CENTER_INSIDE);
		arrowimg.setImageResource(EditorAssets.drawIcons[i]);
		rl.setOnClickListener((OnClickListener)this.context);
		rl.addView(arrowimg);
		list.add(rl);




		ImageView crop=new ImageView(context);
		crop.setScaleType(ScaleType.CENTER_CROP);
		crop.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		crop.setImageResource(R.drawable.crop_divider);

		main.addView(rl);
		main.addView(crop);


		return main;

	}
	/**
	 * Same layout as createDrawItem, with its icon taken from the brush table instead.
	 */
	public LinearLayout createBrushItem(int i,ArrayList<LinearLayout> list)
	{
		LinearLayout rl=new LinearLayout(context);
		int h=(int)context.getResources().getDimension(R.dimen.ed_drawimg_height);
		LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.ed_drawlay_width), LinearLayout.LayoutParams.MATCH_PARENT);

		rl.setGravity(Gravity.CENTER);


		rl.setLayoutParams(rlp);


		LinearLayout main=new LinearLayout(context);


		LinearLayout.LayoutParams mainlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		main.setGravity(Gravity.CENTER);

		main.setLayoutParams(mainlp);

		ImageView arrowimg=new ImageView(context);
		arrowimg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h));
		arrowimg.setImageResource(EditorAssets.brushIcons[i]);
		arrowimg.setScaleType(ScaleType.CENTER_INSIDE);
		rl.setOnClickListener((OnClickListener)this.context);
		rl.addView(arrowimg);
		list.add(rl);

		ImageView crop=new ImageView(context);

		crop.setImageResource(R.drawable.crop_divider);
		crop.setScaleType(ScaleType.CENTER_CROP);
		crop.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		main.addView(rl);
		main.addView(crop);
		return main;


	}


}
