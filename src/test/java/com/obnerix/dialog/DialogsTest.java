/*
 * Checks the promotion dialogs under Robolectric by showing each one on a fresh Activity and
 * reading the shown dialog back from ShadowDialog. The tests then inspect its views, click them,
 * and advance the main looper's clock to drive timed behaviour. Started activities reveal which
 * store link a click opened. The static back-press listeners of the dialogs all append to reports,
 * so each test asserts the exact sequence of booleans the dialogs passed.
 */
package com.obnerix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.britevo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Robolectric's setup() runs create, start and resume, so every test works on an Activity that
	 * is already resumed.
	 */
	Activity activity;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	List<Boolean> reports = new ArrayList<Boolean>();

	@Before
	public void start() {
		Host.device(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Only the button text varies here. The alert is active (status true), and OK is expected to
	 * open its market link.
	 */
	static Alert alert(String buttonText) {
		return new Alert("com.example.game", true, "market://details?id=com.example.game", "#FFF8E1", "#FF6F00",
				"#FFFFFF", "Mirror Game", "Try it", "#FFFFFF", "#1E88E5", buttonText);
	}

	/**
	 * The cast works only because the dialog on screen after showDialog is itself an
	 * AISAlertDialog2, which exposes its views as fields.
	 */
	AISAlertDialog2 showAlert(Alert alert) {
		new AISAlertDialog2(activity, new ArrayList<Alert>(Arrays.asList(alert))).showDialog(activity);
		Host.idle();
		return (AISAlertDialog2) ShadowDialog.getLatestDialog();
	}

	/**
	 * Each 200x100 bitmap is filled with one colour, and the colour's int goes into the link. For
	 * example, Color.RED is 0xFFFF0000, which is -65536, so the link ends in "ad-65536".
	 */
	static ArrayList<Image> images(int... colors) {
		ArrayList<Image> list = new ArrayList<Image>();
		for (int color : colors) {
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			list.add(new Image(bitmap, "market://details?id=ad" + color));
		}
		return list;
	}

	/**
	 * OK dismisses the dialog at once, but the store opens only after a delay of more than 500 ms
	 * and no more than 600 ms. Both buttons report false to the listener, while the back key
	 * reports true.
	 */
	@Test
	public void alertShowsItsColoursAndTextsAndOkOpensTheStoreAfterClosing() {
		AISAlertDialog2.setOnAlertBackPressedListener(reports::add);
		AISAlertDialog2 dialog = showAlert(alert("Later_0,Install_1"));
		assertEquals("Install", dialog.alertOk.getText().toString());
		assertEquals("Later", dialog.alertCancel.getText().toString());
		assertEquals("Mirror Game", dialog.alertTitle.getText().toString());
		assertEquals(Color.parseColor("#FFF8E1"), ((ColorDrawable) dialog.alertLayout.getBackground()).getColor());
		dialog.alertOk.performClick();
		assertFalse(dialog.isShowing());
		// The clock is moved 500 ms and then another 100 ms, which brackets the delay. A shorter
		// delay would fail the assertNull, and a longer one would leave no activity to read.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		showAlert(alert("Later_0,Install_1")).alertCancel.performClick();
		showAlert(alert("Later_0,Install_1")).onBackPressed();
		assertEquals(Arrays.asList(false, false, true), reports);
	}

	/**
	 * With status false, OK still closes the dialog, but even 600 ms later no store page has been
	 * started.
	 */
	@Test
	public void anInactiveAlertsOkOnlyCloses() {
		Alert inactive = alert("Later_0,Install_1");
		inactive.status = false;
		AISAlertDialog2 dialog = showAlert(inactive);
		dialog.alertOk.performClick();
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The order of the pairs does not matter: _1 goes to OK and _0 to cancel. A suffix outside 0
	 * and 1 leaves both buttons empty, and a single pair falls back to Ok and Cancel.
	 */
	@Test
	public void alertButtonTextRule() {
		AISAlertDialog2 dialog = showAlert(alert("Install_1,Later_0"));
		assertEquals("Install", dialog.alertOk.getText().toString());
		assertEquals("Later", dialog.alertCancel.getText().toString());
		dialog = showAlert(alert("Install_1,Play_2"));
		assertEquals("", dialog.alertOk.getText().toString());
		assertEquals("", dialog.alertCancel.getText().toString());
		dialog = showAlert(alert("Later_0"));
		assertEquals("Ok", dialog.alertOk.getText().toString());
		assertEquals("Cancel", dialog.alertCancel.getText().toString());
	}

	/**
	 * The first dialog is never dismissed, so the second call on the same object finds it still
	 * showing and returns false.
	 */
	@Test
	public void alertIsShownOnceAtATime() {
		AISAlertDialog2 alerts = new AISAlertDialog2(activity, new ArrayList<Alert>(Arrays.asList(alert("Later_0,Install_1"))));
		assertTrue(alerts.showDialog(activity));
		assertFalse(alerts.showDialog(activity));
	}

	/**
	 * The pager gets 2 banners and the grid gets 3 games. The same links list fills both link
	 * arguments, so grid item i opens the i-th link.
	 */
	AISDialog2 showMoreApps() {
		ArrayList<String> links = new ArrayList<String>(Arrays.asList("market://one", "market://two", "market://three"));
		new AISDialog2(activity, new ArrayList<String>(Arrays.asList("assets://sticker/st1.png", "assets://sticker/st2.png")),
				links, new ArrayList<String>(Arrays.asList("One", "Two", "Three")),
				new ArrayList<String>(Arrays.asList("assets://sticker/st1.png", "assets://sticker/st2.png", "assets://sticker/st3.png")),
				links, "").showDialog(activity);
		Host.idle();
		return (AISDialog2) ShadowDialog.getLatestDialog();
	}

	/**
	 * Every 3000 ms the pager moves one page. Clicking grid item 2 opens the third link, and the
	 * close button reports false.
	 */
	@Test
	public void moreAppsPagerAdvancesEveryThreeSecondsOverTwoColumns() {
		AISDialog2.setOnDialogBackPressedListener(reports::add);
		AISDialog2 dialog = showMoreApps();
		ViewPager pager = (ViewPager) dialog.findViewById(com.arthisoft.aispromotion.R.id.pager);
		GridView grid = (GridView) dialog.findViewById(com.arthisoft.aispromotion.R.id.gameGrid);
		assertEquals(2, grid.getNumColumns());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		// two banners: the third turn wraps to the first
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0, pager.getCurrentItem());
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals("market://three", shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.findViewById(com.arthisoft.aispromotion.R.id.close).performClick();
		assertEquals(Arrays.asList(false), reports);
	}

	@Test
	@Config(qualifiers = "land")
	public void moreAppsGridHasThreeColumnsInLandscape() {
		GridView grid = (GridView) showMoreApps().findViewById(com.arthisoft.aispromotion.R.id.gameGrid);
		assertEquals(3, grid.getNumColumns());
	}

	@Test
	public void homeAdsListOnTheFirstHeaderColour() {
		// Each link takes the list size before its ad is added, so the ads link to home0 and
		// home1.
		ArrayList<HomeAd> ads = new ArrayList<HomeAd>();
		for (String color : new String[] { "#FFE0B2", "#000000" }) {
			HomeAd ad = new HomeAd();
			ad.headerColor = color;
			ad.gameName = "Game " + color;
			ad.storeLink = "market://details?id=home" + ads.size();
			ads.add(ad);
		}
		new AISHomeDialog(activity, ads).showDialog(activity);
		Host.idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(com.arthisoft.aispromotion.R.id.homeGridview);
		// The list is painted with the first ad's header colour, and "#000000" from the second ad
		// is ignored.
		assertEquals(Color.parseColor("#FFE0B2"), ((ColorDrawable) list.getBackground()).getColor());
		// getChildCount counts only rows that are laid out, so the check expects both rows to fit
		// on the screen.
		assertEquals(2, list.getChildCount());
		assertEquals("Game #000000", ((TextView) list.getChildAt(1).findViewById(com.arthisoft.aispromotion.R.id.homeName)).getText());
		list.getChildAt(1).performClick();
		assertEquals("market://details?id=home1", shadowOf(activity).getNextStartedActivity().getDataString());
		// getStatus is false for a null list or an empty one, and true once there are ads.
		assertFalse(new AISHomeDialog(activity, null).getStatus());
		assertFalse(new AISHomeDialog(activity, new ArrayList<HomeAd>()).getStatus());
		assertTrue(new AISHomeDialog(activity, ads).getStatus());
	}

	/**
	 * The image view keeps the bitmap's 2:1 shape. For a 200x100 bitmap in a view 600 wide, the
	 * height becomes 300. A tap opens the link and reports false.
	 */
	@Test
	public void imageAdIsSizedToItsAspectAndATapOpensItsLink() {
		AISImageDialog2.setOnImageBackPressedListener(reports::add);
		new AISImageDialog2(activity, images(Color.RED)).showDialog(activity);
		Host.idle();
		AISImageDialog2 dialog = (AISImageDialog2) ShadowDialog.getLatestDialog();
		ImageView image = dialog.adImage;
		assertEquals(image.getWidth() / 2, image.getLayoutParams().height);
		// The top-left pixel is red, which shows that the view draws the given bitmap and not a
		// placeholder.
		assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
		image.performClick();
		assertEquals("market://details?id=ad" + Color.RED, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(Arrays.asList(false), reports);
	}

	/**
	 * One dialog object walks through its images across calls to showDialog and wraps back to the
	 * first after the last, giving turns 0, 1, 2 and 0.
	 */
	@Test
	public void interstitialShowsTheImagesInTurn() {
		ArrayList<Image> list = images(Color.RED, Color.GREEN, Color.BLUE);
		AISInterstitialDialog interstitial = new AISInterstitialDialog(activity, list);
		AISInterstitialDialog.setOnBackPressedListener(reports::add);
		for (int turn : new int[] { 0, 1, 2, 0 }) {
			interstitial.showDialog(activity);
			Host.idle();
			AISInterstitialDialog shown = (AISInterstitialDialog) ShadowDialog.getLatestDialog();
			// assertSame requires the very Bitmap object from the list to be on screen, not merely
			// an equal copy.
			assertSame(list.get(turn).getImageBitmap(), ((BitmapDrawable) shown.adImage.getDrawable()).getBitmap());
			shown.onBackPressed();
		}
		// Each of the four back presses reports true.
		assertEquals(Arrays.asList(true, true, true, true), reports);
	}
}
