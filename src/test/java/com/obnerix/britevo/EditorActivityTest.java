/*
 * Drives the editor under Robolectric with native graphics on a 40 × 20 picture, red on the left
 * and blue on the right, and checks each menu's effect through the activity's package-visible
 * fields. open grants storage, builds the activity on the file Uri and waits for the asset lists.
 * pick then opens a menu and taps one row, idling the looper after each click. Effects whose
 * images load on other threads are polled with Host.await before asserting.
 */
package com.obnerix.britevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britevo.customviews.ClipArtView;
import com.britevo.customviews.TextArtView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
	EditorActivity editor;

	@Before
	public void open() throws Exception {
		Host.device(true);
		File picture = Host.picture(new File(Environment.getExternalStorageDirectory(), "pic.png"), 40, 20);
		editor = Robolectric.buildActivity(EditorActivity.class, new Intent().setData(Uri.fromFile(picture))).setup().get();
		// GetImages lists the assets on a worker thread, the adjust folders last
		Host.await(() -> editor.subMenuSelItemsAdjust != null);
	}

	/**
	 * Idling after each click lets posted layout and list updates run before the row is read and
	 * before the caller asserts.
	 */
	void pick(int menuId, int position) {
		editor.findViewById(menuId).performClick();
		Host.idle();
		View row = editor.listSubMenu.getChildAt(position);
		editor.listSubMenu.performItemClick(row, position, 0);
		Host.idle();
	}

	static Bitmap shown(com.britevo.customviews.MultiTouchImageView view) {
		return ((BitmapDrawable) view.iv.getDrawable()).getBitmap();
	}

	@Test
	public void startFillsTheMirrorLayoutAtOneToOne() {
		// The holder is square on the base's shorter side, so a 480 × 800 base gives 480 for both,
		// and view 22 shows the picture at its full 40-pixel width.
		int side = Math.min(editor.layBase.getWidth(), editor.layBase.getHeight());
		assertEquals(side, editor.holderW);
		assertEquals(side, editor.holderH);
		assertEquals(40, shown(editor.mainImageView22).getWidth());
		assertSame(editor.openedBMP, shown(editor.mainImageView21));
		// the layout starts as 2D entry 0 describes: the second view flipped
		assertEquals(180f, editor.mainImageView22.getRotationY(), 0);
	}

	@Test
	public void withoutThePermissionTheEditorFinishes() {
		shadowOf(editor.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(Robolectric.buildActivity(EditorActivity.class).create().get().isFinishing());
	}

	@Test
	public void twoDimensionalMirrorsLayOutTwoOrFourViews() {
		// Entry 2 of six stacks two views and flips the second vertically. Entry 1 sets them side
		// by side and flips the first horizontally. Entry 4 swaps to the four-view holder, with
		// its last view turned on both axes.
		pick(R.id.menu2d, 2);
		assertEquals(6, editor.listSubMenu.getChildCount());
		assertEquals(LinearLayout.VERTICAL, editor.layHolder2.getOrientation());
		assertEquals(180f, editor.mainImageView22.getRotationX(), 0);
		pick(R.id.menu2d, 1);
		assertEquals(LinearLayout.HORIZONTAL, editor.layHolder2.getOrientation());
		assertEquals(180f, editor.mainImageView21.getRotationY(), 0);
		pick(R.id.menu2d, 4);
		assertEquals(View.GONE, editor.layHolder2.getVisibility());
		assertEquals(View.VISIBLE, editor.layHolder4.getVisibility());
		assertEquals(180f, editor.mainImageView44.getRotationX(), 0);
		assertEquals(180f, editor.mainImageView44.getRotationY(), 0);
	}

	@Test
	public void threeDimensionalEffectMasksShadowsAndFlips() throws Exception {
		pick(R.id.menu3d, 3);
		Host.await(() -> editor.img3DShadow.getDrawable() != null);
		assertNotNull(editor.img3DShadow.getDrawable());
		assertEquals(180f, editor.mainImageView21.getRotationY(), 0);
		assertEquals(0f, editor.mainImageView22.getRotationY(), 0);
		// position 3 takes mask 3 / 2 = 1, the triangle: it cuts the picture's left and right ends
		Bitmap frame = Host.snap(editor.maskableLayout);
		int w = frame.getWidth(), h = frame.getHeight();
		// A tenth of the width in from the left lies in a cut end and must be fully transparent,
		// while the centre stays opaque.
		assertEquals(0, Color.alpha(frame.getPixel(w / 10, h / 2)));
		assertEquals(255, Color.alpha(frame.getPixel(w / 2, h / 2)));
		// 2D entry 0 drops both the shadow and the mask, so the same left pixel turns opaque; w
		// and h are reused, which takes the layout's size as unchanged.
		pick(R.id.menu2d, 0);
		assertNull(editor.img3DShadow.getDrawable());
		assertEquals(255, Color.alpha(Host.snap(editor.maskableLayout).getPixel(w / 10, h / 2)));
	}

	@Test
	public void filterZeroRestoresTheOpenedPicture() {
		// With origBMP swapped for a blank 5 × 5 bitmap, the identity checks show that filter
		// entry 0 goes back to openedBMP and puts it in view 43.
		editor.origBMP = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		editor.setRatio(0);
		pick(R.id.menufilter, 0);
		assertEquals(13, editor.listSubMenu.getChildCount());
		assertSame(editor.openedBMP, editor.currentBMP);
		assertSame(editor.openedBMP, shown(editor.mainImageView43));
	}

	@Test
	public void framesAndOverlaysGoOverThePictureAndEntryZeroClears() throws Exception {
		// Frame and overlay images load off the main thread, hence the waits; entry 0 of either
		// menu clears its image without one. Overlay entry 2 is 480 pixels wide.
		pick(R.id.menuframe, 1);
		Host.await(() -> editor.imgFrame.getDrawable() != null);
		assertNotNull(editor.imgFrame.getDrawable());
		pick(R.id.menuframe, 0);
		assertNull(editor.imgFrame.getDrawable());
		pick(R.id.menuoverlay, 2);
		Host.await(() -> editor.imgOverlay.getDrawable() != null);
		assertEquals(480, ((BitmapDrawable) editor.imgOverlay.getDrawable()).getBitmap().getWidth());
		pick(R.id.menuoverlay, 0);
		assertNull(editor.imgOverlay.getDrawable());
	}

	@Test
	public void ratioResizesTheHolder() {
		// Entry 9 of 11 is 9:16. On a 480 × 800 base, 480 / 800 = 0.6 exceeds 0.5625, so the
		// layout is 800 high and 800 * 9 / 16 = 450 wide. Entry 2 is 3:2 and fills the width: 480
		// wide gives 320 high.
		pick(R.id.menuratio, 9);
		assertEquals(11, editor.listSubMenu.getChildCount());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editor.maskableLayout.getLayoutParams();
		int w = editor.layBase.getWidth(), h = editor.layBase.getHeight();
		// 9:16 on the base: the taller side decides
		if ((float) w / h > 9f / 16f) {
			assertEquals(h, lp.height);
			assertEquals(h * 9 / 16, lp.width);
		} else {
			assertEquals(w, lp.width);
			assertEquals(w * 16 / 9, lp.height);
		}
		// lp is read again after this pick, so the check relies on the ratio change updating this
		// same params object.
		pick(R.id.menuratio, 2);
		assertEquals(w, lp.width);
		assertEquals(w * 2 / 3, lp.height);
	}

	@Test
	public void textIsAddedRefontedRecolouredAndEmptyOnesGo() {
		// Entry 0 adds one text view with a typeface, and entry 1 alters that view rather than
		// adding another. Colour progress 120 is expected to give pure green, and disableAll
		// removes text views left empty.
		pick(R.id.menutext, 0);
		assertEquals(1, editor.layTextBase.getChildCount());
		TextArtView text = (TextArtView) editor.layTextBase.getChildAt(0);
		assertNotNull(text.textViewArt.getTypeface());
		text.textViewArt.setText("Hi");
		editor.seekColor.setProgress(120);
		assertEquals(Color.GREEN, text.textViewArt.getCurrentTextColor());
		pick(R.id.menutext, 1);
		assertEquals(1, editor.layTextBase.getChildCount());
		text.textViewArt.setText("");
		editor.disableAll();
		assertEquals(0, editor.layTextBase.getChildCount());
	}

	@Test
	public void adjustMovesTheBarToEachValue() {
		// Entry 2 of five sets the bar to 50, and moving it to 100 gives contrastValue 80. Entry 1
		// sets the bar to 0, and after the submenu closes contrastValue reads 50.
		pick(R.id.menuadjust, 2);
		assertEquals(5, editor.listSubMenu.getChildCount());
		assertEquals(50, editor.seekAdjust.getProgress());
		editor.seekAdjust.setProgress(100);
		assertEquals(80, editor.contrastValue);
		pick(R.id.menuadjust, 1);
		assertEquals(0, editor.seekAdjust.getProgress());
		editor.closeSubMenu();
		assertEquals(50, editor.contrastValue);
	}

	@Test
	public void patternTilesBehindTheMask() {
		pick(R.id.menupattern, 1);
		BitmapDrawable tile = (BitmapDrawable) editor.imgMaskBG.getBackground();
		assertEquals(android.graphics.Shader.TileMode.REPEAT, tile.getTileModeX());
		pick(R.id.menupattern, 0);
		assertNull(editor.imgMaskBG.getBackground());
	}

	@Test
	public void stickersAreAddedThenReplaced() {
		// Entry 0 adds a sticker with a 160-wide image. The next tap goes straight to the list
		// that is already open, and it must swap the image inside that same sticker, keeping one
		// child.
		pick(R.id.menuedit, 0);
		ClipArtView sticker = (ClipArtView) editor.layTextBase.getChildAt(0);
		ImageView image = (ImageView) sticker.findViewById(R.id.image);
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(160, first.getWidth());
		View row = editor.listSubMenu.getChildAt(2);
		editor.listSubMenu.performItemClick(row, 2, 0);
		assertEquals(1, editor.layTextBase.getChildCount());
		assertFalse(first == ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void saveWritesThePngAndShowsItsToast() throws Exception {
		// Dialog item 0 saves. The PNG is written off the main thread, so the test waits for the
		// toast; the file lands in Britevo on external storage, and the first broadcast carries
		// its file Uri.
		editor.btnSaveShare.setEnabled(true);
		editor.btnSaveShare.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		File dir = new File(Environment.getExternalStorageDirectory(), "Britevo");
		Host.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSoAndScansNothing() throws Exception {
		// a file where the app's folder should be
		new File(Environment.getExternalStorageDirectory(), "Britevo").createNewFile();
		// The folder cannot be created over that file, so the save reports the failure and
		// broadcasts nothing.
		editor.btnSaveShare.setEnabled(true);
		editor.btnSaveShare.performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Host.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("The image could not be written", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(editor.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void shareStartsTheChooserAndDeletesTheFileOnReturn() throws Exception {
		// Item 1 writes Britevo/temp.png and starts a chooser for a result around a send intent
		// whose text ends in the app's store link; the returned result deletes the file.
		editor.btnSaveShare.setEnabled(true);
		editor.btnSaveShare.performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Host.await(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obnerix.britevo"));
		File shared = new File(Environment.getExternalStorageDirectory(), "Britevo/temp.png");
		assertTrue(shared.exists());
		assertEquals(shared.getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().replaceFirst("^//", "/"));
		shadowOf(editor).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
		assertFalse(shared.exists());
	}

	@Test
	public void backClosesTheSubMenuThenAsksBeforeLeaving() {
		// The first back closes the open submenu, setting currentMenu to -1 without finishing. The
		// second back asks, and its positive button finishes.
		editor.findViewById(R.id.menuframe).performClick();
		editor.onBackPressed();
		assertEquals(-1, editor.currentMenu);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void openSubMenuPairsSelectedAndUnselectedNames() {
		// Matching selected and unselected names give the plain path twice, while differing ones
		// take the selected and unselected subfolders. The last argument becomes the adapter's
		// selected row.
		editor.openSubMenu("assets://x/", new String[] { "a.png", "b1.png" }, new String[] { "a.png", "b.png" }, 1);
		assertArrayEquals(new String[] { "assets://x/a.png", "assets://x/a.png" }, editor.listAdapter.get(0));
		assertArrayEquals(new String[] { "assets://x/selected/b1.png", "assets://x/unselected/b.png" }, editor.listAdapter.get(1));
		assertEquals(1, editor.subMenuAdapter.selected);
	}

	@Test
	public void transparentMarginsAreCutInclusively() {
		// Opaque pixels at (10, 5) and (19, 14) bound the cut inclusively: columns 10 to 19 and
		// rows 5 to 14 make 10 × 10, which puts blue at (9, 9). All-transparent input gives null.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(10, 5, Color.RED);
		bitmap.setPixel(19, 14, Color.BLUE);
		Bitmap cut = editor.BitmapRemoveTransparency(bitmap);
		assertEquals(10, cut.getWidth());
		assertEquals(10, cut.getHeight());
		assertEquals(Color.BLUE, cut.getPixel(9, 9));
		assertNull(editor.BitmapRemoveTransparency(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void renderIsCroppedFromTheTopLeftToTheOpenedAspect() {
		// the opened picture is 40 x 20: a square render keeps its top half
		Bitmap render = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		render.setPixel(0, 0, Color.RED);
		Bitmap cropped = editor.CropBitmapTransparency(render);
		assertEquals(100, cropped.getWidth());
		assertEquals(50, cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(0, 0));
		assertEquals(40, editor.CropBitmapTransparency(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)).getWidth());
		// a tall render keeps its full width and the top quarter
		cropped = editor.CropBitmapTransparency(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
		assertEquals(100, cropped.getWidth());
		assertEquals(50, cropped.getHeight());
	}

	/**
	 * Climbs the superclasses until one declares the field, since a filter's value may live in a
	 * parent class. A name that none declares ends in a NullPointerException once the climb passes
	 * Object.
	 */
	static float field(Object filter, String name) throws Exception {
		Class<?> type = filter.getClass();
		while (true) {
			try {
				java.lang.reflect.Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return ((Number) f.get(filter)).floatValue();
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	@Test
	public void adjusterDefaultsLeaveThePictureAsItIs() throws Exception {
		// The group's first five filters are expected in this order at neutral values.
		// FilterAdjuster at 100 maps brightness to 1 and posterize to 50 colour levels.
		editor.filter_group();
		GPUImageFilterGroup group = (GPUImageFilterGroup) editor.mFilter;
		String[] names = { "mBrightness", "mContrast", "mSaturation", "mSharpness", "mBlurSize" };
		float[] values = { 0, 1, 1, 0, 0 };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], values[i], field(group.getFilters().get(i), names[i]), 1e-6);
		GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter();
		new GPUImageFilterTools.FilterAdjuster(brightness).adjust(100);
		assertEquals(1f, field(brightness, "mBrightness"), 1e-6);
		GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
		new GPUImageFilterTools.FilterAdjuster(posterize).adjust(100);
		assertEquals(50f, field(posterize, "mColorLevels"), 0);
	}
}
