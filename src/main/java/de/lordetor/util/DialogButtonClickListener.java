/*
 * Binds one button action to a dialog by mode; the dialog is dismissed before any restart or
 * finish, and a mode other than 2 or 3 does nothing more.
 */
package de.lordetor.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import de.lordetor.activity.SplashScreen;
import de.lordetor.dialog.LordetorAlertDialog;

/**
 * Button listener of a LordetorAlertDialog; every mode dismisses the dialog, mode 2 then restarts
 * the app from the splash screen (e.g. after a language change) and mode 3 finishes the activity
 * that shows the dialog.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

	private final LordetorAlertDialog dialog;
	private final int mode;

	public DialogButtonClickListener(LordetorAlertDialog dialog, int mode) {
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void onClick(View view) {
		// Dismissing first keeps the dialog from staying attached to an activity that is about to
		// finish.
		dialog.dismiss();
		switch (mode) {
		case 2:
			// NEW_TASK also lets startActivity work when the dialog's context is not an activity.
			Intent restartIntent = new Intent(dialog.getContext(), SplashScreen.class);
			// a new task, so every screen is created again in the new language
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.getContext().startActivity(restartIntent);
			break;
		case 3:
			// A context chain without an activity gives null, and nothing is finished.
			Activity activity = getActivity(dialog.getContext());
			if (activity != null) {
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog's context wraps the activity it was created with.
	 */
	private static Activity getActivity(Context context) {
		// Walks base contexts until an activity appears; a context that is not a ContextWrapper
		// ends the walk with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
