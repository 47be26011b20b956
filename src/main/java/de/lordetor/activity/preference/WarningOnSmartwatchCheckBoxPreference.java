/*
 * Is a check-box preference with no behaviour of its own, and each of its three constructors only
 * forwards its arguments to LordetorCheckBoxPreference.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

public class WarningOnSmartwatchCheckBoxPreference extends LordetorCheckBoxPreference {

	public WarningOnSmartwatchCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WarningOnSmartwatchCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WarningOnSmartwatchCheckBoxPreference(Context context) {
		super(context);
	}
}
