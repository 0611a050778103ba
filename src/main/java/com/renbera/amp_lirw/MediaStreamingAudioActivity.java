/*
 * Shows a list of streamed audio tracks and controls playback through a bound background service.
 * Each resume registers three broadcast receivers (track details, progress, loading state), starts
 * and binds the service, and launches a task that fetches, caches and lists the tracks. Each pause
 * undoes those steps. Taps on the list, the play/pause toggle, the seek bar and the back/forward
 * buttons reach the service only while the binding holds a reference, so each of these paths
 * checks mediaService for null first. Share buttons in the rows build an email intent or a
 * Facebook post dialog from the track's name and summary.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renbera.api.MediaStreaming;
import com.renbera.api.MediaStreamings;
import com.ecs.android.facebook.Sample.FacebookConnector;

import java.util.ArrayList;

public class MediaStreamingAudioActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    
    /**
     * Last duration in milliseconds received in a song-detail broadcast; only SongPlayingListener
     * sets it.
     */
    private int durationInMS = 0;    
    
    private Downloader downloader;
    private AppSupport.BannerDownloder bannerDownloader;
    
    /**
     * Set when the binding completes and cleared on disconnect, so it is null before the first
     * connection and after a disconnect.
     */
    private MediaStreamingAudioBackgroundService mediaService;
    /**
     * Once bound, syncs the title and the play/pause toggle with whatever the service is already
     * playing, so returning to the screen mid-song shows the right state. An empty title from the
     * service means nothing is playing, so the title is hidden and the toggle unchecked.
     */
    private ServiceConnection conn = new ServiceConnection() {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	    mediaService = ((MediaStreamingAudioBackgroundService.BackgroundMusicBinder)service).getService();
	    Log.d(getClass().getSimpleName(), "Service connected");
	    String playingNow = mediaService.getCurrentlyPlayingingSong();
	    Log.d(getClass().getSimpleName(), "Returned: " + playingNow);
	    if(playingNow.contentEquals("")){
		((TextView)findViewById(R.id.media_streaming_audio_track_title)).setVisibility(View.INVISIBLE);
		((ToggleButton)findViewById(R.id.media_streaming_audio_big_play_pause_button)).setChecked(false);
	    }
	    else{
		((TextView)findViewById(R.id.media_streaming_audio_track_title)).setText(AppSupport.parseHTMLToString(playingNow));
		((ToggleButton)findViewById(R.id.media_streaming_audio_big_play_pause_button)).setChecked(true);
	    }
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	    mediaService = null;
	}
	
    };

    /**
     * Wires only the static views; receivers, the service binding and the download start in
     * onResume, so they are redone each time the screen returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_streaming_audio_layout);
        
        setUpSeekBar();


        ((ToggleButton)findViewById(R.id.media_streaming_audio_big_play_pause_button)).setOnClickListener(this);
        ((ListView)findViewById(R.id.audiostreamlist)).setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
	// The toggle has already flipped when this runs, so isChecked gives the state the user asked
	// for.
	ToggleButton playPauseButton = (ToggleButton)v;
	// Refuses the tap when there is no service, or when nothing is playing and the player is
	// either unprepared or still preparing; resetting the toggle keeps it from showing a play that
	// never started.
	if(mediaService == null || ((!mediaService.isPlaying()) && ((!mediaService.isPrepared()) || mediaService.isPreparing()))){
	    Log.d(getClass().getSimpleName(), "MP wasn't ready");
	    playPauseButton.setChecked(false);
	}
	else if(playPauseButton.isChecked()){ // let's send off the play sequence
	    if(mediaService != null){
		if(mediaService.playMP()){
		    Log.d(getClass().getSimpleName(), "Successful play");
		}
		else
		    Log.d(getClass().getSimpleName(), "Unsuccessful play");
	    }
	}
	else{ // Let's send off pause sequence and hope it gets there
	    if(mediaService != null){
		if(mediaService.pauseMP()){
		    Log.d(getClass().getSimpleName(), "Successful pause");
		}
		else
		    Log.d(getClass().getSimpleName(), "Unsuccessful pause");
	    }
	}
    }
    
    /**
     * Passes the list position unchanged to the service, which picks the track by that index; a
     * tap before the binding completes is only logged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if(mediaService != null){
	    Log.d(getClass().getSimpleName(), "Sending: " + position);
	    mediaService.playPositionInDB(position);
	}
	else{
	    Log.d(getClass().getSimpleName(), "Item click MS was null");
	}
	
    }
    

    
    /**
     * Handles three kinds of song-detail broadcast. One with no extras clears the title, both time
     * labels and both seek bar progresses. One carrying "duration" stores it. Any other is read as
     * a track name and shown.
     */
    private class SongPlayingListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
	    if(intent.getExtras() == null){
		    Log.d(getClass().getSimpleName(), "Service says....NOTHING");
		    ((TextView)findViewById(R.id.media_streaming_audio_track_title)).setVisibility(View.INVISIBLE);
		    ((TextView)findViewById(R.id.media_streaming_audio_playtime)).setVisibility(View.INVISIBLE);
		    ((TextView)findViewById(R.id.media_streaming_audio_track_length)).setVisibility(View.INVISIBLE);
		    ((SeekBar)findViewById(R.id.media_streaming_audio_seekbar)).setProgress(0);
		    ((SeekBar)findViewById(R.id.media_streaming_audio_seekbar)).setSecondaryProgress(0);
		}
	    else if(intent.getExtras().containsKey("duration")){
		durationInMS = intent.getExtras().getInt("duration");
		Log.d(getClass().getSimpleName(), "Duration is: " + durationInMS);
	    }
	    else{
		TextView tv = ((TextView)findViewById(R.id.media_streaming_audio_track_title));
		Log.d(getClass().getSimpleName(), "Received name: " + intent.getExtras().getString("name"));
		tv.setText(AppSupport.parseHTMLToString(intent.getExtras().getString("name")));
		tv.setVisibility(View.VISIBLE);
	    }
	}    
    }
    
    /**
     * Splits progress broadcasts on "isPrimaryUpdate". When true, it sets the playback position
     * and the played and remaining time labels, and makes the labels visible on the first update.
     * When false, it sets the buffered percent as the seek bar's secondary progress.
     */
    private class ProgressListener extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	    SeekBar audioProgress = (SeekBar)findViewById(R.id.media_streaming_audio_seekbar);
	    if(intent.getExtras().getBoolean("isPrimaryUpdate")){
		audioProgress.setProgress((intent.getExtras().getInt("seekProgress")));
		TextView playingTime = (TextView)findViewById(R.id.media_streaming_audio_playtime);
		TextView remaingTime = (TextView)findViewById(R.id.media_streaming_audio_track_length);
		
		playingTime.setText(intent.getExtras().getString("timePlayed"));
		remaingTime.setText(intent.getExtras().getString("remainingTime"));
		
		if(playingTime.getVisibility() != View.VISIBLE){
		    playingTime.setVisibility(View.VISIBLE);
		}
		if(remaingTime.getVisibility() != View.VISIBLE){
		    remaingTime.setVisibility(View.VISIBLE);
		}
		
	    }
	    else{
		int precent = intent.getExtras().getInt("bufferPercent");
		audioProgress.setSecondaryProgress(precent);
		
	    }
	}
	
    }
    
    /**
     * While the service reports loading, the toggle is unchecked and the progress dialog shown;
     * when loading ends, the toggle is checked and the dialog removed. Id 1231 equals
     * INTERNET_LOADING, so onCreateDialog builds the same progress dialog the downloader uses.
     */
    private class LoadingListener extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	    if(intent.getExtras().getBoolean("isLoading") == true){
		((ToggleButton)findViewById(R.id.media_streaming_audio_big_play_pause_button)).setChecked(false);
		showDialog(1231);
	    }
	    else{
		((ToggleButton)findViewById(R.id.media_streaming_audio_big_play_pause_button)).setChecked(true);
		removeDialog(1231);
	    }
	    
	}
	
    }
    
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; each must be distinct.
     */
    private final int INTERNET_ERROR = 12123;
    private final int INTERNET_LOADING = 1231;
    private final int EMPTY_ITEMS = 12231;
    
    
    /**
     * Fetches the stream list off the UI thread. If the fetch throws, result stays null and
     * onPostExecute shows the error dialog. A non-null but empty list shows the empty-data dialog;
     * otherwise the list is cached and displayed.
     */
    private class Downloader extends AsyncTask<Void, Void, MediaStreamings>{
	
	@Override
	protected void onPreExecute() {
	    runOnUiThread(new Runnable(){
		public void run() {
		    showDialog(INTERNET_LOADING);
		}
		
	    });
	}
	
	@Override
	protected MediaStreamings doInBackground(
		Void... params) {
	    MediaStreamings result = null;
	    try {
		result = AppSupport.getMediaStreams(MediaStreamingAudioActivity.this);
	    } catch (Exception e) {
		//show error message
		e.printStackTrace();
		// doInBackground runs on a worker thread, so the dialog call is posted to the UI thread.
		runOnUiThread(new Runnable(){
		    public void run() {
			showDialog(INTERNET_ERROR);
		    }    
		});
		
	    }
	    return result;
	}
	
	/**
	 * onPause cancels a running download, and onPostExecute then does not run, so the loading
	 * dialog is removed here instead; any error from the removal is ignored.
	 */
	@Override
	protected void onCancelled() {
	    try{
		removeDialog(INTERNET_LOADING);
	    }
	    catch(Exception ex){
		//no matter
	    }
	}
	
	@Override
	protected void onPostExecute(
		MediaStreamings result) {
	    ArrayList<MediaStreaming> convertedReturn = new ArrayList<MediaStreaming>();
	    // Download state is reset on every completion, failed or not, before any caching.
	    AppSupport.resetMediaDownloadState(MediaStreamingAudioActivity.this);
	    if(result != null){
		// Each item goes both to the adapter list and into the cache; old cached items are pruned
		// only after a successful fetch, so a failed fetch leaves the cache as it was.
		for(MediaStreaming m : result.getItem()){
		    convertedReturn.add(m);
		    AppSupport.storeMusicItemIntoCache(m, MediaStreamingAudioActivity.this);
		}
		AppSupport.deleteOldMediaItems(MediaStreamingAudioActivity.this);
	    }
	    
	    try{
		removeDialog(INTERNET_LOADING);	
	    }
	    catch(Exception ex){
		// just ignore and continue
	    }
	    
	    if(result == null){
		runOnUiThread(new Runnable(){
		    @Override
		    public void run(){
			showDialog(INTERNET_ERROR);
		    }
		});		
	    }
	    else if(convertedReturn.isEmpty()){
		runOnUiThread(new Runnable(){
		    @Override
		    public void run(){
			showDialog(EMPTY_ITEMS);
		    }
		});
	    }
	    else{
	        // The rows built by this adapter carry the share-button tags that clickHandler reads.
	        MediaStreamingAudioArrayAdapter msAdapter = new MediaStreamingAudioArrayAdapter(MediaStreamingAudioActivity.this, R.layout.media_streaming_audio_item, convertedReturn);
	        ListView lv = (ListView)findViewById(R.id.audiostreamlist);
	        lv.setAdapter(msAdapter);
	        
	    }
	}
    }
    
    private final int SHOW_FB_DIALOG = 12341;
    
    /**
     * Reads a module id extra from the launching intent and loads the banner image only when that
     * id is present.
     */
    private void setBanner(){
    	ImageView iv = (ImageView)(findViewById(R.id.streaming_audio_bannerspace));
    	String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
    	if(id != null) AppSupport.setBanner(id, iv, this);
        }
    

    ////////////////////////////////////////////!!!!!!!!!!!!!!!!!!!!!!!!SEEKBAR!!!!!!!!!!!!!!!!!!!!!!!!\\\\\\\\\\\\\\\\\\
    private void setUpSeekBar(){
	SeekBar sb = (SeekBar)findViewById(R.id.media_streaming_audio_seekbar);
	if(sb != null){
	    // progress runs from 0-99, seeking treats it as a percentage of the song
	    sb.setMax(99);
	    // Returning false lets the SeekBar handle the touch as usual; returning true consumes it
	    // so the bar does not move. Seeking is allowed only while the service is playing or
	    // prepared, and each touch event let through issues a seek.
	    sb.setOnTouchListener(new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    
		    boolean result = true;
		    if((mediaService != null) && (mediaService.isPlaying() || mediaService.isPrepared())){
			seekToPoint(v);
			result = false;
		    }
		    return result;
		}
		
		
	    });
	}
    }
    
    /**
     * Converts the bar's progress into a song position in milliseconds. For example, a 200000 ms
     * song at progress 50 gives (200000 / 100) * 50 = 100000 ms. The division runs first, so the
     * result is always a multiple of duration / 100.
     */
    private void seekToPoint(View v){
	SeekBar sb = (SeekBar)v;
	int newPositionInMS = (mediaService.getDuration() / 100) * sb.getProgress();
	mediaService.seekTo(newPositionInMS);	
    }
    
    SongPlayingListener songPlayListener;
    ProgressListener progressListener;
    LoadingListener loadingListener;
    
    /**
     * Dispatches on the clicked view's id. The share buttons carry a Bundle tag with "msName" and
     * "msArtist", set for each row by the list adapter.
     */
    public void clickHandler(
	    View v) {
	Log.d(getClass().getSimpleName(), "Click detected");
	switch(v.getId()){
	    
	    case R.id.media_streaming_item_facebookbutton:
	    {
		Log.d(getClass().getSimpleName(), "FB button pressed");
		Bundle nameBundle = (Bundle)v.getTag();
		String trackName = nameBundle.getString("msName");
		String artistName = nameBundle.getString("msArtist");
		
		Bundle dialogBundle = new Bundle();
		dialogBundle.putString("msg", generateDefaultFBText(trackName, artistName));
		removeDialog(SHOW_FB_DIALOG);
		showDialog(SHOW_FB_DIALOG, dialogBundle);
	    }
		break;
	    
	    case R.id.media_streaming_item_emailbutton:
	    {
		Bundle nameBundle = (Bundle)v.getTag();
		String trackName = nameBundle.getString("msName");
		String artistName = nameBundle.getString("msArtist");
		
		String preformmatedText = generateDefaultEmailText(trackName, artistName);
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks the chooser for apps that send email messages.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_TEXT, preformmatedText);
		i.putExtra(Intent.EXTRA_SUBJECT, "Check it out! You need to listen to this!");
		startActivity(Intent.createChooser(i, "Select Email Application"));	
	    }
		break;
		
	    case R.id.media_streaming_audio_big_back_button:
			//play prev song
			if(mediaService != null){
			    mediaService.playPrevSong();
			}
		break;
		
	    case R.id.media_streaming_audio_big_fwd_button:
			//play next song
			if(mediaService != null){
			    mediaService.playNextSong();
			}
		break;
	}
		
    }
    
    /**
     * Fills the template's [[[songArtist]]] and [[[songName]]] placeholders; the artist value is
     * the track summary taken from the row's tag.
     */
    private String generateDefaultEmailText(String trackName, String artistName) {
	return AppSupport.getStreamingEmailMessage(MediaStreamingAudioActivity.this).replace("[[[songArtist]]]", artistName).replace("[[[songName]]]", trackName);
    }

    private String generateDefaultFBText(String trackName, String artistName) {
	return AppSupport.getStreamingFbMessage(MediaStreamingAudioActivity.this).replace("[[[songArtist]]]", artistName).replace("[[[songName]]]", trackName);
    }



    /**
     * Undoes onResume: it unregisters each receiver, unbinds the service and cancels any running
     * download task. The service was also started with startService, so unbinding alone does not
     * stop it.
     */
    @Override
    protected void onPause() {
	super.onPause();
	
	if(songPlayListener != null){
	    unregisterReceiver(songPlayListener);
	}
	
	if(progressListener != null){
	    unregisterReceiver(progressListener);
	}
	
	if(loadingListener != null){
	    unregisterReceiver(loadingListener);
	}
	
	unbindService(conn);
	/* I need to cancel all of my async tasks here */
	if((downloader != null) && (downloader.getStatus() == AsyncTask.Status.RUNNING)){
	    downloader.cancel(true);
	}
	if((bannerDownloader != null) && (bannerDownloader.getStatus() == AsyncTask.Status.RUNNING)){
	    bannerDownloader.cancel(true);
	}
    }



    /**
     * Each resume starts a fresh download of the track list. It re-registers the receivers for
     * action names prefixed with the package name, so only broadcasts with those exact actions
     * reach them.
     */
    @Override
    protected void onResume() {
	super.onResume();
    	setBanner();
	    
	IntentFilter filter1 = new IntentFilter(getPackageName() + ".Media_Song_Detail");
	songPlayListener = new SongPlayingListener();
	registerReceiver(songPlayListener, filter1);
	
	
	progressListener = new ProgressListener();
	IntentFilter filter2 = new IntentFilter(getPackageName() + ".Media_Progress_Update");
	registerReceiver(progressListener, filter2);
	
	
	loadingListener = new LoadingListener();
	IntentFilter filter3 = new IntentFilter(getPackageName() + ".Media_Loading");
	registerReceiver(loadingListener, filter3);
	
	startService(new Intent(this, MediaStreamingAudioBackgroundService.class));
	bindService(new Intent(this, MediaStreamingAudioBackgroundService.class), conn, Context.BIND_AUTO_CREATE);
	
	
	downloader = new Downloader();
	downloader.execute();
    }

    private void textViewPlay(){
    }
   
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
	Dialog dialog = null;
	switch(id){
	    // onCreateDialog runs only the first time an id is shown, so clickHandler removes this
	    // dialog before each share to build it with that track's text.
	    case SHOW_FB_DIALOG:
		{
		    // args comes from clickHandler's showDialog call and carries the prefilled post text.
		    final String message = args.getString("msg");
		    
		    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View dialogContent = layoutInflater.inflate(R.layout.fanwall_post_dialog_layout, null);
		    
		    //gotta set vars so we can refer to them in methods below
		    final EditText saveas = ((EditText)dialogContent.findViewById(R.id.fanwall_post_dialog_edittext));
		    
		    final TextView characterLimit = ((TextView)dialogContent.findViewById(R.id.fanwall_post_dialog_textCounter));
		    
		    InputFilter[] FilterArray = new InputFilter[1];
		    FilterArray[0] = new InputFilter.LengthFilter(250); // posts are limited to 250 chars
		    saveas.setFilters(FilterArray);
	
		    
		    saveas.addTextChangedListener(new TextWatcher() {
	    
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
	    
		        @Override
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {
		        }
	    
		        @Override
		        public void afterTextChanged(Editable s) {
	    
		            // Shows how many characters are left; a 40-character message leaves 210.
		            characterLimit.setText(Integer.toString(250 - s.length()));
		        }
		    });
		    
		    
		    // The text is set after the watcher is attached, so the counter is filled in for the
		    // initial text; the cursor then moves to the end.
		    saveas.setText(message);
		    saveas.setSelection(saveas.getText().length());
		    AlertDialog.Builder builder;
		    builder = new AlertDialog.Builder(this);
		    builder.setTitle("Post");
		    ((Button)dialogContent.findViewById(R.id.fanwall_post_dialog_attachPicture)).setVisibility(View.GONE);
		    builder.setView(dialogContent);

		    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
			    Log.d(getClass().getSimpleName(), "posting to wall: " + saveas.getText().toString());
			    postToFacebookWall(saveas.getText().toString());
			}
		    });
		    
		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			    saveas.setText("");
			    dialogInterface.dismiss();
			}
			
		    });
		    
		    dialog =  builder.create();
		}
		break;
		
	    case INTERNET_LOADING:
		dialog = MyProgressDialog.show(this, "", "", false, true);
		break;
		
	    case INTERNET_ERROR:
		dialog = AppSupport.generateInternetErrorDialog(this);
		break;
		
	    case EMPTY_ITEMS:
		dialog = AppSupport.generateEmptyDataDialog(this);
		break;
	}
	return dialog;
    }
    
    /**
     * Builds a new connector for each post with the configured app ID and the publish_stream
     * permission, then posts the edited text.
     */
    private void postToFacebookWall(String message){
	String appID = AppSupport.getFBAppID(this); 
	FacebookConnector fb = new FacebookConnector(appID,this,this,new String[] {"publish_stream"});
	fb.postMessageOnWall(message);
	
    }
    
}
