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

import com.renbera.api.ItemDetails;

import java.util.List;

/**
 * BrightCove
 * @description
 * Base Activity for all brightcove modules.
 */
public class BrightCove extends Activity implements BrightcoveDataRootDelgateInterface{

	/**The BrightcoveDataRoot object holding all of the brightcove data*/
	protected BrightcoveModuleDataRoot dataRoot;
	/**Activity context*/
	protected Context con;
	/**Handles the way the list displays in BrightCove**/
    protected BCPlaylistsAdapter plAdapter;
    /**Stores the currently selected list.*/
    protected ListView list;
    /**Stores the moduleID*/
    protected String moduleId;
    /**The module type.*/
    BrightcoveModuleDataRoot.Type bcModuleType;
    /**The details set by other parts in the application*/
	protected ItemDetails dets;
	/**The detail type to be passed into the appropriate details activity*/
	protected String detailType;
	/**The list of the ids for the current view details*/
	protected List<String> itemIds;
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        con=this;

        setContentView(R.layout.bc_playlist_list_layout);
        setBanner();

        //get the module id
        Intent i = this.getIntent();
        Bundle es = i.getExtras();
        moduleId = es.getString("com.AiReal.Android.ModID");
        // The module type arrives as a serializable extra and is passed on unchanged to the video
        // list screen.
        bcModuleType = (BrightcoveModuleDataRoot.Type) es.get("bcModuleType");
        
        //setup the playlist lister
        list = (ListView) findViewById(R.id.playlist_list);
        plAdapter = new BCPlaylistsAdapter(this, R.layout.bc_playlist_list_cell);
        list.setAdapter(plAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        		//get id
        		String pid = dataRoot.playlists.get(pos).pid;
        		//open playlist activity
        		Intent i = new Intent(con, BrightCoveVideoListActivity.class);
        		i.putExtra("com.AiReal.Android.ModID", moduleId);
        		i.putExtra("com.AiReal.Android.playlistID", pid);
        		i.putExtra("bcModuleType", bcModuleType);
        		startActivity(i);		
        	}});
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume(){

    	super.onResume();
    	
    	//get the app instance
    	NotificationHandler app = (NotificationHandler)getApplication();
    	
    	//get the data root
    	dataRoot = app.brightcoveData.getModuleRoot(moduleId);
    	plAdapter.notifyDataSetChanged();
    	
    	//tell app we are looking
    	app.brightcoveData.addDelegate(this);
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause(){   
    	//get the app instance
    	NotificationHandler app = (NotificationHandler)getApplication();
    	
    	//tell app we arent looking
    	app.brightcoveData.removeDelegate(this);
    	
    	super.onPause();
    }


	/* (non-Javadoc)
	 * @see com.renbera.amp_lirw.BrightcoveDataRootDelgateInterface#drUpdateComplete(java.lang.String)
	 */
	public void drUpdateComplete(String mId) {
			//check that we need to update
	        if(mId.contentEquals(moduleId)){
	        	//get new dataroot
	    		NotificationHandler app = (NotificationHandler)getApplication();
	    		dataRoot = app.brightcoveData.getModuleRoot(moduleId);
	        	
	        	//if we have data so update
	        	plAdapter.notifyDataSetChanged();
	        }
	}
	
	/**
	 * Sets the banner if it is available for this moduleID.
	 */
	private void setBanner() {
		ImageView image = (ImageView)findViewById(R.id.bcpllistBannerSpace);
		String moduleID = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if (moduleID != null) {
			AppSupport.setBanner(moduleID, image, this);
		}
	}
	
    /*Array adapter for the brightcove objects in the list*/
    public class BCPlaylistsAdapter extends ArrayAdapter
    {
        protected int cellLayoutId;/** Layout id for the cell to be used.*/
        protected LayoutInflater inflater;/** Inflation class to inflate in the view.*/
        
        /**Constructor
         * @param context Context Context of view to set layout up.
         * @param resource LayoutResource of the list view cell layout to display.
         */
        public BCPlaylistsAdapter(Context context, int resource)
        {
            // No backing list is given to ArrayAdapter. Count and views come from dataRoot through
            // the overrides below.
            super(context, resource);
            cellLayoutId = resource;
            inflater = LayoutInflater.from(context);
        }
        
        /* Returns the count of the playlists or 0 if there is no data root
         * (non-Javadoc)
         * @see android.widget.ArrayAdapter#getCount()
         */
        @Override
        public int getCount(){
        	//return count
            return (dataRoot != null) ? dataRoot.playlists.size() : 0;
        }
        
        /* (non-Javadoc)
         * @see android.widget.ArrayAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position){
			// Always null; callers must read dataRoot.playlists instead.
			return null;
        }

        /* (non-Javadoc)
         * @see android.widget.ArrayAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position){
        	// Every row reports ID 0.
        	return 0;
        }
        
        /* (non-Javadoc)
         * Creates the cell view for a playlist and fills in its name and thumbnail.
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // A recycled cell is reused; only a new one is inflated.
            if (view == null)
            {
                view = inflater.inflate(cellLayoutId, parent, false);
            }
            if(dataRoot != null)
            {
            	//set the name
                TextView tv = (TextView)view.findViewById(R.id.playlist_cell_nametxt);
                tv.setText(dataRoot.playlists.get(position).name);
                // A selected TextView is needed for a marquee ellipsize to scroll.
                tv.setSelected(true);
            	
                //start thumbnail fetch.
	            if ( !dataRoot.playlists.get(position).thumbImage.isEmpty() )
	            {
	            	ImageView iv = (ImageView)view.findViewById(R.id.playlist_cell_imgvw);
	            	iv.setImageBitmap( dataRoot.playlists.get(position).thumbImage.getBitmap() );
	            	iv.setTag(dataRoot.playlists.get(position).thumbImage);
	            }
	            else{
	                ImageView iv = (ImageView)view.findViewById(R.id.playlist_cell_imgvw);
		            // Until thumbImage holds a bitmap, every getView for this row starts another
		            // fetch; only the last image asked of a cell is shown in it.
		            FillImageTask downer = new FillImageTask(iv,dataRoot.playlists.get(position).thumbImage);
		            downer.execute(dataRoot.playlists.get(position).thumbUrl);
            	}
            }
            return view;
        }
    }   

}
