package com.welvelix.common.tab;

import android.app.Activity;

/**
 * Very basic {@link android.app.Activity} base class.
 *
 */
public abstract class TabBaseActivity extends Activity {
}
