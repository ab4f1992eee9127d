package com.britevo.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obnerix.britevo.R;

/**
 * A text on the picture, in ClipArtView's manner: a touch selects it, a drag moves it inside its
 * RelativeLayout parent and the close button removes it.
 */
public class TextArtView extends RelativeLayout {
	public EditText textViewArt;
	Button btndel;
	/**
	 * The touch point minus the margins at the down event, so a drag keeps the grab offset.
	 */
	int basex, basey;

	public TextArtView(Context ctx) {
		super(ctx);
		LayoutInflater.from(ctx).inflate(R.layout.textart, this, true);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textViewArt = (EditText) findViewById(R.id.textArt);
		btndel = (Button) findViewById(R.id.close);

		textViewArt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The cast needs RelativeLayout params, as a RelativeLayout parent gives.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				// Screen coordinates, since the view's own coordinates shift as it moves.
				int x_cord = (int) event.getRawX();
				int y_cord = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					performClick();
					btndel.setVisibility(View.VISIBLE);
					textViewArt.setBackgroundResource(R.drawable.ring);
					// The touched text goes above the other pictures.
					bringToFront();
					basex = x_cord - layoutParams.leftMargin;
					basey = y_cord - layoutParams.topMargin;
					break;
				case MotionEvent.ACTION_MOVE:
					// If the text is larger than its parent, the max pins the margin at 0.
					View parent = (View) getParent();
					// the text stays inside its parent
					layoutParams.leftMargin = Math.max(0, Math.min(x_cord - basex, parent.getWidth() - getWidth()));
					layoutParams.topMargin = Math.max(0, Math.min(y_cord - basey, parent.getHeight() - getHeight()));
					setLayoutParams(layoutParams);
					break;
				}
				// Returning false still lets the EditText handle the touch, so it can place the
				// cursor.
				return false;
			}
		});

		btndel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((RelativeLayout) getParent()).removeView(TextArtView.this);
			}
		});

		// a new text takes the focus once it is on screen, so the user can type
		textViewArt.post(new Runnable() {
			@Override
			public void run() {
				textViewArt.requestFocus();
			}
		});
	}

	/**
	 * Hides the close button and the ring; the next touch on the text shows both again.
	 */
	public void disableAll() {
		btndel.setVisibility(View.INVISIBLE);
		textViewArt.setBackgroundResource(0);
	}

	public void setFont(Typeface tf) {
		textViewArt.setTypeface(tf);
	}

	public void setTextColor(int color) {
		textViewArt.setTextColor(color);
	}
}
