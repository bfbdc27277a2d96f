package com.alvovan.backgroundchanger.Album;

import android.app.Activity;

/**
 * (skeleton)
 */
public class MyWorkActivity extends Activity {
}
