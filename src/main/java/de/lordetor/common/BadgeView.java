/*
 * Inserts a new FrameLayout into the target's old slot in its parent, with the target as the first
 * child and this badge TextView stacked on top as the second. The badge stays GONE until show(),
 * which rebuilds its FrameLayout layout params from badgePosition and then makes it visible. A
 * position set later only takes effect on the next show(). Bold white text, side padding and a
 * rounded coloured background are fixed in the constructor, and every size is converted from dip.
 */
package de.lordetor.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red counter badge drawn over a corner of a target view. The target is wrapped in a
 * FrameLayout that also holds the badge; the badge is hidden until show() is called.
 */
public class BadgeView extends TextView {

	/**
	 * Values for setBadgePosition. Anything outside 1 to 5 is laid out like POSITION_TOP_RIGHT.
	 */
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * Set by show() and hide() and returned by isShown(), so the answer does not depend on whether
	 * parent views are visible.
	 */
	private boolean isShown = false;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPixels(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		setBackground(getDefaultBackground());
		// With a target, the badge is attached beside it but hidden. With null it is never
		// attached by this class and is shown at once, with its position params already set.
		if (target != null) {
			applyTo(target);
		} else {
			show();
		}
	}

	private void applyTo(View target) {
		// Layout params and parent are read before the target is removed, so the container takes
		// over the target's exact slot and size rules.
		ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// A target without a parent is not wrapped, and the badge is never attached to any layout.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, layoutParams);
			// The target is added first, so the badge, added after it, draws above it.
			container.addView(target);
			setVisibility(View.GONE);
			container.addView(this);
			group.invalidate();
		}
	}

	private ShapeDrawable getDefaultBackground() {
		int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
		// Eight equal values give all four corners the same x and y radius. For example, 8 dip at
		// density 2 gives 16 px.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		drawable.getPaint().setColor(DEFAULT_BADGE_COLOR);
		return drawable;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = dipToPixels(DEFAULT_MARGIN_DIP);
		// Margins move the badge in from the two edges it touches. The centre case uses none.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(margin, margin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(margin, 0, 0, margin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, margin, margin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, margin, margin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		applyLayoutParams();
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		isShown = false;
	}

	@Override
	public boolean isShown() {
		return isShown;
	}

	/**
	 * Changes only the flag that isShown() reports. Visibility and layout params stay as they are.
	 */
	public void setShown(boolean shown) {
		this.isShown = shown;
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	private int dipToPixels(int dip) {
		// applyDimension returns a float and the cast drops the fraction. For example, 5 dip at
		// density 1.5 gives 7.5, which becomes 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
