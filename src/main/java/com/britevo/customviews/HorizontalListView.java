/*
 * Shows an adapter's rows as one horizontal strip. A data change sets dataChanged and requests a
 * layout, and onLayout then rebuilds the children from the adapter. Each layout measures the rows
 * left to right with their margins, records the total width, clamps the scroll offset and places
 * each child shifted left by offsetX. Finger scrolls go through scrollTo, which clamps and
 * requests a layout, while taps are matched to a child by x and passed to performItemClick.
 * setSelection acts once: the next layout scrolls that row fully into view and then clears it.
 */
package com.britevo.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The sub-menu strip: lays its adapter's rows from left to right with their margins, scrolls with
 * a finger and hands a tapped row to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/**
	 * offsetX is the pixels scrolled from the strip's start, held between 0 and contentWidth minus
	 * the view width. contentWidth is the sum of row widths and margins from the last layout, and
	 * selection is -1 when no row is pending.
	 */
	int offsetX, contentWidth, selection = -1;
	/**
	 * Lets onLayout rebuild the children only after a data change; scrolls and selections just
	 * move the existing children.
	 */
	boolean dataChanged;
	GestureDetector gestures;

	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// rows slide left with the finger.
				scrollTo(offsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested, and child bounds already include the scroll offset, so the
					// event's view coordinates compare directly. Children are added in adapter
					// order, so i is also the adapter position.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// Calling the observer directly marks the data as changed, so the next layout builds the
		// rows.
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Brings the row into view at the next layout; -1 selects none. */
	@Override
	public void setSelection(int position) {
		selection = position;
		requestLayout();
	}

	/** Scrolls the strip to x pixels from its start. */
	public void scrollTo(int x) {
		// min is applied before max, so when the rows are narrower than the view the offset
		// becomes 0. With 460 pixels of rows in a 300-pixel view, scrollTo(200) gives 160.
		offsetX = Math.max(0, Math.min(x, contentWidth - getWidth()));
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
			return;
		if (dataChanged) {
			dataChanged = false;
			// The old children are offered back to getView as convertView for the same position;
			// any beyond the new count are dropped.
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++)
				old[i] = getChildAt(i);
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null)
					lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addViewInLayout(child, -1, lp, true);
			}
		}
		int height = getHeight();
		int[] lefts = new int[getChildCount()];
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Params without margins are copied into margin params with zero margins, so the
			// arithmetic below needs no special case.
			MarginLayoutParams margins = lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : new MarginLayoutParams(lp);
			// Both specs use the strip's height as the available size, so a wrap-content row is
			// measured at most as wide as the strip is tall.
			child.measure(spec(lp.width, height), spec(lp.height, height));
			// Example: a row 85 wide with 15-pixel margins gives lefts[0] = 15 and x = 115, so the
			// next row starts at 130.
			lefts[i] = x + margins.leftMargin;
			x = lefts[i] + child.getMeasuredWidth() + margins.rightMargin;
			// A selected row cut off on the left scrolls to the start of its left margin. One past
			// the right edge, measured to the end of its right margin, scrolls until that end
			// meets the edge.
			if (i == selection) {
				if (lefts[i] < offsetX)
					offsetX = lefts[i] - margins.leftMargin;
				else if (x > offsetX + getWidth())
					offsetX = x - getWidth();
			}
		}
		contentWidth = x;
		// Cleared here so the selection scrolls only once and later drags are not pulled back to
		// it.
		selection = -1;
		// The offset is clamped again because the data or the selection may have moved it out of
		// range.
		offsetX = Math.max(0, Math.min(offsetX, contentWidth - getWidth()));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is centred vertically; a child taller than the strip gets a negative top.
			int childTop = (height - child.getMeasuredHeight()) / 2;
			child.layout(lefts[i] - offsetX, childTop, lefts[i] - offsetX + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
	}

	/**
	 * A fixed size becomes EXACTLY that size, MATCH_PARENT becomes EXACTLY the available size, and
	 * WRAP_CONTENT becomes AT_MOST the available size.
	 */
	static int spec(int size, int available) {
		if (size >= 0)
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		return MeasureSpec.makeMeasureSpec(available, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}
}
