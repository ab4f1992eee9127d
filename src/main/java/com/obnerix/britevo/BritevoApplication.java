package com.obnerix.britevo;

import com.ais.application.AdApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's application: the ad service's application, with the image loader that every screen
 * uses set up at start.
 */
public class BritevoApplication extends AdApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity starts, so every displayImage call finds the loader set up;
		// Universal Image Loader refuses to load before init.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
