package de.lordetor.activity;

import android.app.Activity;

/**
 * Base of the older screens (Profi, Empty) that do not take part in BaseActivity's location,
 * receiver and panel handling: a plain activity, each screen sets its orientation itself.
 */
public class LordetorActivity extends Activity {
}
