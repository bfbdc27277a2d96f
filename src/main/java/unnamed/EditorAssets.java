package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * (skeleton)
 */
public class EditorAssets {
    public static int[] thumbImages = {};
    public static String[] textLabels = {};
    public static int[] drawIcons = {};
    public static int[] paintColors = {0};
    public static int[] brushIcons = {};
    public static int[] strokeWidths = {};

    public static Typeface getTypeface(Context context, int index) {
        return Typeface.DEFAULT;
    }
}
