/*
 * Tests the pictures screen opened from a home-screen tile against the test server's content,
 * along with the parsing and cache helpers behind it. Each screen test starts Main, follows it to
 * HomeActivity, taps a tile and opens the activity that tap started, then calls idle() after each
 * click so queued results reach the views. The screen tests cover the thumbnail grid and its
 * fallback when the server is down, the full-picture view with its gallery bar, and pan and pinch
 * zoom. Pan and zoom are checked by reading the picture's image matrix. The last three tests call
 * ImageHandler and AppSupport directly.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renbera.api.Image;
import com.renbera.api.ImageThumb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PicturesTest extends ServerTestBase {

	/**
	 * The type argument fixes what get() returns, so a tile that starts any other activity fails
	 * with a ClassCastException here.
	 */
	private PictureGridCombo openPictures(HomeActivity home, int tile) throws Exception {
		return PicturesTest.<PictureGridCombo>openTile(home, tile).get();
	}

	/**
	 * Counts the grid adapter's items, which are the thumbnails the screen loaded from the server
	 * or from its cache.
	 */
	private static int count(PictureGridCombo pictures) {
		return ((GridView) pictures.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	/**
	 * Reads the caption view of the full-picture page, so it is only meaningful after a thumbnail
	 * has been opened.
	 */
	private static String caption(PictureGridCombo pictures) {
		return ((TextView) pictures.findViewById(R.id.Full_ImageView_CaptionSpace)).getText().toString();
	}

	@Test
	public void gridShowsTheThumbnailsThenTheCacheWhenTheServerFails() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		// The first visit loads three thumbnails while the server is up, which also fills the
		// cache that the second visit falls back on.
		assertEquals(3, count(openPictures(home, 6)));
		server.stop();
		PictureGridCombo again = openPictures(home, 6);
		// With the server stopped, the same three thumbnails still appear, and the failure is
		// reported in a "Connection Error" alert.
		assertEquals(3, count(again));
		assertEquals("Connection Error", title(latestAlert()));

		// This brings up a fresh server and points the proxy settings at its new port, so tile 7
		// is loaded normally.
		startServer();
		openPictures(startHome(new Intent()).get(), 7);
		assertEquals("There is nothing to show here yet.", shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void aThumbnailOpensTheFullPictureWithItsGalleryBar() throws Exception {
		PictureGridCombo pictures = openPictures(startHome(new Intent()).get(), 6);
		ViewFlipper flipper = (ViewFlipper) pictures.findViewById(R.id.picture_grid_viewflipper);
		Gallery gallery = (Gallery) pictures.findViewById(R.id.Full_ImageView_Gallery_Bar);
		ImageSwitcher switcher = (ImageSwitcher) pictures.findViewById(R.id.Full_ImageView_ImageSwitcher);
		// Clicking the first thumbnail switches the flipper to child 1, the full-picture page.
		shadowOf((GridView) pictures.findViewById(R.id.gridview)).performItemClick(0);
		idle();
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("The harbour", caption(pictures));
		assertEquals(0, gallery.getSelectedItemPosition());
		// The first picture is 300 pixels wide, so this width shows which image the switcher
		// holds.
		assertEquals(300, ((ImageView) switcher.getCurrentView()).getDrawable().getIntrinsicWidth());

		// The gallery's listener is called directly with position 1 to select the second picture,
		// which has an empty caption and is 300 high.
		gallery.getOnItemClickListener().onItemClick(gallery, null, 1, 0);
		idle();
		assertEquals("", caption(pictures));
		assertEquals(300, ((ImageView) switcher.getCurrentView()).getDrawable().getIntrinsicHeight());

		View picture = switcher.getCurrentView();
		// A tap is a DOWN and an UP at the same point; the first tap hides the gallery bar and the
		// second shows it again.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(View.GONE, gallery.getVisibility());
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(View.VISIBLE, gallery.getVisibility());

		// Back from the full picture returns the flipper to the grid, child 0, instead of leaving
		// the activity.
		pictures.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());
	}

	/**
	 * Builds a two-pointer event with ids 0 and 1, both at y 200, so the finger distance is right
	 * minus left. For example, 100 and 200 are 100 apart, while 50 and 250 are 200 apart.
	 */
	private static MotionEvent twoFingers(int action, float left, float right) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? left : right;
			coords[i].y = 200;
		}
		// The arguments after the coordinates are meta state 0, x and y precision 1, then device
		// id, edge flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, 2, new int[] { 0, 1 }, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Copies the 3x3 image matrix into nine floats, indexed by constants such as Matrix.MSCALE_X
	 * and Matrix.MTRANS_X.
	 */
	private static float[] values(View picture) {
		float[] values = new float[9];
		((ImageView) picture).getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void comingBackToAFullPictureLoadsItAgainAndTheGridOnce() throws Exception {
		ActivityController<PictureGridCombo> controller = openTile(startHome(new Intent()).get(), 6);
		PictureGridCombo pictures = controller.get();
		// Adding each task to a list that is never run keeps the picture load started by the click
		// from finishing before the activity is paused and stopped.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		shadowOf((GridView) pictures.findViewById(R.id.gridview)).performItemClick(0);
		controller.pause().stop();
		idle();
		// Inline execution is restored before the restart so that any load begun on resume
		// completes during the following idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller.restart().resume();
		idle();
		ImageSwitcher switcher = (ImageSwitcher) pictures.findViewById(R.id.Full_ImageView_ImageSwitcher);
		// After the restart the switcher shows the 300-wide first picture, so it was loaded again
		// on the way back.
		assertEquals(300, ((ImageView) switcher.getCurrentView()).getDrawable().getIntrinsicWidth());
		pictures.onBackPressed();
		assertEquals(3, count(pictures));
	}

	@Test
	public void eachImageOfADocumentKeepsItsOwnValuesAndData() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// ImageHandler writes each item's image data to a file in dir named after that item's
		// img_id.
		ImageHandler handler = new ImageHandler(dir);
		// The &amp; entity must come back decoded as a plain & in the caption.
		handler.parseStream(new ByteArrayInputStream(("<r><item><img_id>41</img_id><img_data>AAAA</img_data><caption>Fish &amp; chips</caption></item>"
				+ "<item><img_id>42</img_id><img_data>BBBBBB</img_data><caption>Quay</caption></item></r>").getBytes("UTF-8")));
		List<Image> images = handler.getParsedImageSingle().getItem();
		assertEquals(41, images.get(0).getImgId());
		assertEquals("Fish & chips", images.get(0).getCaption());
		assertEquals("Quay", images.get(1).getCaption());
		// The second item's data ends up in a file named 42, whose length of 6 is checked,
		// separate from item 41's file.
		assertEquals(6, new File(dir, "42").length());
	}

	@Test
	public void dragPansAndPinchZooms() throws Exception {
		PictureGridCombo pictures = openPictures(startHome(new Intent()).get(), 6);
		shadowOf((GridView) pictures.findViewById(R.id.gridview)).performItemClick(0);
		idle();
		View picture = ((ImageSwitcher) pictures.findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView();
		// A first touch is sent before the scale is read, so fit is the scale the view holds once
		// touch handling has begun.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		float fit = values(picture)[Matrix.MSCALE_X];
		// The action code combines POINTER_DOWN with pointer index 1 in its index bits, meaning
		// the second finger has just gone down.
		picture.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
		// Spreading the fingers from 100 apart to 200 apart doubles the scale; for example, a fit
		// of 0.5 becomes 1.0.
		picture.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 250));
		assertEquals(2 * fit, values(picture)[Matrix.MSCALE_X], 0.001f);
		// Lifting the second finger ends the pinch, so the next touches are read as a
		// single-finger drag.
		picture.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 250));

		float before = values(picture)[Matrix.MTRANS_X];
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 200, 0));
		// Dragging one finger from x 100 to x 140 moves the picture's translation by those 40
		// pixels.
		assertEquals(before + 40, values(picture)[Matrix.MTRANS_X], 0.001f);
	}

	@Test
	public void aSmallAndAWidePictureStayCentredAtTheirFittedSize() throws Exception {
		PictureGridCombo pictures = openPictures(startHome(new Intent()).get(), 6);
		ImageSwitcher switcher = (ImageSwitcher) pictures.findViewById(R.id.Full_ImageView_ImageSwitcher);
		// 31 is 300x200, smaller than the 320-wide screen; 32 is 200x300, fitted to the view's
		// height; 33 is 640x480, shown at 320x240
		for (int position : new int[] { 0, 1, 2 }) {
			shadowOf((GridView) pictures.findViewById(R.id.gridview)).performItemClick(position);
			idle();
			View picture = switcher.getCurrentView();
			float width = ((ImageView) picture).getDrawable().getIntrinsicWidth();
			float height = ((ImageView) picture).getDrawable().getIntrinsicHeight();
			// The smaller of the two ratios makes the whole picture fit. For picture 33, 320/640 =
			// 0.5 is at most the height ratio, so fit is 0.5.
			float fit = Math.min(picture.getWidth() / width, picture.getHeight() / height);
			picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
			// The first pass checks the fitted state. The pinch then brings the fingers from 100
			// apart (100, 200) to 20 apart (140, 160), so the second pass shows that zooming out
			// stays at fit and stays centred.
			for (int step = 0; step < 2; step++) {
				float[] values = values(picture);
				assertEquals(fit, values[Matrix.MSCALE_X], 0.001f);
				// The centring offset is the view width minus the scaled width, halved. For 640
				// scaled by 0.5 in a 320-wide view, that is (320 - 320) / 2 = 0.
				assertEquals((picture.getWidth() - fit * width) / 2, values[Matrix.MTRANS_X], 0.01f);
				assertEquals((picture.getHeight() - fit * height) / 2, values[Matrix.MTRANS_Y], 0.01f);
				picture.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
				picture.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 140, 160));
			}
			picture.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 160));
			// Back returns to the grid so the next position can be clicked.
			pictures.onBackPressed();
		}
	}

	/**
	 * Each thumb gets the given id and parent, and data text built from its id.
	 */
	private static ImageThumb thumb(int id, int parent) {
		ImageThumb thumb = new ImageThumb();
		thumb.setImgThumbId(id);
		thumb.setImgParentId(parent);
		thumb.setImgThumbData("data" + id);
		return thumb;
	}

	@Test
	public void thePictureCacheIsKeptPerModule() {
		Context context = RuntimeEnvironment.getApplication();
		// Module m1 gets three thumbs and m2 gets one, so any mixing of the two caches would show
		// up in their counts.
		AppSupport.storePicData(Arrays.asList(thumb(1, 11), thumb(2, 0), thumb(3, 13)), context, "m1");
		AppSupport.storePicData(Arrays.asList(thumb(4, 14)), context, "m2");
		assertEquals(2, AppSupport.getPicCount(context, "m1"));
		// A cached picture whose caption was never set reports "Empty".
		assertEquals("Empty", AppSupport.getPicturesFromCache(context, "m1").get(0).getCaption());
		// Storing again for m1 replaces its cache: the count drops to 1 and the first entry is
		// thumb 3, with parent 13.
		AppSupport.storePicData(Arrays.asList(thumb(3, 13)), context, "m1");
		assertEquals(13, AppSupport.getPicturesFromCache(context, "m1").get(0).getImgParentId());
		assertEquals(1, AppSupport.getPicCount(context, "m1"));
		// Dumping m1 empties only m1; m2 still holds its one picture.
		AppSupport.dumpPicCache(context, "m1");
		assertEquals(0, AppSupport.getPicCount(context, "m1"));
		assertEquals(1, AppSupport.getPicCount(context, "m2"));
	}

	@Test
	public void aDownloadedPictureIsWrittenOnceAndReadBackScaled() throws Exception {
		startMain(new Intent());
		Context context = RuntimeEnvironment.getApplication();
		AppSupport.getImageSingle("31", context);
		long size = new File(context.getFilesDir(), "31").length();
		// The int overload on the same id leaves the file's length unchanged.
		AppSupport.getImageSingle(31, context);
		assertEquals(size, new File(context.getFilesDir(), "31").length());
		// Picture 31 is 300 wide, so asking for 300 returns it at full width and asking for 100
		// returns it scaled to a third.
		assertEquals(300, AppSupport.getParentImageDataFromCacheAfterDownload("31", context, 300).getWidth());
		assertEquals(100, AppSupport.getParentImageDataFromCacheAfterDownload("31", context, 100).getWidth());
	}
}
