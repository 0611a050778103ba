/*
 * Shows a list of links and opens the tapped one in a browser. When the isLinkMod extra is set,
 * the links are fetched through AppSupport and copied into Url objects. Otherwise they come from a
 * parcelled Url list extra. An empty list shows the empty-data dialog, and a failed fetch shows
 * the internet error dialog. setupList attaches the adapter and a click handler that reads each
 * row's link from its title view's tag.
 */
package com.renbera.amp_lirw;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.Link;
import com.renbera.api.Links;
import com.renbera.api.Url;

import java.util.ArrayList;

/**
 * Class UrlListView is used as a quick-list for url presentation.
 * All of the Dialog and utilities for this class are contained within.
 */
public class UrlListView extends ListActivity {
	
	private final int SHOW_EMPTY_DIALOG = 5425;
	/**
	 * Works out to 5412, so the two dialog IDs differ and the switch cases stay distinct.
	 */
	private final int SHOW_INTERNET_ERROR = SHOW_EMPTY_DIALOG-13;
	UrlListArrayAdapter ulaa;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urllistviewlayout);
		setBanner();

			if(getIntent().getBooleanExtra("isLinkMod", false)){
				setupLinksModList();
			}else{

				ParcelableUrlList pul = (ParcelableUrlList) getIntent().getExtras().getParcelable("com.AiReal.Android.URLList");
				ArrayList<Url> items = pul.getUrlList();
				
				if (!items.isEmpty()){
					setupList(items);
				}else{
					showDialog(SHOW_EMPTY_DIALOG);
				}
			}

	
	}
	
	/*
	 * Sets up the list if the linkmod is used.
	 */
	private void setupLinksModList() {
		Links links;
		try {
			links = AppSupport.getLinks(this);
			if(!links.getItem().isEmpty()){
				// Convert the links into urls
				ArrayList<Url> urls = new ArrayList<Url>();
				// Each link's URL and title are copied into a Url so the same adapter can show
				// both sources.
				for( Link l : links.getItem() ){
					Url toAdd=new Url();
					toAdd.setUrlLink(l.getLinkUrl());
					toAdd.setUrlTitle(l.getLinkTitle());
					urls.add(toAdd);
				}
				setupList(urls);
				
			}else{
				showDialog(SHOW_EMPTY_DIALOG,null);
			}			
		} catch (Exception e) {
			showDialog(SHOW_INTERNET_ERROR,null);
			
			e.printStackTrace();
		}

	}

	private void setBanner() {
		ImageView iv = (ImageView)findViewById(R.id.urlListViewBannerSpace);
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		// The banner is set only when the module ID extra is present.
		if(id != null){
			AppSupport.setBanner(id,iv, this);
		}
		
	}

	/*
	 * Handles the dialog display requests.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// An ID other than the two handled returns null.
		Dialog dialog=null;
		switch(id){

		case(SHOW_INTERNET_ERROR):			
			dialog = AppSupport.generateInternetErrorDialog(this);			
			break;
		case(SHOW_EMPTY_DIALOG):
			dialog = AppSupport.generateEmptyDataDialog(this);
			break;

		}

		return dialog;
	}
	
	/**
	 * Method used to populate a list object with an array of URL object
	 * 
	 * @param items
	 */

	private void setupList( ArrayList<Url> items) {
			ulaa = new UrlListArrayAdapter(this,R.layout.url_list_item,items);
			this.setListAdapter(ulaa);
			
			ListView lv = getListView();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){


				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView tv = (TextView)view.findViewById(R.id.url_list_item_URL_title);
					// Reads the link the adapter stored in the tag; a row with no link does
					// nothing.
					String url = (String) tv.getTag();
					if(!(url==null)){
						AppSupport.openBrowser(url,UrlListView.this);
					}
					
				}
				
			});
		}

}
