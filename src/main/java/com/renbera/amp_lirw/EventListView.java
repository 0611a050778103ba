/*
 * Shows a paged list of events fetched with a JSON query, plus a second screen, reached through a
 * ViewFlipper, that builds the query form from downloaded event categories. The first page loads
 * in onCreate through setupListActivityWithJSON and EventCallWithJSON, which appends rows to the
 * adapter; the scroll listener asks for the next page when the last row shows. The query button
 * flips to the form, where handleData downloads categories if needed and generateQueryUI inflates
 * rows tagged by type; the bottom search button turns them into JSON with getData and restarts the
 * list. The fields queryString, isDownloading, isAtEndOfList, ec and screenState are shared by the
 * listeners and tasks.
 */
package com.renbera.amp_lirw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renbera.api.Event;
import com.renbera.api.EventCategories;
import com.renbera.api.EventCategory;
import com.renbera.api.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
public class EventListView extends ListActivity {
	private EventCategory clickedCategory;
	
	// Dialog id handed to showDialog and removeDialog by every download task and resolved in
	// onCreateDialog.
	private final int SHOW_INTERNET_LOADING = 85;
	// Set to 1 by the query button and back to 0 by onBackPressed, which uses it to decide whether
	// Back leaves the activity.
	private int screenState = 0; //0 is list screen. 1 is query screen. 
	
	// Last JSON filter sent, empty meaning no filter; scroll paging resends it so later pages keep
	// the same filter, and it survives recreation under the key "qString".
	private String queryString = "";
		
	// Starts true so that scroll callbacks fired before the first page arrives request nothing;
	// the download tasks clear it in onPostExecute.
	private boolean isDownloading = true;
	
	// Set once the adapter holds the total record count or a request returns no records; cleared
	// by clearCurrentList so a new query can page again.
	private boolean isAtEndOfList = false;
	
    private final int SHOW_NO_ITEMS_DIALOG = 564;
    private final int SHOW_INTERNET_ERROR = 1234;
	// Categories for the query form, null until EventCallWithJSON or EventCategoriesDownloader
	// fetches them; handleData reuses them once set.
	EventCategories ec;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                // Restoring the filter makes the recreated activity reload the same query below.
                if (savedInstanceState != null)
                {
                    if (savedInstanceState.containsKey("qString")) {
                        this.queryString = savedInstanceState.getString("qString");
                    }
                }
		// The layout must be set before setBanner and the findViewById calls that follow.
		setContentView(R.layout.eventviewlayout);
		setBanner();
		this.initListAdapter();
		try {
			// The first page asks for records 0 to 16; later pages ask for totItems to totItems +
			// 15, e.g. 16 to 31 once 16 rows are shown.
			this.setupListActivityWithJSON(this.queryString,true,0,16);
		} catch (Exception e) {
			this.showDialog(SHOW_INTERNET_ERROR);
			e.printStackTrace();
		}
		
