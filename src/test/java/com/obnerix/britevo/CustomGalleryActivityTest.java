/*
 * Checks that the gallery lists the pictures a stubbed media store reports, and that tapping one
 * marks it and opens the editor on that file. Host writes two 8 × 8 pictures into the public
 * pictures folder and registers the provider before the activity is built, so its first query
 * already sees both paths.
 */
package com.obnerix.britevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

	@Test
	public void listsTheDevicePicturesAndOpensTheTappedOne() throws Exception {
		Host.device(true);
		File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
		File one = Host.picture(new File(dir, "one.png"), 8, 8), two = Host.picture(new File(dir, "two.png"), 8, 8);
		Host.mediaStore(one.getPath(), two.getPath());
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class).setup().get();
		Host.idle();
		GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
		assertEquals(2, grid.getChildCount());
		// Position 1 is the second path handed to the media store, so only that cell shows its
		// mark and the editor intent must carry the file Uri of two.png.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Host.idle();
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imgQueueSelected).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imgQueueSelected).getVisibility());
		Intent editor = shadowOf(gallery).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Uri.fromFile(two), editor.getData());
	}
}
