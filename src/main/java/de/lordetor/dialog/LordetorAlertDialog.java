/*
 * Shows an alert dialog with its own layout, configured through the public fields or the chained
 * setters before it is shown. onCreate reads those fields once, inflates lordetor_alert_dialog,
 * and hides the title, message, custom container and buttons whose values were left null. A colour
 * or icon resource of zero keeps the layout's default. onStop empties the custom container so the
 * same custom view can be attached again on the next onCreate. When built from a MainScreen it
 * uses the fullscreen theme and hides the navigation bar.
 */
package de.lordetor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.MainScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.util.Common;

public final class LordetorAlertDialog extends AlertDialog {

	public TextView mMessage;
	public Spanned contentTextStyleable;
	public ImageView verticalDivider;
	public ImageView verticalDividerNeutral;
	public TextView mTitle;
	public Button mPositive;
	public Button mNeutral;
	public Button mNegative;
	public ImageView mIcon;
	public ImageView mHeaderDivider;
	public FrameLayout mCustomContainer;
	public String title;
	public String contentText;
	public String positiveText;
	public String neutralText;
	public String negativeText;
	public int iconResource = 0;
	public View customView;
	public View.OnClickListener mPositiveClickListener;
	public View.OnClickListener mNeutralClickListener;
	public View.OnClickListener mNegativeClickListener;
	public boolean cancelable = true;
	public boolean cancelableOnTouchOutside = true;
	public boolean mShowHeaderDivider = true;
	/**
	 * Set only by the MainScreen constructor; onCreate compares it to the fullscreen theme to
	 * decide on immersive mode.
	 */
	public int mThemeResId;
	public ScrollView mScrollText;
	/**
	 * Zero means unset for these colours and for iconResource, and onCreate then keeps what the
	 * layout defines.
	 */
	public int backgroundColor = 0;
	public int titleColor = 0;
	public int positiveButtonBackgroundColor = 0;
	/**
	 * Given in dp, default 0; onCreate converts both to pixels before applying them.
	 */
	public float mIconLeftMargin;
	public float mIconRightMargin;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lordetor_alert_dialog);

		mIcon = findViewById(R.id.icon);
		mTitle = findViewById(R.id.headerText);
		LinearLayout mTopPanel = findViewById(R.id.topPanel);

		mHeaderDivider = findViewById(R.id.headerDivider);
		mMessage = findViewById(R.id.messageText);
		mCustomContainer = findViewById(R.id.content);
		mPositive = findViewById(R.id.okButton);
		mNeutral = findViewById(R.id.neutralButton);
		mNegative = findViewById(R.id.cancelButton);
		mScrollText = findViewById(R.id.scrollView);
		verticalDivider = findViewById(R.id.verticalDivider);
		verticalDividerNeutral = findViewById(R.id.verticalDividerNeutral);
		LinearLayout parentPanel = findViewById(R.id.parentPanel);
		if (backgroundColor != 0) {
			parentPanel.setBackgroundColor(backgroundColor);
		}
		if (iconResource != 0) {
			mIcon.setImageResource(iconResource);
		}

		// Only the left and right margins are configurable; top and bottom are always set to zero.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
		params.setMargins((int) Common.convertDpToPixel(mIconLeftMargin, getContext()), 0, (int) Common.convertDpToPixel(mIconRightMargin, getContext()), 0);
		mIcon.invalidate();

		if (title != null) {
			mTitle.setText(title);

		} else {
			mTitle.setVisibility(View.GONE);
		}
		if (titleColor != 0) {
			mTitle.setTextColor(titleColor);
		}
		// Plain and styled text are applied in turn, so when both are set the Spanned text written
		// below wins. The scroll view is hidden only when both are null.
		if (contentText != null) {
			mMessage.setText(contentText);

		} else if (contentTextStyleable == null) {
			mScrollText.setVisibility(View.GONE);
		}
		if (contentTextStyleable != null) {
			this.mMessage.setText(contentTextStyleable, TextView.BufferType.SPANNABLE);
		} else if (contentText == null) {
			mScrollText.setVisibility(View.GONE);
		}

		if (mShowHeaderDivider) {
			mHeaderDivider.setVisibility(View.VISIBLE);
		} else
			mHeaderDivider.setVisibility(View.GONE);

		// A custom view hides the message text view, but the scroll view's visibility was already
		// decided from the text fields above.
		if (customView != null) {
			mCustomContainer.removeAllViews();
			mCustomContainer.addView(customView);
			mMessage.setVisibility(View.GONE);
			mCustomContainer.setVisibility(View.VISIBLE);

		} else {
			mCustomContainer.setVisibility(View.GONE);
		}
		// A button appears only when both its text and its listener are non-null. A missing
		// positive or negative button also hides the vertical divider they share.
		if (positiveText != null && mPositiveClickListener != null) {
			mPositive.setText(positiveText);
			mPositive.setOnClickListener(mPositiveClickListener);
		} else {
			mPositive.setVisibility(View.GONE);
			verticalDivider.setVisibility(View.GONE);
		}
		if (positiveButtonBackgroundColor != 0) {
			mPositive.setBackgroundColor(positiveButtonBackgroundColor);
		}
		if (neutralText != null && mNeutralClickListener != null) {
			mNeutral.setText(neutralText);
			mNeutral.setOnClickListener(mNeutralClickListener);
			mNeutral.setVisibility(View.VISIBLE);
			verticalDividerNeutral.setVisibility(View.VISIBLE);

		} else {
			mNeutral.setVisibility(View.GONE);
			verticalDividerNeutral.setVisibility(View.GONE);
		}

		if (negativeText != null && mNegativeClickListener != null) {

			mNegative.setText(negativeText);
			mNegative.setOnClickListener(mNegativeClickListener);
		} else {

			mNegative.setVisibility(View.GONE);
			verticalDivider.setVisibility(View.GONE);
		}
		setCancelable(cancelable);

		// A non-cancelable dialog is never cancelled by an outside touch, whatever
		// cancelableOnTouchOutside holds.
		if (!cancelable) {
			setCanceledOnTouchOutside(false);
		} else {
			setCanceledOnTouchOutside(cancelableOnTouchOutside);
		}
		if (getWindow() != null) {
			// Clearing these flags lets views inside the custom content take focus and open the
			// soft keyboard, which AlertDialog otherwise blocks when it holds no editable view.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			if (mThemeResId == R.style.Theme_Lordetor_Black_NoTitleBar_Fullscreen) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}


	@Override
	public final void onStop() {
		super.onStop();
		// A View can have only one parent, so removing it here lets the next onCreate add the same
		// customView without addView throwing.
		mCustomContainer.removeAllViews();
	}


	/** Chained setters for the fields above, read by onCreate. */
	public LordetorAlertDialog setCustomCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public LordetorAlertDialog setCustomTitle(String title) {
		this.title = title;
		return this;
	}

	public LordetorAlertDialog setCustomMessage(String message) {
		this.contentText = message;
		return this;
	}

	public LordetorAlertDialog setCustomPositiveButton(String text, View.OnClickListener listener) {
		this.positiveText = text;
		this.mPositiveClickListener = listener;
		return this;
	}

	public LordetorAlertDialog setCustomNegativeButton(String text, View.OnClickListener listener) {
		this.negativeText = text;
		this.mNegativeClickListener = listener;
		return this;
	}

	/**
	 * This constructor leaves mThemeResId at 0, so onCreate never switches to immersive mode.
	 */
	public LordetorAlertDialog(Context context) {
		super(context);
		LordetorApplication.getInstance().setLanguageApplication(context);
	}

	public LordetorAlertDialog(MainScreen mainScreen) {
		super(mainScreen, R.style.Theme_Lordetor_Black_NoTitleBar_Fullscreen);
		mThemeResId = R.style.Theme_Lordetor_Black_NoTitleBar_Fullscreen;
		LordetorApplication.getInstance().setLanguageApplication(mainScreen);

	}
}
