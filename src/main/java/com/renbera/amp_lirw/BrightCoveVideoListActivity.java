/*
 * Lists the videos of one module or one playlist, and opens the detail activity for a tapped row
 * with the module id, video id, playlist id and module type. The videos are chosen from the shared
 * store in onResume. They are chosen again whenever the store reports an update for this module
 * while the screen is resumed. The inner adapter keeps no items of its own; it reads the
 * activity's videos and dataRoot fields directly.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BrightCoveVideoListActivity extends Activity implements BrightcoveDataRootDelgateInterface
{
	
	protected Context con;
	protected ListView list;
	protected String moduleId;
	protected String detailType;
	protected String playlistId;
    protected BrightcoveModuleDataRoot.Type bcModuleType;
	protected ArrayList<BrightcoveVideo> videos;
	protected BCVideolistAdapter vAdapter;
	protected BrightcoveModuleDataRoot dataRoot;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 con = this;
		 setContentView(R.layout.bc_videolist_list_layout);

        setBanner();

		Intent i = getIntent();
		Bundle es = i.getExtras();
		moduleId = es.getString("com.AiReal.Android.ModID");
        bcModuleType = (BrightcoveModuleDataRoot.Type) es.get("bcModuleType");
		// For SINGLEPLAYLIST, chooseVideos overwrites this with the first playlist's pid, so the
		// detail screen receives a pid that matches.
		playlistId = es.getString("com.AiReal.Android.playlistID");

		list = (ListView) findViewById(R.id.videolist_list);
		vAdapter = new BCVideolistAdapter(this, R.layout.bc_videolist_list_cell);
		list.setAdapter(vAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// videos is the same list the adapter draws its rows from, so position maps to the
				// video shown in the tapped row.
				String vid = videos.get(position).vid;
				
				Intent i = new Intent(con, BrightCoveVideoDetailActivity.class);
				i.putExtra("com.AiReal.Android.ModID", moduleId);
				i.putExtra("com.AiReal.Android.videoID", vid);
				i.putExtra("com.AiReal.Android.playlistID", playlistId);
                i.putExtra("bcModuleType",bcModuleType);
				startActivity(i);
			}
		});
	}

	public void onResume()
	{
		super.onResume(); // Always call the superclass method first
		
		NotificationHandler app = ((NotificationHandler) this.getApplication());
		dataRoot = app.brightcoveData.getModuleRoot(moduleId);
		chooseVideos();
		// Makes the ListView call getCount and getView again for the newly chosen list.
		vAdapter.notifyDataSetChanged();
		
        app.brightcoveData.addDelegate(this);
	}
	
	/**
	 * Chooses the videos of this screen from dataRoot. Until the module's data has arrived, videos
	 * is null and getCount returns 0.
	 */
	private void chooseVideos()
	{
		if (dataRoot == null)
			return;

        if (bcModuleType == BrightcoveModuleDataRoot.Type.SINGLEPLAYLIST) {
            // SINGLEPLAYLIST always uses the first playlist; if there are no playlists, get(0)
            // throws.
            playlistId = dataRoot.playlists.get(0).pid;
            videos = dataRoot.playlists.get(0).videos;
        }
        else if (bcModuleType == BrightcoveModuleDataRoot.Type.MULTIPLAYLISTS) {
            // The last playlist with a matching pid wins; with no match, videos keeps its previous
            // value, which is null on the first pass.
            for (BrightcovePlaylist pl : dataRoot.playlists) {
                if (pl.pid.contentEquals(playlistId)) {
                    videos = pl.videos;
                }
            }
        }
            else {
            // SINGLEVIDEO, MULTIVIDEOS and a null type all use the module's own video list.
            videos = dataRoot.videos;
        }
	}
	
	public void onPause()
	{
		NotificationHandler app = ((NotificationHandler) this.getApplication());
		app.brightcoveData.removeDelegate(this);
		
		super.onPause();
	}
	
	/**
	 * No array backs this adapter: the count comes from videos, getItem returns null and getItemId
	 * returns 0, so getView builds each row from its position alone.
	 */
	public class BCVideolistAdapter extends ArrayAdapter
	{
		protected int cellLayoutId;
	    protected LayoutInflater inflater;
		
		public BCVideolistAdapter(Context context, int resource)
		{
			super(context, resource);
			
			cellLayoutId = resource;
	        inflater = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			int count = 0;
			if (videos != null)
				count = videos.size();
			return count;
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
	        // A recycled row is reused, and its texts are overwritten below.
	        if (convertView == null) 
	        {
	            convertView = inflater.inflate(cellLayoutId, parent, false);
	        }
		
			if (videos != null)
			{
				BrightcoveVideo video = videos.get(position);
				if (video != null)
				{
					TextView tv = (TextView) convertView.findViewById(R.id.videolist_cell_authortxt);
					// The author and title lists are indexed by row position; when a list is
					// missing or too short, the row falls back to shortDesc and name.
					if (dataRoot.video_authors != null && position < dataRoot.video_authors.size())
						tv.setText(dataRoot.video_authors.get(position));
					else
						tv.setText(video.shortDesc);
					
					tv = (TextView) convertView.findViewById(R.id.videolist_cell_titletxt);
					if (dataRoot.video_titles != null && position < dataRoot.video_titles.size())
						tv.setText(dataRoot.video_titles.get(position));
					else
						tv.setText(video.name);
					tv.setSelected(true);
	
					if (!video.thumbImage.isEmpty())
				    {
				    	ImageView iv = (ImageView) convertView.findViewById(R.id.videolist_cell_imgvw);
				    	iv.setImageBitmap(video.thumbImage.getBitmap());
				    	iv.setTag(video.thumbImage);
				    }
				    else
				    {
				    	ImageView iv = (ImageView) convertView.findViewById(R.id.videolist_cell_imgvw);
				    	// A new FillImageTask starts each time a row with a thumbnail that has not
				    	// yet loaded is bound.
				    	FillImageTask downer = new FillImageTask(iv, video.thumbImage);
				    	downer.execute(video.thumbUrl);
				    }				
				}
			}
	        
	        return convertView;
		}
	}

    private void setBanner() {

        ImageView iv = (ImageView) findViewById(R.id.bcvllistBannerSpace);

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        String id = extras.getString("com.AiReal.Android.ModID");
        if (id != null) {
            AppSupport.setBanner(id, iv, this);
        }
    }

	public void drUpdateComplete(String mId)
	{
		// Only updates for this screen's module lead to choosing the videos again and refreshing
		// the list.
		if (mId.contentEquals(moduleId))
		{
			NotificationHandler app = ((NotificationHandler) this.getApplication());
			dataRoot = app.brightcoveData.getModuleRoot(moduleId);
			chooseVideos();
			vAdapter.notifyDataSetChanged();
		}
	}
}
