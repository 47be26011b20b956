package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

import de.lordetor.BuildConfig;
import de.lordetor.R;

/**
 * Checkbox preference whose summary says the option is only in the plus version when the
 * application id contains neither "plus" nor "beta". With the id "com.briraria.plus" the check
 * passes, so the summary from the layout stays.
 */
public class BlackModeCheckBoxPreference extends LordetorCheckBoxPreference {

    public BlackModeCheckBoxPreference(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor repeats the same id check after super, so the summary is set however
        // the preference is inflated.
        if (!(BuildConfig.APPLICATION_ID.contains("plus") || BuildConfig.APPLICATION_ID
                .contains("beta"))) {
            setSummary(context.getString(R.string.onlyAvailableInPlusVersion));
        }
    }

    public BlackModeCheckBoxPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!(BuildConfig.APPLICATION_ID.contains("plus") || BuildConfig.APPLICATION_ID
                .contains("beta"))) {
            setSummary(context.getString(R.string.onlyAvailableInPlusVersion));
        }
    }

    public BlackModeCheckBoxPreference(final Context context) {
        super(context);
        if (!(BuildConfig.APPLICATION_ID.contains("plus") || BuildConfig.APPLICATION_ID
                .contains("beta"))) {
            setSummary(context.getString(R.string.onlyAvailableInPlusVersion));
        }
    }
}
