package com.obnerix.britevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The host's part for the tests, the launcher and the dialogs' example: device, pictures, screenshots. */
public class Host {

	/** The simulated device has GLES 2 (GPUImageView needs it); grant gives the storage permission. */
	public static Application device(boolean grant) {
		Application app = RuntimeEnvironment.getApplication();
		ConfigurationInfo ci = new ConfigurationInfo();
		ci.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
		if (grant)
			shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return app;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture file: left half red, right half blue. */
	public static File picture(File file, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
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
