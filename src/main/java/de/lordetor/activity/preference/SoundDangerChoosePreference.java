package de.lordetor.activity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.briraria.plus.R;

import de.lordetor.activity.MinusButtonClickListener;

/**
 * The Class SoundDangerChoosePreference.
 */
public class SoundDangerChoosePreference extends Preference {

	/**
	 * Instantiates a new sound danger choose preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SoundDangerChoosePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.sound_choose_layout);
	}

	/**
	 * Instantiates a new sound danger choose preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SoundDangerChoosePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.sound_choose_layout);
	}

	/**
	 * Instantiates a new sound danger choose preference.
	 *
	 * @param context
	 *            the context
	 */
	public SoundDangerChoosePreference(Context context) {
		super(context);
		setLayoutResource(R.layout.sound_choose_layout);
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.Preference#onCreateView(android.view.ViewGroup)
	 */
	@Override
	public final View onCreateView(ViewGroup parent) {
		View createView = super.onCreateView(parent);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		// The chooser is disabled while "voiceSounds" is on and enabled otherwise; the key
		// defaults to off.
		boolean playSounds = settings.getBoolean("voiceSounds", false);
		if (playSounds) {
			this.setEnabled(false);
		} else {
			this.setEnabled(true);
		}
		// The layout set in each constructor must contain R.id.sound_choose_button, otherwise this
		// lookup returns null and the next line throws.
		Button soundButton = (Button) createView.findViewById(R.id.sound_choose_button);
		soundButton.setOnClickListener(new MinusButtonClickListener(5, this));
		return createView;
	}
}
