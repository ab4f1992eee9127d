/*
 * Backs the grid with three parallel lists read at the same position. names sets the cell count
 * and the cell text, logos goes to the image loader, and storeLinks goes to CommanUtils.openURL on
 * a tap. logos and storeLinks need at least as many entries as names.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arthisoft.aispromotion.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The more-apps grid: each cell a game's logo and name; a tap opens its store link.
 */
public class GridAdapter2 extends BaseAdapter {
	Activity context;
	ArrayList<String> names, logos, storeLinks;

	public GridAdapter2(Activity context, ArrayList<String> names, ArrayList<String> logos, ArrayList<String> storeLinks) {
		this.context = context;
		this.names = names;
		this.logos = logos;
		this.storeLinks = storeLinks;
	}

	public int getCount() {
		// The count comes from names alone.
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(R.layout.ais_grid_row, parent, false);
		// The logo loads asynchronously into the cell's image view.
		ImageLoader.getInstance().displayImage(logos.get(position), (ImageView) convertView.findViewById(R.id.gridLogo));
		((TextView) convertView.findViewById(R.id.gridName)).setText(names.get(position));
		// A new listener is set on every bind, so a recycled cell opens the link of its current
		// position, captured through the final parameter.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommanUtils.openURL(storeLinks.get(position), context);
			}
		});
		return convertView;
	}
}
