/*
 * Shows a dialog with no title bar whose content is the wheretobuydialog layout.
 */
package de.lordetor.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.briraria.plus.R;

public class WhereToBuyDialog extends Dialog {
	public WhereToBuyDialog(Context context) {
		super(context);

		// dialog without title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Window features must be requested before the content view is set.
		setContentView(R.layout.wheretobuydialog);
	}
}
