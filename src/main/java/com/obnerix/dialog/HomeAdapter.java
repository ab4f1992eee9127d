/*
 * Shows a list of HomeAd objects, one row each, with the logo loaded by the image loader and the
 * name as text. A tap on a row opens that ad's store link through CommanUtils.openURL.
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
 * The home dialog's rows: each ad's logo and name; a tap opens its store link.
 */
public class HomeAdapter extends BaseAdapter {
	Activity context;
	ArrayList<HomeAd> homeAds;

	public HomeAdapter(Activity context, ArrayList<HomeAd> homeAds) {
		this.context = context;
		this.homeAds = homeAds;
	}

	public int getCount() {
		// The ads list is shared with the caller; the rows only reflect changes once the adapter
		// is notified.
		return homeAds.size();
	}

	public Object getItem(int position) {
		return homeAds.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener can read that ad's link.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(R.layout.ais_home_row, parent, false);
		ImageLoader.getInstance().displayImage(homeAds.get(position).gameLogo, (ImageView) convertView.findViewById(R.id.homeLogo));
		((TextView) convertView.findViewById(R.id.homeName)).setText(homeAds.get(position).gameName);
		// The listener is replaced on each bind, so a recycled row opens the link of its current
		// ad.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommanUtils.openURL(homeAds.get(position).storeLink, context);
			}
		});
		return convertView;
	}
}
