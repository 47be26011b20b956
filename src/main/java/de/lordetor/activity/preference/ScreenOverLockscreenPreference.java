package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Class ScreenOverLockscreenPreference.
 */
public class ScreenOverLockscreenPreference extends LordetorCheckBoxPreference {

	/**
	 * Instantiates a new screen over lockscreen preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public ScreenOverLockscreenPreference(Context context, AttributeSet attrs, int defStyle) {
		// No extra behaviour; all handling comes from LordetorCheckBoxPreference.
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new screen over lockscreen preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public ScreenOverLockscreenPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new screen over lockscreen preference.
	 *
	 * @param context
	 *            the context
	 */
	public ScreenOverLockscreenPreference(Context context) {
		super(context);
	}
}
