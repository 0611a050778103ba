/*
 * Robolectric tests of the fan wall: the paged post list, the post dialog with its length limit,
 * attaching a picture from the gallery or camera, the Facebook prompt after posting, and the
 * scaling of large pictures before upload. Each test opens tile 5 from a fresh home screen. It
 * then inspects the SOAP calls and feed posts the fake server recorded, decoding the base64 img
 * part to see which picture was sent.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

public class FanWallTest extends ServerTestBase {

	private FanWall openWall() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		return FanWallTest.<FanWall>openTile(home, 5).get();
	}

	/**
	 * Builds a new row view on every call, so drawable checks after async loads must keep using
	 * one view.
	 */
	private static View row(FanWall wall, int position) {
		ListView list = (ListView) wall.findViewById(R.id.fanwallList);
		return list.getAdapter().getView(position, null, list);
	}


	/**
	 * Counts the wall_posts requests; every recorded call must carry an op part, or the equals
	 * call throws.
	 */
	private int wallCalls() {
		int n = 0;
		for (Map<String, String> call : server.soapCalls) {
			n += call.get("op").equals("wall_posts") ? 1 : 0;
		}
		return n;
	}

	/** Types the text into the post dialog and taps Done. */
	private static void post(String text) {
		AlertDialog dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.fanwall_post_dialog_edittext)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Attaches a picture through the Attach Picture dialog's button and the returned result. */
	private static void attach(FanWall wall, int button, Intent result) {
		latestAlert().findViewById(R.id.fanwall_post_dialog_attachPicture).performClick();
		idle();
		latestAlert().getButton(button).performClick();
		idle();
		shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivity(), Activity.RESULT_OK, result);
		idle();
	}

	@Test
	public void wallShowsPostsLoadsMoreUntilTheEndAndOpensAPost() throws Exception {
		FanWall wall = openWall();
		ListView list = (ListView) wall.findViewById(R.id.fanwallList);
		assertEquals(15, list.getAdapter().getCount());
		View first = row(wall, 0);
		assertEquals("Fan No17", text(first, R.id.fanwall_list_item_name));
		assertEquals("Post 17", text(first, R.id.fanwall_list_item_message_text));
		assertEquals("Apr 17 '13, 12:30 PM", text(first, R.id.fanwall_list_item_message_time));
		assertEquals(View.VISIBLE, first.findViewById(R.id.fanwall_list_item_image_thumb_space).getVisibility());
		ImageView avatar = (ImageView) first.findViewById(R.id.fanwall_list_item_profile_pic);
		// The avatar may load on another thread, so the loop sleeps and idles up to 40 times at 50
		// ms, about two seconds, before the assertion.
		for (int i = 0; i < 40 && avatar.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull(avatar.getDrawable());

		// Reaching the end of 15 loads 2 more, giving 17. Two further end scrolls add only one
		// more request, so the total stays at 3 once the end is known.
		shadowOf(list).getOnScrollListener().onScroll(list, 10, 5, 15);
		idle();
		assertEquals(17, list.getAdapter().getCount());
		shadowOf(list).getOnScrollListener().onScroll(list, 12, 5, 17);
		idle();
		shadowOf(list).getOnScrollListener().onScroll(list, 12, 5, 17);
		idle();
		assertEquals(3, wallCalls());

		// A post with a link opens it, while row 1, built into the reused view, has no link and
		// starts nothing.
		list.getOnItemClickListener().onItemClick(list, first, 0, 0);
		assertEquals("http://wall.example/p/17", shadowOf(wall).getNextStartedActivity().getDataString());
		View withoutLink = list.getAdapter().getView(1, first, list);
		list.getOnItemClickListener().onItemClick(list, withoutLink, 1, 0);
		assertNull(shadowOf(wall).getNextStartedActivity());
	}

	@Test
	public void postDialogLimitsTheTextAndTheNewPostComesFirst() throws Exception {
		FanWall wall = openWall();
		wall.findViewById(R.id.fanwall_layout_postButton).performClick();
		idle();
		AlertDialog dialog = latestAlert();
		assertEquals("Post", title(dialog));
		EditText text = (EditText) dialog.findViewById(R.id.fanwall_post_dialog_edittext);
		// 120 characters are typed but the field keeps 100, and the counter shows the 0 remaining.
		text.setText(new String(new char[120]).replace('\0', 'x'));
		assertEquals(100, text.getText().length());
		assertEquals("0", text(dialog.getWindow().getDecorView(), R.id.fanwall_post_dialog_textCounter));
		post("Hello & <world>");
		assertEquals("Ann Lee", text(row(wall, 0), R.id.fanwall_list_item_name));
		assertEquals("Hello & <world>", text(row(wall, 0), R.id.fanwall_list_item_message_text).trim());
		// The shown text stays as typed, while the request carries it XML-escaped.
		assertTrue(server.soapCalls.get(server.soapCalls.size() - 1).get("post").contains("Hello &amp; &lt;world&gt;"));
	}

	@Test
	public void aPickedPictureGoesWithThePostAndShowsAsItsThumbnail() throws Exception {
		FanWall wall = openWall();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri picked = Uri.parse("content://picked.test/7");
		final String path = file.getPath();
		// The fake cursor answers the DATA column with the PNG's path, so the wall reads the
		// picked picture from that file.
		shadowOf(wall.getContentResolver()).setCursor(picked, new BaseCursor() {
			public int getCount() {
				return 1;
			}

			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
			}

			public String getString(int column) {
				return path;
			}

			public void close() {
			}
		});

		wall.findViewById(R.id.fanwall_layout_postButton).performClick();
		idle();
		attach(wall, AlertDialog.BUTTON_NEUTRAL, new Intent().setData(picked));
		post("With a picture");
		assertEquals(View.VISIBLE, row(wall, 0).findViewById(R.id.fanwall_list_item_image_thumb_space).getVisibility());
		byte[] sent = Base64.decode(server.soapCalls.get(server.soapCalls.size() - 1).get("img"), Base64.DEFAULT);
		// Width 40 shows the picked file itself was sent, not a camera image.
		assertEquals(40, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	@Test
	public void afterPostingTheFacebookPromptCrossPostsTextOrPicture() throws Exception {
		FanWall wall = openWall();
		wall.findViewById(R.id.fanwall_layout_postButton).performClick();
		idle();
		post("Just text");
		assertEquals("Facebook?", title(latestAlert()));
		// Accepting the prompt cross-posts the post, and a text-only post goes out with the text
		// in its message.
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(server.feedPosts.get(0).get("message").contains("Just text"));

		wall.findViewById(R.id.fanwall_layout_postButton).performClick();
		idle();
		attach(wall, AlertDialog.BUTTON_POSITIVE, new Intent().putExtra("data",
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		post("A picture");
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Map<String, String> feed = server.feedPosts.get(1);
		assertEquals("Ann's Post", feed.get("name"));
		assertEquals("Posted from the Demo App wall", feed.get("description"));
		// A picture post goes out with a name, a description, a jpg picture link and the text in
		// the caption.
		assertTrue(feed.get("picture").endsWith(".jpg"));
		assertTrue(feed.get("caption").contains("A picture"));

		// With the server stopped, the next post is expected to end in a Connection Error alert.
		server.stop();
		wall.findViewById(R.id.fanwall_layout_postButton).performClick();
		idle();
		post("Lost");
		assertEquals("Connection Error", title(latestAlert()));
	}

	@Test
	public void aLargePictureIsScaledUnderTheLimitAndSentAsJpeg() throws Exception {
		FanWall wall = openWall();
		Bitmap big = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
		big.eraseColor(Color.RED);
		wall.findViewById(R.id.fanwall_layout_postButton).performClick();
		idle();
		attach(wall, AlertDialog.BUTTON_POSITIVE, new Intent().putExtra("data", big));
		post("Big");
		byte[] sent = Base64.decode(server.soapCalls.get(server.soapCalls.size() - 1).get("img"), Base64.DEFAULT);
		// Every JPEG file starts with the bytes 0xFF 0xD8, so these checks show the big bitmap was
		// re-encoded as JPEG.
		assertEquals((byte) 0xFF, sent[0]);
		assertEquals((byte) 0xD8, sent[1]);
		Bitmap received = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertTrue(received.getWidth() < 1000);
		// The picture received must be narrower than 1000 and fit in 1048576 bytes; at 4 bytes per
		// pixel, the 1000 by 800 original would need 3200000.
		assertTrue(received.getRowBytes() * received.getHeight() <= 1048576);
	}
}
