/*
 * Adapts Events to rows of the event_list_item_restapp layout. Each row shows an optional
 * Base64-decoded icon, the name, a "type - area" line built from the event's details, and the
 * city. getView inflates a row only when none is recycled and keeps its child views in a
 * ViewHolder stored as the row's tag, so later lookups are skipped. Unlike EventArrayAdapter, it
 * has no filter and shows no time.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.Detail;
import com.renbera.api.Event;

import hu.javaforum.Base64Encoder;

import java.util.ArrayList;

public class EventArrayAdapterRestApp extends ArrayAdapter<Event>{

	public EventArrayAdapterRestApp(Context context, int textViewResourceId, ArrayList<Event> items) {
		super(context, textViewResourceId, items);
	
	}
	/**
	 * Uses the same scaling as EventArrayAdapter.decodeImage: the data is treated as 240 dpi and
	 * scaled to the screen density, which needs getContext to be an Activity.
	 */
	private Bitmap decodeImage(String s){
		byte[] decoder = Base64Encoder.decode(s);
		Bitmap imgBit;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		//set the right scale for the screen
		DisplayMetrics metrics = new DisplayMetrics ();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		options.inTargetDensity = metrics.densityDpi;
		options.inDensity = 240; // HDPI
		imgBit = BitmapFactory.decodeByteArray(decoder, 0, decoder.length,options);
		return imgBit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup v) {
		/*
		 * Recycle the View if possible
		 * 
		 * This greatly increases performance of the listView
		 */
		View myCustomListViewItem = convertView;
        Event i = getItem(position);
		if (myCustomListViewItem == null){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myCustomListViewItem = inflater.inflate(R.layout.event_list_item_restapp, null);
			ViewHolder holder = new ViewHolder(myCustomListViewItem);
			
			myCustomListViewItem.setTag(holder);
		}
		 ViewHolder holder = (ViewHolder) myCustomListViewItem.getTag();
        // The icon is shown only when both the image and its data are present; otherwise it is
        // made INVISIBLE, which keeps its space in the row.
        if(i.getEventImage() != null){ // if getting the local image succeeded
        	if(i.getEventImage().getImgData() != null){
        		if(holder.getRestIconView().getVisibility() != View.VISIBLE){
        			holder.getRestIconView().setVisibility(View.VISIBLE);
        		}
        		holder.getRestIconView().setImageBitmap( decodeImage(i.getEventImage().getImgData()) );
        	}else{
        		if(holder.getRestIconView().getVisibility() != View.INVISIBLE){
        			holder.getRestIconView().setVisibility(View.INVISIBLE);
        		}
        	}
        	
		} else{
			if(holder.getRestIconView().getVisibility() != View.INVISIBLE){
    			holder.getRestIconView().setVisibility(View.INVISIBLE);
    		}
		}
        holder.getRestName().setText(AppSupport.parseHTMLToString(i.getEventName()));
        StringBuilder sb = new StringBuilder();
        if(i.getEventDetails() != null){
	        // Each detail typed "type" or "area" adds its first value plus " - ", in list order;
	        // other detail types are skipped.
	        for(Detail dee : i.getEventDetails().getItem()){//Format: Type - Area
	        	if(dee.getDetailType().contentEquals("type")){
	        		sb.append(dee.getDetailValues().getItem().get(0) + " - ");
	        	}else if(dee.getDetailType().contentEquals("area")){
	        		sb.append(dee.getDetailValues().getItem().get(0) + " - ");
	        	}
	        }
	        if(sb.length() > 0){
	        // For type "Bar" and area "Downtown", "Bar - Downtown - " loses its last three
	        // characters and becomes "Bar - Downtown".
	        sb.delete(sb.length()-3, sb.length()); //Deletes the trailing ' - ' at the end.
	        }
	        // A non-null detail list with no type or area entries still shows the text view,
	        // holding an empty string.
	        holder.getAreaText().setVisibility(View.VISIBLE); // Format sucessful: show the text box
	        holder.getAreaText().setText(sb.toString());
        }else{
        	// GONE here, so the view takes no space when the event has no details at all.
        	holder.getAreaText().setVisibility(View.GONE);
        }
        holder.getCityText().setText(i.getEventLocCity());
		return myCustomListViewItem;
		
	}
	
	/**
	 * Caches this row's child views, each found by id on its first request.
	 */
	private class ViewHolder{

		ImageView restIcon;
		TextView restName;
		TextView area;
		TextView city;
		
		View baseView;
		
		public ViewHolder(View v) {
			baseView = v;
		}
		public ImageView getRestIconView(){
			if(restIcon == null){
				restIcon = (ImageView) baseView.findViewById(R.id.event_list_item_restapp_img);
				}
			return restIcon;
		}
        public TextView getRestName(){
        	if(restName == null){
        		restName = (TextView) baseView.findViewById(R.id.event_list_item_name);
        	}
        	return restName;
        }
        public TextView getAreaText(){
        	if(area == null){
        		area = (TextView)baseView.findViewById(R.id.event_list_item_area);
        	}
        	return area;
        }
        
        public TextView getCityText(){
        	if(city == null){
        		city = (TextView)baseView.findViewById(R.id.event_list_item_city);
        	}
        	return city;
        }
	}
	
}
