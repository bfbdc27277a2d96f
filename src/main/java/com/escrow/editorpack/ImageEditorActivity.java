package com.escrow.editorpack;

import android.app.Activity;

/**
 * (skeleton)
 */
public class ImageEditorActivity extends Activity {
}
