/*
 * Offers a settings dialog for choosing the graphic shown when there is no warning: a green arrow,
 * a smiley or a user-picked picture. The dialog view puts three radio buttons, a button that
 * starts picking a picture and a 64 dp preview side by side. On OK, the checked button's id is
 * written as an int under "noWarningGraphic". setPreviewImage reads the saved file
 * "no_warning.graphic" into the preview, both when the dialog is built and when the owning
 * activity has just saved a newly picked picture.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.MinusButtonClickListener;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.OptionsHolder;
import de.lordetor.logging.L;
import de.lordetor.util.Common;

import java.io.FileInputStream;

public class NoWarningGraphicRadiogroup extends DialogPreference {
	/**
	 * Created anew in each onCreateDialogView call; onClick reads its checked id, so the dialog
	 * view must exist before OK is handled.
	 */
	public RadioGroup rg;

	/**
	 * Stays null until the dialog view is first built, which makes setPreviewImage do nothing
	 * before then.
	 */
	public ImageView previewImage;

	@Override
	public final void onBindView(final View view) {
		super.onBindView(view);
		// Runs after super.onBindView so the title and summary TextViews already exist and get
		// multiline text, padding and the row background.
		makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	/**
	 * Walks the view tree depth first: containers recurse into each child, and TextViews are
	 * unwrapped and padded 12 dp on the left. Every TextView except the summary also gets the
	 * large text appearance.
	 */
	public final void makeMultiline(View view){
		if (view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) view;
			for (int i=0; i<vg.getChildCount(); i++){				
				makeMultiline(vg.getChildAt(i));
			}
		}
		else if (view instanceof TextView){
			TextView tv = (TextView)view;
			tv.setSingleLine(false);	//multiline
			tv.setEllipsize(null); //word wrapping
			tv.setPadding((int)Common.convertDpToPixel(12, getContext()), 0, 0, 0);
			if(view.getId() != android.R.id.summary){
				tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	public NoWarningGraphicRadiogroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		OptionsHolder op = OptionsHolder.getInstance();
		// Boolean.valueOf yields true only for the string "true", ignoring case, and false for a
		// missing property. In every other case the summary is replaced by the not-in-free-version
		// text.
		if(!  Boolean.valueOf(op.properties.getProperty("SUPPORT_SELECTION_OF_NO_WARNING_GRAPHIC"))){
			setSummary(context.getString(R.string.noWarningGraphicSummaryNotInFreeVersion));
		}



	}

	public NoWarningGraphicRadiogroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		OptionsHolder op = OptionsHolder.getInstance();
		// Same summary rule as the three-argument constructor.
		if(!  Boolean.valueOf(op.properties.getProperty("SUPPORT_SELECTION_OF_NO_WARNING_GRAPHIC"))){
			setSummary(context.getString(R.string.noWarningGraphicSummaryNotInFreeVersion));
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which){
		// Only the positive button stores a choice; any other button leaves the stored value as it
		// was. The stored int is the checked radio id (0, 1 or 2), or -1 when nothing is checked.
		case DialogInterface.BUTTON_POSITIVE:	
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					LordetorApplication.getInstance()).edit();
			editor.putInt("noWarningGraphic", rg.getCheckedRadioButtonId());
			editor.apply();
		}
	}


	@Override
	public final View onCreateDialogView() {

		int paddingInPx = (int)Common.convertDpToPixel(16, getContext());
		
		ScrollView parent = new ScrollView(getContext());
		parent.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
		
		OptionsHolder op = OptionsHolder.getInstance();
		// The current choice picks which radio button starts checked; a value outside 0..2 leaves
		// none checked.
		int id = op.getNoWarningGraphic();

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		//RadioGroup
		rg = new RadioGroup(getContext());

		RadioButton arrowRB = new RadioButton(getContext());
		arrowRB.setText(getContext().getString(R.string.greenArrow));
		// Each radio id equals the value it stands for, so getCheckedRadioButtonId in onClick can
		// be stored directly.
		arrowRB.setId(0);
		if (id == 0) arrowRB.setChecked(true);
		rg.addView(arrowRB);

		RadioButton smileyRB = new RadioButton(getContext());
		smileyRB.setText(getContext().getString(R.string.smiley));
		smileyRB.setId(1);
		if (id == 1) smileyRB.setChecked(true);
		rg.addView(smileyRB);

		RadioButton graphicRB = new RadioButton(getContext());
		graphicRB.setText(getContext().getString(R.string.graphicRadioButton));
		graphicRB.setId(2);
		if (id == 2) graphicRB.setChecked(true);
		rg.addView(graphicRB);
		
		mainLayout.addView(rg);

		//Button to choose a graphic
		Button imageButton = new Button(getContext());
		mainLayout.addView(imageButton);
		// Read only after addView, because the LinearLayout supplies its own LayoutParams when the
		// view is added; casting them before that would fail.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageButton.getLayoutParams();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.setMargins((int)Common.convertDpToPixel(12, getContext()), 0, 0, 0);
		imageButton.setLayoutParams(layoutParams);
		imageButton.setText(getContext().getString(R.string.graphicChooseButton));
		// The picking itself is handled by MinusButtonClickListener with this preference.
		imageButton.setOnClickListener(new MinusButtonClickListener(4, this));

		//ImageView to display preview of selected graphic
		previewImage = new ImageView(getContext());
		mainLayout.addView(previewImage);
		layoutParams = (LinearLayout.LayoutParams)previewImage.getLayoutParams();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = (int)Common.convertDpToPixel(64, getContext());
		layoutParams.height = (int)Common.convertDpToPixel(64, getContext());
		layoutParams.setMargins((int)Common.convertDpToPixel(8, getContext()), 0, (int)Common.convertDpToPixel(8, getContext()), 0);
		previewImage.setLayoutParams(layoutParams);
		previewImage.setAdjustViewBounds(true);

		// Loads any previously saved picture, so reopening the dialog shows the last choice.
		this.setPreviewImage();

		parent.addView(mainLayout);
		return parent;
	}
	
	/**
	 * Shows the file 'no_warning.graphic' in the preview image view
	 */
	public final void setPreviewImage(){
		// Exceptions and OutOfMemoryError are only logged, which leaves the preview unchanged when
		// the file is absent or cannot be decoded.
		if(null != previewImage){
			FileInputStream fis;
			try {
				fis = LordetorApplication.getInstance().openFileInput("no_warning.graphic");
				if (null != fis){
					previewImage.setImageBitmap(Common.scaleBitmapDown(getContext(), fis));					
					Common.close(fis);
				}
			} catch (Exception e) {
				L.e("Set 'no_warning.graphic' from sdcard to lordetorImageIV failed: ", e);
			} catch (OutOfMemoryError e) {
				L.e("Set 'no_warning.graphic' from sdcard to lordetorImageIV failed: ", e);
			} 
		}
	}
	

}
