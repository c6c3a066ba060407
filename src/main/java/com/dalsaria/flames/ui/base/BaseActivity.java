package com.dalsaria.flames.ui.base;

import android.app.Activity;

/**
 * Base of the message screens.
 */
public class BaseActivity extends Activity {
}
