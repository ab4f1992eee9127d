package com.ais.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the maker's ad and promotion service, which is not rebuilt here: it shows no
 * ad, lets the back question through at once, and opens the store and web pages it links to.
 */
public class AdApplication extends Application {

	public void loadAisPromotion(Activity activity) {
	}

	public void showHomeScreenAd(Activity activity) {
	}

	public void setAdToLayout(LinearLayout adLayout, Activity activity) {
	}

	public void destroy() {
	}

	public void onBackPressed(Activity activity, OnAppBackPressedListener listener) {
		listener.onAppBackPressed();
	}

	public void rateApp(Activity activity) {
		open(activity, "market://details?id=" + activity.getPackageName());
	}

	public void showMoreApps(Activity activity) {
		open(activity, "market://search?q=pub:Obnerix");
	}

	public void likeOnFacebook(Activity activity) {
		open(activity, "https://www.facebook.com/");
	}

	void open(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public interface OnAppBackPressedListener {
		void onAppBackPressed();
	}
}
