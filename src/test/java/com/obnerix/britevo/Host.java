/*
 * Prepares the simulated device for tests and the launcher: GLES 2 and storage permission, a stub
 * media provider, picture files, looper pumping and screenshots. device comes first. mediaStore
 * puts its path list in a static field and then registers the provider under the media authority,
 * where each query reads that list. idle and await advance the main looper so posted work and
 * image loading can finish.
 */
package com.obnerix.britevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for the tests, the launcher and the dialogs' example: device, pictures, screenshots. */
public class Host {

	/** The simulated device has GLES 2 (GPUImageView needs it); grant gives the storage permission. */
	public static Application device(boolean grant) {
		Application app = RuntimeEnvironment.getApplication();
		ConfigurationInfo ci = new ConfigurationInfo();
		// The major version sits in the upper 16 bits, so 0x20000 reads as 2.0.
		ci.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
		if (grant)
			shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return app;
	}

	/** The device's media store, holding the given pictures; its scan keeps file Uris as they are. */
	public static void mediaStore(String... pictures) {
		Media.pictures = pictures;
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	public static class Media extends ContentProvider {
		static String[] pictures;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the Uri, selection and order and gives one row per path. Each row holds one
		 * value, so the projection must name exactly one column or MatrixCursor rejects the row.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : pictures)
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * Every method name gets the same answer: arg taken as a file path and returned as a file
		 * Uri.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Lets the main looper and the image loader's threads run until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks before each round, so a condition already true costs nothing. After 300 rounds of
		// 400 ms looper time and 10 ms real sleep it returns without failing, leaving the caller's
		// asserts to report.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
	}

	/** A picture file: left half red, right half blue. */
	public static File picture(File file, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Columns from width / 2 onward are blue: width 8 gives 0–3 red and 4–7 blue, and width 5
		// gives two red and three blue.
		for (int y = 0; y < height; y++)
			for (int x = width / 2; x < width; x++)
				bitmap.setPixel(x, y, Color.BLUE);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Draws the view as it is on screen. */
	public static Bitmap snap(View view) {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static File screenshot(View view, String name) throws IOException {
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		snap(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static File screenshot(Activity activity, String name) throws IOException {
		return screenshot(activity.getWindow().getDecorView(), name);
	}
}
