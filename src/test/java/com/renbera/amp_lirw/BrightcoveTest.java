/*
 * Robolectric tests of the Brightcove video modules: playlist lists, video lists, the detail
 * screen with its content page and popup, playback, and how AppSupport builds a module's data root
 * and first intent from its video type. Screens are opened through ServerTestBase helpers and
 * followed by reading the next started activity, and list rows are built straight from the
 * adapter. Some tests swap the AsyncTask executor for a list, so background fetches run only when
 * the test pulls them. That lets a test fix the order in which image loads and catalogue downloads
 * finish.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.renbera.api.Detail;
import com.renbera.api.DetailValues;
import com.renbera.api.ItemDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class BrightcoveTest extends ServerTestBase {

	/**
	 * Asks the adapter for a new view on every call with no convert view, so two calls for one
	 * position give different views; drawable checks after idle() must keep using the same
	 * instance.
	 */
	private static View row(Activity screen, int list, int position) {
		ListView rows = (ListView) screen.findViewById(list);
		return rows.getAdapter().getView(position, null, rows);
	}

	/**
	 * Clicks with a freshly built row view and passes the position as the item id too.
	 */
	private static void tap(Activity screen, int list, int position) {
		ListView rows = (ListView) screen.findViewById(list);
		rows.performItemClick(row(screen, list, position), position, position);
	}

	/**
	 * Reaches the detail through module 28's video list, the same path a user takes, so its extras
	 * come from the list's click handling.
	 */
	private BrightCoveVideoDetailActivity openDetail(int position) throws Exception {
		BrightCoveVideoListActivity videos = BrightcoveTest.<BrightCoveVideoListActivity>openModule(28).get();
		tap(videos, R.id.videolist_list, position);
		return BrightcoveTest.<BrightCoveVideoDetailActivity>follow(videos).get();
	}

	@Test
	public void aPlaylistModuleListsItsPlaylistsAndAPlaylistItsVideos() throws Exception {
		BrightCove playlists = BrightcoveTest.<BrightCove>openModule(27).get();
		assertEquals(2, ((ListView) playlists.findViewById(R.id.playlist_list)).getAdapter().getCount());
		View rescue = row(playlists, R.id.playlist_list, 1);
		assertEquals("Rescue", text(rescue, R.id.playlist_cell_nametxt));
		// Runs queued main-looper work so the row's thumbnail fetch can post its image into this
		// view.
		idle();
		assertNotNull(((ImageView) rescue.findViewById(R.id.playlist_cell_imgvw)).getDrawable());
		tap(playlists, R.id.playlist_list, 0);
		BrightCoveVideoListActivity videos = BrightcoveTest.<BrightCoveVideoListActivity>follow(playlists).get();
		assertEquals("9001", videos.getIntent().getStringExtra("com.AiReal.Android.playlistID"));
		assertEquals(2, ((ListView) videos.findViewById(R.id.videolist_list)).getAdapter().getCount());
		assertEquals("Crab fishing", text(row(videos, R.id.videolist_list, 1), R.id.videolist_cell_titletxt));
	}

	@Test
	public void aRecycledPlaylistCellShowsOnlyTheThumbnailOfItsNewRow() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		List<Runnable> held = new ArrayList<Runnable>();
		// From here every AsyncTask is added to the list instead of being run, so the test decides
		// when each one completes.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ListView rows = (ListView) BrightcoveTest.<BrightCove>openTile(home, 27).get().findViewById(R.id.playlist_list);
		View cell = rows.getAdapter().getView(0, null, rows);
		// The newest held task is the thumbnail fetch started for row 0 into this cell.
		Runnable firstFetch = held.get(held.size() - 1);
		// Reuses the same cell for row 1, which queues a second fetch into it.
		rows.getAdapter().getView(1, cell, rows);
		// The row 1 fetch finishes first and the stale row 0 fetch last; the assertion expects the
		// cell to keep row 1's thumbnail, so a late result for an earlier row must not overwrite
		// it.
		held.get(held.size() - 1).run();
		idle();
		firstFetch.run();
		idle();
		// The expected bitmap is the one held by the second playlist of the cached root under key
		// "128", and assertSame checks identity rather than mere presence.
		BrightcoveModuleDataRoot root = ((NotificationHandler) RuntimeEnvironment.getApplication()).brightcoveData.getModuleRoot("128");
		ImageView thumbnail = (ImageView) cell.findViewById(R.id.playlist_cell_imgvw);
		assertSame(root.playlists.get(1).thumbImage.getBitmap(), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
	}

	@Test
	public void theVideoListShowsTheModulesAuthorsAndTitlesOrTheVideos() throws Exception {
		BrightCoveVideoListActivity videos = BrightcoveTest.<BrightCoveVideoListActivity>openModule(28).get();
		View first = row(videos, R.id.videolist_list, 0);
		assertEquals("The Harbour Master", text(first, R.id.videolist_cell_authortxt));
		assertEquals("Tides", text(first, R.id.videolist_cell_titletxt));
		View second = row(videos, R.id.videolist_list, 1);
		assertEquals("A morning on the boats", text(second, R.id.videolist_cell_authortxt));
		assertEquals("Crab fishing", text(second, R.id.videolist_cell_titletxt));
		idle();
		assertNotNull(((ImageView) second.findViewById(R.id.videolist_cell_imgvw)).getDrawable());
	}

	@Test
	public void theDetailShowsTheContentPageWhoseLinksOpenThePopup() throws Exception {
		BrightCoveVideoDetailActivity detail = openDetail(0);
		assertEquals("The Harbour Master", text(detail.getWindow().getDecorView(), R.id.videodetail_authortxt));
		// For this video the test expects the title text hidden and the content page shown in the
		// web view instead.
		assertEquals(View.GONE, detail.findViewById(R.id.videodetail_titletxt).getVisibility());
		WebView page = (WebView) detail.findViewById(R.id.videodetail_webview);
		assertEquals("http://files.example/tides.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(((ImageView) detail.findViewById(R.id.videodetail_imgvw)).getDrawable());

		// Returning true means the client handles the link itself, here by starting the popup,
		// instead of loading it in the page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://files.example/tide-table.html"));
		BrightcoveWebViewPopupActivity popup = BrightcoveTest.<BrightcoveWebViewPopupActivity>follow(detail).get();
		assertEquals("http://files.example/tide-table.html",
				shadowOf((WebView) popup.findViewById(R.id.bc_popup_webview)).getLastLoadedUrl());
		popup.findViewById(R.id.bc_popup_closebutton).performClick();
		assertTrue(popup.isFinishing());

		BrightCoveVideoDetailActivity plain = openDetail(1);
		assertEquals("Crab fishing", text(plain.getWindow().getDecorView(), R.id.videodetail_titletxt));
		assertEquals(View.GONE, plain.findViewById(R.id.videodetail_webview).getVisibility());
	}

	@Test
	public void touchingTheStillPlaysTheVideo() throws Exception {
		BrightCoveVideoDetailActivity detail = openDetail(1);
		// Only an ACTION_DOWN is sent, with no UP, so playback is expected to start on touch down.
		detail.findViewById(R.id.videodetail_imgvw).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		BrightcovePlayVideoActivity player = BrightcoveTest.<BrightcovePlayVideoActivity>follow(detail).get();
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		assertEquals("http://video.example/crabs.mp4", shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
	}

	/**
	 * Builds module 77 with three details in fixed order: video_type, read_token, then the id list
	 * under idsType. The wrong-token case below relies on index 1 being the token.
	 */
	private static MyModule videoModule(String type, String idsType, String... ids) {
		MyModule module = new MyModule();
		module.setModuleId("77");
		module.setModuleName("brightcove");
		ItemDetails details = new ItemDetails();
		String[][] pairs = { { "video_type", type }, { "read_token", "demo-read-token" } };
		for (String[] pair : pairs) {
			details.getItem().add(detail(pair[0], pair[1]));
		}
		details.getItem().add(detail(idsType, ids));
		module.setModuleDetails(details);
		return module;
	}

	private static Detail detail(String type, String... values) {
		Detail detail = new Detail();
		detail.setDetailType(type);
		detail.setDetailValues(new DetailValues());
		detail.getDetailValues().getItem().addAll(Arrays.asList(values));
		return detail;
	}

	/** Runs the held background tasks, and those they start, then the main looper. */
	private static void runHeld(List<Runnable> held) {
		// Takes from the front while running, so tasks queued by a running task land at the end
		// and run in the same loop.
		while (!held.isEmpty()) {
			held.remove(0).run();
		}
		idle();
	}

	@Test
	public void videoListsOpenedBeforeTheirCatalogueShowItWhenItArrives() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Main main = startMain(new Intent());
		// Runs only the first held task and then the main looper, so Main can start its next
		// screen while later background tasks stay queued.
		held.remove(0).run();
		idle();
		HomeActivity home = open(HomeActivity.class, shadowOf(main).getNextStartedActivity()).get();
		BrightCoveVideoListActivity multiVideo = BrightcoveTest.<BrightCoveVideoListActivity>openTile(home, 28).get();
		MyModule rescue = videoModule("single_playlist", "playlist_ids", "9002");
		// Opens a single-playlist list for an ad hoc module 77 through the same intent AppSupport
		// builds for real modules.
		BrightCoveVideoListActivity singlePlaylist = open(BrightCoveVideoListActivity.class,
				AppSupport.pairModuleIntent(rescue, home).putExtra("com.AiReal.Android.ModID", "77")).get();
		// Both lists start empty because their data tasks are still held.
		assertEquals(0, ((ListView) multiVideo.findViewById(R.id.videolist_list)).getAdapter().getCount());
		assertEquals(0, ((ListView) singlePlaylist.findViewById(R.id.videolist_list)).getAdapter().getCount());

		// Releasing the held tasks must fill both lists that are already open: two videos for the
		// multi-video list and one for the single playlist.
		runHeld(held);
		assertEquals(2, ((ListView) multiVideo.findViewById(R.id.videolist_list)).getAdapter().getCount());
		assertEquals("Tides", text(row(multiVideo, R.id.videolist_list, 0), R.id.videolist_cell_titletxt));
		assertEquals("Crab fishing", text(row(multiVideo, R.id.videolist_list, 1), R.id.videolist_cell_titletxt));
		assertEquals("Lifeboat launch", text(row(singlePlaylist, R.id.videolist_list, 0), R.id.videolist_cell_titletxt));
		// the multi-playlist module, never opened, got its catalogue when the modules arrived
		assertNotNull(((NotificationHandler) home.getApplication()).brightcoveData.getModuleRoot("128"));
	}

	@Test
	public void eachTypeOfModuleLoadsItsDataAndOpensItsFirstScreen() throws Exception {
		startMain(new Intent());
		// Each row holds the video type, the id detail type, the ids, the expected first screen,
		// the video count and the playlist count. For example, multi_playlists with 9001 and 9002
		// gives 0 videos and 2 playlists and opens BrightCove.
		Object[][] types = { { "single_video", "video_ids", new String[] { "7002" }, BrightCoveVideoDetailActivity.class, 1, 0 },
				{ "multi_videos", "video_ids", new String[] { "7001", "7002" }, BrightCoveVideoListActivity.class, 2, 0 },
				{ "single_playlist", "playlist_ids", new String[] { "9002" }, BrightCoveVideoListActivity.class, 0, 1 },
				{ "multi_playlists", "playlist_ids", new String[] { "9001", "9002" }, BrightCove.class, 0, 2 } };
		for (Object[] type : types) {
			MyModule module = videoModule((String) type[0], (String) type[1], (String[]) type[2]);
			BrightcoveModuleDataRoot root = AppSupport.brightcoveModuleRoot(module);
			// The enum name is compared in lower case with the type's underscores removed, so
			// single_video must match SINGLEVIDEO.
			assertEquals(((String) type[0]).replace("_", ""), root.type.name().toLowerCase());
			assertEquals(type[4], root.videos.size());
			assertEquals(type[5], root.playlists.size());
			Intent opens = AppSupport.pairModuleIntent(module, RuntimeEnvironment.getApplication());
			assertEquals(((Class<?>) type[3]).getName(), opens.getComponent().getClassName());
			assertEquals(root.type, opens.getSerializableExtra("bcModuleType"));
		}
		BrightcoveModuleDataRoot rescue = AppSupport.brightcoveModuleRoot(videoModule("single_playlist", "playlist_ids", "9002"));
		assertEquals("Lifeboat launch", rescue.playlists.get(0).videos.get(0).name);

		MyModule wrongToken = videoModule("multi_videos", "video_ids", "7001");
		// Replaces the read token value; the server refuses it, and brightcoveModuleRoot is
		// expected to throw JSONException rather than return a root.
		wrongToken.getModuleDetails().getItem().get(1).getDetailValues().getItem().set(0, "other");
		try {
			AppSupport.brightcoveModuleRoot(wrongToken);
			throw new AssertionError("a refused token gives no data");
		} catch (org.json.JSONException expected) {
		}
	}
}
