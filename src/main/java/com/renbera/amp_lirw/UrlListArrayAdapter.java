/*
 * Binds each Url in the list to a url_list_item row. The title is shown after HTML parsing and the
 * link is stored in the title view's tag, where UrlListView's item click handler reads it back.
 */
package com.renbera.amp_lirw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbera.api.Url;

import java.util.ArrayList;

public class UrlListArrayAdapter extends ArrayAdapter<Url> {

	private Context con;
	public UrlListArrayAdapter(Context context, int textViewResourceId, ArrayList<Url> items){
		super(context, textViewResourceId, items);
		con = context;
	}
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A recycled row is reused as is; a new row is inflated only when none is offered.
		if(v==null){
			LayoutInflater vi = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.url_list_item, null);
		}

		Url u = getItem(position);
		TextView urlTitle = (TextView)v.findViewById(R.id.url_list_item_URL_title);
		urlTitle.setText(AppSupport.parseHTMLToString(u.getUrlTitle()));
		urlTitle.setTag(u.getUrlLink());
		
		return v;
	}	

}