		// Both fades run for 500 ms when switching between the list and query screens.
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.event_view_viewflipper);
        AlphaAnimation s_in = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation s_out = new AlphaAnimation(1.0f, 0.0f);
        flipper.setInAnimation(this.configureAnimation(s_in));
        flipper.setOutAnimation(this.configureAnimation(s_out));
        
        this.setupSearchButton();
        this.setupListListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("qString", this.queryString);
	}
	
	/**
	 * Configures alpha animations using the Android SDK
	 * @param aa
	 * @return
	 */
	private AlphaAnimation configureAnimation(AlphaAnimation aa) {
		aa.setDuration(500);
		return aa;
	}
	
	/**
	 * Sets up the scroll listener, which loads the next page of events when the bottom of the list is reached,
	 * unless already downloading or at end of list.
	 */
	private void setupListListener() {
		ListView listView = this.getListView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisible, int visibleNum,
				int totItems) {
				// When more rows are visible than exist, no page is requested.
				if (visibleNum > totItems)
				{
		
				}
				else if (firstVisible + visibleNum == totItems) {
					// onScroll fires many times while the last row shows, so this flag keeps one
					// page request in flight at a time.
					if (!isDownloading) {
						try {
							if (!isAtEndOfList) {
								// Set here on the UI thread, before the task starts, so the very
								// next onScroll call already sees it.
								isDownloading = true;
								setupListActivityWithJSON(queryString, false, totItems, totItems + 15);
							}
						} catch (Exception e) {
							showDialog(SHOW_INTERNET_ERROR);

							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Handles the bottom search button, triggering the actual search
	 * @param v
	 */
	public void searchButtonHandler(View v) {
		// Routes the click to the listener that setupSearchButton registers on this button.
		ImageButton btn = (ImageButton) findViewById(R.id.event_query_search_bottom);
		btn.performClick();
	}
	
	// Shows or hides the item container whose name_store tag equals this header's text; this works
	// because generateQueryUI stores the same parsed display text on both.
	public void multipleHeaderHandler(View v) {
		String categoryName = ((TextView) v.findViewById(R.id.event_query_multiple_row_header)).getText().toString();
		
		LinearLayout lay = (LinearLayout) findViewById(R.id.event_query_items_container);
		for (int i = 0;i<lay.getChildCount();i++) {
			View v2 = lay.getChildAt(i);
			if (v2.getTag(R.string.name_store) != null) {
				// The class check guards the String cast that follows.
				if (v2.getTag(R.string.name_store).getClass() == String.class) {
					if (((String) v2.getTag(R.string.name_store)).contentEquals(categoryName)) {
						if (v2.getVisibility() == LinearLayout.GONE) {
							v2.setVisibility(LinearLayout.VISIBLE);
						}
						else {
							v2.setVisibility(LinearLayout.GONE);
						}
					}
				}
			}
		}
	}
	// Forwards a click anywhere on the row to its checkbox so the whole row toggles it.
	public void booleanHeaderClickHandler(View v) {
		((CheckBox) v.findViewById(R.id.event_query_boolean_row_checkBox)).performClick();
	}
	
	public void multipleRowItemHandler(View v) {
		CheckBox ch = (CheckBox) v.findViewById(R.id.event_query_multiple_row_checkBox);
		ch.performClick();
	}
	
	@Override
	public void onBackPressed() {
		// On the query screen, Back flips to the list instead of finishing, and the form is
		// emptied so the next visit rebuilds it without duplicating rows.
		if (this.screenState == 1) {
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.event_view_viewflipper);
			vf.showPrevious();
			this.screenState = 0;
			LinearLayout lay = (LinearLayout) findViewById(R.id.event_query_items_container);
			lay.removeAllViews();
		}
		else {
			super.onBackPressed();
		}
	}
	
	private void setupSearchButton() {
		ImageButton ib = (ImageButton) findViewById(R.id.event_query_button);
        ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewFlipper vf = (ViewFlipper) findViewById(R.id.event_view_viewflipper);
				vf.showNext();
				screenState = 1;
				// Builds the form after the flip, downloading categories first when none are
				// cached.
				handleData();
			}
		});
        ImageButton btn = (ImageButton) findViewById(R.id.event_query_search_bottom);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getData must run before onBackPressed, which removes the form views it reads;
				// the new query restarts the list from record 0.
				setupListActivityWithJSON(getData(),true,0,16);
				onBackPressed();
			}
		});
	}
	
	// Walks the form rows by tag: a boolean row always writes "true" or "false", a freeform row
	// writes its text when non-empty, and checked multiple items collect into an array under their
	// category name, e.g. items A and B checked in one category give {"name":["A","B"]}. Header
	// rows match no branch and add nothing.
	private String getData() {
		LinearLayout lay = (LinearLayout) findViewById(R.id.event_query_items_container);
		JSONObject json = new JSONObject();
		Log.d(this.getClass().getSimpleName(), "Child Count: " + lay.getChildCount());
		for (int i = 0;i<lay.getChildCount();i++) {
			View v = lay.getChildAt(i);
			// Children without a String tag are skipped.
			if (v.getTag() != null) {
				if (v.getTag().getClass().equals(String.class)) {
					String tag = (String) v.getTag();
					if (tag.contentEquals("boolean")) {
						String section = (String) ((CheckBox) v.findViewById(R.id.event_query_boolean_row_checkBox)).getTag();
						String entry = "false";
						if (((CheckBox) v.findViewById(R.id.event_query_boolean_row_checkBox)).isChecked()) {
							entry = "true";
						}
						try {
							json.put(section, entry);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else if (tag.contentEquals("freeform")) {
						EditText et = (EditText) v.findViewById(R.id.event_query_freeform_row_entry);
						String entry = et.getText().toString();
						String section = (String) et.getTag();
						// Blank fields are left out so they do not filter the query.
						if (!entry.contentEquals("")) {
							try {
								json.put(section, entry);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else if (tag.contentEquals("multipleLay")) {
						LinearLayout ll = (LinearLayout) v;
						Log.d(this.getClass().getSimpleName(), "Multiple Children count : " + ll.getChildCount());
						for (int j = 0;j<ll.getChildCount();j++) {
							View v2 = ll.getChildAt(j);
							if (((String) v2.getTag()).contentEquals("multiple")) {
								CheckBox cb = (CheckBox) v2.findViewById(R.id.event_query_multiple_row_checkBox);
								if (cb.isChecked()) {
									String section = (String) ((CheckBox) v2.findViewById(R.id.event_query_multiple_row_checkBox)).getTag();
									String entry = ((TextView) v2.findViewById(R.id.event_query_multiple_row_nameSpace)).getText().toString();
									JSONArray jArray = null;
									try {
										// getJSONArray throws when the key is absent, so the first
										// checked item of a category lands in the catch and starts
										// a new array.
										jArray = json.getJSONArray(section);
									} catch (JSONException e1) {
										e1.printStackTrace();
										jArray = new JSONArray();
									} 

									jArray.put(entry);
									
									try {
										json.put(section,jArray);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
		
		// With no boolean rows and nothing entered, this yields "{}", which
		// setupListActivityWithJSON treats as no filter.
		String jsonData = json.toString();
		Log.d(this.getClass().getSimpleName(), "JSON Parsed: " + jsonData);
		return jsonData;
	}
	
	// Adds one set of rows per category according to its type; a category of any other type adds
	// nothing. Every view added to the container gets a String tag that getData and
	// setMultipleHeaderToggleState read.
	private void generateQueryUI() {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout lay = (LinearLayout) findViewById(R.id.event_query_items_container);
		for (EventCategory e : ec.getItem()) {
			if (e.getCategoryType().contentEquals("freeform")) {
				View v = vi.inflate(R.layout.event_query_freeform_row, null);
				// The row tag names its type for getData, and the EditText tag holds the category
				// name used as the JSON key.
				v.setTag("freeform");
				((EditText) v.findViewById(R.id.event_query_freeform_row_entry)).setTag(e.getCategoryName());
				((EditText) v.findViewById(R.id.event_query_freeform_row_entry)).setHint(e.getCategoryDisplay());
				lay.addView(v);
			}
			else if (e.getCategoryType().contentEquals("multiple")) {
				// A multiple category becomes a header row followed by a hidden container of
				// checkbox rows.
				View v = vi.inflate(R.layout.event_query_multiple_header_row, null);
				((TextView) v.findViewById(R.id.event_query_multiple_row_header)).setText(AppSupport.parseHTMLToString(e.getCategoryDisplay()));
				// The "header" tag lets setMultipleHeaderToggleState find header rows.
				v.setTag("header");
				lay.addView(v);
				LinearLayout multipleLay = new LinearLayout(this);
				multipleLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				multipleLay.setOrientation(LinearLayout.VERTICAL);
				// This plain tag gives getData the container type, while the keyed tag below holds
				// its name; both live on one view.
				multipleLay.setTag("multipleLay");
				// Stored under name_store, as the header shows it, so headers can find their container.
				multipleLay.setTag(R.string.name_store,AppSupport.parseHTMLToString(e.getCategoryDisplay()));
				// Starts collapsed; multipleHeaderHandler toggles it.
				multipleLay.setVisibility(LinearLayout.GONE);
				for (String text : e.getCategoryItems().getItem()) {
					v = vi.inflate(R.layout.event_query_multiple_item_row, null);
					v.setTag("multiple");
					((TextView) v.findViewById(R.id.event_query_multiple_row_nameSpace)).setText(AppSupport.parseHTMLToString(text));
					((CheckBox) v.findViewById(R.id.event_query_multiple_row_checkBox)).setTag(e.getCategoryName());
					((CheckBox) v.findViewById(R.id.event_query_multiple_row_checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The checkbox's parent is its item row and that row's parent is the
							// category container, so the item layout must keep the checkbox
							// directly under a RelativeLayout root.
							String uniqueCategory = (String) ((LinearLayout) buttonView.getParent().getParent()).getTag(R.string.name_store);
							boolean atLeastOneChildIsActive = false;
							LinearLayout categoryContainer = (LinearLayout) buttonView.getParent().getParent();
							// The header checkbox stays checked while any item is checked, e.g.
							// unchecking the last of three checked items finds none and clears it.
							for (int i = 0;i<categoryContainer.getChildCount();i++) {
								if (((CheckBox) ((RelativeLayout) categoryContainer.getChildAt(i)).findViewById(R.id.event_query_multiple_row_checkBox)).isChecked()) {
									setMultipleHeaderToggleState(true,uniqueCategory);
									atLeastOneChildIsActive = true;
									break;
								}
							}
							if (!atLeastOneChildIsActive) {
								setMultipleHeaderToggleState(false,uniqueCategory);
							}
						}
					});
					multipleLay.addView(v);
				}
				lay.addView(multipleLay);
			}
			else if (e.getCategoryType().contentEquals("boolean")) {
				View v = vi.inflate(R.layout.event_query_boolean_row, null);
				v.setTag("boolean");
				((TextView) v.findViewById(R.id.event_query_boolean_row_nameSpace)).setText(AppSupport.parseHTMLToString(e.getCategoryDisplay()));
				((CheckBox) v.findViewById(R.id.event_query_boolean_row_checkBox)).setTag(e.getCategoryName());
				lay.addView(v);
			}
		}
	}
	
	/**
	 * Sets toggle state 
	 * @param state
	 * @param categoryName
	 */
	private void setMultipleHeaderToggleState(boolean state, String categoryName)
	{
		// Sets the header checkbox whose header text equals categoryName; the String cast holds
		// because generateQueryUI tags every child it adds.
		LinearLayout lay = (LinearLayout) findViewById(R.id.event_query_items_container);
		for (int i = 0;i<lay.getChildCount();i++) {
			View v2 = lay.getChildAt(i);
			if (((String) v2.getTag()).contentEquals("header")) {
				if (((TextView) v2.findViewById(R.id.event_query_multiple_row_header)).getText().toString().contentEquals(categoryName)) {
					((CheckBox) v2.findViewById(R.id.event_query_multiple_row_header_collapse_CheckBox)).setChecked(state);
				}
			}
		}
	}
	
	/**
	 * Processes event categories
	 */
	private void handleData() {
		// With no cached categories the downloader builds the form in its onPostExecute.
		if (ec == null) {
			new EventCategoriesDownloader().execute();
		}
		else {
			this.generateQueryUI();
		}
	}
	
	private void setBanner() {
		ImageView iv = (ImageView) this.findViewById(R.id.eventListViewBannerSpace);
		// The activity expects its intent to carry extras; the banner is set only when the module
		// id is present.
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if (id != null) {
			AppSupport.setBanner(id, iv,this);
		}
	}
	
	private void clearCurrentList() {
		// The adapter is cast by the same "isRestApp" preference that initListAdapter used to
		// create it.
		if ((ArrayAdapter<Event>) this.getListAdapter() != null)
		{
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isRestApp", false)) {
				((EventArrayAdapterRestApp) this.getListAdapter()).clear();
				((EventArrayAdapterRestApp) this.getListAdapter()).notifyDataSetChanged();
			}
			else {
				((EventArrayAdapter) this.getListAdapter()).clear();
				((EventArrayAdapter) this.getListAdapter()).notifyDataSetChanged();
			}
		}
		this.isAtEndOfList = false;
	}
	
	/**
	 * Sends a JSON query string to download events into the list view
	 * @param jsonStr
	 * @param isInitialDownload 
	 */
	private void setupListActivityWithJSON(String jsonStr, boolean isInitialDownload,int start,int end) {
		Log.d(this.getClass().getSimpleName(), "JSON To Send: " + jsonStr);
		
		if (isInitialDownload) {
			// Set before clearing, so the emptied list's scroll does not ask for a page itself.
			this.isDownloading = true;
			this.clearCurrentList();
		}
		
		// An empty object or empty string means no filter, so queryString is stored as "" and
		// later pages and restored state send "".
		if (jsonStr.contentEquals("{}") || jsonStr.contentEquals("")) {
			queryString = "";
			try {
				new EventCallWithJSON().execute(queryString,start,end);
			} catch (Exception e) {
				this.showDialog(SHOW_INTERNET_ERROR, null);
				e.printStackTrace();
			}
		}
		else {
			this.queryString = jsonStr;
			new EventCallWithJSON().execute(queryString,start,end);
		}
	}
	
	// Picks the adapter type from the "isRestApp" preference and starts it empty; a tap on a row
	// not tagged "header" opens EventDetailView with that event and the module id.
	private void initListAdapter() {
		if (PreferenceManager.getDefaultSharedPreferences(EventListView.this).getBoolean("isRestApp", false)) {
			this.setListAdapter(new EventArrayAdapterRestApp(this, R.layout.event_list_item_restapp,new ArrayList<Event>()));
		}
		else {
			this.setListAdapter(new EventArrayAdapter(this, R.layout.event_list_item,new ArrayList<Event>()));
		}
		ListView lv = this.getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				if (view.getTag() == null || !view.getTag().equals("header")) {
					Intent i = new Intent(EventListView.this, EventDetailView.class);
					i.putExtra("com.AiReal.Android.EventExtra", new ParcelableEvent((Event) EventListView.this.getListAdapter().getItem(position)));
					i.putExtra("com.AiReal.Android.ModID", EventListView.this.getIntent().getExtras().getString("com.AiReal.Android.ModID"));
					startActivity(i);
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setupListActivityBackground(ArrayList<Event> list) {
        ListView lv = this.getListView();
        ArrayAdapter adapter = (ArrayAdapter) lv.getAdapter();
        for (Event e : list) {
        	adapter.add(e);
        }
	}
	
	// Both the OK button and cancelling dismiss the dialog and finish the activity.
	public Dialog generateInternetErrorDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Connection Error");
		ad.setMessage("Please check your network connection and try again.");
		ad.setNegativeButton(R.string.error_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				EventListView.this.finish();
			}
		});
		ad.setCancelable(true);
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				EventListView.this.finish();
			}
		});
		return ad.create();
	}
	
	//Groups events by start date into a 2d arraylist
	private ArrayList<ArrayList<Event>> organizeIntoArrays(ArrayList<Event> completeList) {
		// Groups keep first-seen order, and each event is compared with the first event of every
		// group, so two events on one day at different hours share a group.
		ArrayList<ArrayList<Event>> sorted = new ArrayList<ArrayList<Event>>();
		Boolean didNotFindPlace = true;
		for (Event e : completeList) {
			didNotFindPlace = true;
			String dateToSearchFor = decodeTime(e.getEventStart());
				for (ArrayList<Event> list : sorted) {
					if (decodeTime(list.get(0).getEventStart()).contentEquals(dateToSearchFor)) {
						list.add(e);
						didNotFindPlace = false;
						break;
					}
				}
				if (didNotFindPlace) {
					ArrayList<Event> newDate = new ArrayList<Event>();
					newDate.add(e);
					sorted.add(newDate);
				}
		}
		return sorted;
	}
	
	// Parses "yyyy-MM-dd HH:mm:ss" as UTC, then reads the fields through a Calendar in the
	// device's default time zone, giving text such as weekday, month name, two-digit day and year.
	private String decodeTime(String str) {
		Calendar cal = null;
		try {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal = Calendar.getInstance();
			cal.setTime(dateFormatter.parse(str));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		String[] months = { "January", "February","March","April","May","June","July","August","September","October","November","December"};
		// Calendar.MONTH is 0-based, matching this array's index.
		String month = months[cal.get(Calendar.MONTH)];
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so index 0 is left empty.
		String days[] = {"", "Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		String day = days[cal.get(Calendar.DAY_OF_WEEK)];
		int date = cal.get(Calendar.DAY_OF_MONTH); 
		
		int year = cal.get(Calendar.YEAR);

		String dateString = Integer.toString(date);
		// Pads single-digit days, e.g. 5 becomes "05".
		if (date < 10) {
			dateString = "0" + dateString;
		}

		String returnString = day + ", " + month + " " + dateString + ", " + year;
		return returnString;
		}
	
	// Inserts one placeholder event named "header" at index 0, whose start holds the formatted
	// date of the first event; the passed list is changed and returned, and an empty list comes
	// back as it is.
	private ArrayList<Event> appendDateHeaders (ArrayList<Event> events) {
		if (!events.isEmpty()) {
			Log.d("event view","mtd called");
		Event header = new Event();
		header.setEventName("header");
		header.setEventStart(decodeTime(events.get(0).getEventStart()));
		events.add(0,header);
		if (events.size() == 2) {
			
		}
		}
		return events;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		Dialog dialog = null;
		// Any other id gives a null dialog.
		switch (id) {
		case SHOW_INTERNET_LOADING:
			dialog = MyProgressDialog.show(EventListView.this, "", "", false, true);
			break;	
		case SHOW_NO_ITEMS_DIALOG:
			dialog = AppSupport.generateEmptyDataDialog(EventListView.this);
			break;
		case SHOW_INTERNET_ERROR:
			dialog = AppSupport.generateInternetErrorDialog(EventListView.this);
			break;
		}
		return dialog;
	}
	
	// Takes its parameters as query string, start and end Integers, in the order the casts in
	// doInBackground require.
	private class EventCallWithJSON extends AsyncTask<Object,Void,Events> {

		@Override
		protected void onPreExecute() {
			EventListView.this.showDialog(SHOW_INTERNET_LOADING);
		}
		
		@Override
		protected Events doInBackground(Object... queries) {
			EventListView.this.isDownloading = true;
			Events e = null;
			try {
				e = AppSupport.getEventsWithJSONQuery((String) queries[0],EventListView.this,(Integer) queries[1],(Integer) queries[2]);
				// Categories ride along with the events, so once this succeeds the query screen
				// opens without a separate download.
				if (EventListView.this.ec == null) {
					EventListView.this.ec = AppSupport.getCategories(EventListView.this);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				// Any failure yields null, which onPostExecute shows as a connection error.
				e = null;
			}
			if (e != null) {
				
			}
			else
			{
				e = null;
			}
			return e;
		}
		
		@Override
		protected void onPostExecute(Events result) {
			if (result == null)
			{
				EventListView.this.showDialog(SHOW_INTERNET_ERROR);
			}
			else if (result.getCount().getQueryRecords() != 0) {
				ArrayList<Event> toShow = new ArrayList<Event>();
				for (Event e : result.getEvents().getItem()) {
					toShow.add(e);
				}
				EventListView.this.setupListActivityBackground(toShow);
				// The list is marked ended once it holds as many rows as the total count.
				if (result.getCount().getTotalRecords() == EventListView.this.getListAdapter().getCount()) {
					// e.g. a total of 20 with 16 rows shown, and a second page adding 4, gives 20
					// == 20 and stops paging.
					isAtEndOfList = true;
				}
			}
			else {
				EventListView.this.showDialog(SHOW_NO_ITEMS_DIALOG);
				isAtEndOfList = true;
			}
			try {
				// Any exception from removing the loading dialog is ignored so that isDownloading
				// is still cleared below.
				EventListView.this.removeDialog(SHOW_INTERNET_LOADING);
			} catch (Exception e) {
			}
			// Lets the scroll listener request the next page again.
			isDownloading = false;
		}
		

	}
	
	
	// Appends a result's events to the adapter and refreshes it; a result without events marks the
	// end of the list.
	private class EventViewAsyncAdder extends AppSupport.GeneralListAsyncTask {

		@Override
		protected void onPreExecute() {
			EventListView.this.showDialog(SHOW_INTERNET_LOADING);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (((Events) result).getEvents() == null) {
				isAtEndOfList = true;
			}
			else {
				ArrayList<Event> list = new ArrayList<Event>(((Events) result).getEvents().getItem());
				if (EventListView.this.getListAdapter() != null) {
					for (Event e : list) {
						((ArrayAdapter<Event>) EventListView.this.getListAdapter()).add(e);
					}
					((ArrayAdapter<Event>) EventListView.this.getListAdapter()).notifyDataSetChanged();
				}
            }
			try {
				EventListView.this.removeDialog(SHOW_INTERNET_LOADING);
			} catch (Exception e) {
			}
			isDownloading = false;
		}
	}
	
	private class EventCategoriesDownloader extends AsyncTask<Void, Void, EventCategories> {
		
		@Override
		protected void onPreExecute() {
			EventListView.this.showDialog(SHOW_INTERNET_LOADING);
		}

		@Override
		protected EventCategories doInBackground(Void... params) {
			// This local shadows the field; the field is set only in onPostExecute on the UI
			// thread.
			EventCategories ec = null;
			try {
				ec = AppSupport.getCategories(EventListView.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ec;
		}
		
		@Override
		protected void onPostExecute(EventCategories result) {
			// On failure ec stays null, so the next handleData call downloads again.
			if (result == null || result.getItem().isEmpty())
			{
				EventListView.this.showDialog(SHOW_INTERNET_ERROR, null);
			}
			else {
				EventListView.this.ec = result;
				EventListView.this.generateQueryUI();
			}
			try {
				EventListView.this.removeDialog(SHOW_INTERNET_LOADING);
			} catch (Exception e) {
			}
		}
	}
}
