/*
 * Edits one image: the user picks a tool, which fills the bottom bar with items, then taps items
 * or touches the layers over the photo. showTool decides which of the three stacked layers
 * (stickers, drawing, texts) takes touches, and which item lists onClick can match. Every tap on a
 * fixed button or a bar item goes through onClick. Effects run off the UI thread, always from the
 * untouched original. done captures the whole editor area, photo and layers together, at its
 * on-screen size.
 */
package com.escrow.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvovan.backgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.DrawView;
import unnamed.EditorAssets;
import unnamed.ImageGestureHandler;
import unnamed.ItemViewFactory;
import unnamed.OverlayController;
import unnamed.PixelFilter;
import unnamed.TextOverlayView;

/**
 * Edits the image named by the "imguri" extra with effects, drawing, texts and stickers; Done
 * writes the editor area as a JPEG to the "output" path and returns its uri in "muri".
 */
public class ImageEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Tool ids passed to showTool; Effects enables none of the layers.
	 */
	private static final int TOOL_EFFECTS=0, TOOL_DRAW=1, TOOL_TEXT=2, TOOL_STICKERS=3;

	/** One 3x3 kernel per EditorAssets.textLabels entry; the first, the original, has none. */
	private static final double[][][] KERNELS = {
			null,
			{{0,-1,0},{-1,5,-1},{0,-1,0}},
			{{1,1,1},{1,1,1},{1,1,1}},
			{{-1,-1,0},{-1,0,1},{0,1,1}}};
	/**
	 * SCALES and OFFSETS are read at the same index as KERNELS, so all three keep the length and
	 * order of EditorAssets.textLabels.
	 */
	private static final double[] SCALES = {1, 1, 9, 1};
	private static final double[] OFFSETS = {0, 0, 0, 128};

	Bitmap original;
	ImageView photoView, stickerView;
	FrameLayout editorLayout;
	LinearLayout itemBar, textBar;
	EditText textInput;
	OverlayController overlayController;
	DrawView drawView;
	TextOverlayView textOverlay;
	ItemViewFactory factory;
	/**
	 * Positions in EditorAssets.fonts and EditorAssets.paintColors of the current text style,
	 * advanced by the Font and Color buttons.
	 */
	int fontIndex=0, colorIndex=0;

	/**
	 * Item views of the current bar, filled through ItemViewFactory; onClick finds a tapped item
	 * by its position in these lists.
	 */
	ArrayList<LinearLayout> effectItems=new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> drawItems=new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> brushItems=new ArrayList<LinearLayout>();
	ArrayList<ImageView> stickerItems=new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);

		editorLayout=(FrameLayout)findViewById(R.id.flEditor);
		photoView=(ImageView)findViewById(R.id.ivPhoto);
		stickerView=(ImageView)findViewById(R.id.ivSticker);
		itemBar=(LinearLayout)findViewById(R.id.llItems);
		textBar=(LinearLayout)findViewById(R.id.llText);
		textInput=(EditText)findViewById(R.id.etText);

		try {
			// Any failure here, such as a missing extra or an unreadable uri, is only logged and
			// leaves original null.
			original=BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imguri"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		photoView.setImageBitmap(original);

		// Layers over the photo, bottom to top. A layer only takes touches while enabled, that is
		// while its tool is the active one.
		overlayController=new OverlayController(this);
		overlayController.setOnTouchListener(this);
		// The && short-circuits, so a disabled layer never runs its own touch handling and returns
		// false, letting the touch go on to the views beneath it.
		drawView=new DrawView(this,0) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return isEnabled() && super.onTouchEvent(event);
			}
		};
		textOverlay=new TextOverlayView(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return isEnabled() && super.onTouchEvent(event);
			}
		};
		editorLayout.addView(overlayController);
		editorLayout.addView(drawView);
		editorLayout.addView(textOverlay);
		// ImageGestureHandler works through static fields, so they are set here before any touch
		// can reach onTouch.
		ImageGestureHandler.imageView=stickerView;
		ImageGestureHandler.overlayController=overlayController;

		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit of the input replaces the text of the overlay's current text.
				textOverlay.setTypeText(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		int[] buttons={R.id.btnDone, R.id.btnEffects, R.id.btnDraw, R.id.btnText, R.id.btnStickers,
				R.id.btnFont, R.id.btnColor, R.id.btnDelete};
		for(int id : buttons)
			findViewById(id).setOnClickListener(this);

		factory=new ItemViewFactory(this);
		showTool(TOOL_EFFECTS);
	}

	private void showTool(int t) {
		// All four lists are cleared on every switch, so an item left from the previous tool can
		// no longer match in onClick. The text tool adds no items and only shows textBar.
		itemBar.removeAllViews();
		effectItems.clear();
		drawItems.clear();
		brushItems.clear();
		stickerItems.clear();
		if(t==TOOL_EFFECTS) {
			for(int i=0;i<EditorAssets.textLabels.length;i++)
				itemBar.addView(factory.createTextItem(i,effectItems));
		} else if(t==TOOL_DRAW) {
			for(int i=0;i<EditorAssets.drawIcons.length;i++)
				itemBar.addView(factory.createDrawItem(i,drawItems));
			for(int i=0;i<EditorAssets.brushIcons.length;i++)
				itemBar.addView(factory.createBrushItem(i,brushItems));
		} else if(t==TOOL_STICKERS) {
			for(int i=0;i<EditorAssets.thumbImages.length;i++)
				itemBar.addView(factory.createThumbItem(i,stickerItems));
		}
		textBar.setVisibility(t==TOOL_TEXT ? View.VISIBLE : View.GONE);
		// Only the layer of the chosen tool takes touches; for Effects all three are off.
		overlayController.setEnabled(t==TOOL_STICKERS);
		drawView.setEnabled(t==TOOL_DRAW);
		textOverlay.setEnabled(t==TOOL_TEXT);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnDone:
			done();
			return;
		case R.id.btnEffects:
			showTool(TOOL_EFFECTS);
			return;
		case R.id.btnDraw:
			showTool(TOOL_DRAW);
			return;
		case R.id.btnText:
			showTool(TOOL_TEXT);
			// Cleared while nothing is selected, so no other text is emptied.
			textOverlay.deselect();
			textInput.setText("");
			textOverlay.addOverlay();
			return;
		case R.id.btnStickers:
			showTool(TOOL_STICKERS);
			return;
		case R.id.btnFont:
			// Cycles 0, 1, 2, 3, 0 over the four fonts.
			fontIndex=(fontIndex+1)%EditorAssets.fonts.length;
			textOverlay.setTextTypeface(fontIndex);
			return;
		case R.id.btnColor:
			// Cycles 1 to 5 and skips 0, the eraser entry of paintColors: with six entries, 0 goes
			// to 1, 4 goes to 5, and 5 goes to 5 % 5 + 1 = 1.
			colorIndex=colorIndex%(EditorAssets.paintColors.length-1)+1;
			textOverlay.setTextColor(getResources().getColor(EditorAssets.paintColors[colorIndex]));
			return;
		case R.id.btnDelete:
			textOverlay.removeSelected();
			return;
		}
		// A view that is none of the fixed buttons is looked up in the item lists. Its index in
		// its list picks the effect, paint colour, brush or sticker, and a view found in none of
		// them is ignored.
		if(effectItems.contains(v))
			applyEffect(effectItems.indexOf(v));
		else if(drawItems.contains(v))
			drawView.setPaintColor(drawItems.indexOf(v));
		else if(brushItems.contains(v))
			drawView.setStroke(brushItems.indexOf(v));
		else if(stickerItems.contains(v))
			placeSticker(stickerItems.indexOf(v));
	}

	private void applyEffect(int index) {
		// Index 0 has no kernel, so it shows original again at once instead of filtering.
		if(index==0)
			photoView.setImageBitmap(original);
		else
			new EffectTask().execute(index);
	}

	/** Places the sticker in the middle of the editor area at its own size. */
	private void placeSticker(int index) {
		overlayController.setSticker(getResources().getDrawable(EditorAssets.thumbImages[index]));
		int w=stickerView.getWidth(), h=stickerView.getHeight();
		// Centres the sticker view's size in the editor: a 1080 x 1400 area and a 300 x 300
		// sticker view give an offset of 390, 550. The same offset goes to the gesture matrix and
		// to the layer's bounds, so both start at the same place.
		ImageGestureHandler.imageMatrix.setTranslate((editorLayout.getWidth()-w)/2, (editorLayout.getHeight()-h)/2);
		overlayController.updateBounds((editorLayout.getWidth()-w)/2, (editorLayout.getHeight()-h)/2, w, h);
		// A placed sticker stays framed until done hides the frame.
		overlayController.sethideRect(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index from the action, so a second finger's down and up
		// match the POINTER cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			ImageGestureHandler.onTouchDown(v, event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			ImageGestureHandler.onPointerDown(v, event);
			break;
		case MotionEvent.ACTION_MOVE:
			ImageGestureHandler.onTouchMove(v, event);
			break;
		case MotionEvent.ACTION_UP:
			ImageGestureHandler.onTouchUp(v, event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			ImageGestureHandler.onPointerUp(v, event);
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to the sticker
		// layer.
		return true;
	}

	private void done() {
		// The text selection and the sticker frame are dropped first, so neither is drawn into the
		// saved image.
		textOverlay.deselect();
		overlayController.sethideRect(true);
		// The capture has the editor area's on-screen size, not the photo's.
		Bitmap bitmap=Bitmap.createBitmap(editorLayout.getWidth(), editorLayout.getHeight(), Bitmap.Config.ARGB_8888);
		editorLayout.draw(new Canvas(bitmap));
		File file=new File(getIntent().getStringExtra("output"));
		try {
			FileOutputStream fos=new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed write no result is set and the screen stays open.
			return;
		}
		Intent data=new Intent();
		data.putExtra("muri", Uri.fromFile(file).toString());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Runs one filter on a background thread and shows its result on the UI thread.
	 */
	private class EffectTask extends AsyncTask<Integer, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Integer... params) {
			int index=params[0];
			PixelFilter filter=new PixelFilter(3);
			filter.setKernel(KERNELS[index]);
			filter.scale=SCALES[index];
			filter.offset=OFFSETS[index];
			// Always filters original, so effects replace each other instead of stacking.
			return PixelFilter.applyFilter(original, filter);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			photoView.setImageBitmap(result);
		}
	}
}
