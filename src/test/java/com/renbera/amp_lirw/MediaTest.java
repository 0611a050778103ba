/*
 * Covers the media modules: the books list, the streaming audio player and its background service,
 * the tab screen holding both, sharing, the notification and the track cache. Before each test the
 * service is built and registered as the binding for its component, so the player activity talks
 * to this instance and tests can ask it what is playing. Robolectric's MediaPlayer is given a
 * duration and a preparation delay for each track URL. The pass helper moves the main looper's
 * clock, so preparation, progress updates and track ends happen in order. One test restarts the
 * server on an edited copy of its content to check that the list and the service agree after the
 * tracks change.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.renbera.api.MediaStreaming;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.robolectric.shadows.util.DataSource;

public class MediaTest extends ServerTestBase {

	/**
	 * The service instance under test, replaced each time bindService runs.
	 */
	private MediaStreamingAudioBackgroundService service;

	/** The background service as the system would bind it, on Robolectric's media player. */
	@Before
	public void bindService() {
		// Registers every track URL with the fake player: night runs 61000 ms and the others
		// 125000 ms, each taking 10 ms to prepare.
		String[] urls = { "morning", "shanty", "night", "lights" };
		for (String url : urls) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/" + url + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(url.equals("night") ? 61000 : 125000, 10));
		}
		service = Robolectric.buildService(MediaStreamingAudioBackgroundService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		// Binding the service component from the app now returns this service's own binder, so the
		// activity and the test share one instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaStreamingAudioBackgroundService.class), service.onBind(null));
	}

	private static void pass(long millis) {
		// Advances the main looper's clock by the given time, running any posted work that falls
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private MediaStreamingAudioActivity openPlayer() throws Exception {
		return MediaTest.<MediaStreamingAudioActivity>openModule(9).get();
	}

	@Test
	public void booksListTitlesAndAuthorsAndOpensABook() throws Exception {
		// Module 8 is the books list; row 1 is built from row 0's view as its recycled view, and
		// clicking it opens that book's link.
		MediaBooksActivity books = MediaTest.<MediaBooksActivity>openModule(8).get();
		ListView list = books.getListView();
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Tide & Time", text(first, R.id.media_books_item_title_space));
		assertEquals("A. Quay", text(list.getAdapter().getView(1, first, list), R.id.media_books_item_author_space));
		shadowOf(list).performItemClick(1);
		assertEquals("http://books.example/tales", shadowOf(books).getNextStartedActivity().getDataString());
	}

	@Test
	public void playerListsTheTracksAndPlaysATappedOne() throws Exception {
		MediaStreamingAudioActivity player = openPlayer();
		ListView list = (ListView) player.findViewById(R.id.audiostreamlist);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Morning Song", text(row, R.id.media_streaming_item_track_title));
		assertEquals("The Gulls", text(row, R.id.media_streaming_item_track_subtitle));
		assertEquals("Duration: 2:05", text(row, R.id.media_streaming_item_duration));
		// Row 1 shows no length, so its duration view is gone.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.media_streaming_item_duration).getVisibility());
		// Position 2 of the cached tracks is Night Tide.
		assertEquals("Night Tide", AppSupport.getMediaStreamingAtPosition(2, player).getStreamingTitle());

		shadowOf(list).performItemClick(0);
		// 2100 ms covers the 10 ms preparation and leaves about 2.09 s played: 0:02 elapsed, 125 -
		// 2 = 123 s or -2:03 left, and 2090 / 125000 is 1.67%, shown as progress 1.
		pass(2100);
		View screen = player.getWindow().getDecorView();
		assertEquals("Morning Song", text(screen, R.id.media_streaming_audio_track_title));
		assertEquals("0:02", text(screen, R.id.media_streaming_audio_playtime));
		assertEquals("-2:03", text(screen, R.id.media_streaming_audio_track_length));
		assertEquals(1, ((SeekBar) player.findViewById(R.id.media_streaming_audio_seekbar)).getProgress());
	}

	@Test
	public void controlsPauseSkipSeekAndStopAfterTheLastTrack() throws Exception {
		MediaStreamingAudioActivity player = openPlayer();
		shadowOf((ListView) player.findViewById(R.id.audiostreamlist)).performItemClick(0);
		pass(20);
		ToggleButton playPause = (ToggleButton) player.findViewById(R.id.media_streaming_audio_big_play_pause_button);
		// Each click of the toggle flips playback, checked on the service itself.
		playPause.performClick();
		assertFalse(service.isPlaying());
		playPause.performClick();
		assertTrue(service.isPlaying());

		// Forward plays the next track and back the previous one, each given a 20 ms step to
		// prepare.
		player.findViewById(R.id.media_streaming_audio_big_fwd_button).performClick();
		pass(20);
		assertEquals("Sea Shanty", service.getCurrentlyPlayingingSong());
		player.findViewById(R.id.media_streaming_audio_big_back_button).performClick();
		pass(20);
		assertEquals("Morning Song", service.getCurrentlyPlayingingSong());

		SeekBar seek = (SeekBar) player.findViewById(R.id.media_streaming_audio_seekbar);
		seek.setProgress(50);
		// Setting progress to 50 and touching the bar seeks to half of 125 s, about 62.5 s, so one
		// more second reads 1:03.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pass(1000);
		assertEquals("1:03", text(player.getWindow().getDecorView(), R.id.media_streaming_audio_playtime));

		// 62 s more passes the 125 s end, so the next track starts; 125020 ms then ends it, and
		// 61020 ms ends the 61 s last track, after which the service stops itself.
		pass(62000);
		assertEquals("Sea Shanty", service.getCurrentlyPlayingingSong());
		pass(125020);
		assertEquals("Night Tide", service.getCurrentlyPlayingingSong());
		pass(61020);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aPlayToggleBeforeATrackIsReadyStartsNothing() throws Exception {
		// a player that, like a device's, refuses a start before it is prepared
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// Rebuilds the service so the player it creates comes under the listener set above.
		bindService();
		Intent toggle = new Intent().putExtra("playState", true);
		// A play toggle with nothing loaded neither plays nor raises a foreground notification.
		service.onStartCommand(toggle, 0, 1);
		assertFalse(service.isPlaying());
		assertNull(shadowOf(service).getLastForegroundNotification());

		MediaStreamingAudioActivity player = openPlayer();
		shadowOf((ListView) player.findViewById(R.id.audiostreamlist)).performItemClick(0);
		// After a row is chosen, the same toggle starts the track once it is prepared.
		service.onStartCommand(toggle, 0, 2);
		pass(20);
		assertTrue(service.isPlaying());
		assertEquals("Morning Song", service.getCurrentlyPlayingingSong());
	}

	@Test
	public void afterTheServersTracksChangeEachRowPlaysItsTrack() throws Exception {
		// Opens the player once on the original tracks, so the later opening has to take in the
		// changed list.
		openPlayer();
		Path from = Paths.get(getClass().getResource("/content").toURI());
		Path content = Files.createTempDirectory("content");
		// Files.walk lists each directory before its contents, so copying a directory first
		// creates it and its files then have a place to go.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, content.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path tracks = content.resolve("apps/12/modules/110.xml");
		// Drops the single line for record 2, since . stops at the newline, and puts a new record
		// 4 at the top, so the tracks become Harbour Lights, Morning Song and Night Tide.
		Files.write(tracks, new String(Files.readAllBytes(tracks), StandardCharsets.UTF_8)
				.replaceAll("<item><record>2</record>.*\n", "")
				.replace("<media_streamings>\n", "<media_streamings>\n<item><record>4</record><streaming_title>Harbour Lights</streaming_title>"
						+ "<streaming_url>http://audio.example/lights.mp3</streaming_url><streaming_length>90</streaming_length></item>\n")
				.getBytes(StandardCharsets.UTF_8));
		// Restarts the server on the edited copy so the next opening fetches the changed tracks.
		server.stop();
		startServer(content.toFile());

		MediaStreamingAudioActivity player = openPlayer();
		ListView list = (ListView) player.findViewById(R.id.audiostreamlist);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int row = 0; row < shown.length; row++) {
			shown[row] = text(list.getAdapter().getView(row, null, list), R.id.media_streaming_item_track_title);
		}
		assertEquals(Arrays.asList("Harbour Lights", "Morning Song", "Night Tide"), Arrays.asList(shown));
		// Each row's tap must play that row's track, and forward from it the next row's, so a list
		// and service out of step would fail here.
		for (int row = 0; row < shown.length; row++) {
			shadowOf(list).performItemClick(row);
			pass(20);
			assertEquals(shown[row], service.getCurrentlyPlayingingSong());
			if (row + 1 < shown.length) {
				player.findViewById(R.id.media_streaming_audio_big_fwd_button).performClick();
				pass(20);
				assertEquals(shown[row + 1], service.getCurrentlyPlayingingSong());
			}
		}
	}

	@Test
	public void nextAndPreviousStayAtTheEndsOfTheList() throws Exception {
		MediaStreamingAudioActivity player = openPlayer();
		// Previous at the first track and next at the last leave the current track playing.
		service.playPositionInDB(0);
		pass(20);
		service.playPrevSong();
		pass(20);
		assertEquals("Morning Song", service.getCurrentlyPlayingingSong());
		service.playPositionInDB(2);
		pass(20);
		service.playNextSong();
		pass(20);
		assertEquals("Night Tide", service.getCurrentlyPlayingingSong());
	}

	@Test
	public void aTrackIsSharedOnFacebookOrByEmail() throws Exception {
		MediaStreamingAudioActivity player = openPlayer();
		ListView list = (ListView) player.findViewById(R.id.audiostreamlist);
		View row = list.getAdapter().getView(2, null, list);
		// Row 2's share button opens a post dialog prefilled with the track and artist; confirming
		// posts that text to the feed.
		row.findViewById(R.id.media_streaming_item_facebookbutton).performClick();
		idle();
		AlertDialog post = latestAlert();
		assertEquals("Listening to Night Tide by The Gulls",
				text(post.getWindow().getDecorView(), R.id.fanwall_post_dialog_edittext));
		post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Listening to Night Tide by The Gulls", server.feedPosts.get(0).get("message"));
		// another row's share shows and posts that row's own text
		list.getAdapter().getView(1, null, list).findViewById(R.id.media_streaming_item_facebookbutton).performClick();
		idle();
		post = latestAlert();
		assertEquals("Listening to Sea Shanty by Crew Five",
				text(post.getWindow().getDecorView(), R.id.fanwall_post_dialog_edittext));
		post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Listening to Sea Shanty by Crew Five", server.feedPosts.get(1).get("message"));

		// The email button starts a chooser whose wrapped send intent carries a fixed subject and
		// a line naming the track, artist and app.
		row.findViewById(R.id.media_streaming_item_emailbutton).performClick();
		Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Check it out! You need to listen to this!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hear Night Tide by The Gulls in the Demo App", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mediaTabsShowBooksAndStreamingAudio() throws Exception {
		MediaScreen media = MediaTest.<MediaScreen>openModule(10).get();
		TabHost tabs = media.getTabHost();
		assertEquals("Books", text(tabs.getTabWidget().getChildTabViewAt(0), android.R.id.title));
		// The Books tab shows first with two books; switching to the second tab and idling builds
		// the audio list with three tracks.
		assertEquals(2, ((ListView) tabs.getCurrentView().findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("Streaming Audio", text(tabs.getTabWidget().getChildTabViewAt(1), android.R.id.title));
		tabs.setCurrentTab(1);
		idle();
		assertEquals(3, ((ListView) tabs.getCurrentView().findViewById(R.id.audiostreamlist)).getAdapter().getCount());
	}

	@Test
	public void theNotificationOpensThePlayer() throws Exception {
		MediaStreamingAudioActivity player = openPlayer();
		shadowOf((ListView) player.findViewById(R.id.audiostreamlist)).performItemClick(0);
		pass(20);
		// The foreground notification's content intent, when opened, recreates the player with the
		// full track list.
		Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
		MediaStreamingAudioActivity reopened = open(MediaStreamingAudioActivity.class, open).get();
		assertEquals(3, ((ListView) reopened.findViewById(R.id.audiostreamlist)).getAdapter().getCount());
	}

	/**
	 * Builds a cache entry with just a title and a URL derived from it.
	 */
	private static MediaStreaming track(String name) {
		MediaStreaming track = new MediaStreaming();
		track.setStreamingTitle(name);
		track.setStreamingUrl("http://audio.example/" + name);
		return track;
	}

	@Test
	public void theMediaCacheKeepsTheLatestTracksInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		for (String name : new String[] { "a", "b", "c" }) {
			// Stores a, b and c, then resets the download state and stores a, c and d; deleting
			// old items drops b, which was not stored again after the reset.
			AppSupport.storeMusicItemIntoCache(track(name), context);
		}
		AppSupport.resetMediaDownloadState(context);
		for (String name : new String[] { "a", "c", "d" }) {
			AppSupport.storeMusicItemIntoCache(track(name), context);
		}
		AppSupport.deleteOldMediaItems(context);
		// The remaining tracks keep their storage order, and positions outside 0 to 2, negative
		// ones included, give null.
		assertEquals("a", AppSupport.getMediaStreamingAtPosition(0, context).getStreamingTitle());
		assertEquals("c", AppSupport.getMediaStreamingAtPosition(1, context).getStreamingTitle());
		assertEquals("d", AppSupport.getMediaStreamingAtPosition(2, context).getStreamingTitle());
		assertNull(AppSupport.getMediaStreamingAtPosition(3, context));
		assertNull(AppSupport.getMediaStreamingAtPosition(-9, context));
	}
}
