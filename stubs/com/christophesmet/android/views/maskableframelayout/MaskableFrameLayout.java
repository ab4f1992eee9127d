/*
 * Children are drawn into an offscreen layer, and the mask is then drawn over them with DST_IN,
 * which keeps them only where the mask is opaque. With no mask they draw normally.
 */
package com.christophesmet.android.views.maskableframelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Replacement for a third-party view that no registry here serves: a FrameLayout whose children
 * are drawn only where the mask, stretched over the view, is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {
	Drawable mask;
	final Paint maskPaint = new Paint();

	public MaskableFrameLayout(Context context) {
		this(context, null);
	}

	public MaskableFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(Drawable mask) {
		this.mask = mask;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mask == null) {
			super.dispatchDraw(canvas);
			return;
		}
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.dispatchDraw(canvas);
		canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
		mask.setBounds(0, 0, getWidth(), getHeight());
		mask.draw(canvas);
		canvas.restoreToCount(layer);
	}
}
