/*
 * Runs the custom views under Robolectric with native graphics, inside a 300 by 300 RelativeLayout
 * set as an activity's content. It drives them with MotionEvents built by touch() and checks the
 * resulting margins, sizes, translations, rotations and children. Host.idle() is called after
 * views are added or changed and before their laid-out state is read.
 */
package com.britevo.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevo.adapter.SubMenuAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnerix.britevo.Host;
import com.obnerix.britevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
	Activity activity;
	RelativeLayout base;

	@Before
	public void start() {
		Host.device(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		base = new RelativeLayout(activity);
		// The 300 by 300 base sets the parent bounds that the clamped drags below are checked
		// against.
		activity.setContentView(base, new ViewGroup.LayoutParams(300, 300));
	}

	/**
	 * Measures the view at exactly the given size and places it at the origin, with no parent
	 * involved.
	 */
	void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	static MotionEvent touch(int action, float... xy) {
		// Coordinates come as x,y pairs, one pair per pointer, so a trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids run from 0, so the pointer index encoded in a POINTER_DOWN or POINTER_UP
			// action matches the id.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0, with precision 1 and no meta state, buttons, device, edge
		// flags, source or flags. Freshly obtained events report raw coordinates equal to the
		// given ones.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void linkedPicturesShareSizeAndOffsetAndMirroredDragsAreReversed() {
		MultiTouchImageView plain = new MultiTouchImageView(activity), mirrored = new MultiTouchImageView(activity);
		// A rotationY of 180 makes this the mirrored twin whose drags must come out reversed.
		mirrored.setRotationY(180);
		for (MultiTouchImageView view : new MultiTouchImageView[] { plain, mirrored }) {
			// Each view is laid out before and after the 20 by 10 bitmap is set, so the asserts
			// read a layout that includes the picture.
			layout(view, 200, 100);
			view.setImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
			layout(view, 200, 100);
		}
		// unzoomed, a drag keeps the picture in its frame
		plain.touchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
		plain.touchEvent(touch(MotionEvent.ACTION_MOVE, 150, 80));
		// A drag on the plain view is checked on the mirrored one too, because the pictures are
		// linked. Unzoomed, neither moves.
		assertEquals(0f, mirrored.iv.getTranslationX(), 0);
		assertEquals(0f, plain.iv.getTranslationY(), 0);
		plain.touchEvent(touch(MotionEvent.ACTION_UP, 150, 80));
		// a pinch to twice the spread doubles every picture
		plain.touchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
		// The second finger's index, 1, is packed into the action's pointer-index bits.
		plain.touchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 50, 150, 50));
		// The spread goes from 50 to 100, a factor of 2, so the picture's 200 by 100 frame size
		// doubles to 400 by 200.
		plain.touchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50, 200, 50));
		plain.touchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 50, 200, 50));
		assertEquals(400, mirrored.iv.getLayoutParams().width);
		assertEquals(200, plain.iv.getLayoutParams().height);
		// zoomed, a drag on any view pans all as far as the picture's edge
		mirrored.touchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
		// A move to the down point has zero distance and leaves the offset at 0.
		mirrored.touchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50));
		assertEquals(0f, plain.iv.getTranslationX(), 0);
		// the mirrored view shows the picture flipped: a finger going right moves it left
		mirrored.touchEvent(touch(MotionEvent.ACTION_MOVE, 160, 40));
		assertEquals(-60f, plain.iv.getTranslationX(), 0);
		assertEquals(-10f, mirrored.iv.getTranslationY(), 0);
		mirrored.touchEvent(touch(MotionEvent.ACTION_UP, 160, 40));
		plain.touchEvent(touch(MotionEvent.ACTION_DOWN, 150, 50));
		// On the plain view a 20-pixel drag left adds -20 directly, from -60 to -80.
		plain.touchEvent(touch(MotionEvent.ACTION_MOVE, 130, 50));
		assertEquals(-80f, mirrored.iv.getTranslationX(), 0);
		// The pan stops at -200, the 400-pixel picture minus the 200-pixel frame.
		plain.touchEvent(touch(MotionEvent.ACTION_MOVE, -300, 50));
		assertEquals(-200f, plain.iv.getTranslationX(), 0);
		// reset returns the shared offset to 0.
		plain.reset();
		assertEquals(0f, plain.iv.getTranslationX(), 0);
	}

	@Test
	public void aDestroyedActivitysPicturesLeaveTheLinkedList() {
		org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		MultiTouchImageView view = new MultiTouchImageView(controller.get());
		controller.get().setContentView(view);
		Host.idle();
		// The view is expected in the static selfList while its activity is alive and gone after
		// destroy.
		assertTrue(MultiTouchImageView.selfList.contains(view));
		controller.pause().stop().destroy();
		Host.idle();
		assertFalse(MultiTouchImageView.selfList.contains(view));
	}

	@Test
	public void clipArtMovesWhileHalfInsideAndZoomsWithinItsLimits() {
		ClipArtView clip = new ClipArtView(activity);
		base.addView(clip);
		Host.idle();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clip.getLayoutParams();
		int side = clip.getWidth();
		// The clip is expected to start as a square one third of the screen width.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3, side);
		clip.image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		clip.image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 60));
		// Dragging from 10,10 to 110,60 moves the margins by the finger's 100 and 50.
		assertEquals(100, lp.leftMargin);
		assertEquals(50, lp.topMargin);
		// This move would put the left edge at 300 - side/2, leaving half the clip past the base's
		// right edge, so the move is refused and the margin stays at 100.
		clip.image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + 300 - side / 2, 60));
		assertEquals(100, lp.leftMargin);
		clip.image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 60));
		Host.idle();
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		clip.btnscl.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		clip.btnscl.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 0));
		// A 30-pixel scale drag widens the clip by 60 and moves its left margin from 100 to 70,
		// growing it evenly about its centre.
		assertEquals(side + 60, lp.width);
		assertEquals(70, lp.leftMargin);
		clip.btnscl.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, screen, 0));
		// A drag across the whole screen and one of -side/2 are both refused, so the width stays
		// at side + 60.
		assertEquals(side + 60, lp.width);
		clip.btnscl.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -side / 2, 0));
		assertEquals(side + 60, lp.width);
		clip.btnscl.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		Host.idle();
		int[] at = new int[2];
		base.getLocationOnScreen(at);
		// The pivot is the clip's centre in screen coordinates: the base's screen position plus
		// the margins plus half the clip's size.
		int pivotX = at[0] + lp.leftMargin + clip.getWidth() / 2, pivotY = at[1] + lp.topMargin + clip.getHeight() / 2;
		clip.btnrot.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, pivotX + 50, pivotY));
		// The finger goes from 50 right of the pivot to 50 above it, a quarter turn
		// counter-clockwise, read as 270 degrees within 1.
		clip.btnrot.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, pivotX, pivotY - 50));
		assertEquals(270f, clip.getRotation(), 1);
		clip.btndel.performClick();
		assertEquals(0, base.getChildCount());
	}

	@Test
	public void textArtTakesTheFocusMovesInsideItsParentAndCloses() {
		TextArtView text = new TextArtView(activity);
		base.addView(text);
		Host.idle();
		// The focus comes from the runnable that TextArtView posts, so it is checked only after
		// idle.
		assertTrue(text.textViewArt.isFocused());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		text.textViewArt.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		text.textViewArt.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 45, 25));
		// The drag offset is raw finger position minus the margin at down, so 5,5 to 45,25 gives
		// margins of 40 and 20.
		assertEquals(40, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		text.textViewArt.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000, -100));
		// 1000,-100 is clamped inside the 300-pixel base: left to 300 minus the text's width, top
		// to 0.
		assertEquals(300 - text.getWidth(), lp.leftMargin);
		assertEquals(0, lp.topMargin);
		// disableAll hides the dashed box with the close button; a touch shows both again
		text.disableAll();
		// disableAll sets background resource 0, which leaves no background drawable.
		assertNull(text.textViewArt.getBackground());
		text.textViewArt.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		assertNotNull(text.textViewArt.getBackground());
		assertEquals(View.VISIBLE, text.btndel.getVisibility());
		text.btndel.performClick();
		assertEquals(0, base.getChildCount());
	}

	@Test
	public void autoResizeShrinksTheTextToFit() {
		AutoResizeTextView title = new AutoResizeTextView(activity);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80);
		// maxTextSize is set by hand because the constructor captured the default size before the
		// text size was changed to 80.
		title.maxTextSize = 80;
		title.setText("Britevo mirror");
		FrameLayout frame = new FrameLayout(activity);
		// At 80 pixels the title cannot fit the 120 by 60 frame, so the layout must shrink it
		// until one line measures 120 or less.
		frame.addView(title, new FrameLayout.LayoutParams(120, 60));
		base.addView(frame);
		Host.idle();
		assertTrue(title.getTextSize() < 80);
		assertTrue(title.getPaint().measureText("Britevo mirror") <= 120);
	}

	@Test
	public void stripLaysRowsWithMarginsScrollsAndHandsOnTaps() {
		HorizontalListView strip = new HorizontalListView(activity, null);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 1; i <= 4; i++)
			rows.add(new String[] { "assets://sticker/st" + i + ".png", "assets://sticker/st" + i + ".png" });
		SubMenuAdapter adapter = new SubMenuAdapter(activity, rows);
		strip.setAdapter(adapter);
		base.addView(strip, new RelativeLayout.LayoutParams(300, 100));
		Host.idle();
		assertEquals(4, strip.getChildCount());
		// The asserts expect 15-pixel margins around an 85-pixel row, so row 1 starts at 15 + 85 +
		// 15 + 15 = 130.
		assertEquals(15, strip.getChildAt(0).getLeft());
		assertEquals(85, strip.getChildAt(0).getWidth());
		assertEquals(130, strip.getChildAt(1).getLeft());
		final List<Integer> tapped = new ArrayList<Integer>();
		strip.setOnItemClickListener((parent, view, position, id) -> tapped.add(position));
		// x = 140 falls inside row 1, which spans 130 to 215, so the tap reports position 1.
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 140, 50));
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 50));
		assertEquals(1, (int) tapped.get(0));
		// A 100-pixel drag left scrolls the strip. If every row matches the first, the rows total
		// 460 pixels, so the offset is positive and at most 160.
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 50));
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 50));
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50));
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 50));
		Host.idle();
		assertEquals(15 - strip.offsetX, strip.getChildAt(0).getLeft());
		assertTrue(strip.offsetX > 0);
		strip.scrollTo(0);
		// The offset is reset first, so the selection must scroll right until row 3's right margin
		// meets the strip's 300-pixel edge.
		strip.setSelection(3);
		Host.idle();
		assertEquals(300, strip.getChildAt(3).getRight() + 15);
		rows.add(rows.get(0));
		// The change reaches the strip's observer, and the rebuild on the next layout is expected
		// to show five children.
		adapter.notifyDataSetChanged();
		Host.idle();
		assertEquals(5, strip.getChildCount());
	}

	@Test
	public void subMenuRowsShowFontsOrTheirSelectedPicture() {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "text_fonts/DejaVuSans.ttf", "text_fonts/DejaVuSans.ttf" });
		rows.add(new String[] { "assets://ratio/selected/r00s.png", "assets://ratio/unselected/r00.png" });
		rows.add(new String[] { "assets://sticker/st1.png", "assets://sticker/st1.png" });
		SubMenuAdapter adapter = new SubMenuAdapter(activity, rows);
		FrameLayout parent = new FrameLayout(activity);
		// A row naming a font file is expected to show its text view with the path as tag and to
		// hide its picture.
		View font = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, font.findViewById(R.id.itmtxt).getVisibility());
		assertEquals(View.GONE, font.findViewById(R.id.itmimg).getVisibility());
		assertEquals("text_fonts/DejaVuSans.ttf", font.findViewById(R.id.itmtxt).getTag());
		// With row 1 selected its first, selected picture is loaded; with another row selected its
		// second picture is loaded.
		adapter.selected = 1;
		ImageView picture = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.itmimg);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(picture).startsWith("assets://ratio/selected/r00s.png"));
		adapter.selected = 2;
		picture = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.itmimg);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(picture).startsWith("assets://ratio/unselected/r00.png"));
		View same = adapter.getView(2, null, parent);
		// The mark view is expected visible on the sticker row and hidden on the font row; getPath
		// and getItem are pinned to their current results.
		assertEquals(View.VISIBLE, same.findViewById(R.id.itmimgsel).getVisibility());
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.itmimgsel).getVisibility());
		assertEquals("text_fonts/", adapter.getPath());
		assertNull(adapter.getItem(0));
	}
}
