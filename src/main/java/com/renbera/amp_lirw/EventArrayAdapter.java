/*
 * Adapts a list of Event objects to rows of the event_list_item layout. Each row shows an optional
 * Base64-decoded image, a formatted start time, the name passed through
 * AppSupport.parseHTMLToString, and an icon for the kind of recurrence. getView does the per-row
 * work, calling decodeImage, decodeTime, doesEventRecurr and then decideReccuringImage, and it
 * caches each row's child views in a ViewHolder kept as the row's tag. ItemsFilter saves a full
 * copy of the list in mItems on its first run and then rewrites the adapter's own contents with
 * the matches, so every later filter or reset draws from that copy.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.Detail;
import com.renbera.api.Event;

import hu.javaforum.Base64Encoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class EventArrayAdapter extends ArrayAdapter<Event> implements Filterable{

	private Context context;
	/**
	 * Same list handed to the ArrayAdapter superclass, so clear and add in publishResults change
	 * it too.
	 */
	private ArrayList<Event> items;
	/**
	 * Full copy of items taken on the first filter pass; it stays null until then, and afterwards
	 * it is the source for every filter and for restoring the list.
	 */
	private ArrayList<Event> mItems;
	private ItemsFilter mFilter;
	/**
	 * Guards the copying and reading of mItems, because performFiltering runs on a worker thread.
	 */
	private final Object mLock = new Object();
	public EventArrayAdapter(Context context, int textViewResourceId, ArrayList<Event> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;

	}
	/**
	 * True when any detail of the event has type "recurring"; a null or empty detail list gives
	 * false.
	 */
	private boolean doesEventRecurr(Event e){

		boolean returnV = false;

		if(e.getEventDetails() == null || e.getEventDetails().getItem() == null || e.getEventDetails().getItem().isEmpty()){
			//Do Nothing.
		}else{
			for(Detail i : e.getEventDetails().getItem()){
				if (i.getDetailType().contentEquals("recurring")){
					returnV = true;
					break;
				}

			}
		}

		return returnV;
	}
	/**
	 * Expects doesEventRecurr to have returned true, because the detail list is read without a
	 * null check. The first recurring detail with a non-null, non-empty value list decides the
	 * result: weekly, monthly, daily or yearly map to a drawable, while onetime or any other word
	 * gives 0.
	 */
	private int decideReccuringImage(Event e){
		// what reccuring image to show
		int result = 0;//0 means do not show a reoccuring image.
		String key = "";
		for(Detail i : e.getEventDetails().getItem()){
			if(i.getDetailType().contentEquals("recurring")){
				if(i.getDetailValues() != null && !i.getDetailValues().getItem().isEmpty()){
					key = i.getDetailValues().getItem().get(0);
					if(key.contentEquals("onetime")){
						break;
					}
					if (key.contentEquals("weekly")){
						result = R.drawable.event_recurring_weekly;
						break;
					}else if (key.contentEquals("monthly")){
						result = R.drawable.event_recurring_monthly;
						break;
					}else if( key.contentEquals("daily")){
						result = R.drawable.event_recurring_daily;
						break;
					}else if(key.contentEquals("yearly")){
						result = R.drawable.event_recurring_yearly;
						break;
					}
					// only the first recurring detail with values is considered
					break;
				}

			}
		}
		return result;
	}
	/**
	 * Parses a UTC timestamp such as "2013-03-31 21:00:00" and formats it in the device's default
	 * time zone, giving "Sunday, March 31, 2013 5:00 PM" where that zone is four hours behind UTC.
	 */
	private String decodeTime(String s){
		Calendar t = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The calendar is created before parsing, so after a ParseException it still holds the
			// current time and the row shows that.
			t = Calendar.getInstance();
			t.setTime(dateFormat.parse(s));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String month ="";
		String am_pm ="";
		int hr = 0;

		/*
		 * examples of display times:
		 * Sunday, March 31, 2013 5:00 PM
		 * Friday, January 4, 2013 12:00 PM
		 */
		String[] mons = new String[]{
				"January","February", "March", "April",
				"May", "June", "July", "August", "September",
				"October", "November", "December"
		};
		// Calendar.MONTH is zero-based, so January is index 0.
		month = mons[t.get(Calendar.MONTH)];

		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is an unused
		// empty string.
		String[] days = new String[]{
				"",
				"Sunday",
				"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		String dayOfTheWeek = null;
		int index = t.get(Calendar.DAY_OF_WEEK);
		dayOfTheWeek = days[index];

		int datum = t.get(Calendar.DAY_OF_MONTH);
		int year = t.get(Calendar.YEAR);
		String dateS = Integer.toString(datum);
		if(datum <10){
			String paddedDate = '0' + dateS;
			dateS = paddedDate;
		}
		hr = t.get(Calendar.HOUR_OF_DAY);
		Log.d("EEA",Integer.toString(hr));
		am_pm = "AM";
		// Converts the 0-23 hour to 12-hour form: 17 becomes 5 PM, 12 stays 12 PM, and 0 becomes
		// 12 AM below.
		if(hr >= 12){
			if(hr > 12){
				hr -= 12;
			}
			am_pm ="PM";
		}
		if(hr == 0){ // midnight
			hr = 12;
		}
		String min_s ="";
		int min = t.get(Calendar.MINUTE);
		min_s = Integer.toString(min);
		if(min<10){
			min_s = "0" + min_s;
		}


		return (dayOfTheWeek + ", " + month + " " + datum +", "+ year + " "+ hr + ":" + min_s + " " + am_pm);
	}
	/**
	 * Decodes Base64 image data into a bitmap scaled for the screen; getContext must be an
	 * Activity for the display lookup.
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
		// The source is treated as 240 dpi, so a 480 dpi screen draws it at twice its pixel size
		// and a 160 dpi screen at two thirds.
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

		// Only a new row is inflated and given a ViewHolder; a recycled convertView already
		// carries one in its tag.
		if (myCustomListViewItem == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myCustomListViewItem = inflater.inflate(R.layout.event_list_item, null);
			ViewHolder holder = new ViewHolder(myCustomListViewItem);
			myCustomListViewItem.setTag(holder);
		}
		Event i = getItem(position);
		ViewHolder holder = (ViewHolder) myCustomListViewItem.getTag();
		if(i != null){
			if (i.getEventImage() != null){ // if getting the local image succeeded
				if (holder.getEventImageView().getVisibility() != View.VISIBLE){
					holder.getEventImageView().setVisibility(View.VISIBLE);
				}
				holder.getEventImageView().setImageBitmap( decodeImage(i.getEventImage().getImgData()) );

			}else{ // the getting local image failed
				if (holder.getEventImageView().getVisibility() != View.GONE){
					holder.getEventImageView().setVisibility(View.GONE);
				}
			}
			// The time text is set only when the isRestApp preference is false or missing.
			boolean isRest = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isRestApp",false);
			if(!isRest){
				holder.getEventTimeTextView().setText(decodeTime(i.getEventStart()));
			}
			holder.getEventNameTextView().setText(AppSupport.parseHTMLToString(i.getEventName()));
			// A recurring event whose value is onetime or unknown still hides the icon, using
			// INVISIBLE so the row keeps its layout space.
			if(doesEventRecurr(i)){
				int resId = decideReccuringImage(i);
				if(resId ==0){
					holder.getReoccurImageView().setVisibility(View.INVISIBLE);
				}else{
					holder.getReoccurImageView().setVisibility(View.VISIBLE);
					holder.getReoccurImageView().setImageResource(resId);
				}
			}else{ // event does not reoccur do not show the image
				holder.getReoccurImageView().setVisibility(View.INVISIBLE);
			}
		}
		return myCustomListViewItem;

	}

	@Override
	public Filter getFilter() {
		// Created once and then reused, so every call returns the same filter.
		if (mFilter == null) {
			mFilter = new ItemsFilter();
		}
		return mFilter;
	}

	private class ItemsFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			Log.d("if","Searching for: " + prefix);
			// Taken before any publishResults has shrunk items, so it holds the full list.
			if (mItems == null){
				synchronized (mLock) {
					mItems = new ArrayList<Event>(items);
				}	
			}
			// An empty query, or an adapter that currently shows nothing, returns the whole saved
			// list.
			if (prefix == null || prefix.length() == 0 || isEmpty() ) {			
				synchronized (mLock) {
					results.values = mItems;
					results.count = mItems.size();
				}	 
			}else{
				String prefixString = prefix.toString().toLowerCase();        
				// Each prefix searches a copy of the full list, not the rows the last one left.
				final ArrayList<Event> values;
				synchronized (mLock) {
					values = new ArrayList<Event>(mItems);
				}
				final int count = values.size();
				final ArrayList<Event> newValues = new ArrayList<Event>(count);

				for (int i = 0; i < count; i++) {
					final Event value = values.get(i);


					// Matching is a case-insensitive prefix test on the event name, so "ca"
					// matches "Career Fair" but not "Art Cafe".
					final String valueText = value.getEventName().toLowerCase();   
					Log.d("if", "testing: " + valueText);
					if(valueText.startsWith(prefixString)) { 
						newValues.add(value);
					}

				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			Log.d("eaa","items: " + items.size() + " mitems: " + mItems.size() + "results: " + results.count);
			// Replaces the adapter contents with the matches. Zero matches falls to the else
			// branch and restores every saved event, so a query that matches nothing shows the
			// full list.
			if (results.count > 0) {
				notifyDataSetChanged();
				clear();
				for(Event newValue : (ArrayList<Event>) results.values) {
					add(newValue);
				}

			}else{ // no filter;
				Log.d("eaa","original list");
				notifyDataSetChanged();
				clear();
				for(Event null_bc_dumb: mItems) {
					add(null_bc_dumb);
				}
			}

		}

	}

	/**
	 * Holds one row's child views, looking each up with findViewById on first use and reusing it
	 * after that.
	 */
	private class ViewHolder{

		ImageView eventImg;
		TextView eventName;
		TextView time;
		ImageView reoccur;
		View baseView;

		public ViewHolder(View v){
			baseView =v;
		}

		public ImageView getEventImageView(){
			if(eventImg == null){
				eventImg = (ImageView) baseView.findViewById(R.id.event_list_item_img);
			}
			return eventImg;
		}
		public TextView getEventNameTextView(){
			if(eventName == null){
				eventName = (TextView)baseView.findViewById(R.id.NameSpace);
			}
			return eventName;
		}
		public TextView getEventTimeTextView(){
			if(time == null){
				time = (TextView)baseView.findViewById(R.id.TimeSpace);
			}
			return time;
		}
		public ImageView getReoccurImageView(){
			if(reoccur == null){
				reoccur = (ImageView)baseView.findViewById(R.id.reoccuringImageSpace);
			}
			return reoccur;
		}

	}

}
