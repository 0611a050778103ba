/*
 * Streams a list of audio entries in the background with one MediaPlayer, picking each entry by
 * index through AppSupport. Clients either send start commands with extras or bind and call the
 * public play, pause, seek and skip methods directly. Each new entry goes through playPosition,
 * which resets the player and prepares it asynchronously; onPrepared starts playback and
 * onCompletion moves on to the next index. The UI hears of state only through broadcasts whose
 * actions are the package name plus a suffix constant, and while playing, a self-reposting
 * one-second loop sends progress.
 */
package com.renbera.amp_lirw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renbera.api.MediaStreaming;

import java.io.IOException;

public class MediaStreamingAudioBackgroundService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {

	/**
	 * The dot-prefixed suffixes are appended to getPackageName() to form broadcast actions; the
	 * plain-word constants are extra keys inside those broadcasts.
	 */
	public static final String MEDIA_PLAYER_SONG_DETAIL = ".Media_Song_Detail";
	public static final String MEDIA_PLAYER_LOADING_ACTION = ".Media_Loading";
	public static final String MEDIA_PLAYER_DATA_REQUEST = ".Media_Data_Request";
	public static final String MEDIA_PLAYER_PROGRESS_UPDATE = ".Media_Progress_Update";
	public static final String MEDIA_PLAYER_SECONDARY_BUFFER_PERCENTAGE = "bufferPercent";
	public static final String MEDIA_PLAYER_CURRENT_POSITION = "currentPosition";
	public static final String MEDIA_PLAYER_IS_PRIMARY_UPDATE_KEY = "isPrimaryUpdate";
	public static final String MEDIA_PLAYER_DURATION = "duration";

	/**
	 * Returned from onBind so that a bound client can reach this instance and call its methods
	 * in-process.
	 */
	public class BackgroundMusicBinder extends Binder {
		MediaStreamingAudioBackgroundService getService() {
			return MediaStreamingAudioBackgroundService.this;
		}
	}

	private MediaPlayer mp;
	/**
	 * Index of the current entry, shared by every play, skip and completion path; being static, it
	 * outlives a single service instance within the same process.
	 */
	private static int position = -9;

	private final IBinder binder = new BackgroundMusicBinder();

	/**
	 * isPreparing is true between prepareAsync and onPrepared, and isPrepared is true after
	 * onPrepared; playPosition clears isPrepared before each new prepare, and the playState resume
	 * branch starts the player only when isPrepared is set.
	 */
	private boolean isPreparing = false;
	private boolean isPrepared = false;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public boolean isPreparing() {
		return isPreparing;
	}

	/**
	 * The player is created once per service and reused for every entry through reset in
	 * playPosition, with this service as its listener for all three callbacks.
	 */
	public void onCreate() {
		super.onCreate();
		this.mp = new MediaPlayer();
		this.mp.setOnPreparedListener(this);
		this.mp.setOnBufferingUpdateListener(this);
		this.mp.setOnCompletionListener(this);
	}

	public void onDestroy() {
		super.onDestroy();
		this.mp.release();
		this.mp = null;
	}

