/*
 * Sticker view that the user drags, resizes and rotates with handle buttons, or deletes, inside a
 * RelativeLayout parent. Dragging the image changes the view's margins. The scale handle grows the
 * view about its centre. The rotate handle turns it by the pointer's angle around that centre. The
 * three touch handlers share the base and pivot fields, and while freeze is set every handler
 * consumes its events without effect.
 */
package com.britevo.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arthisoftlib.AISCommon;
import com.obnerix.britevo.R;

public class ClipArtView extends RelativeLayout {
	public LayoutInflater mInflater;
	RelativeLayout layBg;
	boolean isShadow;
	float startDegree;
	/**
	 * Gesture-start values written on ACTION_DOWN by whichever handler is active and read on its
	 * ACTION_MOVE events.
	 */
	int basex, basey, pivx, pivy, basew, baseh, margl, margt;
	Button btnrot, btndel, btnscl, imgring;
	RelativeLayout layGroup;
	boolean freeze = false;
	/**
	 * Screen size from AISCommon; only size[0] is read here, both for the starting size and for
	 * the resize limit.
	 */
	int[] size;
	float opacity = 1f;
	Context cntx;
	ImageView image;
	Bitmap originalBitmap;
	public ClipArtView(Context ctx) {
		super(ctx);
		cntx = ctx;
		layGroup = this;
		size = new AISCommon(cntx).getScreenSizeInPixels();

		basex = 0;
		basey = 0;
		pivx = 0;
		pivy = 0;

		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.clipart, this, true);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				size[0] / 3, size[0] / 3);
		layGroup.setLayoutParams(lp);
		image = (ImageView) findViewById(R.id.image);
		image.setTag(0);

		btndel = (Button) findViewById(R.id.close);

		btnrot = (Button) findViewById(R.id.rotate);

		btnscl = (Button) findViewById(R.id.zoom);

		imgring = (Button) findViewById(R.id.outring);

		
		/** Binding Buttons */
		image.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (freeze == false) {
					int x_cord, y_cord;

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layGroup
							.getLayoutParams();

					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						layGroup.performClick();

						btndel.setVisibility(View.VISIBLE);
						btnrot.setVisibility(View.VISIBLE);
						btnscl.setVisibility(View.VISIBLE);
						imgring.setVisibility(View.VISIBLE);
						layGroup.bringToFront();
						// Stores the pointer's offset from the current margins, so the view keeps
						// its grab point instead of jumping its corner to the finger.
						basex = (int) (event.getRawX() - layoutParams.leftMargin);
						basey = (int) (event.getRawY() - layoutParams.topMargin);
						break;

					case MotionEvent.ACTION_MOVE:
						x_cord = (int) event.getRawX();
						y_cord = (int) event.getRawY();
						layBg = (RelativeLayout) getParent();
						// A move is accepted only while the view's centre stays inside the parent:
						// in a 600 px parent, a 200 px view may have a left margin between -100
						// and 500, exclusive.
						if ((x_cord - basex > -(layGroup.getWidth() / 2))
								&& (x_cord - basex < layBg.getWidth()
										- (layGroup.getWidth() / 2))) {
							layoutParams.leftMargin = x_cord - basex;
						}
						if (y_cord - basey > -(layGroup.getHeight() / 2)
								&& y_cord - basey < layBg.getHeight()
										- (layGroup.getHeight() / 2))
							layoutParams.topMargin = y_cord - basey;
						layoutParams.rightMargin = -1000;
						layoutParams.bottomMargin = -1000;
						layGroup.setLayoutParams(layoutParams);
						break;
					}
					layGroup.invalidate();
					return true;
				} else {
					// freeze is true here, so the event is consumed and nothing changes.
					return freeze;
				}
			}
		});

		btnscl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (freeze == false) {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					int currx, curry;

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layGroup
							.getLayoutParams();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						basex = x_cord;
						basey = y_cord;
						basew = layGroup.getWidth();
						baseh = layGroup.getHeight();

						int aryLoc[] = { 0, 0 };
						layGroup.getLocationOnScreen(aryLoc);

						margl = layoutParams.leftMargin;
						margt = layoutParams.topMargin;

						break;
					case MotionEvent.ACTION_MOVE:
						currx = x_cord;
						curry = y_cord;

						// The pointer's angle from where the drag started, in 0..360, measured in
						// screen coordinates.
						float degree = (float) Math.toDegrees(Math.atan2(
								curry - basey, currx - basex));

						if (degree < 0)
							degree = degree + 360;
						int width = currx - basex;
						int height = curry - basey;

						// rotating previous image to get pre-position
						double hypotenuse = Math.sqrt(width * width + height * height);
						// Subtracting the view's rotation turns the drag vector into the view's
						// own axes, so a rotated sticker grows along its own sides.
						width = (int) (hypotenuse * Math
								.cos(Math.toRadians(degree
										- layGroup.getRotation())));
						height = (int) (hypotenuse * Math.sin(Math.toRadians(degree
								- layGroup.getRotation())));
						// The drag is doubled because the view grows on both sides of its centre.
						// At rotation 0, a 30 px drag to the right turns 200 px into 260 px and
						// moves the left margin back by 30.
						width = basew + width * 2;
						height = baseh + height * 2;

						// Width and height must stay between 150 and three quarters of size[0]
						// (810 for 1080); outside that, that dimension stays as it is.
						if (width > 150 && width < size[0] - size[0] / 4) {
							layoutParams.width = width;
							layoutParams.leftMargin = margl - (width - basew)
									/ 2;
						}
						if (height > 150 && height < size[0] - size[0] / 4) {
							layoutParams.height = height;
							layoutParams.topMargin = margt - (height - baseh)
									/ 2;
						}
						layGroup.setLayoutParams(layoutParams);

						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_POINTER_UP:
						// Long-click is raised when a resize ends, so the host's long-click
						// listener hears of the change.
						layGroup.performLongClick();
						break;
					}
					layGroup.invalidate();
					return true;
				} else {
					return freeze;
				}
			}
		});

		btnrot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (freeze == false) {
					int x_cord, y_cord, currx, curry;

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layGroup
							.getLayoutParams();

					layBg = (RelativeLayout) getParent();
					// get layout position from the origin of window
					int aryLoc1[] = { 0, 0 };
					layBg.getLocationOnScreen(aryLoc1);

					// Pointer position relative to the parent, the same frame as the margins used
					// for the pivot.
					x_cord = (int) event.getRawX() - aryLoc1[0];
					y_cord = (int) event.getRawY() - aryLoc1[1];

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startDegree = layGroup.getRotation();
						pivx = layoutParams.leftMargin + getWidth() / 2;
						pivy = layoutParams.topMargin + getHeight() / 2;

						basex = x_cord - pivx;
						// The y difference is flipped so atan2 uses y-up angles.
						basey = pivy - y_cord;
						break;
					case MotionEvent.ACTION_MOVE:
						currx = x_cord - pivx;
						curry = pivy - y_cord;

						// Start angle minus current angle is the clockwise turn on screen. Start
						// right of centre and move straight below it: 0 - (-90) = 90, so rotation
						// becomes startDegree + 90.
						int new_deg = (int) (Math.toDegrees(Math.atan2(basey,
								basex))
								- Math.toDegrees(Math.atan2(curry,
										currx)));

						if (new_deg < 0)
							new_deg = 360 + new_deg;

						layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);

						layGroup.setRotation((startDegree + new_deg) % 360);
						break;
					}
					layGroup.invalidate();
					return true;
				} else {
					return freeze;
				}
			}
		});

		btndel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (freeze == false) {
					layBg = (RelativeLayout) getParent();
					// hide disabling buttons
					layBg.performClick();
					layBg.removeView(layGroup);
				}
			}
		});
	}
	public void setLocation() {
		layBg = (RelativeLayout) getParent();
		Log.e("size", "h" + layBg.getHeight() + " w" + layBg.getWidth());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layGroup
				.getLayoutParams();
		// Random position leaving 400 px of room; the parent must already be laid out and be a
		// RelativeLayout.
		lp.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
		lp.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
		layGroup.setLayoutParams(lp);
	}
	
	public void setImageId() {
		// The image's id is derived from the container's id, so the container's id must be set
		// first.
		image.setId(layGroup.getId() + 10000);
	}
	
	public void disableAll()
	{
		// INVISIBLE keeps the handles' space in the layout, so hiding them doesn't resize or shift
		// the sticker.
		btndel.setVisibility(View.INVISIBLE);
		btnrot.setVisibility(View.INVISIBLE);
		btnscl.setVisibility(View.INVISIBLE);
		imgring.setVisibility(View.INVISIBLE);
	}
	
	public interface DoubleTapListener{
		public void onDoubleTap();
	}

	public void setImage(Bitmap bm) {
		// The bitmap is kept so showShadow and adjustOpacity can reapply it.
		originalBitmap= bm;
		Log.e("originalBitmap", "null");
		image.setImageBitmap(originalBitmap);
		layGroup.performLongClick();
	}

	public void setFreeze(boolean b) {
		freeze=b;
	}
	public void showShadow(boolean b) {
		this.isShadow=b;
		setImage(originalBitmap);
		layGroup.performLongClick();
	}
	/**
	 * Draws src's alpha mask, shifted by the offset that extractAlpha returns, in solid grey onto
	 * a new bitmap the size of src. The mask bitmap is recycled before returning.
	 */
	public Bitmap shadowImage(Bitmap src) {
		Bitmap bmOut= Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas= new Canvas(bmOut);

		Paint ptBlur= new Paint();
		int[] offsetXY= new int[2];
		Bitmap bmAlpha= src.extractAlpha(ptBlur, offsetXY);

		Paint ptAlphaColor= new Paint();
		ptAlphaColor.setColor(0xFF555555);       
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmAlpha, bmAlpha.getWidth(), bmAlpha.getHeight(), false),
				offsetXY[0], offsetXY[1], ptAlphaColor);
		bmAlpha.recycle();

		return bmOut;
	} 
	
	/**
	 * Stores the value and reapplies the stored bitmap through setImage.
	 */
	public void adjustOpacity(float val) {
		opacity=val;
		setImage(originalBitmap);
	}

	public void resetImage() {
		originalBitmap=null;
		layGroup.performLongClick();
	}

}
