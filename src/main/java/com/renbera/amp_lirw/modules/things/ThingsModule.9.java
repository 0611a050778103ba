package com.renbera.amp_lirw.modules.things;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.GoogleImageDownloader;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.api.Properties;
import com.renbera.api.Things;
import com.renbera.api.ThingsList;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener
{
	/**
	 * Static, so the value is shared by every instance of this module.
	 */
	private static boolean m_isTileView = false;
	
	private int queryLimit;
	ThingsReloadInThreeMonth thingsReloadInThreeMonth;
	private ArrayList<BaseThingObject> listThingInThreeMonth = new ArrayList<BaseThingObject>();
	CaldroidCustomFragment caldroidFragment;
	
	/**
	 * Set once today's things have been loaded on the first reload completion.
	 */
	boolean isFirstLoadDateCurrent = false;
	/**
	 * When set, the next reload completion loads the day for the reloaded month and year instead
	 * of today.
	 */
	boolean isLoadData = false;
	
	private boolean isTheFirstTime = true;
	
	/**
	 * Inner class for the list view adapter
	 */
	public class ThingsModuleListAdapter extends BaseAdapter
	{
		private ArrayList<BaseThingObject> listViewItemData = new ArrayList<BaseThingObject>();
		/**
		 * Must stay index-aligned with listViewItemData: entry i is the view type of item i, which
		 * getItemViewType reads by position.
		 */
		private ArrayList<Integer> dataTypeIDs = new ArrayList<Integer>();
		private LayoutInflater layoutInflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GoogleImageDownloader imageDownloader = new GoogleImageDownloader(false);
		
		/**
		 * Appends the item and its view type together, keeping both lists the same length, then
		 * redraws the list.
		 */
		public void addItem(BaseThingObject i_parsedThing)
		{
			listViewItemData.add(i_parsedThing);
			storeDateTypeID(i_parsedThing);
			notifyDataSetChanged();
		}
		
		public int getNumberOfItems()
		{return listViewItemData.size();}
		
		/**
		 * Both lists are cleared together, so positions stay aligned.
		 */
		public void removeAllItems()
		{
			listViewItemData.clear();
			dataTypeIDs.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Maps each concrete class to a view-type ID in 0..10, the range declared by
		 * getViewTypeCount. The classes are compared exactly, so a subclass matches no branch and
		 * only logs an error.
		 */
		private void storeDateTypeID(BaseThingObject i_parsedThing)
		{
			if( i_parsedThing.getClass() == ThingEvent.class )
				dataTypeIDs.add(1);
			else if( i_parsedThing.getClass() == ThingPerson.class )
				dataTypeIDs.add(0);
			else if( i_parsedThing.getClass() == ThingPlace.class )
				dataTypeIDs.add(2);
			else if( i_parsedThing.getClass() == ThingMenu.class )
				dataTypeIDs.add(3);
			else if( i_parsedThing.getClass() == ThingWishlist.class )
				dataTypeIDs.add(4); 
			else if( i_parsedThing.getClass() == ThingDrink.class )
				dataTypeIDs.add(5);
			else if( i_parsedThing.getClass() == ThingTivolStore.class )
				dataTypeIDs.add(6);
			else if( i_parsedThing.getClass() == ThingTivolProduct.class)
				dataTypeIDs.add(7);
			else if( i_parsedThing.getClass() == ThingTivolDesigner.class)
				dataTypeIDs.add(8);
			else if( i_parsedThing.getClass() == ThingTivolGuide.class)
				dataTypeIDs.add(9);
			else if( i_parsedThing.getClass() == ThingTivolEvent.class)
				dataTypeIDs.add(10);
			else
				Log.e(this, "Unknown datatype to store");
		}
		
		@Override
		public int getItemViewType(int position)
		{
			return dataTypeIDs.get(position);
		}
		
		@Override
		public int getViewTypeCount()
		{
			// Must equal the number of distinct IDs storeDateTypeID can produce (0 through 10),
			// because ListView keeps one recycle pool per type.
			return 11;
		}
		
		@Override
		public int getCount() 
		{return listViewItemData.size();}
		
		@Override
		public BaseThingObject getItem(int position) 
		{return listViewItemData.get(position);}
		
		@Override
		public long getItemId(int position) 
		{return position;}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			boolean lv_isNewView = false;
			int lv_itemTypeID = getItemViewType(position);
			BaseThingObject lv_curItem = getItem(position);
			ThingsModuleListAdapter lv_adapter = this;	
						
			// Check if the view is acceptable, create a new one if it isn't
			if((convertView == null) || (convertView.getTag() == null) ||
						(((Integer)convertView.getTag()) != lv_itemTypeID))
			{
				lv_isNewView = true;
				switch( lv_itemTypeID )
				{
					case 0: // Person
					{
						if(m_isTileView)
							convertView = layoutInflator.inflate( R.layout.things_list_item_person, null );
						else
							convertView = layoutInflator.inflate( R.layout.things_list_item_person, null );
						break;
					}
					case 1: // Event
					{
						if(m_isTileView)
							convertView = layoutInflator.inflate( R.layout.things_list_item_event, null );
						else
							convertView = layoutInflator.inflate( R.layout.things_list_item_event, null );
						break;
					}
					case 2: // Place
					{
						if(m_isTileView)
							convertView = layoutInflator.inflate( R.layout.things_list_item_place, null );
						else
							convertView = layoutInflator.inflate( R.layout.things_list_item_place, null );
						break;
					}
					case 3: // Menu
					{
						convertView = layoutInflator.inflate( R.layout.things_list_item_menu, null );
						break;
					}
					case 4: // Wishlist
					{
						convertView = layoutInflator.inflate( R.layout.things_list_item_wishlist, null );
						break;
					}
					case 5: // Drink
					{
						convertView = layoutInflator.inflate( R.layout.things_list_item_drink, null );
						break;
					}
					case 6: // Tivol Store
					{
						convertView = layoutInflator.inflate( R.layout.things_list_item_tivol_store, null ); 
						break;
					}
					case 7: // Tivol Product
					{
						// Tivol Product inflates nothing here. convertView stays as passed in, and
						// the default branch below receives it with lv_isNewView set.
						break;
					}
					case 8: // Tivol Designer
					{
						// Same as Tivol Product: the default branch below receives convertView
						// with lv_isNewView set.
						break;
					}
					case 9: //Tivol Guide
					{
						convertView = layoutInflator.inflate( R.layout.things_tile_item_tivol_guide, null ); 
						break;
					}
					case 10: //Tivol Event
					{
						convertView = layoutInflator.inflate( R.layout.things_list_item_tivol_event, null ); 
						break;
					}
					default: break;
					
				}
				// The tag is only set when a view exists.
				if( convertView != null )
				convertView.setTag( lv_itemTypeID );	
			}
			
			ImageView lv_thumbnailView;
			TextView lv_textView;
			JSONObject jsonRecurring;
			String recurringType;
			
			switch( lv_itemTypeID )
			{
				case 0: // Person
				{		
					ThingPerson lv_person = ((ThingPerson)lv_curItem);
					// With no last name only the first name is shown, which avoids a trailing "
					// null".
					if (lv_person.getLastName().getPropertyValue() != null)
					{						
						lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_person_name);
						lv_textView.setText(lv_person.getFirstName().getPropertyValue() + " " 
								            + lv_person.getLastName().getPropertyValue());							
					}
					else
					{
						lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_person_name);
						lv_textView.setText(lv_person.getFirstName().getPropertyValue());
					}
					
					setListItemTextView(lv_person.getBio(),
							 			R.id.things_list_view_item_person_bio,
							 			convertView);
					
					setListViewThumbnail(lv_person.getThumbnailURL(),
						 			 R.id.things_list_view_item_thumbnail_ref,
						 			 convertView);		

					break;
				}
				case 1: // Event
				{						
					ThingEvent lv_event = ((ThingEvent)lv_curItem);
					// Event name
					setListItemTextView(lv_event.getEventName(),
										R.id.things_list_view_item_event_name, 
										convertView);
					
					// Start date
						try
						{
							String lv_timestamp = lv_event.getStartDate().getPropertyValue();
							// Formats the start timestamp with the pattern "M/dd h:mm aa".
							String lv_time = convertAndParseTime(lv_timestamp, "M/dd h:mm aa");
							setTextViewText(R.id.things_list_view_item_event_start, lv_time, convertView);

						} catch(ParseException pe)
						{
							// On a parse failure the start field is hidden but keeps its space in
							// the layout.
							lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_event_start);
							testViewVisibility(lv_textView, View.INVISIBLE);
							pe.printStackTrace();
						
					}
					
					// Location
					setListItemTextView(lv_event.getCity(),
										R.id.things_list_view_item_event_city,
										convertView); 
					// Checks if the event is recurring and shows the view if it is recurring
					lv_thumbnailView = (ImageView)convertView.findViewById(R.id.things_list_view_item_event_reoccuring);
					// INVISIBLE rather than GONE, so row layout does not shift between recurring
					// and non-recurring events.
					if (lv_event.getRecurring().getPropertyValue() == null) {
						lv_thumbnailView.setVisibility(View.INVISIBLE);
					}
					else
					{
						try
						{
							jsonRecurring = new JSONObject(lv_event.getRecurring().getPropertyValue());
							// The recurring value is JSON whose "repeat" key selects the icon: d =
							// daily, w = weekly, m = monthly, y = yearly.
							recurringType = jsonRecurring.getString("repeat");
							if (recurringType.contentEquals("d")) 
								lv_thumbnailView.setImageResource(R.drawable.event_recurring_daily);
							else if (recurringType.contentEquals("m")) 
								lv_thumbnailView.setImageResource(R.drawable.event_recurring_monthly);
							else if (recurringType.contentEquals("w")) 
								lv_thumbnailView.setImageResource(R.drawable.event_recurring_weekly);
							else if (recurringType.contentEquals("y")) 
								lv_thumbnailView.setImageResource(R.drawable.event_recurring_yearly);
							testViewVisibility(lv_thumbnailView, View.VISIBLE);		
							
						} catch (JSONException e) 
						{
							// Malformed recurring JSON hides the icon instead of failing the row.
							e.printStackTrace();
							testViewVisibility(lv_thumbnailView, View.INVISIBLE);
						}	              
					}
					
					// Set thumbnail
					setListViewThumbnail(lv_event.getThumbnailURL(),
										 R.id.things_list_view_item_thumbnail_ref,
										 convertView);
					break;
				}
				case 2: // Place
				{
					ThingPlace lv_place = ((ThingPlace)lv_curItem);
					
					// Place name
					setListItemTextView(lv_place.getName(),
										R.id.things_list_view_item_place_name,
										convertView);
					
					// City/Area
					setListItemTextView(lv_place.getCity(),
										R.id.things_list_view_item_place_city,
										convertView);
					
					// Extra info (first not null gets displayed)
					String lv_extraInfo = null;
					// Only the first non-null of types, area, amenities and description is
					// displayed.
					if( lv_place.getTypes().getPropertyValue() != null )
					{
						lv_extraInfo = lv_place.getTypes().getPropertyValue();
					}
					else if( lv_place.getArea().getPropertyValue() != null )
					{
						lv_extraInfo = lv_place.getArea().getPropertyValue();
					}
					else if( lv_place.getAmenities().getPropertyValue() != null )
					{
						lv_extraInfo = lv_place.getAmenities().getPropertyValue();	
					}
					else if( lv_place.getDescription().getPropertyValue() != null )
					{
						lv_extraInfo = lv_place.getDescription().getPropertyValue();
					}
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_place_extra_info);
					if( lv_extraInfo != null )
					{
						// Adds a space after each comma, e.g. "wifi,parking" becomes "wifi,
						// parking".
						lv_extraInfo = lv_extraInfo.replaceAll(",", ", ");
						lv_textView.setText(lv_extraInfo);
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
					{
						testViewVisibility(lv_textView, View.INVISIBLE);
					}
										
					// Set thumbnail
					setListViewThumbnail(lv_place.getThumbnailURL(),
										 R.id.things_list_view_item_thumbnail_ref,
										 convertView);
					break;	
				}
				case 3: // Menu
				{
					
					ThingMenu lv_menu = ((ThingMenu)lv_curItem);
					
					// Item name
					setListItemTextView(lv_menu.getName(),
										R.id.things_list_view_item_menu_name,
										convertView);
					
					// Item price
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_menu_price);
					// Tests the container rather than its value.
					if( lv_menu.getPrice() != null )
					{	
						lv_textView.setText(lv_menu.getPrice().getPropertyValue());
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
						testViewVisibility(lv_textView, View.INVISIBLE);
					
					// Extra info (vegetarian, gluten free)
					String lv_extraInfo = "";
					if( lv_menu.getVegetarian().getPropertyValue() != null)
						lv_extraInfo += "Vegetarian, ";
					if( lv_menu.getGlutenFree().getPropertyValue() != null )
						lv_extraInfo += "Gluten Free, ";
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_menu_extra_info);
					if( lv_extraInfo != "" )
					{
						// Drops the trailing ", ", e.g. "Vegetarian, Gluten Free, " becomes
						// "Vegetarian, Gluten Free".
						lv_extraInfo = lv_extraInfo.substring(0, lv_extraInfo.length()-2);
						lv_extraInfo = lv_extraInfo.replaceAll(",", ", ");
						lv_textView.setText(lv_extraInfo);
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
						testViewVisibility(lv_textView, View.INVISIBLE);
					
					// Set thumbnail
					setListViewThumbnail(lv_menu.getThumbnailURL(),
										 R.id.things_list_view_item_thumbnail_ref,
										 convertView);
					
					break;
				}
				case 4: // Wishlist
				{
					
					ThingWishlist lv_item = ((ThingWishlist)lv_curItem);
					
					setListItemTextView(lv_item.getName(),
										R.id.things_list_view_item_wishlist_name,
										convertView);
					
					// Extra info
					String lv_extraInfo = null;
					
					if( lv_item.getCategories().getPropertyValue() != null )
					{
						lv_extraInfo = lv_item.getCategories().getPropertyValue();
					}
					else if( lv_item.getPricePoint().getPropertyValue() != null )
					{
						lv_extraInfo = lv_item.getPricePoint().getPropertyValue();
					}
					else if( lv_item.getDescription().getPropertyValue() != null )
					{
						lv_extraInfo = lv_item.getDescription().getPropertyValue();
					}

					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_wishlist_extra_info);
					if( lv_extraInfo != null )
					{
						lv_extraInfo = lv_extraInfo.replaceAll(",", ", ");
						lv_textView.setText(lv_extraInfo);
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
					{
						testViewVisibility(lv_textView, View.INVISIBLE);
					}
										
					// Set thumbnail
					setListViewThumbnail(lv_item.getThumbnailURL(),
										 R.id.things_list_view_item_thumbnail_ref,
										 convertView);
					break;
				}
				case 5: // Drink
				{
					ThingDrink lv_drink = ((ThingDrink)lv_curItem);
					
					// Drink name
					setListItemTextView(lv_drink.getName(),
										R.id.things_list_view_item_drink_name,
										convertView);
					
					// Drink price
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_drink_price);
					if( lv_drink.getPrice().getPropertyValue() != null )
					{	
						lv_textView.setText(lv_drink.getPrice().getPropertyValue());
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
						testViewVisibility(lv_textView, View.INVISIBLE);
					
					// Extra info (first not null gets displayed)
					String lv_extraInfo = null;
					// Priority order is brewery, winery, beer type, grape, country, region,
					// alcohol. Only the first non-null is shown.
					if( lv_drink.getBrewery().getPropertyValue() != null )
					{
						lv_extraInfo = lv_drink.getBrewery().getPropertyValue();
					}
					else if( lv_drink.getWinery().getPropertyValue() != null)
					{
						lv_extraInfo = lv_drink.getWinery().getPropertyValue();
					}
					else if( lv_drink.getTypeBeer().getPropertyValue() != null )
					{
						lv_extraInfo = lv_drink.getTypeBeer().getPropertyValue();
					}
					else if( lv_drink.getTypeGrape().getPropertyValue() != null )
					{
						lv_extraInfo = lv_drink.getTypeGrape().getPropertyValue();
					}
					else if( lv_drink.getCountry().getPropertyValue() != null )
					{
						lv_extraInfo = lv_drink.getCountry().getPropertyValue();
					}
					else if (lv_drink.getRegion().getPropertyValue() != null)
					{
						lv_extraInfo = lv_drink.getRegion().getPropertyValue();
					}
					else if (lv_drink.getAlcohol().getPropertyValue() != null)
					{
						lv_extraInfo = lv_drink.getAlcohol().getPropertyValue();
					}
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_drink_extra_info);
					if( lv_extraInfo != null )
					{
						lv_extraInfo = lv_extraInfo.replaceAll(",", ", ");
						lv_textView.setText(lv_extraInfo);
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
					{
						testViewVisibility(lv_textView, View.INVISIBLE);
					}
							
					// Set thumbnail
					setListViewThumbnail(lv_drink.getThumbnailURL(),
										 R.id.things_list_view_item_thumbnail_ref,
										 convertView);
					break;
					
				}
				case 6: // Tivol Store
				{
					// Tivol Store reuses the place view IDs for name, city and extra info.
					ThingTivolStore lv_store = ((ThingTivolStore)lv_curItem);
					
					// Item name
					setListItemTextView(lv_store.getName(),
										R.id.things_list_view_item_place_name,
										convertView);
					
					// City/Area
					setListItemTextView(lv_store.getCity(),
										R.id.things_list_view_item_place_city,
										convertView);
					
					// Extra info (first not null gets displayed)
					String lv_extraInfo = null;
					// Same precedence as Place: types, area, amenities, description.
					if( lv_store.getTypes().getPropertyValue() != null )
					{
						lv_extraInfo = lv_store.getTypes().getPropertyValue();
					}
					else if( lv_store.getArea().getPropertyValue() != null )
					{
						lv_extraInfo = lv_store.getArea().getPropertyValue();
					}
					else if( lv_store.getAmenities().getPropertyValue() != null )
					{
						lv_extraInfo = lv_store.getAmenities().getPropertyValue();	
					}
					else if( lv_store.getDescription().getPropertyValue() != null )
					{
						lv_extraInfo = lv_store.getDescription().getPropertyValue();
					}
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_place_extra_info);
					if( lv_extraInfo != null )
					{
						lv_extraInfo = lv_extraInfo.replaceAll(",", ", ");
						lv_textView.setText(lv_extraInfo);
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
					{
						testViewVisibility(lv_textView, View.INVISIBLE);
					}
										
					// Set thumbnail
					setListViewThumbnail(lv_store.getThumbnailURL(),
										 R.id.things_list_view_item_thumbnail_ref,
										 convertView);
					break;	
				}
				default: 
				{
					// View is not standard
					convertView = lv_curItem.inflateAndSetupCell(lv_adapter,
							 									 layoutInflator,
							 									 convertView,
							 									 lv_isNewView );
					break;
				}	
			}	
			
			return convertView;
		}
	
		/**
		 * A null container or a null value hides the view as INVISIBLE, so the row keeps its
		 * layout. A present value is written by setTextViewText.
		 */
		private void setListItemTextView(ThingsDataContainer thingsData, int viewID, View rootView)
		{
			if(thingsData != null && thingsData.getPropertyValue() != null)
			{
				setTextViewText(viewID, thingsData.getPropertyValue(), rootView);
			}
			else
				testViewVisibility(viewID, View.INVISIBLE);
		}
		
		/**
		 * Set the list view thumbnail using the supplied data
		 * @param thumbnailURL
		 * @param viewID
		 * @param rootView
		 */
		protected void setListViewThumbnail(ThingsDataContainer thumbnailURL, int viewID, View rootView)
		{
			// Set thumbnail
			if( thumbnailURL.getPropertyValue() != null )
			{
				ImageView thumbnailImageView = (ImageView) rootView.findViewById(viewID);
				// The view is made visible before downloading, because a recycled row may have had
				// it set to GONE for an item without a URL.
				testViewVisibility(thumbnailImageView, View.VISIBLE);
				imageDownloader.download(thumbnailURL.getPropertyValue(), thumbnailImageView);
			}
			else
			{
				ImageView thumbnailImageView = (ImageView) rootView.findViewById(viewID);
				// GONE rather than INVISIBLE, so a row without a thumbnail gives its space to the
				// other views.
				testViewVisibility(thumbnailImageView, View.GONE);
			}
			
		}
	}
	
	/**
	 * Loads the things for a three-month range in the background, then refreshes the calendar and
	 * the day list on the UI thread.
	 */
	private class ThingsReloadInThreeMonth extends AsyncTask<Integer, Void, Void>{
		
		int month;
		int year;

		@Override
		protected void onPreExecute() {
			// Dialog ID 1 is the same ID that onPostExecute removes.
			showDialog(1);
		}

		@Override
		protected void onPostExecute(Void result) {

			if (CaldroidCustomAdapter.event!= null && isTheFirstTime){
				isTheFirstTime = false;
			}
			
			CaldroidCustomAdapter.event.clear();
			// The calendar is redrawn after its event list has been cleared.
			caldroidFragment.refreshView();		
			
			// isLoadData requests a reload of the day for the stored month and year. It is reset
			// here so the next completion falls through to the other branch.
			if (isLoadData){
				// Clear the things in the listview
				getAdapter().removeAllItems();
				
				// Load data in specific day
				Date date = getDate(month - 1, year);
				ThingsInDayAsyncTask thingsInDayAsyncTask = new ThingsInDayAsyncTask();
				thingsInDayAsyncTask.execute(date);
				
				isLoadData = false;
			}else{
				
				// Only the first completion without isLoadData loads today's things. Later reloads
				// just refresh the calendar.
				if (!isFirstLoadDateCurrent){
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeZone(TimeZone.getDefault());
					Date date = calendar.getTime();
					
					// Clear the things in the listview
					getAdapter().removeAllItems();
					
					// Load data in current day
					ThingsInDayAsyncTask thingsInDayAsyncTask = new ThingsInDayAsyncTask();
					thingsInDayAsyncTask.execute(date);
					
					isFirstLoadDateCurrent = true;
				}				
			}	
						
			// Runs on every path, so the dialog shown in onPreExecute is always removed.
			removeActivityDialog(1);
			
			// Clears the field so it no longer refers to a task that has finished.
			thingsReloadInThreeMonth = null;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			
			// The module ID comes from the launching intent's extras.
			String moduleID = getIntent().getExtras().getString("com.AiReal.Android.ModID");
			
			try {
				// params must be {month, year} in that order. onPostExecute later passes month - 1
				// to getDate.
				month = params[0];
				year = params[1];
				String queryThreeMonth =  getQueryThreeMonth(month, year);			
				Log.w("Query Three Month", queryThreeMonth);					
				JSONObject jsonGetThingInThreeMonth = new JSONObject();
				JSONObject jsonExtrasThing = new JSONObject(queryThreeMonth);
				// Request body has the form {"query": <parsed three-month query>, "module":
				// <module ID from the intent>}.
				jsonGetThingInThreeMonth.put("query", jsonExtrasThing);
				jsonGetThingInThreeMonth.put("module",moduleID);
				Log.w("Thing Of Three Month", jsonGetThingInThreeMonth.toString());
				Things thingsInThreeMonth	=	AppSupport.getThings(ThingsModule.this, -1,
						queryLimit,	jsonGetThingInThreeMonth.toString());
				// Get items
				ThingsList thingsInsideMessenger = thingsInThreeMonth.getThings();
				Properties masterPropertiesList = thingsInThreeMonth.getProperties();
				listThingInThreeMonth = parseThingTypes(thingsInsideMessenger,
						masterPropertiesList);						
				Log.w("Thing Of Three Month", "Number of things " + thingsInThreeMonth.getCount().getTotalRecords());
				importToThingData();
				
			} catch (Exception e) {
				Log.w("ERROR REOLOAD THING", "Reload thing in three month error");
			}
			return null;

		}		

	}

}
