package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the push SDK, which can't be had here: the base activity the push SDK offers
 * for a launch screen; here a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
