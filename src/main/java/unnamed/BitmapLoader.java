package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Loads the photo for the eraser. (skeleton)
 */
public class BitmapLoader {
    public static Bitmap decodeScaled(File file, int width, int height) {
        return null;
    }

    public static Bitmap prepareFromFile(File file, Bitmap bitmap) {
        return bitmap;
    }

    public static Bitmap prepareFromUri(Context context, Uri uri, Bitmap bitmap) {
        return bitmap;
    }
}
