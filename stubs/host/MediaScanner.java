/*
 * The host's part, not a test: a plain stand-in for the device's media scanner, which Robolectric
 * lacks. With a target below SDK 30 the framework has the scanner scan a file: EXTRA_OUTPUT (the
 * camera's) before the camera app starts; here the scan answers the file's own uri. Registered for
 * every run in src/test/resources/robolectric.properties; the rest of Robolectric's MediaStore
 * shadow stays as it is.
 */
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

@Implements(MediaStore.class)
public class MediaScanner extends ShadowMediaStore {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        // The device's scan answers a content uri; this answers a file uri.
        return Uri.fromFile(file);
    }
}
