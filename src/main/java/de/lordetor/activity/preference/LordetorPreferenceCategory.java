/*
 * A preference category header that uses the optionsholder layout and applies the app language
 * when constructed. On bind, it forces a TextView header onto one ellipsized line and wires an
 * optional minus button to a MinusButtonClickListener. onCreateView paints the parent list black
 * and, from API 35 on, pads it by the system-bar insets.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.MinusButtonClickListener;
import de.lordetor.application.LordetorApplication;

public class LordetorPreferenceCategory extends PreferenceCategory {

	public LordetorPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		LordetorApplication.getInstance().setLanguageApplication(context);

		setLayoutResource(R.layout.optionsholder);
	}

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		// Only applies when the bound view itself is a TextView; a layout container skips this
		// block.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setLines(1);
			textView.setSingleLine();
		}
		// findViewById returns null when the inflated layout has no such button, so the listener
		// is attached only if it exists.
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.button_minus);
		if (imageButton != null) {
			imageButton.setOnClickListener(new MinusButtonClickListener(3, this));
		}
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		if (Build.VERSION.SDK_INT >= 35) {
			// The insets are captured now and applied in the posted runnable. getRootWindowInsets
			// returns null while the view is detached, in which case no padding is set.
			WindowInsets rootWindowInsets = parent.getRootWindowInsets();
			// edge-to-edge is enforced from API 35, keep the list clear of the system bars
			parent.post(() -> {
				if (rootWindowInsets != null) {
					Insets insets = rootWindowInsets.getInsets(WindowInsets.Type.systemBars());
					parent.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				}
			});
		}
		// Runs on every API level, after the inset handling is scheduled.
		parent.setBackgroundColor(getContext().getResources().getColor(R.color.black));
		return super.onCreateView(parent);
	}
}
