/*
 * Shows a preference row with a slider for the widget's alpha, stored as the float
 * "widgetAlphaValue" in SharedPreferenceReader's prefs. Slider steps 5 to 10 map to an alpha of
 * 0.5 to 1.0 by dividing by ten, and the stored value is multiplied by ten to place the slider.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briraria.plus.R;

public class WidgetAlphaPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {

	public WidgetAlphaPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.widget_seekbar_layout);
	}

	public WidgetAlphaPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.widget_seekbar_layout);
	}

	public WidgetAlphaPreference(final Context context) {
		super(context);
		setLayoutResource(R.layout.widget_seekbar_layout);
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);

		SeekBar seekBar = (SeekBar) v.findViewById(R.id.widget_seekbar_alpha);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setSoundEffectsEnabled(false);
		seekBar.setEnabled(true);
		seekBar.setMax(10);
		// SeekBar.setMin exists only from API level 26, and here it limits the chosen alpha to at
		// least 0.5.
		seekBar.setMin(5);

		float alphaValue = SharedPreferenceReader.getInstance().prefs.getFloat("widgetAlphaValue", 1.0F);
		// The default alpha of 1.0 puts the slider at its right end, 10.
		seekBar.setProgress((int) (alphaValue * 10));
		TextView alphaText = (TextView) v.findViewById(R.id.widget_seekbar_alpha_text);

		return v;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only user moves are saved, and position 8, for example, is stored as 0.8F.
			SharedPreferenceReader.getInstance().prefs.edit().putFloat("widgetAlphaValue", progress / 10F).apply();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
