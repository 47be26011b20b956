/*
 * A debug settings row whose dialog offers three radio options, with ids 1 to 3, that act on
 * stored databases. They delete the lordetor.sqlite file, overwrite it with the bytes of a newly
 * created cache temp file, or delete rows from the blitzerstat table through MiscDB.
 * onCreateDialogView stores the group in rg, and onClick acts on the checked id only when the
 * positive button is pressed. Exceptions in the copy and row-delete branches are reported as long
 * toasts instead of being rethrown.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.database.MiscDB;
import de.lordetor.util.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class DebugModifyLordetorDbRadioGroup extends DialogPreference {

	/**
	 * Assigned in onCreateDialogView; onClick dereferences it, so the dialog must have been built
	 * first.
	 */
	public RadioGroup rg;

	public DebugModifyLordetorDbRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DebugModifyLordetorDbRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void makeMultiline(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int i = 0; i < group.getChildCount(); i++) {
				makeMultiline(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setSingleLine(false);
			textView.setEllipsize(null);
			int paddingPixel = (int) Common.convertDpToPixel(12, getContext());
			textView.setPadding(paddingPixel, 0, 0, 0);
			if (view.getId() != android.R.id.summary) {
				textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The cases run 1, 3, 2 but match the ids set in onCreateDialogView. With nothing
			// checked the id is -1 and no branch runs.
			switch (rg.getCheckedRadioButtonId()) {
			case 1:
				File file = getContext().getDatabasePath("lordetor.sqlite");
	    		// File.delete returns false without throwing when the file is absent, and that
	    		// result is ignored.
	    		file.delete();
				break;
			case 3:
				try {
					MiscDB miscDB = new MiscDB(LordetorApplication.getInstance(), 1);
					SQLiteDatabase sqLiteDatabase = miscDB.getWritableDatabase();
					sqLiteDatabase.beginTransaction();
					// Deletes rows with id above -1 whose type equals a random value from 1 to 15,
					// because nextInt(15) yields 0 to 14 and 1 is added. For example, a draw of 4
					// deletes type 5. The selection arguments are bound as strings.
					int rowaffected = sqLiteDatabase.delete("blitzerstat", "id>? AND type=?", new String[] { "-1", String.valueOf(new Random().nextInt(15) + 1) });
					Toast.makeText(getContext(), rowaffected + " Einträge gelöscht", Toast.LENGTH_LONG).show();
					// endTransaction commits only after this call. Without it, the delete would be
					// rolled back.
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
					miscDB.close();
				} catch (Exception e) {
					Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					// The temp file gets the prefix and suffix exactly as given, inside the app's
					// cache directory.
					File tempFile = File.createTempFile("lordetor", "sqlite", getContext().getCacheDir());
					inputStream = new FileInputStream(tempFile);
					File dbFile = getContext().getDatabasePath("lordetor.sqlite");
					// Opening a FileOutputStream truncates the existing database file before any
					// bytes are written.
					outputStream = new FileOutputStream(dbFile);
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
					// loop.
					while ((length = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, length);
					}
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					tempFile.delete();
				} catch (IOException e) {
					Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	@Override
	public final View onCreateDialogView() {
		ScrollView scrollView = new ScrollView(getContext());
		int paddingInPixels = (int) Common.convertDpToPixel(16, getContext());
		scrollView.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		rg = new RadioGroup(getContext());

		// Labels are fixed strings rather than resources; onClick depends only on the ids 1 to 3
		// set here.
		RadioButton rb = new RadioButton(getContext());
		rb.setText("Statische DB entfernen");
		rb.setId(1);
		rg.addView(rb);
		
		rb = new RadioButton(getContext());
		rb.setText("Statische DB durch andere Datei ersetzen");
		rb.setId(2);
		rg.addView(rb);
		
		rb = new RadioButton(getContext());
		rb.setText("Einträge aus der Statischen DB löschen");
		rb.setId(3);
		rg.addView(rb);

		scrollView.addView(rg);
		return scrollView;

	}

}
