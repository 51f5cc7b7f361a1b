package com.fw.gps.dgtky.activity;

import android.app.Activity;

/**
 * Base class of the app's activities.
 */
public class BActivity extends Activity {
}
