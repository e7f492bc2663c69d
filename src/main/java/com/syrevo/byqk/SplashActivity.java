/*
 * Declares an activity that adds nothing to Activity's default behaviour.
 */
package com.syrevo.byqk;

import android.app.Activity;

public class SplashActivity extends Activity {

}
