package com.obnerix.britevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Starts Britevo under Robolectric, its host here: MainActivity, then (given -Dimage=FILE) the
 * editor with that picture, as the Photos button and a gallery would. Screenshots go to
 * target/screens/main.png and editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Grants the storage permission up front, so the Photos click below starts the picker at
		// once instead of first asking for permission.
		Host.device(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
		System.out.println("home screen: " + Host.screenshot(main, "main"));
		String image = System.getProperty("image");
		if (image == null || image.isEmpty())
			return;
		main.findViewById(R.id.btn_photos).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// The chosen file goes back as a file Uri with an absolute path, so a relative -Dimage
		// still resolves. MainActivity answers by starting the editor with it.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(image).getAbsoluteFile())));
		Intent toEditor = shadowOf(main).getNextStartedActivity();
		// Under Robolectric the started intent is only recorded, so the editor is built from it by
		// hand.
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
		Host.idle();
		System.out.println("editor: " + Host.screenshot(editor, "editor"));
	}
}