	/**
	 * Tapping the notification reopens MediaStreamingAudioActivity with the module id read from
	 * default shared preferences; FLAG_UPDATE_CURRENT refreshes the extras of an existing pending
	 * intent with the same request code.
	 */
	private Notification makeNotification(String songTitle) {
		Notification note = new Notification();
		note.icon = R.drawable.aireal_icon;

		Intent internalIntent = new Intent(this,
				MediaStreamingAudioActivity.class);
		internalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		internalIntent.putExtra("com.AiReal.Android.ModID", PreferenceManager.getDefaultSharedPreferences(this).getString("streaming_audio_mod_id", null));
		PendingIntent callBack = PendingIntent.getActivity(this, 0,
				internalIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		note.setLatestEventInfo(this, "Aireal Mobile Streaming Audio",
				songTitle, callBack);
		return note;
	}

	private void postNotificationUpdate(String songTitle) {
		NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification.notify(R.string.mediaStreamingID, makeNotification(songTitle));
	}

	/**
	 * Promotes the service to the foreground under the same notification id that
	 * postNotificationUpdate uses, showing songTitle.
	 */
	private void makeForeground(String songTitle) {

		Notification note = new Notification();
		note.icon = R.drawable.aireal_icon;

		Intent internalIntent = new Intent(this,
				MediaStreamingAudioActivity.class);
		internalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent callBack = PendingIntent.getActivity(this, 0,
				internalIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		note.setLatestEventInfo(this, "Aireal Mobile Streaming Audio",
				songTitle, callBack);

		startForeground(R.string.mediaStreamingID, makeNotification(songTitle));
	}

	/**
	 * With extras, positionClicked plays that index and playState toggles pause and resume.
	 * Without extras, which includes the null intent that a START_STICKY restart delivers, it only
	 * broadcasts song details: no name when idle, and the current title when preparing or
	 * prepared.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {

			if (intent.getExtras().keySet().contains("positionClicked")) {

				position = intent.getExtras().getInt("positionClicked");

				MediaStreaming ms = AppSupport.getMediaStreamingAtPosition(
						position, getApplicationContext());
				playPosition(ms);

			} else if (intent.getExtras().keySet().contains("playState")) {
				// toggle between pause and play
				if (mp != null && mp.isPlaying()) {
					mp.pause();
					// Pausing drops foreground status and removes the notification; resuming
					// restores both and restarts the progress loop, which ends by itself once
					// playback stops.
					stopForeground(true);
				} else if (isPrepared) {
					mp.start();
					updateSeekBar();
					makeForeground(AppSupport.getMediaStreamingAtPosition(
							position, getApplicationContext())
							.getStreamingTitle());
				}
			}
		} else {
			if (mp == null || (!isPrepared && !isPreparing)) {
				Log.d(getClass().getSimpleName(), "Service says mediaPlayer is null");
				Intent i = new Intent(getPackageName() + MEDIA_PLAYER_SONG_DETAIL);
				sendBroadcast(i);
			} else {
				Log.d(getClass().getSimpleName(),
						"Service says mediaPlayer is currently playing");
				Intent i = new Intent(getPackageName() + MEDIA_PLAYER_SONG_DETAIL);
				i.putExtra("name", AppSupport.getMediaStreamingAtPosition(
						position, getApplicationContext()).getStreamingTitle());
				sendBroadcast(i);
			}
		}
		return START_STICKY;
	}

	/**
	 * 
	 * @return true if the player is playing
	 */
	public boolean isPlaying() {
		return mp.isPlaying();
	}

	/**
	 * 
	 * @return true means was playing isn't playing anymore
	 */
	public boolean pauseMP() {
		if (mp.isPlaying()) {
			mp.pause();
			stopForeground(true);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return true means wasn't playing is playing now
	 */
	public boolean playMP() {
		// Any exception from start or from the title lookup, such as starting an unprepared
		// player, is swallowed and reported as false.
		boolean toReturn = false;
		try {
			mp.start();
			updateSeekBar();
			makeForeground(AppSupport.getMediaStreamingAtPosition(position,
					getApplicationContext()).getStreamingTitle());
			toReturn = true;
		} catch (Exception e) {
		}
		return toReturn;
	}

	/**
	 * Seeks are ignored unless the player is playing, so a paused position cannot be moved.
	 */
	public void seekTo(int pos) {
		if (mp.isPlaying()) {
			mp.seekTo(pos);
		}
	}

	public int getDuration() {
		return mp.getDuration();
	}

	/**
	 * Skips only while playing and only if an entry exists at position + 1; otherwise nothing
	 * changes.
	 */
	public void playNextSong() {
		MediaStreaming ms = AppSupport.getMediaStreamingAtPosition(
				position + 1, getApplicationContext());
		if (ms != null) {
			if (mp.isPlaying()) {
				playPosition(ms);
				++position;
			}
		}
	}

	/**
	 * Unlike the skip methods, this plays whether or not the player is playing; an index with no
	 * entry is logged and leaves position unchanged.
	 */
	public void playPositionInDB(int positionInDB) {
		MediaStreaming ms = AppSupport.getMediaStreamingAtPosition(
				positionInDB, getApplicationContext());
		if (ms == null) {
			Log.d(getClass().getSimpleName(), "null DB read");
		} else {
			Log.d(getClass().getSimpleName(), "DB read success");
			position = positionInDB;
			makeForeground(AppSupport.getMediaStreamingAtPosition(position,
					getApplicationContext()).getStreamingTitle());
			playPosition(ms);
		}
	}

	public void playPrevSong() {
		// Stops at index 0, so with position 0 a previous-song request does nothing.
		if ((position - 1) >= 0) {
			MediaStreaming ms = AppSupport.getMediaStreamingAtPosition(
					position - 1, getApplicationContext());
			if (ms != null) {
				if (mp.isPlaying()) {
					playPosition(ms);
					--position;
				}
			}
		}
	}

	/**
	 * Returns an empty string when the player is gone or the lookup fails, for example when no
	 * entry exists at position.
	 */
	public String getCurrentlyPlayingingSong() {
		String s = "";
		if (mp != null) {
			try {
				MediaStreaming ms = AppSupport.getMediaStreamingAtPosition(
						position, getApplicationContext());
				s = ms.getStreamingTitle();
			} catch (Exception e) {
			}
		}
		return s;
	}

	/**
	 * reset returns the player to idle so that a new data source can be set even in mid-playback.
	 * The isLoading true broadcast goes out before prepareAsync, and onPrepared sends the matching
	 * false.
	 */
	private void playPosition(MediaStreaming ms) {
		Log.d(getClass().getSimpleName(),
				"Retrieved: " + ms.getStreamingTitle());

		mp.reset();

		try {
			mp.setDataSource(ms.getStreamingUrl());
			Log.d(getClass().getSimpleName(), "Starting prepare");

			Intent i = new Intent(getPackageName() + MEDIA_PLAYER_LOADING_ACTION);
			i.putExtra("isLoading", true);
			sendBroadcast(i);

			notifyActivityOfNewSong(ms);
			
			// The flags change only after setDataSource succeeds; on any caught exception they
			// keep their previous values.
			isPreparing = true;
			isPrepared = false;
			mp.prepareAsync();

			makeForeground(ms.getStreamingTitle());

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void notifyActivityOfNewSong(MediaStreaming ms) {
		Intent i = new Intent(
				getPackageName() + MEDIA_PLAYER_SONG_DETAIL);
		i.putExtra("name", ms.getStreamingTitle());
		sendBroadcast(i);
	}

	/**
	 * Runs when prepareAsync finishes: it clears the loading state, starts playback, begins the
	 * one-second progress loop and broadcasts the duration in milliseconds.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		Log.d(getClass().getSimpleName(), "Prepared!");

		Intent i = new Intent(getPackageName() + MEDIA_PLAYER_LOADING_ACTION);
		i.putExtra("isLoading", false);
		isPreparing = false;
		isPrepared = true;
		sendBroadcast(i);
		player.start();
		updateSeekBar();
		
		Intent i2 = new Intent(getPackageName() + MEDIA_PLAYER_SONG_DETAIL);
		i2.putExtra(MEDIA_PLAYER_DURATION, mp.getDuration());
		sendBroadcast(i2);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Intent i = new Intent(getPackageName() + MEDIA_PLAYER_PROGRESS_UPDATE);
		i.putExtra(MEDIA_PLAYER_SECONDARY_BUFFER_PERCENTAGE, percent);
		sendBroadcast(i);
	}

	/**
	 * Advances to the next index. When no entry exists there, the service leaves the foreground
	 * and stops itself; otherwise the next entry is prepared.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		position += 1;
		MediaStreaming ms = AppSupport.getMediaStreamingAtPosition(position,
				getApplicationContext());
		if (ms == null) {
			stopForeground(true);
			stopSelf();
		} else {
			playPosition(ms);
		}
	}

	/**
	 * Formats whole seconds as minutes:seconds with two-digit seconds; for example, 65 gives 1:05
	 * and 600 gives 10:00.
	 */
	private String convertPlayTime(Integer val) {
		int timeInSeconds = val;
		int minutes = timeInSeconds / 60;
		int secondsToShow = timeInSeconds % 60;
		String secondsString = Integer.toString(secondsToShow);
		if (secondsToShow < 10) {
			secondsString = "0" + secondsString;
		}

		return minutes + ":" + secondsString;
	}

	private String convertRemainingTime(Integer val) {
		return "-" + convertPlayTime(val);
	}

	/**
	 * Bound to the looper of the thread that constructs the service, so the progress callbacks run
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * Each call broadcasts one progress snapshot and, while still playing, schedules itself again
	 * one second later, so the loop stops by itself after a pause.
	 */
	private void updateSeekBar() {
		if (mp == null || !mp.isPlaying()) {
			return;
		}
	
		// Example: at 30000 ms of a 120000 ms track, this gives 25, timePlayed 0:30 and
		// remainingTime -1:30.
		int progressPositionForSeekBar = (int) (((float) mp
				.getCurrentPosition() / (float) mp.getDuration()) * 100);

		int timePlayedInSeconds = mp.getCurrentPosition() / 1000;
		int timeRemainingInSeconds = (mp.getDuration() - mp
				.getCurrentPosition()) / 1000;

		String timePlayed = convertPlayTime(timePlayedInSeconds);
		String remainingTime = convertRemainingTime(timeRemainingInSeconds);

		
		Intent i = new Intent(getPackageName() + MEDIA_PLAYER_PROGRESS_UPDATE);
		i.putExtra(MEDIA_PLAYER_IS_PRIMARY_UPDATE_KEY, true);
		i.putExtra("seekProgress", progressPositionForSeekBar);
		i.putExtra("timePlayed", timePlayed);
		i.putExtra("remainingTime", remainingTime);
		sendBroadcast(i);
		

		if (mp.isPlaying()) {
			Runnable updater = new Runnable() {
				@Override
				public void run() {
					updateSeekBar();
				}
			};
			handler.postDelayed(updater, 1000);
		}
	}
}
