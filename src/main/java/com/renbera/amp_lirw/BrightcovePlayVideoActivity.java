/*
 * Plays one video in a VideoView with a MediaController. It reads the same extras as the detail
 * screen and looks up the module in the shared store once, in onCreate. It finds the video with
 * the same search the detail screen uses. It registers for no updates, so if the data is missing
 * at creation, nothing plays.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

public class BrightcovePlayVideoActivity extends Activity
{
	protected BrightcoveModuleDataRoot dataRoot;
	protected VideoView videoSurface;
	protected String moduleId;
	protected String detailType;
	protected BrightcoveVideo video;
	protected BrightcoveModuleDataRoot.Type bcModuleType;
	protected String videoId;
	protected String playlistId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bc_video_play_layout);
	    videoSurface = (VideoView) findViewById(R.id.surface_view);
		Intent i = getIntent();
		Bundle es = i.getExtras();
		moduleId = es.getString("com.AiReal.Android.ModID");
		bcModuleType = (BrightcoveModuleDataRoot.Type) es.get("bcModuleType");
        // An absent extra leaves playlistId or videoId null.
        if (es.containsKey("com.AiReal.Android.playlistID"))
        {
        	playlistId = es.getString("com.AiReal.Android.playlistID");
        }

        if (es.containsKey("com.AiReal.Android.videoID"))
        {
        	videoId = es.getString("com.AiReal.Android.videoID");
        }

		NotificationHandler app = (NotificationHandler) this.getApplication();
		dataRoot = app.brightcoveData.getModuleRoot(moduleId);

        findVideo();
        // video stays null when the module's data is absent or no id matches, and then the surface
        // is left empty.
        if (video != null)
        {
        	MediaController mc = new MediaController(this);	
        	// VideoView implements MediaPlayerControl, so the controller's play, pause and seek
        	// act on the surface.
        	mc.setMediaPlayer(videoSurface);
        	videoSurface.setMediaController(mc);
        	videoSurface.setVideoPath(video.videoUrl);
			// VideoView accepts start before preparation finishes and begins playback once the
			// path is prepared.
			videoSurface.start();
			videoSurface.requestFocus();	
        }
	}
	
	
	protected void findVideo()
	{
		if (dataRoot != null)
		{
			// Each playlist with a matching pid is searched, and the last video with a matching
			// vid wins.
			if( bcModuleType == BrightcoveModuleDataRoot.Type.SINGLEPLAYLIST || bcModuleType == BrightcoveModuleDataRoot.Type.MULTIPLAYLISTS )
			{
				for (BrightcovePlaylist pl : dataRoot.playlists)
				{
					if (pl.pid.contentEquals(playlistId))
					{
						ArrayList<BrightcoveVideo> videos = pl.videos;
						
						for (BrightcoveVideo v : videos)
						{
							if (v.vid.contentEquals(videoId))
							{
								video = v;
							}
						}
					}
				}
			}
			else if( bcModuleType == BrightcoveModuleDataRoot.Type.MULTIVIDEOS )
			{
				for (BrightcoveVideo v : dataRoot.videos)
				{
					if (v.vid.contentEquals(videoId))
					{
						video = v;
					}
				}
			}
			else
			{
				// Any other type, including SINGLEVIDEO or a null type, takes the first video;
				// with an empty list, get(0) throws IndexOutOfBoundsException.
				videoId = dataRoot.videos.get(0).vid; // only there is one video in single video module. so assign.
				video = dataRoot.videos.get(0);
			}
		}
	}
}
