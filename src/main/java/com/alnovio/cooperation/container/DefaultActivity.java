package com.alnovio.cooperation.container;

import android.app.Activity;

/**
 * The placeholder that plugin activities are started through: PluginInstrumentation creates the
 * real class in its place, and this one only when no plugin holds that class.
 */
public class DefaultActivity extends Activity {
}
