/*
 * Static fields shared across screens for the whole process; the eraser sets them before the
 * composite screen reads them.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * State handed from the eraser to the composite screen.
 */
public class EditorSettings {
    /** The "imgUri" extra: a picked image's uri, or "null" for a camera shot. */
    public static String imageUriString;
    public static boolean fromUri;
    /** The cut-out captured by the eraser, shown by TransparentViewEditorActivity. */
    public static Bitmap bitmap;
}
