/*
 * Picks a text size at each layout. It steps down one pixel at a time from a fixed starting size
 * until one line of the text fits the width and the font's line height fits the height left inside
 * the compound paddings, then applies that size in pixels.
 */
package com.britevo.customviews;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size shrinks from the size it was given until its text fits the view's
 * width and height.
 */
public class AutoResizeTextView extends TextView {
	/**
	 * Starting size in pixels for every search, read once at construction. It is kept apart from
	 * the view's own size because onLayout overwrites that, so each layout starts again from here
	 * and the text can grow back when the view gets larger.
	 */
	float maxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0)
			return;
		// Trial sizes go to a copy, so the view's own paint only changes through the final
		// setTextSize.
		TextPaint paint = new TextPaint(getPaint());
		String text = getText().toString();
		float size = maxTextSize;
		// With a start of 80 and text that first fits at 52, sizes 80 down to 52 are measured. If
		// nothing fits above 1, the loop ends at 1 without testing it.
		for (; size > 1; size--) {
			paint.setTextSize(size);
			if (paint.measureText(text) <= width && paint.getFontMetricsInt(null) <= height)
				break;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
