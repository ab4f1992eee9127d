/*
 * Frame holding one ImageView that pans with one finger and resizes by pinching. A pinch changes
 * the image's layout width and height, and a drag changes its translation, kept so the frame stays
 * covered. Each instance in the static list gets the same size and translation on every move, so
 * linked views move together. setImage fixes the smallest size, and reset restores it on one view
 * only.
 */
package com.britevo.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image panned and pinch-zoomed inside a frame; every instance built and not yet detached from its
 * window is kept in a static list, and all of them are given the same size and translation.
 */
public class MultiTouchImageView extends FrameLayout {

	FrameLayout self;
	/**
	 * imgActW/imgActH are the smallest size a pinch may give; -1 until setImage is called.
	 * imgW/imgH hold the current size.
	 */
	int imgActW= -1, imgActH= -1, imgW, imgH;
	int selfW, selfH;
	int basex, basey, pivx, pivy, basew, baseh, margl, margt;
	Activity cntx;
	float baseScale= 1;
	public ImageView iv;

	// We can be in one of these 3 states
	private static final int NONE= 0;
	private static final int DRAG= 1;
	private static final int ZOOM= 2;
	private int mode= NONE;

	static List<MultiTouchImageView> selfList= new ArrayList<MultiTouchImageView>();
	public MultiTouchImageView(Context context) {
		super(context);
		init();
	}
	public MultiTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MultiTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init(){
		self= this;
		// Added here and again on attach if missing, so a view detached and reattached rejoins the
		// list exactly once.
		selfList.add(this);
		iv= new ImageView(getContext());
		setFocusable(true);
		setFocusableInTouchMode(true);
		FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity= Gravity.CENTER;
		addView(iv,lp);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.e("Size Changed Called", w+":"+h);
		selfW= w;
		selfH= h;
	}

	// a view leaves the list when its window goes, so a destroyed activity is not kept alive
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!selfList.contains(this)) selfList.add(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		selfList.remove(this);
	}

	public OnTouchListener onTouchListener= new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchEvent(event);
			// Returning true keeps the following move and up events of the gesture coming to this
			// listener.
			return true;
		}
	};
	
	public void touchEvent(MotionEvent event) {

		LayoutParams layoutParams= (LayoutParams) iv.getLayoutParams();

		int x_cord= (int) event.getRawX();
		int y_cord= (int) event.getRawY();
		switch (event.getAction()& MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode= DRAG;
				// Base is chosen so translation = raw - base on move. With rotationY not 0 the
				// sign flips, so a drag from 300 to 320 translates +20 normally but -20 when
				// flipped.
				basex= (int) (getRotationY()==0 ? x_cord- iv.getTranslationX() : iv.getTranslationX()+ x_cord);
				basey= (int) (getRotationX()==0 ? y_cord- iv.getTranslationY() : iv.getTranslationY()+ y_cord);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode= ZOOM;
				// Spacing and size at the second finger's touch are the base for the pinch ratio.
				oldDist= spacing(event);
				basew= iv.getWidth();
				baseh= iv.getHeight();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:     
				mode= NONE;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG || mode == ZOOM) {
					// With one finger, spacing returns 0, which fails the 10 px check, so a plain
					// drag never resizes.
					float newDist= spacing(event);
					// Pinch ratio: fingers going from 200 to 300 px apart give 1.5, turning a 400
					// px base width into 600 px, but never below imgActW.
					float scale= newDist / oldDist;
					if (newDist > 10f) {
						Log.e(getClass().getSimpleName(), "" + scale);
						layoutParams.width= imgW= (int) Math.max(basew * scale, imgActW);
						layoutParams.height= imgH= (int) Math.max(baseh * scale, imgActH);
						// every linked view follows the same size
						for (MultiTouchImageView img : selfList) {
							// The same LayoutParams object is set on every view in the list.
							img.iv.setLayoutParams(layoutParams);
						}
					}

					// clamp the translation between the frame edge and the image size that every linked
					// view shares; an unzoomed image (-1, MATCH_PARENT) is as large as the frame
					float transX= Math.max(Math.min(getRotationY() == 0 ? x_cord - basex : basex - x_cord, 0), selfW - Math.max(layoutParams.width, selfW));
					float transY= Math.max(Math.min(getRotationX() == 0 ? y_cord - basey : basey - y_cord, 0), selfH - Math.max(layoutParams.height, selfH));
					for (MultiTouchImageView img : selfList) {
						img.iv.setTranslationX(transX);
						img.iv.setTranslationY(transY);
						Log.e("Called Move", "TouchImageView");
					}
				}
				break;
		}
		// Each listed view is redrawn after every event, not just this one.
		try {
			for (MultiTouchImageView img : selfList) {
				img.iv.invalidate();
				Log.e("Called Outside", "TouchImageView");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		float x=0, y= 0;
		try {
			// Reading pointer 1 throws when only one finger is down; the catch then yields 0.
			x= event.getX(0) - event.getX(1);
			y= event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Pinch start distance, set on each ACTION_POINTER_DOWN.
	 */
	private float oldDist= 1f;

	public void setImage(Bitmap bmBitmap) {
		// Reuses the previously set floor size.
		setImage(bmBitmap, imgActW, imgActH);
	}
	
	public void setImage(Bitmap bmBitmap, int finalW, int finalH) {
		// The given size becomes both the current size and the floor for later pinches.
		// Translation is left unchanged.
		imgW= imgActW= finalW;
		imgH= imgActH= finalH;
		iv.setImageBitmap(bmBitmap);
		FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(imgActW, imgActH);
		lp.gravity= Gravity.LEFT;
		iv.setLayoutParams(lp);
		iv.invalidate();
	}

	public void reset() {
		Log.e("Reset Automatically Called", "");
		// Clears this view's pan and restores the floor size; other linked views keep theirs.
		iv.setTranslationX(0);
		iv.setTranslationY(0);
		FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(imgActW, imgActH);
		lp.gravity= Gravity.LEFT;
		iv.setLayoutParams(lp);
		iv.invalidate();
	}
}
