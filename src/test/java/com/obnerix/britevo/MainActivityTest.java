/*
 * Checks the home screen: its titles, the photos, camera and collage buttons that lead to the
 * editor or gallery, the settings dialog, permission requests and the exit question. start
 * prepares the device with or without storage permission and builds the activity. Each test then
 * clicks buttons and feeds results back through Robolectric's shadow activity, playing the picker,
 * camera or permission screen itself.
 */
package com.obnerix.britevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.britevo.customviews.AutoResizeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main;

	/**
	 * setup runs create, start and resume, then one idle lets posted work finish.
	 */
	MainActivity start(boolean grant) {
		Host.device(grant);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
		return main;
	}

	@Test
	public void homeScreenShowsTheFadingTitlesAndNoAd() {
		// Each shadow title draws with a shader while the front title does not, and both share one
		// typeface; the ad layout stays empty.
		start(true);
		AutoResizeTextView my = (AutoResizeTextView) main.findViewById(R.id.tvmy);
		AutoResizeTextView myShadow = (AutoResizeTextView) main.findViewById(R.id.tvmy_s);
		assertNotNull(my.getTypeface());
		assertEquals(my.getTypeface(), myShadow.getTypeface());
		assertNotNull(myShadow.getPaint().getShader());
		assertNull(my.getPaint().getShader());
		assertNotNull(((AutoResizeTextView) main.findViewById(R.id.tvtwins_s)).getPaint().getShader());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adLayout)).getChildCount());
	}

	@Test
	public void photosOpensThePickedPictureInTheEditor() {
		start(true);
		main.findViewById(R.id.btn_photos).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// The photos button starts a chooser under SELECT_FILE, and the Uri that comes back
		// reaches the editor unchanged.
		assertEquals(main.SELECT_FILE, picker.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(picked, editor.getData());
	}

	@Test
	public void cameraCopiesTheCaptureIntoTheFilesDir() throws Exception {
		start(true);
		// The capture Uri points at temp.jpg on external storage. After the result, the bytes are
		// copied into the files dir, the capture is removed and the editor opens on the copy.
		Host.mediaStore();
		main.findViewById(R.id.btn_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File capture = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		assertEquals(Uri.fromFile(capture), camera.intent.getClipData().getItemAt(0).getUri());
		Files.write(capture.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		File copy = new File(main.getFilesDir(), "temp.jpg");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
		assertFalse(capture.exists());
		assertEquals(Uri.fromFile(copy), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void collageOpensTheGallery() {
		start(true);
		main.findViewById(R.id.btn_collage).performClick();
		assertEquals(CustomGalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneActionAtATimeUntilAResultComes() {
		start(true);
		// While a started action awaits its result, further clicks neither start an activity nor
		// show a dialog; any result, even a cancel, unlocks them.
		main.findViewById(R.id.btn_collage).performClick();
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.btn_photos).performClick();
		main.findViewById(R.id.btn_setting).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		// a cancelled result starts nothing and frees the buttons
		main.onActivityResult(main.SELECT_FILE, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.btn_photos).performClick();
		assertNotNull(shadowOf(main).getNextStartedActivityForResult());
	}

	/** Answers the system's permission question as the permission controller does. */
	void answer(boolean granted) {
		// Request code 24 is the one the activity uses for storage. The grant goes to the
		// application before the result is delivered, so a later permission check agrees with the
		// result array.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(24, asked.requestCode);
		String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		if (granted)
			shadowOf(main.getApplication()).grantPermissions(storage);
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result, result }));
	}

	@Test
	public void permissionIsAskedThenDeniedOrGranted() {
		start(false);
		main.findViewById(R.id.btn_photos).performClick();
		answer(false);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		Host.mediaStore();
		main.findViewById(R.id.btn_camera).performClick();
		answer(true);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void settingsDialogRatesShowsMoreAppsLikesAndGoesBack() {
		start(true);
		// Each row must close the dialog and open a view intent whose link starts with the
		// matching prefix; the back arrow sets clicked.
		int[] rows = { R.id.tvRate, R.id.tvMore, R.id.tvLikeFb };
		String[] links = { "market://details?id=com.obnerix.britevo", "market://search", "https://www.facebook.com" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(R.id.btn_setting).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(rows[i]).performClick();
			Host.idle();
			assertFalse(dialog.isShowing());
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertTrue(opened.getDataString().startsWith(links[i]));
		}
		main.findViewById(R.id.btn_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivback).performClick();
		Host.idle();
		assertTrue(main.clicked);
	}

	@Test
	public void backAsksAndYesFinishes() {
		// The negative button keeps the activity and the positive button finishes it, each after
		// an idle lets the click run.
		start(true);
		main.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(main.isFinishing());
	}
}
