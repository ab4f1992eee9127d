/*
 * Builds one new ImageView for each banner page. The view loads bannerImages at its position
 * through the image loader with the given options and opens bannerLinks at the same position on a
 * tap. Pages are added to and removed from the pager's container here, and each page's view is
 * also its key.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The more-apps banners; a tap opens the banner's link. Null options take the loader's defaults.
 */
public class ViewPagerAdapter2 extends PagerAdapter {
	Activity context;
	DisplayImageOptions options;
	ArrayList<String> bannerImages, bannerLinks;

	public ViewPagerAdapter2(Activity context, DisplayImageOptions options, ArrayList<String> bannerImages, ArrayList<String> bannerLinks) {
		this.context = context;
		this.options = options;
		this.bannerImages = bannerImages;
		this.bannerLinks = bannerLinks;
	}

	@Override
	public int getCount() {
		// A null banner list gives no pages instead of failing.
		return bannerImages == null ? 0 : bannerImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView banner = new ImageView(context);
		// FIT_XY stretches each banner to the page without keeping its aspect ratio.
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(bannerImages.get(position), banner, options);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommanUtils.openURL(bannerLinks.get(position), context);
			}
		});
		// The pager expects instantiateItem to add the page to the container itself.
		container.addView(banner);
		return banner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view, so identity comparison is enough.
		return view == object;
	}
}
