/*
 * Checks the dialog package's helpers: the test device id, a file round trip, error reasons by
 * code and opening a link. The id depends on a store package being installed on the simulated
 * package manager, which installStore provides.
 */
package com.obnerix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.obnerix.britevo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class CommanUtilsTest {

	static void installStore(Context context) {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.obnerix.obnerixStore";
		shadowOf(context.getPackageManager()).installPackage(store);
	}

	@Test
	public void storeAndTestModeGiveTheTestDeviceId() throws Exception {
		Context context = Host.device(false);
		assertFalse(CommanUtils.isAisStoreInstalled(context));
		assertEquals("", CommanUtils.getTestDeviceId(context));
		installStore(context);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertTrue(CommanUtils.isAisStoreInstalled(context));
		String id = CommanUtils.getTestDeviceId(context);
		byte[] md5 = MessageDigest.getInstance("MD5").digest("a1b2c3".getBytes());
		assertEquals(String.format("%032X", new BigInteger(1, md5)), id);
		assertTrue(id.matches("[0-9A-F]{32}"));
	}

	@Test
	public void fileRoundTripJoinsTheLines() {
		File file = new File(Host.device(false).getFilesDir(), "data.txt");
		// Reading drops line breaks, so "true\nmore" comes back as "truemore", and a missing file
		// gives null.
		CommanUtils.storeDataToFile(file, "true\nmore");
		assertEquals("truemore", CommanUtils.readDataFromFile(file));
		assertNull(CommanUtils.readDataFromFile(new File(file.getParentFile(), "missing.txt")));
	}

	@Test
	public void errorReasons() {
		// Codes 0 to 3 each have a reason, and code 4 gives an empty string.
		String[] reasons = { "Internal error", "Invalid request", "Network Error", "No fill", "" };
		for (int code = 0; code < reasons.length; code++)
			assertEquals(reasons[code], CommanUtils.getErrorReason(code));
	}

	@Test
	public void openURLViewsTheLink() {
		// A plain activity is enough to host openURL, which starts a view intent on the exact
		// link.
		Host.device(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommanUtils.openURL("market://details?id=x", activity);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=x", opened.getDataString());
	}
}
