/*
 * Shows one video's detail screen. It reads the module id, module type, playlist id and video id
 * from the launching intent, then looks up the module's data in the application-wide Brightcove
 * store. It finds the video, then fills in the author, the title or web content, and the preview
 * image. Touching the preview starts the play activity with the same four extras, and links
 * clicked in the web view open in a popup activity. While resumed, it listens to the store, so an
 * update for its module runs findVideo and populateScreen again.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BrightCoveVideoDetailActivity extends Activity implements BrightcoveDataRootDelgateInterface
{	
	
	protected Context con;
	protected String moduleId;
	protected String detailType;
	protected BrightcoveVideo video;
	protected int videoIdx;
	protected BrightcoveModuleDataRoot dataRoot;
	protected WebViewClient webviewClient;
	protected BrightcoveModuleDataRoot.Type bcModuleType;
	protected String videoId;
	protected String playlistId;

	@Override
	public void onCreate(Bundle savedInstanceState) // on opening of this activity.
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bc_video_detail_layout);

        setBanner();
		
		// The anonymous listeners below use con as the context for the intents they build.
		con = this;
		Intent i = getIntent();
		Bundle es = i.getExtras();
		moduleId = es.getString("com.AiReal.Android.ModID");
        bcModuleType = (BrightcoveModuleDataRoot.Type) es.get("bcModuleType");
		
        // If the extra is absent, playlistId or videoId stays null; for a single-video module,
        // findVideo sets videoId itself.
        if (es.containsKey("com.AiReal.Android.playlistID"))
        {
        	playlistId = es.getString("com.AiReal.Android.playlistID");
        }
        
        if (es.containsKey("com.AiReal.Android.videoID"))
        {
        	videoId = es.getString("com.AiReal.Android.videoID");
        }
		
		NotificationHandler app = ((NotificationHandler) this.getApplication());
		dataRoot = app.brightcoveData.getModuleRoot(moduleId);

    	ImageView iv = (ImageView) findViewById(R.id.videodetail_imgvw);
    	iv.setOnTouchListener(new View.OnTouchListener()
    	{
    	       @Override
    	       public boolean onTouch(View v, MotionEvent event)
    	       {
    	            Intent i = new Intent(con, BrightcovePlayVideoActivity.class);
					i.putExtra("com.AiReal.Android.ModID", moduleId);
					i.putExtra("bcModuleType", bcModuleType);
					i.putExtra("com.AiReal.Android.playlistID", playlistId);
					i.putExtra("com.AiReal.Android.videoID", videoId);
					startActivity(i);
					
					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still sees it.
					return false;
    	       }
    	}); 		
	
    	
    	webviewClient = new WebViewClient()
    	{
    		public boolean shouldOverrideUrlLoading(WebView view, String url)
    		{
    			Intent i = new Intent(con, BrightcoveWebViewPopupActivity.class);
    			i.putExtra("com.AiReal.Android.contenturl", url);
    			startActivity(i);
    			// Returning true stops the WebView from loading the URL itself; the popup activity
    			// receives the URL instead.
    			return true;
    		}
    	};
    	
		// findVideo must run before populateScreen, which does nothing while video is null. If the
		// module's data has not arrived yet, dataRoot is null and the screen stays empty until
		// drUpdateComplete.
		findVideo();
		populateScreen();
	}
	
	public void onResume()
	{
		super.onResume(); // Always call the superclass method first
		
		NotificationHandler app = ((NotificationHandler) this.getApplication());
		// The store may have replaced this module's root while the screen was paused, so it is
		// fetched again.
		dataRoot = app.brightcoveData.getModuleRoot(moduleId);
        // This pairs with removeDelegate in onPause, so updates reach this screen only while it is
        // resumed.
        app.brightcoveData.addDelegate(this);
		
		WebView webview = (WebView) findViewById(R.id.videodetail_webview);
		webview.setWebViewClient(webviewClient);
	}
	
	public void onPause()
	{
		NotificationHandler app = ((NotificationHandler) this.getApplication());
		app.brightcoveData.removeDelegate(this);
		
		super.onPause();
	}
	
	
    private void setBanner() {
        ImageView iv = (ImageView) findViewById(R.id.bcvidDetailBannerSpace);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        String id = extras.getString("com.AiReal.Android.ModID");
        if (id != null) {
            AppSupport.setBanner(id,iv,this);
        }
    }

	
	@Override
	public void drUpdateComplete(String mId)
	{
		// The store passes every module's updates to every delegate; only updates for this
		// screen's module are acted on.
		if (mId.contentEquals(moduleId))
		{
			NotificationHandler app = ((NotificationHandler) this.getApplication());
			dataRoot = app.brightcoveData.getModuleRoot(moduleId);
	        
			findVideo();
	        populateScreen();
		}
	}
	
	
	protected void findVideo()
	{
		if (dataRoot != null)
		{
			// Each playlist with a matching pid is searched, and the last video with a matching
			// vid wins. videoIdx is that video's position within its playlist, and populateScreen
			// uses it to index the module-wide author, title and link lists.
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
								videoIdx = videos.indexOf(v);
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
						videoIdx = dataRoot.videos.indexOf(v);
					}
				}
			}
			else
			{
				// Any other type, including SINGLEVIDEO or a null type, takes the first video;
				// with an empty list, get(0) throws IndexOutOfBoundsException.
				videoId = dataRoot.videos.get(0).vid; // only there is one video in single video module. so assign.
				video = dataRoot.videos.get(0);
				videoIdx = 0;
			}
		}
	}

	
	protected void populateScreen()
	{
		if (video != null)
		{
			TextView AuthorTxt = (TextView) this.findViewById(R.id.videodetail_authortxt);
			// When the module has no author list, or the list is too short, shortDesc is shown
			// instead; for example, with two authors and videoIdx 2, shortDesc is used.
			if (dataRoot.video_authors != null && videoIdx < dataRoot.video_authors.size())
				AuthorTxt.setText(dataRoot.video_authors.get(videoIdx));
			else
				AuthorTxt.setText(video.shortDesc);
			
			TextView titleTxt = (TextView) this.findViewById(R.id.videodetail_titletxt);
			WebView webview = (WebView) this.findViewById(R.id.videodetail_webview);
			// Having a title at videoIdx selects the web view, which loads content_links at the
			// same index rather than showing the title text.
			if (dataRoot.video_titles != null && videoIdx < dataRoot.video_titles.size())
			{	
				titleTxt.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				
				String urlStr = dataRoot.content_links.get(videoIdx);
				webview.loadUrl(urlStr);
			}
			else
			{
				titleTxt.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				titleTxt.setText(video.name);
			}
			
			// A preview that is already loaded is shown at once; otherwise a FillImageTask fetches
			// previewUrl into the view and the lazy bitmap.
			if (!video.previewImage.isEmpty())
			{
		    	ImageView iv = (ImageView) this.findViewById(R.id.videodetail_imgvw);
		    	iv.setImageBitmap(video.previewImage.getBitmap());
			}
			else
			{
				ImageView iv = (ImageView) this.findViewById(R.id.videodetail_imgvw);
				FillImageTask downer = new FillImageTask(iv, video.previewImage);
				downer.execute(video.previewUrl);
			}
		}
	}
}
