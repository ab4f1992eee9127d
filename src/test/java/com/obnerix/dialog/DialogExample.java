/*
 * Shows each of the five promotion dialogs on a freshly built Activity, with sample data and
 * native graphics so that views render real pixels, and saves a shot after each one. Every show
 * must be followed by shot, which takes the most recently shown dialog, screenshots its decor view
 * and dismisses it before the next dialog is built.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obnerix.britevo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The promotion dialogs' example: on an Activity it makes a few alerts, image ads, home ads,
 * banners and games from the app's placeholder assets, shows each of the five dialogs through its
 * showDialog, and saves a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogExample {

	@Test
	public void showEachDialog() throws Exception {
		Host.device(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// A single active alert. As DialogsTest checks, the _0 and _1 suffixes put Later on the
		// cancel button and Install on the OK button.
		ArrayList<Alert> alerts = new ArrayList<Alert>(Arrays.asList(
				new Alert("com.example.game", true, "market://details?id=com.example.game", "#FFF8E1", "#FF6F00",
						"#FFFFFF", "Mirror Game", "A new game from us: try it today!", "#FFFFFF", "#1E88E5",
						"Later_0,Install_1")));
		new AISAlertDialog2(activity, alerts).showDialog(activity);
		shot("dialog_alert");

		ArrayList<String> banners = list("assets://overlaythumb/o1.png", "assets://overlaythumb/o2.png");
		ArrayList<String> links = list("market://details?id=com.example.one", "market://details?id=com.example.two");
		// Every list holds one entry per game: two banners, two links, two names and two logos.
		// The links list is passed twice, once after the banners and once after the names.
		new AISDialog2(activity, banners, links, list("Red game", "Blue game"),
				list("assets://sticker/st1.png", "assets://sticker/st2.png"), links, "").showDialog(activity);
		shot("dialog_more");

		ArrayList<HomeAd> homeAds = new ArrayList<HomeAd>();
		// Ads 1 to 3 take logos st1 to st3. They all share one header colour, since DialogsTest
		// shows that only the first ad's colour paints the list.
		for (int i = 1; i <= 3; i++) {
			HomeAd ad = new HomeAd();
			ad.headerColor = "#FFE0B2";
			ad.gameName = "Game " + i;
			ad.gameLogo = "assets://sticker/st" + i + ".png";
			ad.storeLink = "market://details?id=com.example.game" + i;
			homeAds.add(ad);
		}
		new AISHomeDialog(activity, homeAds).showDialog(activity);
		shot("dialog_home");

		// Solid 300x150 bitmaps are 2:1, so the image dialog makes its view half as high as it is
		// wide.
		ArrayList<Image> images = new ArrayList<Image>(Arrays.asList(
				new Image(solid(Color.rgb(0, 137, 123), 300, 150), "market://details?id=com.example.one"),
				new Image(solid(Color.rgb(194, 24, 91), 300, 150), "market://details?id=com.example.two")));
		new AISImageDialog2(activity, images).showDialog(activity);
		shot("dialog_image");

		// This interstitial gets the same two images, and its first showDialog shows the first of
		// them.
		new AISInterstitialDialog(activity, images).showDialog(activity);
		shot("dialog_interstitial");
	}

	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	static Bitmap solid(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * The decor view holds the whole dialog window, frame included, so the shot shows the dialog
	 * as it appears on screen.
	 */
	static void shot(String name) throws Exception {
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println(name + ": " + Host.screenshot(dialog.getWindow().getDecorView(), name));
		dialog.dismiss();
	}
}
