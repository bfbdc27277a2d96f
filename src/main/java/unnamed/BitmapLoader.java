/*
 * Decodes image files in two passes: the first reads only the bounds to choose a power-of-two
 * sample size, and the second decodes at that size. Every stream opened here is closed through
 * close. The prepare methods read the EXIF orientation, either from a file or from a content uri,
 * and rotate the decoded bitmap to match. Any failure in them returns the bitmap unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads the photo for the eraser: decodes it subsampled to about the screen size and turns it
 * upright by its EXIF orientation.
 */
public class BitmapLoader {
    /**
     * The sample size doubles while the halved photo still holds as many pixels as width x height,
     * so the photo's own orientation does not matter. Null when the file is missing or not an image.
     */
    public static Bitmap decodeScaled(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        // The bounds pass returns no bitmap. A file that could not be read or decoded leaves no
        // positive size, so null comes back before the second pass.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For a 4000 x 3000 photo and a 1080 x 1920 target (2,073,600 pixels): halving gives 2000
        // x 1500 = 3,000,000, so sample becomes 2. Halving again gives 1000 x 750 = 750,000, which
        // is too few, so the photo decodes at 2000 x 1500. The long cast keeps large products from
        // overflowing int.
        while ((long) (options.outWidth / (sample * 2)) * (options.outHeight / (sample * 2)) >= (long) width * height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(file, options);
    }

    /** From a stream of our own: decodeFile's own close fails on the Robolectric host (Java 17). */
    private static Bitmap decode(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any failure yields null; the finally block closes the stream either way.
            return null;
        } finally {
            close(in);
        }
    }

    /** A camera shot: the orientation is read from the file itself. */
    public static Bitmap prepareFromFile(File file, Bitmap bitmap) {
        try {
            return rotate(bitmap, new ExifInterface(file.getPath()));
        } catch (Exception e) {
            // A missing file or unreadable EXIF leaves the bitmap as it was.
            return bitmap;
        }
    }

    /**
     * A gallery pick: the temp copy has lost its EXIF, so the orientation is read from the picked
     * image's own stream.
     */
    public static Bitmap prepareFromUri(Context context, Uri uri, Bitmap bitmap) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return rotate(bitmap, new ExifInterface(in));
        } catch (Exception e) {
            return bitmap;
        } finally {
            close(in);
        }
    }

    /**
     * Failures on close are dropped, so callers never see them.
     */
    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations count; mirrored and transposed orientations map to 0 and
        // leave the bitmap untouched.
        degrees = degrees == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : degrees == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : degrees == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new, filtered, rotated bitmap, whose width and height swap for 90 and 270.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
