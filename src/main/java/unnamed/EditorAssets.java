/*
 * Static arrays read by the position of the tapped bar item. drawIcons and paintColors share their
 * six positions, and brushIcons and strokeWidths share their three, so a change to one array of a
 * pair must also be made in the other. getTypeface returns fonts[index] for an index from 0 to 3.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import com.alvovan.backgroundchanger.R;

/**
 * Item images, labels and values of the photo editor's bottom bar.
 */
public class EditorAssets {
    public static int[] thumbImages = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};
    /** One label per effect of ImageEditorActivity; the first restores the original. */
    public static String[] textLabels = {"Original", "Sharpen", "Blur", "Emboss"};
    public static int[] drawIcons = {R.drawable.draw_eraser, R.drawable.draw_color_1, R.drawable.draw_color_2,
            R.drawable.draw_color_3, R.drawable.draw_color_4, R.drawable.draw_color_5};
    /** 0 is the eraser; the others are colour resource ids. */
    public static int[] paintColors = {0, R.color.draw_color_1, R.color.draw_color_2,
            R.color.draw_color_3, R.color.draw_color_4, R.color.draw_color_5};
    public static int[] brushIcons = {R.drawable.brush_small, R.drawable.brush_medium, R.drawable.brush_large};
    public static int[] strokeWidths = {10, 20, 40};
    public static Typeface[] fonts = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};

    public static Typeface getTypeface(Context context, int index) {
        return fonts[index];
    }
}
