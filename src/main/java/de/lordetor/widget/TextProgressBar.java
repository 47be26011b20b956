/*
 * Draws the bar through ProgressBar first and the text on top; setText stores the text and
 * invalidates, so the next onDraw paints it. Both methods lock on the view.
 */
package de.lordetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes a text (for example "Loading 40 %") centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context) {
		super(context);
		init();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textPaint.setColor(Color.WHITE);
		// 14 sp: scaledDensity follows the user's font scale, e.g. 3.0 gives 42 px.
		textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
	}

	public String getText() {
		return text;
	}

	public synchronized void setText(String text) {
		// Null becomes an empty string, so onDraw never measures null.
		this.text = text != null ? text : "";
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int x = getWidth() / 2 - bounds.centerX();
		// Centring on the bounds' centre handles the baseline, e.g. height 40 with bounds top -20
		// and bottom 0 gives centerY -10 and so y 30.
		int y = getHeight() / 2 - bounds.centerY();
		canvas.drawText(text, x, y, textPaint);
	}
}
