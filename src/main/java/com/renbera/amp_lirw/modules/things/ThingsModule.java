/*
 * Runs a module screen that fetches typed items and shows them in a list, a tile grid or a list
 * tab beside an embedded map. At start the module settings pick layout, page size and filter mode;
 * a categories task then restores saved places, opens the map, forces the query form or fetches a
 * first page, and scrolling fetches more. A view flipper holds the list, the query form and
 * per-type detail pages, and type numbers 0 to 10 tie rows, row tags and pages together. Calendar
 * modules instead index three months of events by day and list the picked day.
 */
package com.renbera.amp_lirw.modules.things;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldroid.CaldroidFragment;
import com.caldroid.CaldroidGridAdapter;
import com.caldroid.CaldroidListener;
import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.GoogleImageDownloader;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.MyModule;
import com.renbera.amp_lirw.R;
import com.renbera.amp_lirw.modules.things.common.ThingButton;
import com.renbera.api.Categories;
import com.renbera.api.Category;
import com.renbera.api.Properties;
import com.renbera.api.Property;
import com.renbera.api.Thing;
import com.renbera.api.Things;
import com.renbera.api.ThingsList;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This Class extends {@link BaseModule} and controls the things_list_layout.xml,
 * things_tile_layout.xml and things_list_with_mapview_layout.xml layouts.
 * If its Module Object has a map view, it uses a tab host to wrap
 * both the list and the map view.
 */
public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener {

	/**
	 * Index of the map tab in the tab host; the map tab is added second in setContentView, and
	 * ThingCategoriesAsyncTask switches to index 1 when the map is the default.
	 */
	private static final int MAP_TAB = 1;


	// -----------------------CALENDAR-------------------
	/**
	 * the Caldroid calendar fragment view, pinned to the top of the page
	 */
	CaldroidCustomFragment caldroidFragment;
	/**
	 * Day index built by importToThingData, from a local-midnight Date to the events running on
	 * that day; it stays null until the first three-month load finishes.
	 */
	private HashMap<Date, ArrayList<BaseThingObject>> thingData;
	/**
	 * True for modules with a calendar; it stops the categories task from fetching a first page
	 * and makes onPause clear the calendar adapter's static today marker.
	 */
	boolean isThingEvent = false;
	/**
	 * Events from the last three-month load, the source list that importToThingData turns into the
	 * day index.
	 */
	private ArrayList<BaseThingObject> listThingInThreeMonth = new ArrayList<BaseThingObject>();
	/**
	 * False until the calendar reports its first month; after that, each month change selects the
	 * first day of the new month.
	 */
	boolean isChangeMonth = false;
	/**
	 * Set once today's events have been listed, so later reloads without a month change do not
	 * list today again.
	 */
	boolean isFirstLoadDateCurrent = false;
	/**
	 * Set by onChangeMonth so that the next three-month reload lists the first day of the new
	 * month; that reload clears it.
	 */
	boolean isLoadData = false;
	/**
	 * 1 while a day pick may still cause a month change that onChangeMonth should absorb instead
	 * of jumping to day 1, otherwise 0.
	 */
	int isChooseDay = 0;
	int monthSave = 0;
	Date dateCurrent = null;
	/**
	 * Number of ThingsInDayAsyncTask runs started; each task keeps its own number and only the
	 * newest one adds rows to the adapter.
	 */
	int count = 0;
	/**
	 * Starts true and is set false by the first reload that finds the calendar adapter's event
	 * collection present.
	 */
	private boolean isTheFirstTime = true;
	/**
	 * The 1-based month and its year last reported by onChangeMonth; a repeated report for the
	 * same month is ignored.
	 */
	int currentmonth;
	int currentyear;
	/**
	 * The three-month reload currently running, or null; onChangeMonth starts a new one only while
	 * this is null.
	 */
	ThingsReloadInThreeMonth thingsReloadInThreeMonth;

	/**
	 * Hosts the activity embedded in the map tab; null unless the module has a map view.
	 */
	LocalActivityManager mLocalActivityManager;

	/**
	 * True when the module uses the tile layout; it selects the grid over the list and the tile
	 * row layouts in the row code.
	 */
	private boolean m_isTileView = false;

	/**
	 * The query limit read from the module settings, 20 if the module does not
	 * set one.
	 */
	private int queryLimit;

	/**
	 * The current JSON query string. It is kept in the saved instance state.
	 */
	private String jsonString = "";

	/**
	 * an instance of the {@link Categories} class.
	 */
	private Categories categories;

	/**
	 * Used as a method of thread control in streaming threads.
	 */
	private boolean isDownloading = true;

	/**
	 * When it is FALSE, the end of list has not been reached and a new thread
	 * is called during onScroll(). When it is TRUE, the thread is no longer
	 * called during onScroll().
	 */
	private boolean isAtEndOfList = false;

	/**
	 * Flipper index of the query form, the child that showQueryUI displays.
	 */
	private final int QUERY_LAYOUT = 1;

	/**
	 * Row type for a Things Person.
	 */
	private final int THING_PERSON = 0;

	/**
	 * Row type for a Things Event.
	 */
	private final int THING_EVENT = 1;

	/**
	 * Row type for a Things Place.
	 */
	private final int THING_PLACE = 2;

	/**
	 * Row type for a Things Menu.
	 */
	private final int THING_MENU = 3;

	/**
	 * Row type for a Things Wish List.
	 */
	private final int THING_WISHLIST = 4;

	/**
	 * Row type for a Things Drink.
	 */
	private final int THING_DRINK = 5;

	/**
	 * Row type for a Tivol Store Things.
	 */
	private final int THING_TIVOL_STORE = 6;

	/**
	 * Row type for a Tivol Product Things.
	 */
	private final int THING_TIVOL_PRODUCT = 7;

	/**
	 * Row type for a Tivol Designer Things.
	 */
	private final int THING_TIVOL_DESIGNER = 8;

	/**
	 * Row type for a Tivol Guide Things.
	 */
	private final int THING_TIVOL_GUIDE = 9;

	/**
	 * Row type for a Tivol Event Things.
	 */
	private final int THING_TIVOL_EVENT = 10;
	
	/**
	 * Provides a maximum argument for list view creation. It is not an actual
	 * view.
	 */
	private final int MAX_ITEM_ROW_TYPE = 11;

	/**
	 * The filter setting of the module, set in setFilter():<br>
	 * 1 = enabled (or not set), 2 = disabled, 3 = forced, 4 = forced with a
	 * map view that is the default view.
	 */
	private int filterFlagSetting;
	
	/**
	 * Id of the menu-contents dialog, the same 82 that onCreateDialog handles and the place detail
	 * page shows.
	 */
	private static final int MENU_CONTENTS_DIALOG = 82;

	/**
	 * View id given to the menu-contents action bar; fillMenuContentFields finds that bar by id 1
	 * to read its JSON tag.
	 */
	private static final int MENU_CONTENT_ACTION_BAR_VIEW_ID = 0x1;

	/**
	 * The onCreate method for the Things activity sets the layout according to
	 * the Module Object, fills in the list or grid adapter and sets up the
	 * listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This overload runs first because it inflates the layout every later findViewById needs,
		// sets m_isTileView and, for calendar modules, writes a today-only query into jsonString;
		// the intent and saved-state queries below overwrite that query when present.
		setContentView(savedInstanceState);
		setBanner();
		// A query handed over in the "query" extra becomes the starting filter; its text has the
		// form addRedirectButtonsFromProperties puts in its result intent.
		if (this.getIntent().hasExtra("query")) {
			this.jsonString = this.getIntent().getStringExtra("query");
			Log.e("REDIRECT", "Received from other module, JSON:" + this.jsonString);
		}

		// define the list view before we use it!
		AbsListView thingsListView;
		// m_isTileView, just set by setContentView, picks the grid or the list; each gets a fresh
		// adapter, and getAdapter later reads it back from the same view id.
		if(m_isTileView){
			GridView gridView = (GridView) findViewById(R.id.things_gridview);
			ThingsModuleListAdapter thingsAdapter = new ThingsModuleListAdapter();
			gridView.setAdapter(thingsAdapter);
			thingsListView = gridView;
		}
		else {
			ListView listView = (ListView) findViewById(R.id.things_listview);
			ThingsModuleListAdapter thingsAdapter = new ThingsModuleListAdapter();
			listView.setAdapter(thingsAdapter);
			thingsListView = listView;
		}
		
		// The limit and the filter mode are read before the categories task starts, because its
		// onPostExecute uses queryLimit for the first fetch and filterFlagSetting in
		// isFilterForced.
		setQueryLimit();
		setFilter();

		// A saved query wins over the intent's query, so a recreated screen keeps the filter that
		// was active before.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("things_json")) {
			this.jsonString = savedInstanceState.getString("things_json");
		}

		// No page is fetched here: ThingCategoriesAsyncTask loads the categories in the
		// background, and its onPostExecute decides whether to restore saved places, open the map,
		// force the query form or fetch.
		ThingCategoriesAsyncTask categoryDownloader = new ThingCategoriesAsyncTask();
		categoryDownloader.execute();

		// Endless paging: isDownloading starts true and only ThingAsyncTask clears it after a
		// non-empty page, so no scroll-triggered fetch starts before the first page arrives or
		// while another one runs.
		thingsListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// load the next items once the end of the list is visible
						if (visibleItemCount <= totalItemCount
								&& firstVisibleItem + visibleItemCount == totalItemCount
								&& !isDownloading) {
							try {

								if (!isAtEndOfList) {
									// Set before execute so that the many onScroll calls made
									// while the last row stays visible start only one task.
									isDownloading = true;
									baseAsyncTask = new ThingAsyncTask();
									// The first argument is the number of rows already loaded and
									// the second that number plus 15; with 20 rows shown the task
									// gets "20" and "35". The task reads the query from the
									// jsonString field, not from the third argument.
									baseAsyncTask
											.execute((String.valueOf(totalItemCount)),
													String.valueOf(totalItemCount
															+ 15),
													jsonString);
								}

							} catch (Exception e) {
								// Dialog 1 is the one the background tasks show while they work
								// and dialog 2 the one ThingAsyncTask shows after a failed
								// download; if starting the task throws, the first is removed and
								// the second shown.
								removeActivityDialog(1);
								showDialog(2,
										null);
								e.printStackTrace();
						}
					}}
				});
		// Row taps go to onItemClick, which opens the tapped item's own detail page.
		thingsListView.setOnItemClickListener(this);

		final ImageButton queryButton = (ImageButton) findViewById(R.id.things_query_button);
		queryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQueryUI();
			}
		});

		final ImageButton clearQueryButton = (ImageButton) findViewById(R.id.things_query_clear_button);
		clearQueryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty query string makes ThingAsyncTask send only the module id, so clearing
				// reloads the unfiltered list from its first row.
				clearListViewAndDownloadNewItems("");
			}
		});

		// Child 0 of the flipper is the list, child 1 the query form that showQueryUI fills, and
		// higher children the detail pages chosen through getViewFlipperNumber; onBackPressed
		// returns to child 0.
		ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.things_list_layout_view_flipper);
		// Set in/out flipping animations
		Animation s_in = AnimationUtils.loadAnimation(
				this, R.anim.slidein);
		Animation s_out = AnimationUtils.loadAnimation(
				this, R.anim.slideout);
		viewFlipper.setInAnimation(s_in);
		viewFlipper.setOutAnimation(s_out);
		
		
	}
	
	/**
	 * Use this to retrieve the query limit value
	 * 
	 * @return the query limit value
	 */
	public int getQueryLimit(){
		return queryLimit;
	}

	/**
	 * The onSaveInstanceState method for the Things activity uses only one
	 * value to add to the bundle before destruction: "things_json".
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the query is saved; the rows are fetched again or restored from preferences when
		// the screen is recreated.
		outState.putString("things_json", jsonString);
	}

	/**
	 * Returns whether or not the stored setting is to display the Map instead
	 * of the list.
	 * 
	 * @param hasSerializedData
	 *            TRUE if the stored tab should be used
	 * @return TRUE if the map is defaulted, FALSE if the list is proper
	 */
	private boolean isMapDefaulted(boolean hasSerializedData) {
		// The key is "stored_tab_" plus the module id; a missing key yields the empty string,
		// which matches neither tab name and falls back to the module default.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ThingsModule.this);
		String lastTab = prefs.getString("stored_tab_"
				+ getModuleID(), "");

		Log.d(this, "Show Last tab: " + lastTab);

		/**
		 * 'isMap' will be used to determine the decision
		 */
		boolean isMap;

		// The stored tab counts only when saved places exist: with "Map" stored and saved data the
		// map is chosen, but with no saved data isDefaultToMapView decides even if "Map" was
		// stored.
		if (hasSerializedData && lastTab != null
				&& lastTab.contentEquals("Map")) {
			Log.d(this, "show seralized map");
			isMap = true;
		} else if (hasSerializedData && lastTab != null
				&& lastTab.contentEquals("List")) {
			Log.d(this, "show seralized list");
			isMap = false;
		} else {
			Log.d(this, "show unseralized default");
			isMap = this.getThisMod().isDefaultToMapView();
		}

		return isMap;

	}

	/**
	 * Determines the query limit based on the SDK setting.<br>
	 * <br>
	 * If it is -1, the default query limit of 20 is used. Otherwise, use the
	 * set SDK limit.
	 */
	private void setQueryLimit() {
		// The module object is found by the id in the intent extras; -1 from the module means no
		// limit was set and 20 is used, while any other value, including 0, is taken unchanged.
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		MyModule thisMod = AppSupport.getSingleModStringID(id, this);

		if (thisMod.getQueryLimit() == -1) {
			queryLimit = 20;
		} else {
			Log.d(this, "Thing Query Limit: " + thisMod.getQueryLimit());
			queryLimit = thisMod.getQueryLimit();
		}
	}

	/**
	 * The onPause method of the Things Module pauses the embedded activities
	 * and clears the calendar's current day for event modules.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// mLocalActivityManager exists only in the map layout, where it hosts the map tab's
		// activity, which is paused and resumed together with this one.
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchPause(isFinishing());
		}
		if (isThingEvent) {
			// The calendar adapter keeps today in a static field, so event modules clear it on
			// every pause.
			CaldroidCustomAdapter.today = null;
		}
	}

	/**
	 * The onResume() Method of the Things Module resumes the embedded
	 * activities.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchResume();
		}
	}

	/**
	 * Stores the adapter's items in the preferences if all of them are
	 * {@link ThingPlace} objects.
	 */
	private void serializedDataInListAdapter() {

		// Saves the current list so that the next start of this module can show the places without
		// a fetch; ThingCategoriesAsyncTask reads the same preference key back.
		ThingsModuleListAdapter adapter = getAdapter();

		ArrayList<ThingSerializableThingPlace> placesToSerialize = new ArrayList<ThingSerializableThingPlace>();
		for (int itemNum = 0; itemNum < adapter.getCount(); itemNum++) {
			// The check is an exact class match, so a single item of another type sets the list to
			// null and nothing is written, leaving any earlier stored value in place; an empty
			// adapter stores an empty list.
			if (adapter.getItem(itemNum).getClass() != ThingPlace.class) {
				placesToSerialize = null;
				break;
			}
			placesToSerialize.add(convertToSerializable((ThingPlace) adapter
					.getItem(itemNum)));

		}

		// The key is the module_serialized_key string plus the module id and the value is the list
		// turned into text by AppSupport.objectToString; commit writes it synchronously.
		if (placesToSerialize != null) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString(
							getString(R.string.module_serialized_key)
									+ getModuleID(),
							AppSupport.objectToString(placesToSerialize))
					.commit();
		}

	}

	/**
	 * Before the screen goes away the current places are saved, the calendar grid's static
	 * selected date is cleared, and the embedded map activity is destroyed along with this one,
	 * told whether the activity is finishing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(this, "things: On Destroy");
		this.serializedDataInListAdapter();
		CaldroidGridAdapter.currentselected = null;
		// The embedded list and map screens are destroyed with this one.
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchDestroy(isFinishing());
		}
	}

	/**
	 * Converts a place into a place serializable 
	 * @param tp ThingPlace to be converted
	 * @return Serializable place containing info from the one that was passed in.
	 */
	private ThingSerializableThingPlace convertToSerializable(final ThingPlace tp) {
		// Copies every data container field by field; it must mirror the ThingPlace constructor
		// that takes the serializable form, so a field added to ThingPlace needs adding here,
		// there and in the serializable class.
		ThingSerializableThingPlace toReturn = new ThingSerializableThingPlace();
		toReturn.setName(tp.getName());
		toReturn.setStreetLineOne(tp.getStreetLineOne());
		toReturn.setCity(tp.getCity());
		toReturn.setState(tp.getState());
		toReturn.setZip(tp.getZip());
		toReturn.setStreetLineTwo(tp.getStreetLineTwo());
		toReturn.setThumbnailURL(tp.getThumbnailURL());
		toReturn.setFeatured(tp.getFeatured());
		toReturn.setDescription(tp.getDescription());
		toReturn.setTypes(tp.getTypes());
		toReturn.setArea(tp.getArea());
		toReturn.setAmenities(tp.getAmenities());
		toReturn.setPricePoint(tp.getPricePoint());
		toReturn.setMainPhone(tp.getMainPhone());
		toReturn.setTickets(tp.getTickets());
		toReturn.setWebsite(tp.getWebsite());
		toReturn.setMenu(tp.getMenu());
		toReturn.setMenuLunch(tp.getMenuLunch());
		toReturn.setMenuDinner(tp.getMenuDinner());
		toReturn.setReservationLunch(tp.getReservationLunch());
		toReturn.setReservationDinner(tp.getReservationDinner());
		toReturn.setWideThumbnailURL(tp.getWideThumbnailURL());
		toReturn.setLat(tp.getLat());
		toReturn.setLng(tp.getLng());
		toReturn.setMenuContents(tp.getMenuContents());
		toReturn.setOtherLocations(tp.getOtherLocations());
		toReturn.setPinColor(tp.getPinColor());
		return toReturn;
	}

	/**
	 * Sets the layout according to the module: list + map
	 * (things_list_with_mapview_layout.xml), tiles (things_tile_layout.xml) or
	 * just list (things_list_layout.xml). Shows the calendar if the module has
	 * a calendar view.
	 */
	private void setContentView(Bundle savedInstanceState) {
		// pull up base module to know what sort of mod we are
		// if this mod has a mapview, do the tab thing
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		// The module object is resolved from the id in the intent extras; setQueryLimit and
		// setFilter repeat the same lookup.
		MyModule thisMod = AppSupport.getSingleModStringID(id, this);

		// Reset first so that only the tile branch below can set it to true.
		m_isTileView = false;
		if (thisMod == null)
			Log.d(this, "Null return from singleModSearch for " + id);

		// A map view wins over a tile view: a module with both gets the list and map tabs, and
		// m_isTileView stays false.
		if (thisMod.hasMapView()) {
			Log.d(this, "has a map view");

			setContentView(R.layout.things_list_with_mapview_layout);

			final TabHost tabHost = (TabHost) findViewById(R.id.things_tabhost);
			// TabHost.setup needs a LocalActivityManager when a tab's content is an Intent, as the
			// map tab's is; dispatchCreate hands it the saved state so the embedded activity can
			// restore itself.
			mLocalActivityManager = new LocalActivityManager(this, false);
			tabHost.setup(mLocalActivityManager);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

			final LayoutInflater inflator = this.getLayoutInflater();

			// The tab tags "List" and "Map" are the strings isMapDefaulted compares with the
			// stored tab preference.
			TabHost.TabSpec listTab = tabHost.newTabSpec("List");
			final View listTabIndicator = inflator.inflate(
					R.layout.things_map_tab_indicator_layout, null);
			ImageView listTabImageView = (ImageView) listTabIndicator
					.findViewById(R.id.things_map_tab_imageview);
			listTabImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.things_map_listview_tab));
			listTab.setIndicator(listTabIndicator);

			// The list tab's content is inflated from things_listview on demand by this factory.
			listTab.setContent((new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					return inflator.inflate(R.layout.things_listview, null);
				}
			}));
			tabHost.addTab(listTab);

			TabHost.TabSpec mapTab = tabHost.newTabSpec("Map");
			// The map tab runs ThingsMapActivity inside the tab and passes it the same module id
			// extra this screen received.
			Intent toThingsMapView = new Intent(this, ThingsMapActivity.class);
			toThingsMapView.putExtra("com.AiReal.Android.ModID", id);
			mapTab.setContent(toThingsMapView);

			final View mapTabIndicator = inflator.inflate(
					R.layout.things_map_tab_indicator_layout, null);
			ImageView mapTabImageView = (ImageView) mapTabIndicator
					.findViewById(R.id.things_map_tab_imageview);
			mapTabImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.things_map_map_tab));
			mapTab.setIndicator(mapTabIndicator);

			// Added second, so the map tab has index 1, the value MAP_TAB holds and the index
			// ThingCategoriesAsyncTask switches to.
			tabHost.addTab(mapTab);

		} else if (thisMod.hasTileView()) {
			Log.e(this, "We had a tileview!");
			m_isTileView = true;
			setContentView(R.layout.things_tile_layout);
		} else {

			Log.d(this, "didn't have a map view");
			setContentView(R.layout.things_list_layout);
		}

		// -----------------Locate the CALENDAR VIEW-----------------------
		if (thisMod.isViewCalendar()) {
			isThingEvent = true;
			setQueryLimit();
			showCalendarView();
		}

	}

	/**
	 * Makes the calendar title bar visible, wires its arrows to the fragment, puts a Caldroid
	 * fragment opened on the current month into calendar_view, installs the listener that lists
	 * days and reloads months, and sets jsonString to a query for today only.
	 */
	public void showCalendarView() {
		testViewVisibility(R.id.calendar_title_view_thing_list_view,
				View.VISIBLE);
		View buttonLeftCalendar = (View) findViewById(R.id.calendar_left_arrow_thing_list_view);
		final TextView textShowCalendar = (TextView) findViewById(R.id.calendar_month_year_textview_thing_list_view);
		View buttonRightCalendar = (View) findViewById(R.id.calendar_right_arrow_thing_list_view);
		buttonLeftCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrows only move the fragment; the resulting month change reaches the
				// listener's onChangeMonth, which does the loading.
				caldroidFragment.prevMonth();
			}
		});

		buttonRightCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				caldroidFragment.nextMonth();
			}
		});

		// ---------------SETUP the calendar fragment----------------
		caldroidFragment = new CaldroidCustomFragment();
		// The custom fragment gets this module through setModule before it is shown.
		caldroidFragment.setModule(this);
		final Bundle args = new Bundle();
		final Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		// Calendar.MONTH counts from 0 while the fragment's month argument counts from 1, so a
		// zero-based month 4 is passed as 5.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("fitAllMonths", false);
		// The grid adapter's static selected date starts at today, midnight in the fragment's
		// default time zone; onDestroy clears it again.
		CaldroidGridAdapter.currentselected = new DateTime(
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), 0, 0, CaldroidFragment
						.getDefaultTimeZone());

		caldroidFragment.setArguments(args);

		final FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// replace swaps out any fragment already in calendar_view; commit schedules the
		// transaction rather than running it at once.
		t.replace(R.id.calendar_view, caldroidFragment);

		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(DateTime date, View view) {
				// isChooseDay = 1 records that a month change moveToDateTime may cause comes from
				// this pick, so onChangeMonth consumes it instead of jumping to day 1 of the new
				// month.
				isChooseDay = 1;
				Log.w("selected date=", date.toString());
				caldroidFragment.setCurrentSelectedDate(date);
				caldroidFragment.refreshView();
				caldroidFragment.moveToDateTime(date);
				// The list is emptied at once and refilled by ThingsInDayAsyncTask from the day
				// index that ThingsReloadInThreeMonth built; nothing is fetched from the server
				// here.
				getAdapter().removeAllItems();
				String formatedDateShow = getDateFormatStringText(date.toDate());
				textShowCalendar.setText(formatedDateShow);
				ThingsInDayAsyncTask thingsInDayAsyncTask = new ThingsInDayAsyncTask();
				thingsInDayAsyncTask.execute(date.toDate());
				Log.w("getmonth", "month=" + date.toDate().getMonth());
				Log.w("getdate", "month=" + date.toDate().getDate());
				// Date.getMonth counts from 0, so adding 1 compares it with the 1-based
				// currentmonth; when the pick stays in the shown month no month change follows,
				// and the marker is cleared.
				if (date.toDate().getMonth() + 1 == currentmonth) {
					isChooseDay = 0;
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				super.onChangeMonth(month, year);
				// A repeated report for the month already shown does nothing; otherwise the new
				// 1-based month and its year are stored.
				if (currentmonth == month) {
					return;
				} else {
					currentmonth = month;
					currentyear = year;
				}
				// A pending marker from onSelectDate absorbs one month change, keeping the picked
				// day selected instead of day 1.
				if (isChooseDay > 0) {
					isChooseDay--;
				} else {
					// The first report after the calendar opens only sets isChangeMonth and
					// records the month; each later change selects day 1 of the new month, shows
					// it in the title and sets isLoadData so the reload lists that day.
					if (isChangeMonth) {
						DateTimeZone defaultTimeZone = CaldroidFragment
								.getDefaultTimeZone();
						DateTime datetime = new DateTime(year, month, 1, 0, 0,
								defaultTimeZone);

						String formatedDateShow = getDateFormatStringText(datetime
								.toDate());
						textShowCalendar.setText(formatedDateShow);
						caldroidFragment.setCurrentSelectedDate(datetime);
						isLoadData = true;
					} else {
						monthSave = month;
						isChangeMonth = true;
					}

				}
				// At most one reload runs at a time; the task clears this field at the end of its
				// onPostExecute, and a month change while one runs starts no second task.
				if (thingsReloadInThreeMonth == null) {
					thingsReloadInThreeMonth = new ThingsReloadInThreeMonth();
					thingsReloadInThreeMonth.execute(month, year);
				}
			}

		};
		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);

		/*
		 * Pull the date now:
		 */
		final Date date = cal.getTime();

		// With today formatted as yyyy-MM-dd the query reads
		// {"start":"<today>","end.date":"<today>"}; onCreate may still replace it with a query
		// from the intent or the saved state.
		String formattedDate = getDateFormatString(date);

		// Build the initial JSON query for today's date
		jsonString = "{\"start\":\"" + formattedDate + "\",\""
				+ "end.date"
				+ "\":\"" + formattedDate + "\"}";

		String formatedDateShow = getDateFormatStringText(date);
		textShowCalendar.setText(formatedDateShow);
	}

	/**
	 * monthInput counts from 0 as Calendar does; the result is day 1 of that month with the
	 * current time of day kept, which ThingsInDayAsyncTask later strips.
	 */
	public Date getDate(int monthInput, int yearnumber) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(yearnumber, monthInput, 1);
		calendar.setTimeZone(TimeZone.getDefault());
		return calendar.getTime();
	}

	/**
	 * Here the month counts from 1 and is shifted down by one, so month 3 gives day 1 of the third
	 * month; the current time of day is kept.
	 */
	public Date getFirstDateOfMonth(int monthInput, int Yearnumber) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Yearnumber, monthInput - 1, 1);
		return calendar.getTime();
	}

	/**
	 * The month counts from 1, as in getFirstDateOfMonth.
	 */
	public String getDateFormatStringText(int month, int year) {
		Date date = getFirstDateOfMonth(month, year);
		return this.getDateFormatStringText(date);

	}

	/**
	 * Abbreviated month, unpadded day and four-digit year in the default zone, the form written
	 * into the calendar title.
	 */
	public String getDateFormatStringText(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
		sdf.setTimeZone(TimeZone.getDefault());
		String formattedDate = sdf.format(date);

		return formattedDate;
	}

	/**
	 * The yyyy-MM-dd form used inside the JSON query strings.
	 */
	public String getDateFormatString(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getDefault());
		String formattedDate = sdf.format(date);

		return formattedDate;
	}

	/**
	 * Returns the adapter for the list views
	 * 
	 * @return the list view adapter
	 */
	public ThingsModuleListAdapter getAdapter() {
		// The adapter is read back from the grid or the list each time, so it is always the one
		// onCreate attached to the view in use.
		ThingsModuleListAdapter adapter;
		if(m_isTileView) {
			GridView gridView = (GridView) findViewById(R.id.things_gridview);
			adapter = (ThingsModuleListAdapter)gridView.getAdapter();
		}
		else{
			ListView thingsListView = (ListView) findViewById(R.id.things_listview);
			adapter = (ThingsModuleListAdapter) thingsListView.getAdapter();
		}
		return adapter;
	}

	/**
	 * Interprets the filter UI string in the Module Object and stores the
	 * interpretation in an integer.
	 */
	private void setFilter() {
		// Maps the module's filter setting to filterFlagSetting; a null setting means 1, and a
		// string other than those below leaves the field at 0, which isFilterForced treats like
		// the default and shows the query button.
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		MyModule thisMod = AppSupport.getSingleModStringID(id, this);

		if (thisMod.getFilterSetting() == null) {
			filterFlagSetting = 1;
		} else {
			String filterSetting = thisMod.getFilterSetting();
			Log.d(AppSupport.class,
					"FILTER IN APPSUP IS: " + filterSetting);

			if (filterSetting.contentEquals("enabled")
					|| filterSetting.contentEquals("1")) {
				filterFlagSetting = 1;
			} else if (filterSetting.contentEquals("disabled")) {
				filterFlagSetting = 2;
			} else if (filterSetting.contentEquals("forced")) {
				Log.d(this, "hasMapView: " + thisMod.hasMapView()
						+ " mapDefault" + thisMod.isDefaultToMapView());

				// "forced" becomes 4 only for a map module that opens on the map; any other forced
				// module gets 3.
				if (thisMod.hasMapView() && thisMod.isDefaultToMapView()) {
					filterFlagSetting = 4;
				} else {
					filterFlagSetting = 3;
				}
			}
		}

	}

	/**
	 * Intercepts the back button to reshow the query UI if it's hidden.
	 */
	@Override
	public void onBackPressed() {
		// Any displayed child other than 0, the query form or a detail page, goes back to the
		// list; only on the list does back leave the screen.
		ViewFlipper viewFlipper = (ViewFlipper) this
				.findViewById(R.id.things_list_layout_view_flipper);
		if(viewFlipper.getDisplayedChild() != 0){
			viewFlipper.setDisplayedChild(0);
		}
		else super.onBackPressed();
	}

	/**
	 * Shows a dialog telling the user that a required field was not filled.
	 * 
	 * @param fieldName
	 *            the name of the field to show in the message
	 */
	private void showRequiredFieldNotFiledDialogBox(String fieldName) {
		// Dialog 4 takes its title and message from the bundle; the message is the string resource
		// with the field name filled into its format placeholder.
		Bundle dialogBundle = new Bundle();
		String dialogMessage = String.format(
				getString(R.string.things_category_required_field_dialog_message),
				fieldName);
		dialogBundle.putString("dialog_title",
				getString(R.string.things_category_required_field_dialog_title));
		dialogBundle.putString("dialog_message", dialogMessage);
		showDialog(4, dialogBundle);
	}

	
	/**
	 * Walks the query form rows built by showQueryUI and dispatches on each row's string tag:
	 * checked boolean rows add true, non-empty text rows their text, checked items of a multiple
	 * group a JSON array, and a checked select item a string, each keyed by the category name kept
	 * in the widget's tag. Header rows match no branch and are skipped. The first required field
	 * left empty shows a dialog and returns the sentinel "requiredMissing", which the search
	 * button checks before reloading.
	 */
	private String getFilterJSONData(){
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		JSONObject json = new JSONObject();
		Boolean isRequired;
		Log.d(this.getClass().getSimpleName(), "Child Count: "+ lay.getChildCount());
		//go through all child
		for(int i = 0; i < lay.getChildCount(); i++){
			View v = lay.getChildAt(i);
			
			// showQueryUI stores the required flag on each row under the
			// things_category_item_required_flag_id key.
			isRequired =  (Boolean) v.getTag(R.string.things_category_item_required_flag_id);
			//check the flag(category type)
			if(v.getTag() != null && v.getTag().getClass().equals(String.class)){
				String tag = (String) v.getTag();
				
				// An unchecked box adds nothing, so the query never holds false for a boolean
				// category.
				if(tag.contentEquals("boolean")){
					//cast to check box and extract tag data
					String section = (String) ((CheckBox)v.findViewById(R.id.things_query_boolean_row_checkBox)).getTag();
					String entry = "false";
					if(((CheckBox)v.findViewById(R.id.things_query_boolean_row_checkBox)).isChecked())
						entry = "true";
					try {
						if(entry.contentEquals("true"))
							json.put(section, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if (tag.contentEquals("freeform")){
					
					// The key comes from the edit text's tag and the value is its raw text; the
					// hint, the category's display name, names the field in the dialog.
					EditText et = (EditText) v.findViewById(R.id.things_query_freeform_row_entry);
					String entry = et.getText().toString();
					String section = (String) et.getTag();
					if(!entry.contentEquals("")){
						try {
							json.put(section, entry);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else{
						
						if(isRequired && entry.contentEquals("")){
							
							showRequiredFieldNotFiledDialogBox(et.getHint().toString());
							return "requiredMissing";
						}
					}
				}
				else if(tag.contentEquals("multipleLay")){
					// Every item row of a multiple group carries the category name on its check
					// box, so all checked labels gather under one key, for example
					// {"colors":["red","blue"]}.
					LinearLayout ll = (LinearLayout) v;
					
					Log.d(this.getClass().getSimpleName(), "Multiple Children count : "+ ll.getChildCount());
					boolean atleastOneSelected = false;
					//loop through children
					for(int j = 0; j<ll.getChildCount(); j++){
						View v2 = ll.getChildAt(j);
						//check type of child
						if(((String) v2.getTag()).contentEquals("multiple")){
							//cast to check box and extract tag data
							CheckBox cb = (CheckBox)v2.findViewById(R.id.things_query_multiple_row_checkBox);
							
							if(cb.isChecked()){
								atleastOneSelected = true;
								String section = (String) v2.findViewById(R.id.things_query_multiple_row_checkBox).getTag();
								String entry = ((TextView)v2.findViewById(R.id.things_query_multiple_row_nameSpace)).getText().toString();
								JSONArray jArray;
								try {
									// getJSONArray throws while the key is absent, so the first
									// checked item of a group starts a new array.
									jArray = json.getJSONArray(section);
								} catch (JSONException e1) {
									e1.printStackTrace();
									jArray = new JSONArray();
								}
								jArray.put(entry);
								try {
									
									json.put(section, jArray);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
						
					}
					// A required group with nothing checked is named in the dialog by the display
					// text stored under name_store.
					if(!atleastOneSelected){
						if(isRequired){
							
							String categoryName = (String) ll.getTag(R.string.name_store);
							showRequiredFieldNotFiledDialogBox(categoryName);
							return "requiredMissing";
						}
					}
				}
				else if(tag.contentEquals("selectLay")){
					// A select group holds one choice, so its checked label is put as a plain
					// string; put replaces any earlier value under the same key.
					LinearLayout ll = (LinearLayout) v;
					
					Log.d(this.getClass().getSimpleName(), "Select Children count : "+ ll.getChildCount());
					boolean atleastOneSelected = false;
					//loop through children
					for(int j = 0; j<ll.getChildCount(); j++){
						View v2 = ll.getChildAt(j);
						//check type of child
						if(((String) v2.getTag()).contentEquals("select")){
							//cast to check box and extract tag data
							CheckBox cb = (CheckBox)v2.findViewById(R.id.things_query_select_row_checkBox);
							
							if(cb.isChecked()){
								atleastOneSelected = true;
								String section = (String) v2.findViewById(R.id.things_query_select_row_checkBox).getTag();
								String entry = ((TextView)v2.findViewById(R.id.things_query_select_row_nameSpace)).getText().toString();
								
								try {
									json.put(section, entry);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
						
					}
					if(!atleastOneSelected){
						if(isRequired){
							String categoryName = (String) ll.getTag(R.string.name_store);
							
							showRequiredFieldNotFiledDialogBox(categoryName);
							return "requiredMissing";
						}
					}
				}
				
				
			}
		}
		
		// An example result is {"name":"abc","open":true}; with nothing filled in it is {}, which
		// still replaces the previous query when passed on.
		String s = json.toString();
		Log.d(this.getClass().getSimpleName(), "JSON Parsed: "+s);
		return s;
	}
	
	/**
	 * Replaces the query, empties the adapter and fetches from the first row; the end-of-list flag
	 * is reset so paging works again. The "0" start becomes -1 inside ThingAsyncTask and
	 * queryLimit is the limit.
	 */
	private void clearListViewAndDownloadNewItems(String jsonData) {
		jsonString = jsonData;
		
		if(m_isTileView) {
			((ThingsModuleListAdapter)((GridView)findViewById(R.id.things_gridview)).getAdapter()).removeAllItems();
		} else {
			((ThingsModuleListAdapter)((ListView)findViewById(R.id.things_listview)).getAdapter()).removeAllItems();
		}
		baseAsyncTask = new ThingAsyncTask();
		isAtEndOfList = false;	
		baseAsyncTask.execute("0", Integer.toString(queryLimit), jsonString);
	}
	
	/**
	 * Looks in the first geocoding result for the first address component whose types include
	 * typeTag and returns that component's itemName field, such as locality with long_name for the
	 * city's full name. No match throws JSONException, which the geocoding task turns into a null
	 * result.
	 */
	private String getLocationName(String typeTag, String itemName) throws JSONException{
		JSONArray address_componets = getLocation().getJSONObject(0).getJSONArray("address_components");
		String item;
		
		JSONArray itemTypes;
		for(int position = 0; position < address_componets.length(); position++){
			JSONObject element = address_componets.getJSONObject(position);
			itemTypes = element.optJSONArray("types");
			boolean isDesiredElement = false;
			if(itemTypes != null){
				for(int typesPosition = 0; typesPosition < itemTypes.length(); typesPosition++){
					String itemType = itemTypes.optString(typesPosition);
					Log.d(this, itemType);
					if(itemType.contentEquals(typeTag)){
						isDesiredElement = true;
						Log.d(this, "found proper tag");
						break;
					}
				}
				if(isDesiredElement){
					item = element.optString(itemName);
					Log.d(this, "found it: "+ item);
					return item;
				}
			}
		}
		
		throw new JSONException("didn't find it");
	}
	
	/**
	 * Uses the network provider's last known fix without requesting a new one and sends it to
	 * AppSupport for geocoding; getLocationName reads address_components from the first entry of
	 * the "results" array.
	 */
	private JSONArray getLocation() throws JSONException{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		JSONObject addressCompons = AppSupport.getGeocodingJSONfromGoogle(myLocation);
		
		JSONArray arr = addressCompons.getJSONArray("results");
		return arr;
	}
	
	/**
	 * Flips to the query form and rebuilds it from categories every time, so earlier choices are
	 * not kept; categories is filled by ThingCategoriesAsyncTask.
	 */
	private void showQueryUI(){
		((ViewFlipper)findViewById(R.id.things_list_layout_view_flipper)).setDisplayedChild(1);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		lay.removeAllViews();
		
		ImageButton btn = (ImageButton) findViewById(R.id.things_query_search_bottom);
		// The search button turns the form into JSON and, unless a required field is missing,
		// replaces the query, reloads the list and returns to child 0 through onBackPressed.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jsonData = getFilterJSONData();
				if(jsonData.contentEquals("requiredMissing") == false) {
					Log.d(this, "JSON: "+jsonData);
					clearListViewAndDownloadNewItems(jsonData);
					onBackPressed();
				}
			}
		});
		
		//cycle through and add all of them
		View v;
		// Each category type adds rows tagged with the strings getFilterJSONData dispatches on:
		// freeform and boolean rows directly, and for multiple and select a header row followed by
		// a hidden container of item rows.
		for(Category category: categories.getItem()){
			boolean isRequired = false;
			// Only the exact string "true" makes a category required; null or any other value
			// leaves it optional.
			if(category.getCategoryRequired() != null && category.getCategoryRequired().contentEquals("true"))
				isRequired = true;
				
			if(category.getCategoryType().contentEquals("freeform")){
				Log.d(this,"Category Freeform: "+category.getCategoryDisplay());
				//create freeform view
				v = vi.inflate(R.layout.things_query_freeform_row, null);
				v.setTag("freeform");
				v.setTag(R.string.things_category_item_required_flag_id, isRequired);
				((EditText) v.findViewById(R.id.things_query_freeform_row_entry)).setTag(category.getCategoryName());
				((EditText) v.findViewById(R.id.things_query_freeform_row_entry)).setHint(category.getCategoryDisplay());
				
				// location:city fills the field with the locality's long name and location:state
				// with the first-level administrative area's short name, both looked up in the
				// background from the device location.
				if(category.getCategoryAutopopulate() != null){
					Log.d(this, category.getCategoryAutopopulate().toString());
					String autoPopulatemessage = category.getCategoryAutopopulate();
					if(autoPopulatemessage.contentEquals("location:city")){
						String typeTag = "locality";
						String itemName = "long_name";
						EditText freeFormField = (EditText) v.findViewById(R.id.things_query_freeform_row_entry);
						GeocodingAsncTaskFreeForm task = new GeocodingAsncTaskFreeForm();
						task.execute(typeTag,itemName, freeFormField);
					}else if(autoPopulatemessage.contentEquals("location:state")){
						
						String typeTag = "administrative_area_level_1";
						String itemName = "short_name";
						EditText freeFormField = (EditText) v.findViewById(R.id.things_query_freeform_row_entry);
						GeocodingAsncTaskFreeForm task = new GeocodingAsncTaskFreeForm();
						task.execute(typeTag,itemName, freeFormField);
					}
				}
				else{
					Log.d(this, "null");
				}
				
				lay.addView(v);
			}
			else if(category.getCategoryType().contentEquals("multiple") &&
					category.getCategoryItems() != null){
				// The header and its container both hold the display text after parseHTMLToString;
				// toggleListVisibility and setMultipleHeaderToggleState find the matching rows by
				// that text.
				Log.d(this, "Category Multiple: " + category.getCategoryDisplay());
				v = vi.inflate(R.layout.things_query_multiple_header_row, null);
				((TextView) v.findViewById(R.id.things_query_multiple_row_header)).setText(AppSupport.parseHTMLToString(category.getCategoryDisplay()));
				v.setTag("header");
				v.setTag(R.string.things_category_item_required_flag_id, isRequired);
				lay.addView(v);
				//add the multiple layout
				LinearLayout multipleLay = new LinearLayout(this);
				multipleLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				multipleLay.setOrientation(LinearLayout.VERTICAL);
				multipleLay.setTag("multipleLay");
				multipleLay.setTag(R.string.things_category_item_required_flag_id, isRequired);
				multipleLay.setTag(R.string.name_store, AppSupport.parseHTMLToString(category.getCategoryDisplay()));
				// The item container starts hidden; tapping the header toggles it through
				// multipleHeaderHandler.
				multipleLay.setVisibility(View.GONE);
				//cycle through all the items
				for(String text: category.getCategoryItems().getItem()){
					v = vi.inflate(R.layout.things_query_multiple_item_row, null);
					v.setTag("multiple");
					((TextView) v.findViewById(R.id.things_query_multiple_row_nameSpace)).setText(AppSupport.parseHTMLToString(text));
					((CheckBox) v.findViewById(R.id.things_query_multiple_row_checkBox)).setTag(category.getCategoryName());
					
					((CheckBox) v.findViewById(R.id.things_query_multiple_row_checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							
							// The check box's grandparent is the group container; after any change
							// the header's collapse box shows whether at least one item in the
							// group is checked.
							String uniqueCategory = (String) ((LinearLayout) buttonView.getParent().getParent()).getTag(R.string.name_store);
							LinearLayout categoryContainer = (LinearLayout) buttonView.getParent().getParent();
							boolean atLeastOneChildIsActive = false;
							//is any checked?
							for(int i = 0; i < categoryContainer.getChildCount(); i ++){
								RelativeLayout child = (RelativeLayout) categoryContainer.getChildAt(i);
								CheckBox childCheckBox = (CheckBox) child.findViewById(R.id.things_query_multiple_row_checkBox);
								
								if(childCheckBox.isChecked()){
									setMultipleHeaderToggleState(true, uniqueCategory);
									atLeastOneChildIsActive = true;
									break;
								}
								else
									atLeastOneChildIsActive = false;
							}
							if(atLeastOneChildIsActive == false){
								setMultipleHeaderToggleState(false, uniqueCategory);
							}
						}
					});
					
					multipleLay.addView(v);
				}
				if(category.getCategoryAutopopulate() != null){
					String autoPopulatemessage = category.getCategoryAutopopulate();
					//location auto-fill is not applied to multiple-choice categories
					if(autoPopulatemessage.contentEquals("location:city")){
					}else if(autoPopulatemessage.contentEquals("location:state")){
						
					}
				}
				lay.addView(multipleLay);
			}
			else if (category.getCategoryType().contentEquals("boolean")){
				// A boolean row carries the category name on its check box, the key
				// getFilterJSONData writes true under.
				Log.d(this, "Category Boolean: " + category.getCategoryDisplay());
				v = vi.inflate(R.layout.things_query_boolean_row, null);
				v.setTag("boolean");
				v.setTag(R.string.things_category_item_required_flag_id, isRequired);
				((TextView) v.findViewById(R.id.things_query_boolean_row_nameSpace)).setText(AppSupport.parseHTMLToString(category.getCategoryDisplay()));
				((CheckBox) v.findViewById(R.id.things_query_boolean_row_checkBox)).setTag(category.getCategoryName());
				
				lay.addView(v);
			}
			else if (category.getCategoryType().contentEquals("select") &&
					category.getCategoryItems() != null){
				// Built like a multiple group but tagged select_header and selectLay, and each
				// item's check box also keeps its label under name_store for the sub-header text.
				v = vi.inflate(R.layout.things_query_select_header_row, null);
				((TextView) v.findViewById(R.id.things_query_select_row_header)).setText(AppSupport.parseHTMLToString(category.getCategoryDisplay()));
				v.setTag("select_header");
				v.setTag(R.string.things_category_item_required_flag_id, isRequired);
				lay.addView(v);
				//add the select layout
				LinearLayout selectLay = new LinearLayout(this);
				selectLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				selectLay.setOrientation(LinearLayout.VERTICAL);
				selectLay.setTag("selectLay");
				selectLay.setTag(R.string.things_category_item_required_flag_id, isRequired);
				selectLay.setTag(R.string.name_store, AppSupport.parseHTMLToString(category.getCategoryDisplay()));
				selectLay.setVisibility(View.GONE);
				
				for(String text: category.getCategoryItems().getItem()){
					v = vi.inflate(R.layout.things_query_select_item_row, null);
					v.setTag("select");
					((TextView) v.findViewById(R.id.things_query_select_row_nameSpace)).setText(AppSupport.parseHTMLToString(text));
					((CheckBox) v.findViewById(R.id.things_query_select_row_checkBox)).setTag(category.getCategoryName());
					((CheckBox) v.findViewById(R.id.things_query_select_row_checkBox)).setTag(R.string.name_store, AppSupport.parseHTMLToString(text));
					
					((CheckBox) v.findViewById(R.id.things_query_select_row_checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							
							// Works as single choice: every box in the group is unchecked, then
							// the clicked one gets its new state back, leaving at most that one
							// checked; the header's sub-header then shows the chosen label or
							// hides.
							String uniqueCategory = (String) ((LinearLayout) buttonView.getParent().getParent()).getTag(R.string.name_store);
							LinearLayout categoryContainer = (LinearLayout) buttonView.getParent().getParent();
							
							//uncheck all
							for(int i = 0; i < categoryContainer.getChildCount(); i ++){
								RelativeLayout child = (RelativeLayout) categoryContainer.getChildAt(i);
								CheckBox childCheckBox = (CheckBox) child.findViewById(R.id.things_query_select_row_checkBox);
								
								if(childCheckBox.isChecked()){
									childCheckBox.setChecked(false);
								}
							}
							//turn on the one selected
							buttonView.setChecked(isChecked);
							
							if(isChecked){
								//update the select category
								String itemName = (String) buttonView.getTag(R.string.name_store);
								setSelectSubHeaderText(itemName, uniqueCategory);
							}
							else{
								setSelectSubHeaderText("", uniqueCategory);
							}
						}
					});
					
					selectLay.addView(v);
				}
				// Select groups auto-fill: GeocodingAsyncTaskSelect clicks the item whose label
				// equals the looked-up city or state name.
				if(category.getCategoryAutopopulate() != null){
					String autoPopulatemessage = category.getCategoryAutopopulate();
					if(autoPopulatemessage.contentEquals("location:city")){
						String typeTag = "locality";
						String itemName = "long_name";
						GeocodingAsyncTaskSelect task = new GeocodingAsyncTaskSelect();
						task.execute(typeTag, itemName, selectLay);
					}else if(autoPopulatemessage.contentEquals("location:state")){
						String typeTag = "administrative_area_level_1";
						String itemName = "short_name";
						GeocodingAsyncTaskSelect task = new GeocodingAsyncTaskSelect();
						task.execute(typeTag, itemName, selectLay);
					}
				}
				lay.addView(selectLay);
			}
		}
	}
	
	/**
	 * Sets the collapse box of the select header whose text equals categoryName; headers are found
	 * by their select_header tag among the form's direct children.
	 */
	private void setSelectHeaderToggleState(boolean state, String categoryName){
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		for(int i = 0; i < lay.getChildCount(); i++){
			View v2 = lay.getChildAt(i);
			
			if((v2.getTag() != null) && ((String)v2.getTag()).contentEquals("select_header")){
				if(((TextView) v2.findViewById(R.id.things_query_select_row_header)).getText().toString().contentEquals(categoryName))
					((CheckBox)v2.findViewById(R.id.things_query_select_row_header_collapse_CheckBox)).setChecked(state);
			}
		}
	}
	
	/**
	 * Writes text into the sub-header below the matching select header, or makes it invisible,
	 * keeping its space, when text is empty.
	 */
	private void setSelectSubHeaderText(String text, String categoryName){
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		for(int i = 0; i < lay.getChildCount(); i++){
			View v2 = lay.getChildAt(i);
			
			if((v2.getTag() != null) && ((String)v2.getTag()).contentEquals("select_header")){
				if(((TextView) v2.findViewById(R.id.things_query_select_row_header)).getText().toString().contentEquals(categoryName)){
					if(text.contentEquals(""))
						(((TextView)v2.findViewById(R.id.things_query_select_row_sub_header))).setVisibility(View.INVISIBLE);
					else{
						((TextView)v2.findViewById(R.id.things_query_select_row_sub_header)).setText(text);
						((TextView)v2.findViewById(R.id.things_query_select_row_sub_header)).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**
	 * Same as the select version but for headers tagged "header", the ones multiple groups use.
	 */
	private void setMultipleHeaderToggleState(boolean state, String categoryName){
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		for(int i = 0; i < lay.getChildCount(); i++){
			View v2 = lay.getChildAt(i);
			
			if((v2.getTag() != null) && ((String)v2.getTag()).contentEquals("header")){
				if(((TextView) v2.findViewById(R.id.things_query_multiple_row_header)).getText().toString().contentEquals(categoryName))
					((CheckBox)v2.findViewById(R.id.things_query_multiple_row_header_collapse_CheckBox)).setChecked(state);
			}
		}
	}
	
	/**
	 * Finds the direct child of the form whose name_store tag equals the header's text, which is
	 * that category's item container, and flips it between GONE and VISIBLE, returning the new
	 * state; with no match nothing changes and GONE is returned.
	 */
	private int toggleListVisibility(View v, int ID){
		String categoryName =((TextView)v.findViewById(ID)).getText().toString();
		//cycle through all items and maybe change visibility
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		int i;
		for(i = 0; i < lay.getChildCount(); i++){
			View v2 = lay.getChildAt(i);
			// check for multiple layout
			if(v2.getTag(R.string.name_store) != null &&
					v2.getTag(R.string.name_store).getClass() == String.class &&
					((String)v2.getTag(R.string.name_store)).contentEquals(categoryName)){

				//change visibility
				if(v2.getVisibility() == View.GONE){
					v2.setVisibility(View.VISIBLE);
					return View.VISIBLE;
				}
				else{
					v2.setVisibility(View.GONE);
					return View.GONE;
				}
			}
		}
		return View.GONE;
	}
	
	/**
	 * Toggles the group under the tapped select header and keeps the header's collapse box checked
	 * exactly while the group is open.
	 */
	public void selectHeaderHandler(View v){
		int ID = R.id.things_query_select_row_header;
		int listViewState = toggleListVisibility(v, ID);
		
		//get the check box;
		CheckBox box = (CheckBox) v.findViewById(R.id.things_query_select_row_header_collapse_CheckBox);
		if(listViewState == View.VISIBLE)
			box.setChecked(true);
		else if(listViewState == View.GONE)
			box.setChecked(false);
	}
	
	/**
	 * Only toggles the group; for multiple groups the header's box instead follows whether any
	 * item is checked.
	 */
	public void multipleHeaderHandler(View v){
		int ID = R.id.things_query_multiple_row_header;
		toggleListVisibility(v, ID);
	}
	
	/**
	 * performClick toggles the box and fires its listener as a real tap would, so the whole row
	 * acts as the box.
	 */
	public void booleanHeaderClickHandler(View v){
		//toggle the row's check box
		((CheckBox)v.findViewById(R.id.things_query_boolean_row_checkBox)).performClick();
		
	}
	
	/**
	 * Tapping anywhere on an item row toggles that row's box and runs its group listener.
	 */
	public void multipleRowItemHandler(View v){
		((CheckBox)v.findViewById(R.id.things_query_multiple_row_checkBox)).performClick();
	}
	
	/**
	 * Same for select rows, so the single-choice listener runs.
	 */
	public void selectRowItemHandler(View v){
		((CheckBox)v.findViewById(R.id.things_query_select_row_checkBox)).performClick();
	}
	
	/**
	 * Lets another view in the form trigger the listener showQueryUI set on the search button.
	 */
	public void searchButtonHandler(View v){
		((ImageButton) findViewById(R.id.things_query_search_bottom)).performClick();
	}
	

	
	/** Takes the parsed response from API server request and builds
	 * BaseThingObject subclasses out of them. */
	public ArrayList<BaseThingObject> parseThingTypes(ThingsList thingsInsideMessenger, Properties masterPropertiesList) {
		// Builds one object per server item in the server's order, handing each the master
		// property list that maps property ids to field names; wine and beer menus both become
		// ThingDrink, and an unknown type is logged and left out, so the result can be shorter
		// than the input.
		ArrayList<BaseThingObject> parsedThings = new ArrayList<BaseThingObject>();
		List<Property> masterPropList = masterPropertiesList.getItem();

		for (Thing childThing : thingsInsideMessenger.getItem()) {
			// First, determine ThingType.
			String childType = childThing.getType();
			if (childType.contentEquals("event")) {
				ThingEvent parsedEvent = new ThingEvent(masterPropList, childThing);
				parsedThings.add(parsedEvent);
			} else if (childType.contentEquals("person")) {
				ThingPerson parsedPerson = new ThingPerson(masterPropList, childThing);
				parsedThings.add(parsedPerson);
			} else if (childType.contentEquals("place")) {
				ThingPlace parsedPlace = new ThingPlace(masterPropList, childThing);
				parsedThings.add(parsedPlace);
			} else if (childType.contentEquals("menu")) {
				ThingMenu parsedMenu = new ThingMenu(masterPropList, childThing);
				parsedThings.add(parsedMenu);
			} else if (childType.contentEquals("wishlist-item")) {
				ThingWishlist parsedWishlist = new ThingWishlist(masterPropList, childThing);
				parsedThings.add(parsedWishlist);
			} else if (childType.contentEquals("menu-wine")) {
				ThingDrink parsedDrink = new ThingDrink(masterPropList, childThing);
				parsedThings.add(parsedDrink);
			} else if (childType.contentEquals("menu-beer")) {
				ThingDrink parsedDrink = new ThingDrink(masterPropList, childThing);
				parsedThings.add(parsedDrink);
			} else if (childType.contentEquals("tivol_store")) {
				ThingTivolStore parsed = new ThingTivolStore(masterPropList, childThing);
				parsedThings.add(parsed);
			} else if (childType.contentEquals("tivol_product")) {
				ThingTivolProduct parsed = new ThingTivolProduct(masterPropList, childThing);
				parsedThings.add(parsed);
			} else if (childType.contentEquals("tivol_designer")) {
				ThingTivolDesigner parsed = new ThingTivolDesigner(masterPropList, childThing);
				parsedThings.add(parsed);
			} else if (childType.contentEquals("tivol_guide")) {
				ThingTivolGuide parsed = new ThingTivolGuide(masterPropList, childThing);
				parsedThings.add(parsed);
			} else if (childType.contentEquals("tivol_event")) {
				ThingTivolEvent parsed = new ThingTivolEvent(masterPropList, childThing);
				parsedThings.add(parsed);
			} else {
				Log.e(this, "Tried to parse a ThingType we didnt understand: " + childType);
			}
		}
		return parsedThings;
	}
	
	/**
	 * Plain holder for one property of a thing: its field name, display label, raw value and type,
	 * such as module_link, which addRedirectButtonsFromProperties reads.
	 */
	public class ParsedProperty {
		public String name;
		public String display;
		public String value;
		public String type;
	}
	
	/**
	 * For each property of the thing the field name is found by id and the label and type by that
	 * name; a property whose id has no master entry gets the name " ", finds no info and is
	 * dropped, as is any name the master list lacks.
	 */
	private List<ParsedProperty> parseProperties(List<Property> masterProperties, List<Property> thingProperties) { 
		List<ParsedProperty> list = new ArrayList<ParsedProperty>();
		for (Property prop : thingProperties) {
			ParsedProperty parsed = new ParsedProperty();
			parsed.value = prop.getValue();
			String fieldName = findFieldNameOfID(masterProperties, prop.getId());
			parsed.name = fieldName;
			String[] propertyInfo = findInfoInsideMaster(masterProperties, fieldName);
			if(propertyInfo != null) {
				parsed.display = propertyInfo[1];
				parsed.type = propertyInfo[2];
				list.add(parsed);
			}
			
		}
		return list;
	}

	
	
	
	/**
	 * Clears the nutrition table left from the previous menu item; the table only exists once a
	 * place page has added the menu-contents layout.
	 */
	private void emptyMenuContentTableInfo() {
		TableLayout menuContent = (TableLayout)findViewById(R.id.things_menu_contents_fact_container);
		if(menuContent != null)
			menuContent.removeAllViews();
	}
	

	/**
	 * Exact text match by contentEquals; an empty list gives false.
	 */
	private boolean hasString (ArrayList<String> strings, String stringToSearchFor) {
		for (String string : strings) {
			if (string.contentEquals(stringToSearchFor))
				return true;
		}
		return false;
	}
			
	/**
	 * Shows the menu item picked in dialog 82. The menu JSON array comes from the tag of the view
	 * with id 1, the menu-contents bar of the place page, and id indexes into it. The optional
	 * keys name, desc, special_request and display_notes fill or hide their views, nutrition_facts
	 * fills a two-column table, and the contents layout is then made visible; a JSON error stops
	 * the work at that step.
	 */
	private void fillMenuContentFields (int id) {
		emptyMenuContentTableInfo();
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.things_menu_contents_layout_container);
	
		// the menu items are kept as a JSON string in the tag of view 1
		String str = (String) findViewById(1).getTag();
		Log.d(this, "string: " + str);
		
		JSONTokener jsonMenuString;
		jsonMenuString = new JSONTokener(str);
		JSONObject item;
		
	    try {
			// nextValue parses the whole tag text, which must be an array of objects; an index
			// past its end throws JSONException, caught at the end.
			item = ((JSONArray) jsonMenuString.nextValue()).getJSONObject(id);
	
		JSONArray itemNames = item.names();
		
		ArrayList<String> nameArrayList = new ArrayList<String>();
		for (int namesIndex = 0; namesIndex < itemNames.length(); namesIndex++) {
			nameArrayList.add(itemNames.getString(namesIndex));
			Log.d(this, "namesList" + itemNames.getString(namesIndex));
		}
		
		
		TextView menuName = (TextView) layoutContainer.findViewById(R.id.things_menu_contents_name); 
		// item.names lists the keys present, so a field is shown only when its key exists;
		// Html.fromHtml turns the value's markup into plain text.
		if (menuName != null && hasString(nameArrayList, "name")) {
			this.setTextViewText(menuName, Html.fromHtml(item.getString("name")).toString());
		} else {
			this.testViewVisibility(menuName, View.GONE);
		}
		
		TextView description = (TextView) layoutContainer.findViewById(R.id.things_menu_contents_description);
		
		if (description != null && hasString(nameArrayList, "desc")) {			
			this.setTextViewText(description, Html.fromHtml(item.getString("desc")).toString());
		} else {
			this.testViewVisibility(description, View.GONE);
		}
		
		TextView speciaRequest = (TextView) layoutContainer.findViewById(R.id.things_menu_contents_special_request);
		if (speciaRequest != null && hasString(nameArrayList, "special_request")) {
			try {
				speciaRequest.setText(Html.fromHtml(item.getString("special_request")));
				speciaRequest.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				speciaRequest.setVisibility(View.GONE);
			}
		} else {
			speciaRequest.setVisibility(View.GONE);
		}
		
		TextView displayNote = (TextView) layoutContainer.findViewById(R.id.things_menu_contents_display_note);
		if (displayNote != null  && hasString(nameArrayList, "display_notes")) {
			try {
				displayNote.setText(Html.fromHtml(item.getString("display_notes")));
				displayNote.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				displayNote.setVisibility(View.GONE);
			}
		} else {
			displayNote.setVisibility(View.GONE);
		}

		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Cells go two per row; the first row is inflated here and each finished row is added to
		// the table before a fresh one is inflated.
		TableRow tableRow = (TableRow) inflater.inflate(R.layout.things_menu_table_row, null);
		TableLayout tableLayout = (TableLayout)findViewById(R.id.things_menu_contents_fact_container);
		
		// An item without nutrition facts shows its other fields and an empty table.
		JSONArray nutritionFacts = hasString(nameArrayList, "nutrition_facts") ? item.getJSONArray("nutrition_facts") : new JSONArray();
		
		boolean bkgColor = true;
		
		for (int foodFactIndex = 0; foodFactIndex < nutritionFacts.length(); foodFactIndex++) {
			JSONObject aNutritionFact = nutritionFacts.getJSONObject(foodFactIndex);
			// Each fact is a one-key object whose key is the label and whose value is the amount,
			// for example {"Calories":"200"}.
			String nutritionFactName = aNutritionFact.names().getString(0);
			String nutritionFactValue = aNutritionFact.getString(nutritionFactName);
			
			Log.d(this, "name: " + nutritionFactName);
			
			View tableCell = inflateTableCell(inflater, nutritionFactName, nutritionFactValue, tableRow);
	        
	        // bkgColor flips once per finished row, so both cells of a row share a background:
	        // first row odd, second even, third odd.
	        if (bkgColor) {
	        	tableCell.setBackgroundResource(R.drawable.things_menu_row_odd_background);
	        } else  {
	        	tableCell.setBackgroundResource(R.drawable.things_menu_row_even_background);
	        }

			LinearLayout.LayoutParams rowLp = (LinearLayout.LayoutParams) tableCell.getLayoutParams();
			// Even indexes are left cells and get the right margin that separates the columns;
			// every cell gets the bottom margin.
			if (foodFactIndex%2 == 0) {
				rowLp.rightMargin = AppSupport.convertDpToPx(getResources().getInteger(R.integer.menu_items_horizontal_margin), this);
			}
			rowLp.bottomMargin = AppSupport.convertDpToPx(getResources().getInteger(R.integer.menu_items_vertical_margin), this);

			tableCell.requestLayout();
	
			
			tableRow.addView(tableCell);
			// An odd index completes a row. With five facts, the rows hold facts 0 and 1, 2 and 3,
			// and then 4 alone, which is added because it is the last index.
			if (foodFactIndex%2 == 1) {
				tableLayout.addView(tableRow); 
				tableRow = (TableRow) inflater.inflate(R.layout.things_menu_table_row, null);
				
				//switch color only if needed for next row
				if (bkgColor) {
					bkgColor = false;
			     } else  {
			       	bkgColor = true;
			    }
			} else {
				if (foodFactIndex == (nutritionFacts.length()-1))
					tableLayout.addView(tableRow); 
			}
		}
		
		
		layoutContainer.setVisibility(View.VISIBLE);
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflating with the row as parent but attachToRoot false gives the cell the row's layout
	 * params without attaching it; TableRow.LayoutParams extends LinearLayout.LayoutParams, so the
	 * caller's cast and margins work.
	 */
	private View inflateTableCell(LayoutInflater inflater, String valueName, String value, TableRow row) {
		
        View toReturn = inflater.inflate(R.layout.things_menu_table_cell, row, false);
        TextView v = (TextView) toReturn.findViewById(R.id.things_menu_table_cell_value_name);
        v.setText(valueName);
        v = (TextView) toReturn.findViewById(R.id.things_menu_table_cell_value);
        v.setText(value);
        
        return toReturn;
	}
	
	/**
	* @return - TRUE if the query bar is forced open, FALSE otherwise
	*/
	private boolean isFilterForced() {
		
		// IF switch == 4, means USER has set the query bar to BE SHOWN
		if (filterFlagSetting == 4)  {
			// Returns true only when the query form was opened for the user, in which case
			// ThingCategoriesAsyncTask neither opens the map nor fetches. Mode 4 is checked first,
			// so it shows the button even when there are no categories.
			Log.d(this, "showing query bar");
			testViewVisibility(R.id.things_query_button_frame, View.VISIBLE);
			return false;
		}
		/* IF switch == 2 means user asked that it wont be present, OR site has no categories,
		* THEN we hide it
		*/
		else if (filterFlagSetting == 2 || categories.getItem().size() == 0) {
			Log.d(this, "not showing query bar");
			testViewVisibility(R.id.things_query_button_frame, View.GONE);
			return false;
		}
		// IF switch == 3
		else if (filterFlagSetting == 3 && categories.getItem().size() > 0) {

			// performClick runs the query button's listener, which opens the form built from the
			// categories.
			Log.d(this, "force showing query bar");
			ImageButton queryButton = (ImageButton) this.findViewById(R.id.things_query_button);
			queryButton.performClick();
			testViewVisibility(R.id.things_query_button_frame, View.VISIBLE);
			return true;
		}
		else {
			Log.d(this, "showing query bar");
			// defaults to showing it
			testViewVisibility(R.id.things_query_button_frame, View.VISIBLE);
			return false;
		}
		
	}
	
	
	/**
	 * Flipper children 0 and 1 are the list and the query form, so a detail type number is shifted
	 * by 2; a place, type 2, shows child 4.
	 */
	private int getViewFlipperNumber (int thingID) {
		return thingID + 2;
	}
	
	//sets up the menu contents dialog 
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
	      // Dialog 82 lists the menu item names from the bundle under its title; picking one fills
	      // the contents for that index and removes the dialog, and cancelling removes it too.
	      // Other ids are handled by BaseModule.
	      Dialog dialog;
	      switch(id) {
		      case 82:
		    	 Log.d(this, ""+args.getStringArray("menuItemNames")); 
		    	 Log.d(this, "size" + args.getStringArray("menuItemNames").length);
		         AlertDialog.Builder builder = new AlertDialog.Builder(this);
		         builder.setTitle(args.getString("title"));
		         builder.setItems(args.getStringArray("menuItemNames"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fillMenuContentFields(which);
						removeActivityDialog(82);
					}
				});
		         builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
					@Override
					public void onCancel(DialogInterface dialog) {
						removeActivityDialog(82);
					}
		
		         });
		         dialog = builder.create();
		         break;
		         default:
		        	 dialog = super.onCreateDialog(id, args);
		     }
		     return dialog;
	}
	
	/**
	 * Opens the detail page of the clicked thing.
	 */
	@Override
	public void onItemClick(AdapterView<?> listViewAdapter, View clickedView, int position, long id) {
	    // getItemAtPosition returns the adapter's BaseThingObject, and each type draws its own
	    // detail page.
	    BaseThingObject clickedItem = (BaseThingObject) listViewAdapter.getItemAtPosition(position);
	    clickedItem.showDetailPage();	
	}
	
	/**
	 * Method used to search the master properties list by field name and pull out the
	 * corresponding info if it exists. Returns an array of three strings with the 
	 * data in it on success; if fails to find the name, returns null for entire array.
	 * Returned array: 0-id 1-display 2-type
	 * */
	protected static String[] findInfoInsideMaster(List<Property> masterPropertiesList, String fieldNameInMasterProperties) {
		// Linear search by field name; the id is returned as text and parsed back by
		// returnFieldWithName. No match logs an error and returns null.
		String[] toReturn = new String[3];
		// Iterate through master list
		for (Property propertyInsideMasteryList : masterPropertiesList) {
			// If the field's names match, return the info of field inside master list
			if (propertyInsideMasteryList.getName().contentEquals(fieldNameInMasterProperties)) {
				toReturn[0] = Integer.toString(propertyInsideMasteryList.getId());
				toReturn[1] = propertyInsideMasteryList.getDisplay();
				toReturn[2] = propertyInsideMasteryList.getType();
				return toReturn;
			}
		}
		// Should NEVER go here.
		Log.e("ThingBaseObject", "ERROR: findInfoInsideMaster() was unable to find field named: " + fieldNameInMasterProperties);
		toReturn = null;
		return toReturn;
	}
	
	/** Used to search master properties list for name when only ID of thing in list is known.
	 * Returns " " if the ID is not found. */
	protected static String findFieldNameOfID(List<Property> masterPropertiesList, int itemID) {
		// Returns the name of the first property with that id, or a single space when none
		// matches, which parseProperties then fails to find in the master list.
		String name;
		if (masterPropertiesList.size() == 0)
			Log.e("findFieldNameOfID()", "Passed an empty master properties list. Somethings wrong.");
		for (int positionInMasterProperties = 0; positionInMasterProperties < masterPropertiesList.size(); positionInMasterProperties++) {
			if (masterPropertiesList.get(positionInMasterProperties).getId() == itemID)
				{
					name = masterPropertiesList.get(positionInMasterProperties).getName();
					return name;
				}
		}
		// Should NEVER go here.
		name =  " ";
		return name;
	}
	
	/** Creates a new ThingButton, adds this to the given layout,
	 * then returns the button if needed to change it.
	 * @return - Generated button, IF layout is !null, otherwise null. */
	public ThingButton createAndAddThingButtonToLayout(LinearLayout mainLinearLayout) {
		// The button gets the layout as its parent and is appended to it; a null layout is logged
		// and yields null.
		if (mainLinearLayout == null) {
			Log.e(this, "createAndAddThingButtonToLayout() : Layout == null!");
			return null;
		}
		ThingButton button = new ThingButton(this, mainLinearLayout);
		mainLinearLayout.addView(button);
		return button;
	}
	
	/** Used by detailpage section to interpret redirect properties.
	 * Properties need to be parsed to JSON code.
	 * @param plist The list of properties the section was created with.
	 * @param layout The layout which contains ThingButtons representing each redirect*/
	public void addRedirectButtonsFromProperties(List<ParsedProperty> plist, LinearLayout layout) {
		// Adds a button for each module_link property. Its value must be JSON with button_copy for
		// the label and info holding module as a number and query as an object, for example
		// {"button_copy":"See more","info":{"module":7,"query":{"type":"x"}}}. A value that fails
		// to parse or lacks a key prints its stack trace and is skipped.
		for(ParsedProperty p : plist) {
			if(p.type.equals("module_link")) {
				try {
					JSONObject json = new JSONObject(p.value);
					ThingButton b = createAndAddThingButtonToLayout(layout);
					if(b == null) {
						Log.e(this, "Unable to add redirect button : bad layout");
						continue;
					}
					b.setIconViaResource(R.drawable.things_detail_actionbar_map);
					b.setLabelText(json.getString("button_copy"));
					final JSONObject queryData = json.getJSONObject("info").getJSONObject("query");
					final int moduleNumber = json.getJSONObject("info").getInt("module");
					b.setOnClickListener(new View.OnClickListener() {

					    
						@Override
						public void onClick(View v) {
							// Tapping finishes this screen with RESULT_OK and an intent carrying
							// the target module number and the query text.
							Intent result = new Intent("com.renbera.amp.redirectToModule");
							result.putExtra("moduleID", moduleNumber);
							result.putExtra("query", queryData.toString());
							Log.e("REDIRECT", "Redirecting with string : " + queryData.toString());
							setResult(RESULT_OK, result);
					    	finish();
						}
						
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** convert ArrayList of things to usage purpose : making universal calendar for all event*/
	private void importToThingData() {
		// Rebuilds the day index from listThingInThreeMonth: each event goes under every day from
		// its start date to its end date inclusive, keyed by local-midnight Dates so
		// getListThingInDay can find them with dates of the same form. An event whose dates fail
		// to parse is left out, and other types are ignored.
		thingData = new HashMap<Date, ArrayList<BaseThingObject>>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < listThingInThreeMonth.size(); i++) {
			BaseThingObject temp = listThingInThreeMonth.get(i);
			if (temp instanceof ThingEvent) {
				ThingEvent event = (ThingEvent) temp;
				try {
					// note: we should care only about date. skip time. because it's fix to midnight
					String startFormatDay = convertAndParseTime(event.getStartDate().getPropertyValue(), formatter.toPattern());
					// Parsing the yyyy-MM-dd text gives midnight of that day in the default zone,
					// dropping the time.
					Date startdate = formatter.parse(startFormatDay);
					String endFormatDay = convertAndParseTime(event.getEndDate().getPropertyValue(), formatter.toPattern());
					Date enddate = formatter.parse(endFormatDay);
					
					// insert into meta temp
					ArrayList<BaseThingObject> baseThing = thingData.get(startdate);
					if (baseThing == null) {
						baseThing = new ArrayList<BaseThingObject>();
						thingData.put(startdate, baseThing);
					}
					baseThing.add(event);

					// An event from day D to D+2 is filed under D above and under D+1 and D+2 by
					// this loop; an end before the start leaves it under the start day only.
					Date tomorrow = getTomorrow(startdate);
					while(!tomorrow.after(enddate)) {
						// insert into meta temp
						ArrayList<BaseThingObject> dayThings = thingData.get(tomorrow);
						if (dayThings == null) {
							dayThings = new ArrayList<BaseThingObject>();
							thingData.put(tomorrow, dayThings);
						}
						dayThings.add(event);
						// do next
						tomorrow = getTomorrow(tomorrow);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
   
    /**
     * Calendar.add moves one day forward and handles month and year ends.
     */
    private Date getTomorrow (Date date)
    {
        Calendar cal = Calendar.getInstance();  
        cal.setTime(date);        
        cal.add(Calendar.DAY_OF_YEAR, 1); 
        Date tomorrow = cal.getTime();
        return tomorrow;
    }
    
    // ask for that date. return arraylist of thingobject which exercuted on that date
    public ArrayList<BaseThingObject> getListThingInDay (Date date) {
    	// Returns a copy of the events filed under exactly that Date, or an empty list, never
    	// null; before the first three-month load the index is null and every day is empty.
    	ArrayList<BaseThingObject> list;
    	if (thingData == null) {
    		list = new ArrayList<BaseThingObject>();
    	} else {
    		ArrayList<BaseThingObject> data = thingData.get(date);
    		if (data != null)
    			list = new ArrayList<BaseThingObject>(data);
    		else
    			list = new ArrayList<BaseThingObject>(); // ensure not null
    	}
    	return list;
    }
    
    
    // change the string to date for testing after date
  	public boolean isAfterDate(String s_date1, String s_date2) {
  		
		// Parses both yyyy-MM-dd strings and returns true when the first is the same day as the
		// second or later; an unparsable or null string gives false.
		boolean result = false;
		
		try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				sdf.setTimeZone(TimeZone.getDefault());
				
				Date date1 = sdf.parse(s_date1);
				Date date2 = sdf.parse(s_date2);
				
				Calendar cal1 = Calendar.getInstance();
				cal1.setTimeZone(TimeZone.getDefault());
				Calendar cal2 = Calendar.getInstance();
				cal2.setTimeZone(TimeZone.getDefault());
				
			    
			    cal1.setTime(date1);
			    cal2.setTime(date2);
		
			    // same day or later counts as after
			    if (cal1.equals(cal2)) {
			    	result =  true;
			    }
			    else { 
			    	if (cal1.after(cal2))
			    		result =  true;
			    	else 
			    		result =  false;
			    }
		} catch (Exception e) {
			result =  false;
		}
	  		
		return result;
  	}
  	
  	/**
  	 * Builds the query from the month before to the month after, with month counting from 1. For
  	 * month 5 of year Y it gives {"start":"Y-4-1","end.date":"Y-6-31"}; month 1 starts at
  	 * (Y-1)-12-1 and month 12 ends at (Y+1)-1-31. Months are not zero-padded and the end day is
  	 * always 31.
  	 */
  	public String getQueryThreeMonth(int month, int year) {
		// get previous month and next month
		int monthBefore = month - 1;
		int monthAfter = month + 1;
		
		// append: start date
		String queryGetThreeMonth =  "{\"start\":\"";
		if (monthBefore <= 0)
			queryGetThreeMonth += String.valueOf(year-1) + "-12";
		else 
			queryGetThreeMonth += String.valueOf(year) + "-" + String.valueOf(monthBefore);
		
		// append: end date
		queryGetThreeMonth += "-1\",\"end.date\":\"";
		if (monthAfter >= 13)
			queryGetThreeMonth += String.valueOf(year+1) + "-1";
		else
			queryGetThreeMonth += String.valueOf(year) + "-" + String.valueOf(monthAfter);
	
		queryGetThreeMonth += "-31\"}";
		
		return queryGetThreeMonth;
	}
  	


    /**
     * Base of every row object. As an inner class its helpers reach the activity's views directly;
     * subclasses fill ThingsDataContainer fields in their constructors and implement
     * showDetailPage, and types 7 to 10 also override inflateAndSetupCell because getView leaves
     * their rows to them.
     */
    public abstract class BaseThingObject implements Serializable {

        /**
         * Each of the classes that extends BaseThingObject will override this.
         * @param adapter - the adapter that is in the list
         * @param inflater - inflater the cell will be using
         * @param convertView - The view to populate
         * @param shouldInflate - A boolean that denotes if convertView should be inflated, or if it is a re-usable view
         * @return the view for the cell
         */
        View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater inflater, View convertView, boolean shouldInflate){
            // The default keeps the view as given; only types that getView has no case for need to
            // override this.
            return convertView;
        }


        /**
         * Preparing the view to have information inserted into it
         * @param thingResourceID - the viewFlipper's childID that is for this current thing
         * @param actionbarContainerID - the container that holds all of the actionbars. If this isn't -1, it cleans it up upon entering the thing
         * @param boldedInfoContainerID - the container that holds all of the bolded info. If this isn't -1, it cleans it up upon entering the thing
         * @param thingBackgroundDrawableID - The drawable resource id to give as the background image
         * @param thingImageBackgroudID - The imageView to attach the background image to
         */
        protected void detailScreenPreparation(int thingResourceID, int actionbarContainerID, int boldedInfoContainerID, int thingBackgroundDrawableID, int thingImageBackgroudID){
            // Flips to the page first, then clears the containers filled by the previous visit,
            // since pages are reused for every item, then sets the background.
            setViewFlipperChild(thingResourceID);
            cleanUpPreviousData(actionbarContainerID, boldedInfoContainerID);
            setBackgroundImage(thingBackgroundDrawableID, thingImageBackgroudID);
        }

        /**
         * ViewFlipper wraps an out-of-range index instead of failing, so the displayed child is
         * read back and a mismatch is logged.
         */
        private void setViewFlipperChild(int thingResourceID){
            ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.things_list_layout_view_flipper);
            int indexToDisplay = getViewFlipperNumber(thingResourceID);
            viewFlipper.setDisplayedChild(indexToDisplay);
            if(viewFlipper.getDisplayedChild() != indexToDisplay){
                Log.e(this, "ViewFlipper has a problem switching to the given index. Tried to switch to " + indexToDisplay + " but ended up at " + viewFlipper.getDisplayedChild() + " out of a possible " + viewFlipper.getChildCount());
            }
        }

        private void setBackgroundImage(int thingBackgroundDrawableID, int thingBackgroudImageID){
            ImageView backgroundImage = (ImageView) findViewById(thingBackgroudImageID);
            backgroundImage.setImageResource(thingBackgroundDrawableID);
        }

        /**
         * -1 skips a container; pages that manage their bars elsewhere pass -1.
         */
        private void cleanUpPreviousData(int actionbarContainerID, int boldedInfoContainerID){
            if(boldedInfoContainerID != -1){
                LinearLayout boldedContainer = (LinearLayout) findViewById(boldedInfoContainerID);
                boldedContainer.removeAllViews();
            }

            //Removing the views from the container
            if(actionbarContainerID != -1){
                LinearLayout actionbarContainer = (LinearLayout) findViewById(actionbarContainerID);
                actionbarContainer.removeAllViews();
            }
        }

        /**
         * Resolves the field by name in the master list, then takes the value of the thing's
         * property with that id, null when the thing lacks it. A name missing from the master list
         * gives an empty container, so the field is never null.
         */
        protected ThingsDataContainer returnFieldWithName(String propertiesFieldName, List<Property> masterPropertiesList, List<Property> propertiesOfThingToParse){	//returns the ThingsDataContainer for the given property name
            String propertyInfo[] = findInfoInsideMaster(masterPropertiesList, propertiesFieldName);
            ThingsDataContainer toReturn;
            if(propertyInfo == null){
                toReturn = new ThingsDataContainer();
            }
            else{
                toReturn = new ThingsDataContainer(findValueInsideThingBeingParsed(Integer.parseInt(propertyInfo[0]), propertiesOfThingToParse), propertyInfo[0], propertiesFieldName, propertyInfo[1], propertyInfo[2]);
            }

            return toReturn;
        }

        /**
         * Ten characters become 3-3-4 groups, 0123456789 giving 012-345-6789, and eleven become
         * 1-3-3-4, 10123456789 giving 1-012-345-6789; any other length is shown unchanged. Only
         * the length is checked.
         */
        protected String formatPhoneNumber(String phoneNumberToParse){
            String toShow = phoneNumberToParse;
            Log.d(this, "Phone is:" + phoneNumberToParse.length());
            if(phoneNumberToParse.length() == 10){
                toShow = phoneNumberToParse.substring(0, 3) + "-" + phoneNumberToParse.substring(3, 6) + "-" + phoneNumberToParse.substring(6, 10);
            }
            else if(phoneNumberToParse.length() == 11){
                toShow = phoneNumberToParse.charAt(0) + "-" + phoneNumberToParse.substring(1, 4) + "-" + phoneNumberToParse.substring(4, 7) + "-" + phoneNumberToParse.substring(7, 11);
            }

            return toShow;
        }

        /**
         * Joins the non-null values with " , " and cuts the last two characters, so values A and B
         * give "A , B " with one trailing space. With no values it returns the empty string, which
         * callers test to skip the map bar.
         */
        protected String buildMapsString(ThingsDataContainer... addressInfo){
            StringBuilder compiledAddressInfo = new StringBuilder();
            for(ThingsDataContainer dataContainer: addressInfo){
                if(dataContainer.getPropertyValue() != null){
                    compiledAddressInfo.append(dataContainer.getPropertyValue() + " , ");
                }
            }
            return compiledAddressInfo.toString().length() > 2 ? compiledAddressInfo.toString().substring(0, compiledAddressInfo.toString().length() - 2) : compiledAddressInfo.toString();
        }

        /**
         * Appends each non-null value with a separator chosen by its property name: a newline
         * after names containing street, ", " after city, a space after state, nothing otherwise.
         * Street S, city C, state T and zip Z give "S\nC, T Z"; with only a city, "C, " trims to
         * "C," and the trailing comma is removed, leaving "C".
         */
        protected String buildAddressTextBoxString(ThingsDataContainer... addressInfo){
            StringBuilder compiledAddressInfo = new StringBuilder();
            for(ThingsDataContainer dataContainer: addressInfo){
                if(dataContainer.getPropertyValue() != null){
                    compiledAddressInfo.append(dataContainer.getPropertyValue());

                    //Do the formatting
                    if(dataContainer.getPropertyName().contains("street")){
                        compiledAddressInfo.append("\n");
                    }
                    else if(dataContainer.getPropertyName().contains("city")){
                        compiledAddressInfo.append(", ");
                    }
                    else if(dataContainer.getPropertyName().contains("state")){
                        compiledAddressInfo.append(" ");
                    }
                }
            }
            String toReturn = compiledAddressInfo.toString().trim();

            //Removing the trailing comma
            if(toReturn.length() != 0 && toReturn.lastIndexOf(",") == toReturn.length() - 1){
                toReturn = toReturn.substring(0, toReturn.length() - 1);
            }

            return toReturn;
        }



        //Takes in an ID and a list of properties, loops through the properties list to find an ID that matches
        protected String findValueInsideThingBeingParsed(int idToSearchFor, List<Property> thingBeingParsedPropertiesList){
            // The first property with the id wins; null when none matches.
            String value = null;

            for(Property childPropertyOfThing:thingBeingParsedPropertiesList){
                if(childPropertyOfThing.getId() == idToSearchFor){
                    value = childPropertyOfThing.getValue();
                    break;
                }
            }

            return value;
        }


        /**
         * Sets the text of a textView on the detail screen. If there is no value to set it to, it just hides it
         * @param propertyData - propertyData holding the value to set
         * @param textViewID - The TextView to set the information to
         * @param parentView - The parent view to find this text view in
         */
        protected void setDetailSimpleTextView(ThingsDataContainer propertyData, int textViewID, View parentView){
            //Filling the basic details for the screen

            if(propertyData != null && propertyData.getPropertyValue() != null){
                // Shows the trimmed value; with no value the view is hidden through an
                // activity-wide id lookup rather than within parentView.
                setTextViewText(textViewID, propertyData.getPropertyValue().trim(), parentView);
            }
            else{
                testViewVisibility(textViewID, View.GONE);
            }
        }

        protected void setDetailSimpleTextView(ThingsDataContainer propertyData, int textViewID){

            // Uses the flipper, which holds every detail page, as the parent for the lookup.
            ViewFlipper thingsRootView = (ViewFlipper) findViewById(R.id.things_list_layout_view_flipper);

            setDetailSimpleTextView(propertyData, textViewID, thingsRootView);
        }

        //Uses TextView.setText instead of using setTextViewText, which is a more general method. setTextViewText looks for the view, this just sets the text
        protected void setDetailSimpleTextView(ThingsDataContainer propertyData, TextView schoolTownsTextView){
            // Takes the TextView itself, as the designer page does after finding the view inside
            // its own scroll container.
            if(propertyData != null && propertyData.getPropertyValue() != null){
                schoolTownsTextView.setText(propertyData.getPropertyValue().trim());
                testViewVisibility(schoolTownsTextView, View.VISIBLE);
            }
            else{
                testViewVisibility(schoolTownsTextView, View.GONE);
            }
        }

        protected void setDetailThumbnail(ThingsDataContainer propertyData, int imageViewID){
            ViewFlipper thingsRootView = (ViewFlipper) findViewById(R.id.things_list_layout_view_flipper);
            setDetailThumbnail(propertyData, imageViewID, thingsRootView);
        }

        /**
         * The value is treated as an image URL and downloaded into the view, which is made
         * visible; no value hides the view.
         */
        protected void setDetailThumbnail(ThingsDataContainer propertyData, int imageViewID, View parentView){
            if(propertyData != null && propertyData.getPropertyValue() != null){
                //Setting the thumbnail
                ImageView thumbnailImageView =(ImageView) parentView.findViewById(imageViewID);
                GoogleImageDownloader thumbnailDownloader = new GoogleImageDownloader();

                Log.d(this, "thumb downloading: " + propertyData.getPropertyDisplay() + " url: " + propertyData.getPropertyValue());

                thumbnailDownloader.download(propertyData.getPropertyValue(), thumbnailImageView);
                testViewVisibility(thumbnailImageView, View.VISIBLE);
            }
            else{
                //Hiding the thumbnail
                ImageView thumbnailImageView =(ImageView) parentView.findViewById(imageViewID);
                testViewVisibility(thumbnailImageView, View.GONE);
            }
        }



        /**
         * Takes in a container for the actionbars, a list of ThingsDataContainers to turn into actionbars, populates the given container with the thingsDataContainers
         * @param actionbarContainer - The container to populate the actionbars into
         * @param inflater - The inflater for creating each actionbar
         * @param propertiesToPopulate - The things data containers to populate the actionbars into
         */
        protected void populateActionbarContainer(ViewGroup actionbarContainer, LayoutInflater inflater, ThingsDataContainer... propertiesToPopulate){
            // Builds one bar per container with a value, in argument order, labelled with the
            // property's display name. Phone bars dial and show the formatted number, url bars
            // open the browser with an icon picked by the property name, and email bars open the
            // mail chooser and show the address; any other type still adds the bar but hides it.
            // The value rides in the bar's tag and is read back on click.
            for(final ThingsDataContainer container: propertiesToPopulate){
                if(container.getPropertyValue() != null){   //Only create an actionbar that has a value
                    View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
                    setTextViewText(R.id.things_detail_actionbar_text_context, container.getPropertyDisplay(), actionBar);
                    String type = container.getPropertyType();
                    if(type.contentEquals("phone")){	//This element is a phone number
                        setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon, R.drawable.things_detail_actionbar_call, actionBar);
                        actionBar.setTag(container.getPropertyValue());
                        actionBar.setOnClickListener(new View.OnClickListener() {//If its a phone number, there is a specific click listener
                            public void onClick(View v) {
                                String phoneNumber = (String) v.getTag();
                                openPhoneApp(phoneNumber);
                            }
                        });
                        setTextViewText(R.id.things_detail_actionbar_text_context, formatPhoneNumber(container.getPropertyValue()), actionBar);
                    }
                    else if(type.contentEquals("url")){	//This element is a url
                        // menu and reservations match any name containing them, such as menu.lunch
                        // or reservations.dinner, while tickets must match exactly.
                        if(container.getPropertyName().contains("menu")){
                            setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon, R.drawable.things_detail_actionbar_menus, actionBar);
                        }
                        else if(container.getPropertyName().contains("reservations")){
                            setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon, R.drawable.things_detail_actionbar_reservations, actionBar);
                        }
                        else if(container.getPropertyName().contentEquals("tickets")){
                            setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon,R.drawable.things_detail_actionbar_tickets,actionBar);
                        }
                        else{
                            setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon,R.drawable.things_detail_actionbar_url,actionBar);
                        }

                        actionBar.setTag(container.getPropertyValue());
                        actionBar.setOnClickListener(new View.OnClickListener() {	//if its a url, use a specific click listener
                            public void onClick(View v) {
                                String url = (String) v.getTag();
                                openBrowser(url);
                            }
                        });
                    }
                    else if(type.contentEquals("email")){	//This is an email address
                        setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon, R.drawable.things_detail_actionbar_email, actionBar);
                        actionBar.setTag(container.getPropertyValue());
                        actionBar.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String emailAddress = (String) v.getTag();
                                openEmailSelector(new String[] {emailAddress});
                            }
                        });
                        setTextViewText(R.id.things_detail_actionbar_text_context, container.getPropertyValue(), actionBar);
                    }
                    else{
                        actionBar.setVisibility(View.GONE);
                    }

                    Log.d(this, "Populated: " + container.getPropertyValue());
                    actionbarContainer.addView(actionBar);
                }
            }
        }


        /**
         * Each row reads "Display:" above the value, with a space added after every comma, so
         * "a,b" becomes "a, b".
         */
        protected void populateBoldedContainer(ViewGroup boldedContainer, LayoutInflater inflater, ThingsDataContainer... propertiesToPopulate){
            for(ThingsDataContainer container: propertiesToPopulate){
                if(container.getPropertyValue() != null){
                    View boldedRow = inflater.inflate(R.layout.things_detail_bolded_row, boldedContainer, false);
                    setTextViewText(R.id.things_detail_bolded_row_content, container.getPropertyValue().replaceAll(",", ", "), boldedRow);
                    setTextViewText(R.id.things_detail_bolded_row_header, container.getPropertyDisplay() + ":", boldedRow);

                    boldedContainer.addView(boldedRow);
                }
            }
        }


        /**
         * This should be overridden, it is what is executed when the tapping on a cell in the list, begins the process of bringing up the detail view
         */
        abstract void showDetailPage();
    }


        /**
         * Base of the auto-fill lookups: params are the address component type, the field to read
         * and, for the subclasses, the target view. Dialog 1 covers the lookup, and a failed
         * lookup returns null.
         */
        private class GeocodingAsyncTask extends AsyncTask<Object, Void, String>{


            @Override
            protected void onPreExecute() {
                showDialog(1);
            }

            @Override
            protected String doInBackground(Object... params) {
                String typeTag = (String) params[0];
                String itemName = (String) params[1];
                String locationName = null;
                try {
                    locationName = getLocationName(typeTag, itemName);
                } catch (JSONException e) {
                }
                return locationName;
            }

            @Override
            protected void onPostExecute(String result) {
                removeActivityDialog(1);
            }
        }

        /**
         * Keeps the edit text from params[2] and writes the looked-up name into it, leaving the
         * field untouched on null.
         */
        private class GeocodingAsncTaskFreeForm extends GeocodingAsyncTask{

            EditText editTextField;

            @Override
            protected String doInBackground(Object... params) {
                // Stored in doInBackground and read in onPostExecute, which always runs after it.
                editTextField = (EditText) params[2];
                return super.doInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(result != null){
                    editTextField.setText(result);
                }
            }

        }

        /**
         * Keeps the select group's container and clicks the first row whose label equals the
         * looked-up name, which runs that group's single-choice listener.
         */
        private class GeocodingAsyncTaskSelect extends GeocodingAsyncTask{

            LinearLayout selectItemsContainer;

            @Override
            protected String doInBackground(Object... params) {
                selectItemsContainer = (LinearLayout) params[2];
                return super.doInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                for(int childPosition = 0; result != null && childPosition < selectItemsContainer.getChildCount(); childPosition++){
                    View child = selectItemsContainer.getChildAt(childPosition);
                    TextView itemName = (TextView) child.findViewById(R.id.things_query_select_row_nameSpace);
                    if(itemName != null && itemName.getText().toString().contentEquals(result)){
                        child.performClick();
                        break;
                    }
                }
                super.onPostExecute(result);
            }
        }


    /**
     * Loads the module's filter categories once, then decides what the screen shows first.
     */
    private class ThingCategoriesAsyncTask extends BaseAsyncTask {

        @Override
        protected Void doInBackground(String... param) {
            String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
            // categories is loaded only once; a failed load leaves an empty Categories, which
            // hides the query button in isFilterForced.
            if (categories == null) {
                try {
                    categories = AppSupport.getCategories(ThingsModule.this,id);
                } catch (Exception e) {
                    categories = new Categories();
                    e.printStackTrace();
                }
                Log.d(this, "Categories: " + categories.getItem().size());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            //Check for serialiable things
            SharedPreferences appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ThingsModule.this);
            // Places saved by serializedDataInListAdapter are stored under this key; the empty
            // default means there are none.
            String serializedData = appSharedPreferences.getString(getString(R.string.module_serialized_key) + getModuleID(), "");


            boolean hasSerlizedData = serializedData.contentEquals("") ? false : true;
            if (hasSerlizedData) {

                Log.d(this, "Loading serialized thing places");

                //Making the ThingPlaces again
                ArrayList<ThingSerializableThingPlace> serialized = (ArrayList<ThingSerializableThingPlace>) AppSupport.stringToObject(serializedData);
                // The saved places are rebuilt and shown without any fetch from the server.
                for (ThingSerializableThingPlace sPlace : serialized) {
                    ThingPlace aPlace = new ThingPlace(sPlace);
                    getAdapter().addItem(aPlace);
                }

                //Checking to see if we should load the map instead of the list
                if (!isFilterForced()) {
                    //Switching to the maps view if map is defaulted
                    if (isMapDefaulted(hasSerlizedData)) {
                        // Tab 1 is the map tab added in setContentView.
                        removeLoadingDialog();
                        TabHost tabHost = (TabHost) findViewById(R.id.things_tabhost);
                        tabHost.setCurrentTab(1);
                    } else {
                        removeLoadingDialog();
                    }
                }

            } else {
                // Without saved places, a forced form, a map default or a calendar module each
                // skip the fetch; otherwise the first page is fetched.
                if (!isFilterForced()) {
                    //Switching to the maps view if map is defaulted
                    if (isMapDefaulted(hasSerlizedData)) {
                        removeLoadingDialog();
                        TabHost tabHost = (TabHost) findViewById(R.id.things_tabhost);
                        tabHost.setCurrentTab(1);
                    } else if(!isThingEvent){  //If it isn't a map and it isn't events, get the things
                        // Only start and limit are passed; ThingAsyncTask reads the query from
                        // jsonString.
                        baseAsyncTask = new ThingAsyncTask();
                        baseAsyncTask.execute(new String[]{0 + "", queryLimit + ""});
                    }


                }
            }

        }
    }

    /**
     * Fetches one page of things and appends it to the adapter. doInBackground sends
     * {"query":<jsonString>,"module":<id>}, leaving query out when jsonString is empty;
     * onPostExecute shows the error dialog for a failed call, the empty dialog when nothing
     * matched, or adds the parsed items, clears isDownloading and marks the end of the list.
     */
    private class ThingAsyncTask extends BaseAsyncTask {


        @Override
        protected Things doInBackground(String... params) {

            Things things = null;
            try {
                // Also set here so a fetch started from anywhere blocks scroll paging while it
                // runs.
                isDownloading = true;
                String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");


                int start = -1;
                int limit = -1;

                if (params.length > 0) {
                    // A start or limit of "0" becomes -1, so the first page is requested as start
                    // -1 with limit queryLimit; a non-numeric string throws and counts as a failed
                    // fetch.
                    start = Integer.parseInt(params[0]) != 0 ? Integer.parseInt(params[0]) : -1;
                    limit = Integer.parseInt(params[1]) != 0 ? Integer.parseInt(params[1]) : -1;
                }

                if (isCancelled()) cancel(true);

                JSONObject jsonToSend = new JSONObject();
                if (jsonString != null && jsonString.length() > 0) {
                    // jsonString must be JSON object text; anything else throws and the fetch
                    // counts as failed.
                    JSONObject jsonExtras = new JSONObject(jsonString);
                    jsonToSend.put("query", jsonExtras);
                    Log.e(this, "Things JSON: " + jsonToSend.toString());
                }

                jsonToSend.put("module", id);

                Log.e(this, "Things JSON: " + jsonToSend.toString());

                Log.e(this, "Things requesting: " + start + " to " + limit);

                things = AppSupport.getThings(ThingsModule.this, start, limit, jsonToSend.toString());
                if (isCancelled()) cancel(true);
                Log.e(this, "Received things : " + things.getCount().getTotalRecords());
            } catch (Exception e) {
                Log.e(this, "Things error");
                e.printStackTrace();
                things = null;
            }
            return things;
        }

        @Override
        protected void onPostExecute(Object result) {	//Takes in object, casts it to Things

            Things thingsResult = (Things) result;

            // A null result stands for every exception in doInBackground, including a malformed
            // query.
            if (thingsResult == null) {

                removeActivityDialog(1);
                showDialog(2);
                Log.e(this, "RESULT NULL");
            } else {

                // A query record count of 0 means nothing matched, and the empty dialog takes its
                // message from getEmptyCallMessage; isDownloading is not cleared on this path.
                if (thingsResult.getCount().getQueryRecords() == 0) { //check if there are any results
                    removeActivityDialog(1);
                    Bundle info = new Bundle();
                    info.putString("empty_message", getEmptyCallMessage());
                    showDialog(EMPTY_DIALOG, info);
                } else {


                    ThingsList thingsInsideMessenger = thingsResult.getThings();
                    Properties masterPropertiesList = thingsResult.getProperties();

                    ThingsModuleListAdapter thingsAdapter = getAdapter();

                    // Items are parsed with this page's master property list and appended after
                    // the rows already shown.
                    ArrayList<BaseThingObject> parsedThings = parseThingTypes(thingsInsideMessenger, masterPropertiesList);
                    for (BaseThingObject parsedThing : parsedThings) {
                        thingsAdapter.addItem(parsedThing);
                    }

                    Log.d(this, "Parent Container has: " + thingsResult.getThings().getItem().size());
                    Log.d(this, "Container has " + parsedThings.size());

                    removeActivityDialog(1);
                    // Cleared only here, after a page with results, which lets onScroll start the
                    // next fetch.
                    isDownloading = false;  //The async task has ended, we aren't downloading anymore.

                    // The list is complete when the adapter holds as many rows as the server's
                    // total; with a total of 42 the flag is set once the 42nd row is in.
                    if (thingsResult.getCount().getTotalRecords() == thingsAdapter.getCount()) {
                        isAtEndOfList = true;
                    }
                    // Every page saves the list again; it is written only when all rows are
                    // places.
                    serializedDataInListAdapter(); //put into a serialized list
                }
            }
        }

    }


	/**
	 * Drink row and detail page, used for both wine and beer menu items; its list row is bound in
	 * getView case 5.
	 */
	private class ThingDrink extends BaseThingObject{

		private ThingsDataContainer name;
		private ThingsDataContainer country;
		private ThingsDataContainer region;
		private ThingsDataContainer winery;
		private ThingsDataContainer brewery;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer featured;
		private ThingsDataContainer price;
		private ThingsDataContainer typeBeer;
		private ThingsDataContainer typeGrape;
		private ThingsDataContainer awards;
		private ThingsDataContainer alcohol;
		private ThingsDataContainer description;
		private ThingsDataContainer website;

		@Override
		void showDetailPage() {
			// Type number 5 matches the adapter's row id for drinks and shows flipper child 7.
			detailScreenPreparation(5, R.id.things_detail_drink_actionbar_container, R.id.things_detail_drink_headed_extra_info_container, R.drawable.things_drink_background, R.id.things_detail_drink_background_icon);
			ScrollView thingsDrinkParentView = (ScrollView) findViewById(R.id.things_detail_drink_scroll_container);

			LinearLayout headedInfoContainer = (LinearLayout) thingsDrinkParentView.findViewById(R.id.things_detail_drink_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsDrinkParentView.findViewById(R.id.things_detail_drink_actionbar_container);

			// Name
			setDetailSimpleTextView(getName(), R.id.things_detail_drink_name, thingsDrinkParentView);

			// Featured
			if(getFeatured().getPropertyValue() != null && getFeatured().getPropertyValue().contentEquals("true")){
				testViewVisibility(R.id.things_detail_drink_featured_imageview, View.VISIBLE);
			} else {
				testViewVisibility(R.id.things_detail_drink_featured_imageview, View.GONE);
			}

			// Thumbnail
			if(getWideThumbnailURL().getPropertyValue() != null) {
				// The wide image wins: when it exists the square thumbnail view is hidden, and
				// without either image both views are hidden.
				testViewVisibility(R.id.things_drink_detail_thumbnail, View.GONE);

				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_drink_wide_thumbnail, thingsDrinkParentView);
			} else {
				testViewVisibility(R.id.things_detail_drink_wide_thumbnail, View.GONE);

				if(getThumbnailURL().getPropertyValue() != null){
					setDetailThumbnail(getThumbnailURL(), R.id.things_drink_detail_thumbnail, thingsDrinkParentView);
				} else {
					testViewVisibility(R.id.things_drink_detail_thumbnail, View.GONE);
				}
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Autogen bolded fields and add to container
			populateBoldedContainer(	headedInfoContainer, inflater,
						getTypeBeer(),
						getTypeGrape(),
						getWinery(),
						getBrewery(),
						getCountry(),
						getRegion(),
						getPrice(),
						getAwards(),
						getAlcohol());

			// Description
			setDetailSimpleTextView(getDescription(), R.id.things_detail_drink_description, thingsDrinkParentView);

			// Only the website becomes an action bar on this page.
			populateActionbarContainer(actionbarContainer, inflater, new ThingsDataContainer[]{getWebsite()});
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getName() {
			return name;
		}

		public ThingsDataContainer getCountry() {
			return country;
		}

		public ThingsDataContainer getRegion() {
			return region;
		}

		public ThingsDataContainer getWinery() {
			return winery;
		}

		public ThingsDataContainer getBrewery() {
			return brewery;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getPrice() {
			return price;
		}

		public ThingsDataContainer getTypeBeer() {
			return typeBeer;
		}

		public ThingsDataContainer getTypeGrape() {
			return typeGrape;
		}

		public ThingsDataContainer getAwards() {
			return awards;
		}

		public ThingsDataContainer getAlcohol() {
			return alcohol;
		}

		public ThingsDataContainer getFeatured() {
			return featured;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		/**
		 * Each field is looked up by its server field name; the drink's name uses name.item rather
		 * than name.
		 */
		public ThingDrink(List<Property> masterPropertiesList, Thing thingToParse){
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

			name = returnFieldWithName("name.item", masterPropertiesList, propertiesOfThingToParse);

			country = returnFieldWithName("country", masterPropertiesList, propertiesOfThingToParse);
			region = returnFieldWithName("region", masterPropertiesList, propertiesOfThingToParse);
			winery = returnFieldWithName("winery", masterPropertiesList, propertiesOfThingToParse);
			brewery = returnFieldWithName("brewery", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
			featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
			price = returnFieldWithName("price", masterPropertiesList, propertiesOfThingToParse);

			typeBeer = returnFieldWithName("type.beer", masterPropertiesList, propertiesOfThingToParse);
			typeGrape = returnFieldWithName("type.grape", masterPropertiesList, propertiesOfThingToParse);
			awards = returnFieldWithName("awards", masterPropertiesList, propertiesOfThingToParse);
			alcohol = returnFieldWithName("alcohol", masterPropertiesList, propertiesOfThingToParse);

			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);

			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	/**
	 * Event row and detail page, and the type the calendar's day index holds; its list row is
	 * bound in getView case 1.
	 */
	public class ThingEvent extends BaseThingObject{

		private ThingsDataContainer eventName;
		private ThingsDataContainer startDate;
		private ThingsDataContainer endDate;
		private ThingsDataContainer recurring;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer description;
		private ThingsDataContainer descriptionLong;
		private ThingsDataContainer types;
		private ThingsDataContainer area;
		private ThingsDataContainer amenities;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer email;
		private ThingsDataContainer tickets;
		private ThingsDataContainer website;
		private ThingsDataContainer menu;
		private ThingsDataContainer menuLunch;
		private ThingsDataContainer menuDinner;
		private ThingsDataContainer reservationDinner;
		private ThingsDataContainer reservationLunch;
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer pinColor;

		@Override
		protected void showDetailPage() {
			// Type 1 shows flipper child 3.
			detailScreenPreparation(1, R.id.things_detail_events_actionbar_container, R.id.things_detail_events_headed_extra_info_container, R.drawable.things_event_background, R.id.things_detail_event_background_icon);
			ScrollView thingsEventParentView = (ScrollView) findViewById(R.id.things_detail_event_scroll_container);

			LinearLayout headedInfoContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_events_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_events_actionbar_container);

			// Name
			setDetailSimpleTextView(getEventName(), R.id.things_detail_event_name, thingsEventParentView);

			// Thumbnail
			if(getWideThumbnailURL().getPropertyValue() != null) {
				testViewVisibility(R.id.things_event_detail_thumbnail, View.GONE);

				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_event_wide_thumbnail, thingsEventParentView);
			} else {
				testViewVisibility(R.id.things_detail_event_wide_thumbnail, View.GONE);

				if(getThumbnailURL().getPropertyValue() != null){
					setDetailThumbnail(getThumbnailURL(), R.id.things_event_detail_thumbnail, thingsEventParentView);
				} else {
					testViewVisibility(R.id.things_event_detail_thumbnail, View.GONE);
				}
			}

			// Address
			String addressInfoField = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			// The joined address is empty when no part has a value, which hides the address view.
			if(!addressInfoField.contentEquals("")){
				setTextViewText(R.id.things_detail_event_address, addressInfoField);
			} else {
				testViewVisibility(R.id.things_detail_event_address, View.GONE);
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Start and End Date, Time
			View boldedStart = inflater.inflate(R.layout.things_detail_bolded_row, headedInfoContainer, false);
			View boldedEnd = inflater.inflate(R.layout.things_detail_bolded_row, headedInfoContainer, false);
			try {
				// Both dates are shown as month/day/two-digit-year and hour:minute with AM or PM;
				// both are converted before either row is added, so a parse failure leaves both
				// out.
				String start = convertAndParseTime(getStartDate().getPropertyValue(), "M/dd/yy h:mm aa");
				String end = convertAndParseTime(getEndDate().getPropertyValue(), "M/dd/yy h:mm aa");
				setTextViewText(R.id.things_detail_bolded_row_content, start, boldedStart);
				setTextViewText(R.id.things_detail_bolded_row_header, getStartDate().getPropertyDisplay() + ":", boldedStart);
				headedInfoContainer.addView(boldedStart);

				setTextViewText(R.id.things_detail_bolded_row_content, end, boldedEnd);
				setTextViewText(R.id.things_detail_bolded_row_header, getEndDate().getPropertyDisplay() + ":", boldedEnd);
				headedInfoContainer.addView(boldedEnd);
			} catch (ParseException e) {
				e.printStackTrace();
				testViewVisibility(boldedStart, View.GONE);
				testViewVisibility(boldedEnd, View.GONE);
			}

			// Map action
			String addressInfo = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			Log.d(this, "Address string: " + addressInfo);
			// This map bar is built here rather than in populateActionbarContainer because its
			// value is the joined address, passed to openMapsActivity from the bar's tag.
			if(!addressInfo.contentEquals("")){
				View mapsActionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				ImageView imageButton = (ImageView) mapsActionBar.findViewById(R.id.things_detail_actionbar_icon);

				imageButton.setImageResource(R.drawable.things_detail_actionbar_map);
				setTextViewText(R.id.things_detail_actionbar_text_context, "Map View", mapsActionBar);
				mapsActionBar.setTag(addressInfo);
				mapsActionBar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String addressInfo = (String) v.getTag();
						openMapsActivity(addressInfo);
					}
				});
				actionbarContainer.addView(mapsActionBar);
			}

			populateBoldedContainer(headedInfoContainer, inflater,
						getTypes(),
						getArea(),
						getAmenities());

			// Description
			if(getDescription().getPropertyValue() != null){
				setTextViewText(R.id.things_detail_event_description, getDescription().getPropertyValue());
			} else {
				testViewVisibility(R.id.things_detail_event_description, View.GONE);
			}

			// Long Description
			if(getLongDescription().getPropertyValue() != null){
				// The long description is HTML and goes to a web view; the short one is plain
				// text.
				setWebViewHtml(R.id.things_detail_event_descriptionLong, getLongDescription().getPropertyValue());
			} else {
				testViewVisibility(R.id.things_detail_event_descriptionLong, View.GONE);
			}

			// The bars appear in this order, each only when its property has a value.
			populateActionbarContainer(actionbarContainer, inflater, new ThingsDataContainer[]{
																getMainPhone(),

																getEmail(),
																getTickets(),
																getWebsite(),

																getMenu(),
																getMenuLunch(),
																getMenuDinner(),

																getReservationLunch(),
																getReservationDinner()
																});
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getEventName() {
			return eventName;
		}

		public ThingsDataContainer getStartDate() {
			return startDate;
		}

		public ThingsDataContainer getEndDate() {
			return endDate;
		}

		public ThingsDataContainer getRecurring() {
			return recurring;
		}

		public ThingsDataContainer getStreetLineOne() {
			return streetLineOne;
		}

		public ThingsDataContainer getStreetLineTwo() {
			return streetLineTwo;
		}

		public ThingsDataContainer getCity() {
			return city;
		}

		public ThingsDataContainer getState() {
			return state;
		}

		public ThingsDataContainer getZip() {
			return zip;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getLongDescription() {
			return descriptionLong;
		}

		public ThingsDataContainer getTypes() {
			return types;
		}

		public ThingsDataContainer getArea() {
			return area;
		}

		public ThingsDataContainer getAmenities() {
			return amenities;
		}

		public ThingsDataContainer getMainPhone() {
			return mainPhone;
		}

		public ThingsDataContainer getEmail() {
			return email;
		}

		public ThingsDataContainer getTickets() {
			return tickets;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		public ThingsDataContainer getMenu() {
			return menu;
		}

		public ThingsDataContainer getMenuLunch() {
			return menuLunch;
		}

		public ThingsDataContainer getMenuDinner() {
			return menuDinner;
		}

		public ThingsDataContainer getReservationLunch() {
			return reservationLunch;
		}

		public ThingsDataContainer getReservationDinner() {
			return reservationDinner;
		}

		public ThingsDataContainer getLat() {
			return lat;
		}

		public ThingsDataContainer getLng() {
			return lng;
		}

		public ThingsDataContainer getPinColor() {
			return pinColor;
		}

		/**
		 * Event fields use event-specific names for the address, such as street.1.event and
		 * city.event, and start and end.date for the dates importToThingData reads.
		 */
		public ThingEvent(List<Property> masterPropertiesList, Thing thingToParse) {

			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			thingToParse.getType();
			eventName = returnFieldWithName("name.event", masterPropertiesList, propertiesOfThingToParse);
			startDate = returnFieldWithName("start", masterPropertiesList, propertiesOfThingToParse);
			endDate = returnFieldWithName("end.date", masterPropertiesList, propertiesOfThingToParse);
			recurring = returnFieldWithName("recurring", masterPropertiesList, propertiesOfThingToParse);
			streetLineOne = returnFieldWithName("street.1.event", masterPropertiesList, propertiesOfThingToParse);
			streetLineTwo = returnFieldWithName("street.2.event", masterPropertiesList, propertiesOfThingToParse);
			city = returnFieldWithName("city.event", masterPropertiesList, propertiesOfThingToParse);
			state = returnFieldWithName("state.event", masterPropertiesList, propertiesOfThingToParse);
			zip = returnFieldWithName("zip.event", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);

			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);
			descriptionLong = returnFieldWithName("description.long", masterPropertiesList, propertiesOfThingToParse);

			types = returnFieldWithName("types", masterPropertiesList, propertiesOfThingToParse);
			area = returnFieldWithName("areas", masterPropertiesList, propertiesOfThingToParse);
			amenities = returnFieldWithName("amenities", masterPropertiesList, propertiesOfThingToParse);

			mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
			email = returnFieldWithName("email", masterPropertiesList, propertiesOfThingToParse);
			tickets = returnFieldWithName("tickets", masterPropertiesList, propertiesOfThingToParse);
			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);

			menu = returnFieldWithName("menu", masterPropertiesList, propertiesOfThingToParse);
			menuLunch = returnFieldWithName("menu.lunch", masterPropertiesList, propertiesOfThingToParse);
			menuDinner = returnFieldWithName("menu.dinner", masterPropertiesList, propertiesOfThingToParse);

			reservationDinner = returnFieldWithName("reservations.dinner", masterPropertiesList, propertiesOfThingToParse);
			reservationLunch = returnFieldWithName("reservations.lunch", masterPropertiesList, propertiesOfThingToParse);

			lat = returnFieldWithName("lat", masterPropertiesList, propertiesOfThingToParse);
			lng = returnFieldWithName("lng", masterPropertiesList, propertiesOfThingToParse);
			pinColor = returnFieldWithName("pin.color", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	/**
	 * Menu item row and detail page; its row in getView case 3 shows vegetarian and gluten-free
	 * labels when those properties have a value.
	 */
	private class ThingMenu extends BaseThingObject{
		private ThingsDataContainer name;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer featured;
		private ThingsDataContainer glutenFree;
		private ThingsDataContainer vegetarian;
		private ThingsDataContainer price;
		private ThingsDataContainer description;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer website;

		@Override
		void showDetailPage() {
			// Type 3 shows flipper child 5.
			detailScreenPreparation(3, R.id.things_detail_menu_actionbar_container, R.id.things_detail_menu_headed_extra_info_container, R.drawable.things_menu_background, R.id.things_detail_menu_background_icon);
			ScrollView thingsMenuParentView = (ScrollView) findViewById(R.id.things_detail_menu_scroll_container);

			LinearLayout headedInfoContainer = (LinearLayout) thingsMenuParentView.findViewById(R.id.things_detail_menu_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsMenuParentView.findViewById(R.id.things_detail_menu_actionbar_container);

			// Name
			setDetailSimpleTextView(getName(), R.id.things_detail_menu_name, thingsMenuParentView);

			// Featured
			if(getFeatured().getPropertyValue() != null && getFeatured().getPropertyValue().contentEquals("true")){
				testViewVisibility(R.id.things_detail_menu_featured_imageview, View.VISIBLE);
			} else {
				testViewVisibility(R.id.things_detail_menu_featured_imageview, View.GONE);
			}

			boolean isGlutenFree, isVegetarian;
			if(getGlutenFree().getPropertyValue() != null){
				isGlutenFree = getGlutenFree().getPropertyValue().contentEquals("true") ? true : false;
			}
			if(getVegetarian().getPropertyValue() != null){
				isVegetarian = getVegetarian().getPropertyValue().contentEquals("true") ? true : false;
			}

			// Thumbnail
			if(getWideThumbnailURL().getPropertyValue() != null) {
				testViewVisibility(R.id.things_menu_detail_thumbnail, View.GONE);

				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_menu_wide_thumbnail, thingsMenuParentView);
			} else {
				testViewVisibility(R.id.things_detail_menu_wide_thumbnail, View.GONE);

				if(getThumbnailURL().getPropertyValue() != null){
					setDetailThumbnail(getThumbnailURL(), R.id.things_menu_detail_thumbnail, thingsMenuParentView);
				} else {
					testViewVisibility(R.id.things_menu_detail_thumbnail, View.GONE);
				}
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Only the price goes into the bolded rows.
			populateBoldedContainer(headedInfoContainer, inflater,
						getPrice());

			// Description
			setDetailSimpleTextView(getDescription(), R.id.things_detail_menu_description, thingsMenuParentView);

			// Phone and website bars follow the description.
			populateActionbarContainer(actionbarContainer, inflater, new ThingsDataContainer[]{getMainPhone(), getWebsite()});
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getName() {
			return name;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getFeatured() {
			return featured;
		}

		public ThingsDataContainer getGlutenFree() {
			return glutenFree;
		}

		public ThingsDataContainer getVegetarian() {
			return vegetarian;
		}

		public ThingsDataContainer getPrice() {
			return price;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getMainPhone() {
			return mainPhone;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		/**
		 * The name uses name.item, as drinks and wishlist items do; gluten and vegetarian are read
		 * for the list row's labels.
		 */
		public ThingMenu(List<Property> masterPropertiesList, Thing thingToParse){
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

			name = returnFieldWithName("name.item", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
			featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
			glutenFree = returnFieldWithName("gluten", masterPropertiesList, propertiesOfThingToParse);
			vegetarian = returnFieldWithName("vegetarian", masterPropertiesList, propertiesOfThingToParse);
			price = returnFieldWithName("price", masterPropertiesList, propertiesOfThingToParse);

			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);

			mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	
	/**
	 * Person row and detail page; its row in getView case 0 shows the name, the bio and the square
	 * thumbnail.
	 */
	private class ThingPerson extends BaseThingObject {
		private ThingsDataContainer firstName;
		private ThingsDataContainer lastName;
		private ThingsDataContainer bio;
		private ThingsDataContainer birthday;
		private ThingsDataContainer email;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;

		@Override
		protected void showDetailPage() {
			ScrollView thingPersonParentView = (ScrollView) ThingsModule.this.findViewById(R.id.things_detail_person_scroll_container);

			// Both container ids are -1 because this page manages its own email bar container
			// below.
			detailScreenPreparation(0, -1, -1, R.drawable.things_person_background, R.id.things_detail_person_background_icon);

			// The last name is appended after a space only when it has a value.
			if (getLastName().getPropertyValue() != null) {
				TextView nameField = (TextView) ThingsModule.this.findViewById(R.id.things_detail_person_name);
				nameField.setText(getFirstName().getPropertyValue() + " " + getLastName().getPropertyValue());
			} else {
				TextView nameField = (TextView) ThingsModule.this.findViewById(R.id.things_detail_person_name);
				nameField.setText(getFirstName().getPropertyValue());
			}

			//the wide image is preferred; the unused thumbnail view is hidden
			if (getWideThumbnailURL().getPropertyValue() != null) {
				ThingsModule.this.testViewVisibility(R.id.things_detail_person_thumbnail, View.GONE);
				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_person_wide_thumbnail, thingPersonParentView);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_person_wide_thumbnail, View.GONE);
				if (getThumbnailURL().getPropertyValue() != null) {
					setDetailThumbnail(getThumbnailURL(), R.id.things_detail_person_thumbnail, thingPersonParentView);
				} else {
					ThingsModule.this.testViewVisibility(R.id.things_detail_person_thumbnail, View.GONE);
				}
			}

			setDetailSimpleTextView(getBio(), R.id.things_detail_person_bio, thingPersonParentView);

			/*BIRTHDAY INFORMATION*/
			if (getBirthday().getPropertyValue() != null) {
				LinearLayout birthdayRow = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_birthday_row);
				ThingsModule.this.testViewVisibility(birthdayRow, View.VISIBLE);

				TextView birthdayHeader = (TextView) birthdayRow.findViewById(R.id.things_detail_person_birthday_header);
				birthdayHeader.setText(getBirthday().getPropertyDisplay() + ": ");
				
				TextView birthdayField = (TextView) birthdayRow.findViewById(R.id.things_detail_person_birthday_date);

				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The stored value is read and shown in UTC, so "1980-04-12 00:00:00" reads "Apr
				// 12,1980" in every device time zone.
				SimpleDateFormat desiredFormat = new SimpleDateFormat("MMM dd,yyyy");

				//the stored date is parsed as UTC
				dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				desiredFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

				try {
					birthdayField.setText(desiredFormat.format(dateFormatter.parse(getBirthday().getPropertyValue())));
				} catch (ParseException e) {
					e.printStackTrace();
					//remove from birthday view.
					ThingsModule.this.testViewVisibility(birthdayRow, View.GONE);

				}
			} else {
				//remove from birthday view.
				LinearLayout birthdayRow = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_birthday_row);
				ThingsModule.this.testViewVisibility(birthdayRow, View.GONE);

			}

			/*EMAIL INFORMATION*/
			if (getEmail().getPropertyValue() != null) {
				//set email actionbar
				LinearLayout actionBarContainer = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_barspace);
				// The container is shown and cleared before the bar is added, since the page is
				// reused for each person.
				ThingsModule.this.testViewVisibility(actionBarContainer, View.VISIBLE);
				actionBarContainer.removeAllViews();
				View actionBar;
				//so we can populate the ActionBars
				LayoutInflater layoutInflater = (LayoutInflater) ThingsModule.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				actionBar = layoutInflater.inflate(R.layout.things_detail_actionbar, actionBarContainer, false);
				//add an on click listener to open the Email selection page.
				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The address is read from this object's field when the bar is tapped.
						ThingsModule.this.openEmailSelector(new String[] {getEmail().getPropertyValue()});
					}
				});
				actionBar.setVisibility(View.VISIBLE);

				TextView actionbarText = (TextView) actionBar.findViewById(R.id.things_detail_actionbar_text_context);
				actionbarText.setText(getEmail().getPropertyValue());

				Log.d(this, "GONE VIS VIEW");	
				actionBarContainer.addView(actionBar);

			} else {
				Log.d(this, "GONE VIEW");	
				//remove the container for the actionbar
				LinearLayout actionBarContainer = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_barspace);
				ThingsModule.this.testViewVisibility(actionBarContainer, View.GONE);
			}
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getFirstName() {
			return firstName;
		}

		public ThingsDataContainer getLastName() {
			return lastName;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getBio() {
			return bio;
		}

		public ThingsDataContainer getEmail() {
			return email;
		}

		public ThingsDataContainer getBirthday() {
			return birthday;
		}

		/**
		 * Reads first, last, bio, birthday and email plus both thumbnails; the detail page expects
		 * the birthday as yyyy-MM-dd HH:mm:ss.
		 */
		public ThingPerson(List<Property> masterPropertiesList, Thing thingToParse) {
			/*Filter the master list of possible attributes for this module through the thing parse list*/
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

			firstName = returnFieldWithName("first", masterPropertiesList, propertiesOfThingToParse);
			lastName = returnFieldWithName("last", masterPropertiesList, propertiesOfThingToParse);
			bio = returnFieldWithName("bio", masterPropertiesList, propertiesOfThingToParse);
			birthday = returnFieldWithName("birthday", masterPropertiesList, propertiesOfThingToParse);
			email = returnFieldWithName("email", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);

			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	/**
	 * Place row and detail page, the only type that serializedDataInListAdapter saves to
	 * preferences through ThingSerializableThingPlace and that the next start can show again.
	 */
	public class ThingPlace extends BaseThingObject {
		/*contact information*/
		private ThingsDataContainer name;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer featured;


		/*info and details*/
		private ThingsDataContainer description;
		private ThingsDataContainer types;
		private ThingsDataContainer area;
		private ThingsDataContainer amenities;
		private ThingsDataContainer pricePoint;


		/*actionbars*/
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer tickets;
		private ThingsDataContainer website;
		private ThingsDataContainer menu;
		private ThingsDataContainer menuLunch;
		private ThingsDataContainer menuDinner;
		private ThingsDataContainer reservationLunch;
		private ThingsDataContainer reservationDinner;

		/*others*/
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer menuContents;
		private ThingsDataContainer otherLocations;
		private ThingsDataContainer pinColor;

		@Override
		void showDetailPage() {
			// Type 2 shows flipper child 4.
			detailScreenPreparation(2, R.id.things_detail_place_actionbar_container, R.id.things_detail_place_headed_extra_info_container, R.drawable.things_place_background, R.id.things_detail_place_background_icon);

			//scrollview detail parent
			ScrollView thingsPlaceParentView = (ScrollView) ThingsModule.this.findViewById(R.id.things_detail_place_scroll_container);


			//linear layouts group items
			LinearLayout headedInfoContainer = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_place_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_place_actionbar_container);

			//name
			setDetailSimpleTextView(getName(), R.id.things_detail_place_name, thingsPlaceParentView);

			//featured symbol, if necessary
			if (getFeatured().getPropertyValue() != null && getFeatured().getPropertyValue().contentEquals("true")) {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_featured_imageview, View.VISIBLE);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_featured_imageview, View.GONE);
			}

			Log.d(this, "thumb wide: " + getWideThumbnailURL());
			Log.d(this, "thumb sq: " + getThumbnailURL());

			//the wide image is preferred, then the square one; the unused view is hidden
			if (getWideThumbnailURL().getPropertyValue() != null) {
				ThingsModule.this.testViewVisibility(R.id.things_place_detail_thumbnail, View.GONE);
				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_place_wide_thumbnail, thingsPlaceParentView);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_wide_thumbnail, View.GONE);
				if (getThumbnailURL().getPropertyValue() != null) {
					setDetailThumbnail(getThumbnailURL(), R.id.things_place_detail_thumbnail, thingsPlaceParentView);
				} else {
					ThingsModule.this.testViewVisibility(R.id.things_place_detail_thumbnail, View.GONE);					
				}
			}

			//Address
			LayoutInflater inflater = (LayoutInflater) ThingsModule.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The multi-line address form goes into the address text view.
			String addressInfo = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());

			if (!addressInfo.contentEquals("")) {
				ThingsModule.this.setTextViewText(R.id.things_detail_place_address, addressInfo);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_address, View.GONE);
			}

			// Menu Contents, shown as a dialog.
			// Expects a JSON array of objects that each have a "name" field.
			if (menuContents.getPropertyValue() != null) {
				// The menu-contents bar gets view id 1 and the menu JSON as its tag, which is
				// where fillMenuContentFields reads it after a pick in dialog 82.
				View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				actionBar.setId(1);
				Log.d(this, "setting: " + menuContents.getPropertyValue());
				actionBar.setTag(menuContents.getPropertyValue());
				((ImageView) actionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_menus);
				ThingsModule.this.setTextViewText(R.id.things_detail_actionbar_text_context, menuContents.getPropertyDisplay(), actionBar);

				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(this, "menu button clicked: " + v.getTag());
						JSONTokener jsonMenuString = new JSONTokener((String) v.getTag());
						ArrayList<String> names = new ArrayList<String>();

						try {
							// The value must be a JSON array of objects; names are read until
							// getJSONObject throws at the end, so an array of three stops at index
							// 3, and an element without a name also ends the loop there.
							JSONArray menuArray = (JSONArray) jsonMenuString.nextValue();

							//read names until the array runs out
							boolean hasMoreItems = true;
							int itemNumber = 0;
							while (hasMoreItems) {
								try {
									// Html.fromHtml turns tags and entities into plain text, so
									// "Fish &amp; Chips" is listed as "Fish & Chips".
									names.add( 
											Html.fromHtml(menuArray.getJSONObject(itemNumber).getString("name")).toString()
											);
									itemNumber++;
								} catch (JSONException e) {
									hasMoreItems = false;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}


						Bundle dialogData = new Bundle();
						String[] menuItemsArray = new String[names.size()]; 
						for (int i = 0; i < names.size(); i++) {
							menuItemsArray[i] = names.get(i);
							Log.d(this, "menu" + names.get(i));
						}
						dialogData.putStringArray("menuItemNames", menuItemsArray);
						// The dialog is titled with the property's display name; onCreateDialog
						// builds it from this bundle.
						dialogData.putString("title", menuContents.getPropertyDisplay());
						ThingsModule.this.showDialog(82, dialogData);

					}
				});

				actionbarContainer.addView(actionBar);

				//hidden container for the menu contents
				View contentInfo;
				// The hidden contents layout is added after the bar; fillMenuContentFields fills
				// and shows it once an item is picked.
				contentInfo = inflater.inflate(R.layout.things_menu_contents, null);
				contentInfo.setVisibility(View.GONE);
				actionbarContainer.addView(contentInfo);
			}


			//MapView, uses its own address string
			addressInfo = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			Log.d(this, " Place Address string: " + addressInfo);
			// The map bar uses the joined single-line form, while the text view above uses the
			// multi-line form.
			if (!addressInfo.contentEquals("")) {
				View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				((ImageView) actionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
				ThingsModule.this.setTextViewText(R.id.things_detail_actionbar_text_context, "Map View", actionBar);


				actionBar.setTag(addressInfo);

				//send to map module for processing
				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String addressInfo = (String) v.getTag();
						ThingsModule.this.openMapsActivity(addressInfo);
					}
				});

				actionbarContainer.addView(actionBar);
			}



			//otherLocations (convert to map view)
			if (getOtherLocations().getPropertyValue() != null) {
				// Other locations open in their own map activity, which gets the JSON and the
				// place name under the same string resource keys used here as tags.
				View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				actionBar.setTag(R.string.things_other_locations_json_str, getOtherLocations().getPropertyValue());
				actionBar.setTag(R.string.things_other_locations_parent_name, getName().getPropertyValue());

				((ImageView) actionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
				ThingsModule.this.setTextViewText(R.id.things_detail_actionbar_text_context, getOtherLocations().getPropertyDisplay(), actionBar);


				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String jsonString = (String) v.getTag(R.string.things_other_locations_json_str);
						String parentName = (String) v.getTag(R.string.things_other_locations_parent_name);

						Intent openOtherLocations = new Intent(ThingsModule.this, ThingsOtherLocationsMapActivity.class);
						openOtherLocations.putExtra(ThingsModule.this.getString(R.string.things_other_locations_json_str), jsonString);
						openOtherLocations.putExtra(ThingsModule.this.getString(R.string.things_other_locations_parent_name), parentName);
						ThingsModule.this.startActivity(openOtherLocations);
					}
				});

				actionbarContainer.addView(actionBar);
			}

			/*
			 * Bolded Tags setup
			 */
			//types
			//areas
			//amenities
			//pricepoint
			populateBoldedContainer(headedInfoContainer, inflater, getTypes(), getArea(), getAmenities(), getPricePoint());


			/*
			 * Description
			 */
			setDetailSimpleTextView(getDescription(), R.id.things_detail_place_description, thingsPlaceParentView);

			// menu contents are handled separately above
			populateActionbarContainer(
					actionbarContainer, inflater,
					getMainPhone(), 
					getTickets(),
					getWebsite(),
					getMenu(),
					getMenuLunch(),
					getMenuDinner(),
					getReservationLunch(),
					getReservationDinner()
					);

		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getName() {
			return name;
		}

		public ThingsDataContainer getStreetLineOne() {
			return streetLineOne;
		}

		public ThingsDataContainer getCity() {
			return city;
		}

		public ThingsDataContainer getOtherLocations() {
			return otherLocations;
		}

		public ThingsDataContainer getState() {
			return state;
		}

		public ThingsDataContainer getZip() {
			return zip;
		}

		public ThingsDataContainer getStreetLineTwo() {
			return streetLineTwo;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getFeatured() {
			return featured;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getTypes() {
			return types;
		}

		public ThingsDataContainer getArea() {
			return area;
		}

		public ThingsDataContainer getAmenities() {
			return amenities;
		}

		public ThingsDataContainer getPricePoint() {
			return pricePoint;
		}

		public ThingsDataContainer getMainPhone() {
			return mainPhone;
		}

		public ThingsDataContainer getTickets() {
			return tickets;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		public ThingsDataContainer getMenu() {
			return menu;
		}

		public ThingsDataContainer getMenuLunch() {
			return menuLunch;
		}

		public ThingsDataContainer getMenuDinner() {
			return menuDinner;
		}

		public ThingsDataContainer getReservationLunch() {
			return reservationLunch;
		}

		public ThingsDataContainer getReservationDinner() {
			return reservationDinner;
		}

		public ThingsDataContainer getLng() {
			return lng;
		}

		public ThingsDataContainer getLat() {
			return lat;
		}

		public ThingsDataContainer getMenuContents() {
			return menuContents;
		}

		public ThingsDataContainer getPinColor() {
			return pinColor;
		}

		//copies the fields from a serializable place
		public ThingPlace(ThingSerializableThingPlace sPlace) {
			// Copies the containers from the saved form, mirroring convertToSerializable field for
			// field.
			name = sPlace.getName();
			streetLineOne = sPlace.getStreetLineOne(); 
			city = sPlace.getCity(); 
			state = sPlace.getState(); 
			zip = sPlace.getZip(); 
			streetLineTwo = sPlace.getStreetLineTwo(); 
			thumbnailURL = sPlace.getThumbnailURL(); 
			wideThumbnailURL = sPlace.getWideThumbnailURL(); 
			featured = sPlace.getFeatured(); 
			description = sPlace.getDescription(); 
			types = sPlace.getTypes(); 
			area = sPlace.getArea(); 
			amenities = sPlace.getAmenities();
			pricePoint = sPlace.getPricePoint(); 
			mainPhone = sPlace.getMainPhone(); 
			tickets = sPlace.getTickets();
			website = sPlace.getWebsite();
			menu = sPlace.getMenu(); 
			menuLunch = sPlace.getMenuLunch(); 
			menuDinner = sPlace.getMenuDinner(); 
			reservationLunch = sPlace.getReservationLunch(); 
			reservationDinner = sPlace.getReservationDinner(); 
			lat = sPlace.getLat(); 
			lng = sPlace.getLng(); 
			menuContents = sPlace.getMenuContents(); 
			otherLocations = sPlace.getOtherLocations(); 
			pinColor = sPlace.getPinColor(); 
		}

		/**
		 * Place fields use the plain names such as street.1 and city; menu.contents and
		 * other.locations feed the extra bars of the detail page.
		 */
		public ThingPlace(List<Property> masterPropertiesList, Thing thingToParse) {
			/*Filter the master list of possible attributes for this module through the thing parse list*/
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();


			name = returnFieldWithName("name", masterPropertiesList, propertiesOfThingToParse); 
			streetLineOne = returnFieldWithName("street.1", masterPropertiesList, propertiesOfThingToParse);
			city = returnFieldWithName("city", masterPropertiesList, propertiesOfThingToParse);
			state = returnFieldWithName("state", masterPropertiesList, propertiesOfThingToParse);
			zip = returnFieldWithName("zip", masterPropertiesList, propertiesOfThingToParse);
			streetLineTwo = returnFieldWithName("street.2", masterPropertiesList, propertiesOfThingToParse);
			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);

			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);

			featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);

			types = returnFieldWithName("types", masterPropertiesList, propertiesOfThingToParse);
			area = returnFieldWithName("areas", masterPropertiesList, propertiesOfThingToParse);
			amenities = returnFieldWithName("amenities", masterPropertiesList, propertiesOfThingToParse);
			pricePoint = returnFieldWithName("pricepoint", masterPropertiesList, propertiesOfThingToParse);
			mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
			tickets = returnFieldWithName("tickets", masterPropertiesList, propertiesOfThingToParse);
			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);

			menu = returnFieldWithName("menu", masterPropertiesList, propertiesOfThingToParse);

			menuLunch = returnFieldWithName("menu.lunch", masterPropertiesList, propertiesOfThingToParse);
			menuDinner = returnFieldWithName("menu.dinner", masterPropertiesList, propertiesOfThingToParse);
			reservationLunch = returnFieldWithName("reservations.lunch", masterPropertiesList, propertiesOfThingToParse);
			reservationDinner = returnFieldWithName("reservations.dinner", masterPropertiesList, propertiesOfThingToParse);

			lat = returnFieldWithName("lat", masterPropertiesList, propertiesOfThingToParse);
			lng = returnFieldWithName("lng", masterPropertiesList, propertiesOfThingToParse);
			menuContents = returnFieldWithName("menu.contents", masterPropertiesList, propertiesOfThingToParse);
			otherLocations = returnFieldWithName("other.locations", masterPropertiesList, propertiesOfThingToParse);
			pinColor = returnFieldWithName("pin.color", masterPropertiesList, propertiesOfThingToParse);
		}

	}


	
	/**
	 * Designer type 8, whose row layout inflateAndSetupCell inflates since getView has none for
	 * it. The detail page reuses the person page's view ids inside its own scroll container and
	 * adds redirect buttons from the parsed properties.
	 */
	private class ThingTivolDesigner extends BaseThingObject
	{
		private ThingsDataContainer clientID;
		private ThingsDataContainer name;
		private ThingsDataContainer description;
		private ThingsDataContainer website;
		private ThingsDataContainer thumbnailURL;
		/** Used on the list view with wide thumbnails intead of below square ones. **/
		private ThingsDataContainer wideThumbnailURL;
		
		private List<ParsedProperty> parsedProperties;

		
		/**
		 * Sets up the list cell of a designer.
		 * @param adapter 
		 * @param layoutInflater  
		 * @param row - Reused with new data unless resetDefaults is set, in which case a new row is inflated.
		 * @return
		 */
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{			
			// getView passes true when the recycled view was missing or of another type; otherwise
			// the row is reused and only its thumbnail is bound again.
			if (resetDefaults)
			{
				row = layoutInflater.inflate(R.layout.things_list_item_tivol_designer, null);
				// Tag 8 equals the adapter's type id, which lets getView reuse this row for
				// another designer.
				row.setTag(Integer.valueOf(8));
			}
			
			adapter.setListViewThumbnail(getWideThumbnailURL(), R.id.things_list_view_item_thumbnail, row);
			
			
			return row;
		}
		/**
		 * parsedProperties keeps every named property for the redirect buttons, next to the fixed
		 * fields; the images come from image.url.square and image.url.wide.
		 */
		public ThingTivolDesigner(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			parsedProperties = parseProperties(masterPropertiesList, propertiesOfThingToParse);
			
			boolean debug = false;
			
			if (debug)
			{
				Log.e("DEBUG", "===========================================================");
				for (ParsedProperty p : parsedProperties)
				{
					Log.e("DEBUG", "ThingTovilDesigner() : " + p.name + "[" + p.type + "] = " + p.value + " (" + p.display + ")");
				}
			}
			
			clientID =			returnFieldWithName("id.client",			masterPropertiesList, propertiesOfThingToParse);
			name =				returnFieldWithName("name",						masterPropertiesList, propertiesOfThingToParse);
			description =		returnFieldWithName("description.long", 	masterPropertiesList, propertiesOfThingToParse);
			website =			returnFieldWithName("website",				masterPropertiesList, propertiesOfThingToParse);
			thumbnailURL =		returnFieldWithName("image.url.square",		masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = 	returnFieldWithName("image.url.wide",		masterPropertiesList, propertiesOfThingToParse);

		}
		
		@Override
		protected void showDetailPage()
		{
			ScrollView thingPersonParentView = (ScrollView) findViewById(R.id.things_detail_tivol_designer_scroll_container);
			
			// Type 8 shows flipper child 10, with the person page's background and background
			// image view.
			detailScreenPreparation(8, -1, -1, R.drawable.things_person_background, R.id.things_detail_person_background_icon);
			
			TextView nameField = ((TextView) thingPersonParentView.findViewById(R.id.things_detail_person_name));
			nameField.setText(getName().getPropertyValue());
			
			// The wide image view is always hidden here; only the square image is shown.
			testViewVisibilityWithParent(thingPersonParentView, R.id.things_detail_person_wide_thumbnail, View.GONE);
			
			if (getThumbnailURL().getPropertyValue() != null)
			{
				setDetailThumbnail(getThumbnailURL(), R.id.things_detail_person_thumbnail, thingPersonParentView);
			}
			else
			{
				testViewVisibilityWithParent(thingPersonParentView, R.id.things_detail_person_thumbnail, View.GONE);
			}
			
			TextView bioTextView = (TextView) thingPersonParentView.findViewById(R.id.things_detail_person_bio);
			setDetailSimpleTextView(getDescription(), bioTextView);
			
			LinearLayout actionBarContainer = (LinearLayout) thingPersonParentView.findViewById(R.id.things_detail_tivol_designer_linear);
			testViewVisibility(actionBarContainer, View.VISIBLE);
			actionBarContainer.removeAllViews();
			
			LayoutInflater inflater = getLayoutInflater();
			populateActionbarContainer(actionBarContainer, inflater, getWebsite());
			// The website bar comes first, then one button per module_link property.
			addRedirectButtonsFromProperties(parsedProperties, actionBarContainer);
			
		}
		
		public ThingsDataContainer getWideThumbnailURL()
		{
			return wideThumbnailURL;
		}
		
		public ThingsDataContainer getName()
		{
			return name;
		}
		public ThingsDataContainer getDescription()
		{
			return description;
		}
		public ThingsDataContainer getWebsite()
		{
			return website;
		}
		public ThingsDataContainer getThumbnailURL()
		{
			return thumbnailURL;
		}
	}
	
	/**
	 * Event type 10 with its own row layout, a start shown as month and day, and RSVP, phone,
	 * email and tickets bars.
	 */
	public class ThingTivolEvent extends BaseThingObject
	{
		private ThingsDataContainer eventName;
		private ThingsDataContainer startDate;
		private ThingsDataContainer endDate;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;
		/** Used on the list view with wide thumbnails intead of below square ones. **/
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer description;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer email;
		private ThingsDataContainer tickets;
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer rsvpURL;
		
		
		public ThingTivolEvent(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			eventName =				returnFieldWithName("name", 					masterPropertiesList, propertiesOfThingToParse);
			startDate = 			returnFieldWithName("start", 					masterPropertiesList, propertiesOfThingToParse);
			endDate = 				returnFieldWithName("end.date", 				masterPropertiesList, propertiesOfThingToParse);
			streetLineOne = 		returnFieldWithName("street.1", 				masterPropertiesList, propertiesOfThingToParse);
			streetLineTwo = 		returnFieldWithName("street.2", 				masterPropertiesList, propertiesOfThingToParse);
			city = 					returnFieldWithName("city", 					masterPropertiesList, propertiesOfThingToParse);
			state = 				returnFieldWithName("state", 					masterPropertiesList, propertiesOfThingToParse);
			zip = 					returnFieldWithName("zip", 						masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL =		returnFieldWithName("image.url.wide", 			masterPropertiesList, propertiesOfThingToParse);
			description = 			returnFieldWithName("description", 				masterPropertiesList, propertiesOfThingToParse);
			mainPhone = 			returnFieldWithName("main", 					masterPropertiesList, propertiesOfThingToParse);
			email = 				returnFieldWithName("email", 					masterPropertiesList, propertiesOfThingToParse);
			tickets =				returnFieldWithName("tickets", 					masterPropertiesList, propertiesOfThingToParse);
			lat =					returnFieldWithName("lat", 						masterPropertiesList, propertiesOfThingToParse);
			lng =					returnFieldWithName("lng", 						masterPropertiesList, propertiesOfThingToParse);
			rsvpURL = 				returnFieldWithName("rsvp.url", 				masterPropertiesList, propertiesOfThingToParse);
		}
		
		
		@Override
		protected void showDetailPage()
		{
			// Type 10 shows flipper child 12.
			detailScreenPreparation(10, R.id.things_detail_tivol_events_actionbar_container, R.id.things_detail_tivol_events_headed_extra_info_container, R.drawable.things_event_background, R.id.things_detail_event_background_icon);

			ScrollView thingsEventParentView = (ScrollView) findViewById(R.id.things_detail_tivol_event_scroll_container);
			
			LinearLayout headedInfoContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_tivol_events_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_tivol_events_actionbar_container);
			
			setDetailSimpleTextView(getEventName(), R.id.things_detail_tivol_event_name, thingsEventParentView);
			
			// Only the wide image is used on this page; with no wide image its view is hidden.
			if (getWideThumbnailURL().getPropertyValue() != null)
			{
				testViewVisibilityWithParent(thingsEventParentView, R.id.things_event_detail_thumbnail, View.GONE);
				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_event_wide_thumbnail, thingsEventParentView);
			}
			else
			{
				testViewVisibilityWithParent(thingsEventParentView, R.id.things_detail_event_wide_thumbnail, View.GONE);
			}
			
			String addressInfoField = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			if (!addressInfoField.contentEquals(""))
				setTextViewText(R.id.things_detail_event_address, addressInfoField, thingsEventParentView);
			else
			{
				testViewVisibilityWithParent(thingsEventParentView, R.id.things_detail_event_address, View.GONE);
			}
			
			
			
			//==== Create bolded event start row
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View boldedStart = inflater.inflate(R.layout.things_detail_bolded_row, headedInfoContainer, false);
			try
			{
				// The start appears as abbreviated month and two-digit day; a parse failure leaves
				// the row out.
				String start = convertAndParseTime(getStartDate().getPropertyValue(), "MMM dd");
				setTextViewText(R.id.things_detail_bolded_row_content, start, boldedStart);
				setTextViewText(R.id.things_detail_bolded_row_header, getStartDate().getPropertyDisplay() + ":", boldedStart);
				headedInfoContainer.addView(boldedStart);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				testViewVisibility(boldedStart, View.GONE);
			}
			
			
			
			String addressInfo = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			Log.d(this, "Address string: " + addressInfo);
			// if we have a address (in connotation of strings up above.)
			if (!addressInfo.contentEquals(""))
			{
				//==== Create maps actionbar
				View mapsActionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				((ImageView)mapsActionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
				setTextViewText(R.id.things_detail_actionbar_text_context, "Map View", mapsActionBar);
				mapsActionBar.setTag(addressInfo);
				mapsActionBar.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						String addressInfo = (String) v.getTag();
						openMapsActivity(addressInfo);
						
					}
				});
				actionbarContainer.addView(mapsActionBar);
				//==== Map button created.
			}
			
			//==== Populate post details (descriptions, etc.)
			if (description != null && description.getPropertyValue() != null)
			{
				setTextViewText(R.id.things_detail_tivol_event_description, description.getPropertyValue());
			}
			else
			{
				testViewVisibility(R.id.things_detail_tivol_event_description, View.GONE);
			}
			// The RSVP bar comes first among the bars.
			populateActionbarContainer(actionbarContainer, inflater, getRsvpURL(), getMainPhone(), getEmail(), getTickets());
			
			
			
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{	
			if (resetDefaults)
			{
				// Not in tile mode, rows don't change.
				row = layoutInflater.inflate(R.layout.things_list_item_tivol_event, null);
				// Tag 10 is the type id getView compares before reusing a row.
				row.setTag(Integer.valueOf(10));
			}
			
			
			adapter.setListItemTextView(eventName, R.id.things_list_view_item_event_name, row);
			// The start text is set only when a start value exists and parses; else it is empty.
			setTextViewText(R.id.things_list_view_item_event_start, "", row);
			// The start text was cleared above so a reused row never keeps the previous event's
			// start.
			if (startDate!= null && startDate.getPropertyValue() != null)
			{
				try 
				{
					String start = convertAndParseTime(startDate.getPropertyValue(), "MMM dd");
					setTextViewText(R.id.things_list_view_item_event_start, start, row);
					
				}
				
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			// EVENTS USE WIDE THUMBNAILS
			adapter.setListViewThumbnail(getWideThumbnailURL(), R.id.things_list_view_item_thumbnail_ref, row);
			
			
			return row;
		}
		
		public ThingsDataContainer getWideThumbnailURL()
		{
			return wideThumbnailURL;
		}
		public ThingsDataContainer getEventName()
		{
			return eventName;
		}
		public ThingsDataContainer getStartDate()
		{
			return startDate;
		}
		public ThingsDataContainer getEndDate()
		{
			return endDate;
		}
		public ThingsDataContainer getStreetLineOne()
		{
			return streetLineOne;
		}
		public ThingsDataContainer getStreetLineTwo()
		{
			return streetLineTwo;
		}
		public ThingsDataContainer getCity()
		{
			return city;
		}
		public ThingsDataContainer getState()
		{
			return state;
		}
		public ThingsDataContainer getZip()
		{
			return zip;
		}
		public ThingsDataContainer getDescription()
		{
			return description;
		}
		public ThingsDataContainer getMainPhone()
		{
			return mainPhone;
		}
		public ThingsDataContainer getEmail()
		{
			return email;
		}
		public ThingsDataContainer getTickets()
		{
			return tickets;
		}
		public ThingsDataContainer getLat()
		{
			return lat;
		}
		public ThingsDataContainer getLng()
		{
			return lng;
		}
		public ThingsDataContainer getRsvpURL()
		{
			return rsvpURL;
		}
	}
	

	
	/**
	 * Guide type 9, shown as a tile with one image; its detail page shows only the name and the
	 * description.
	 */
	public class ThingTivolGuide extends BaseThingObject
	{
		private ThingsDataContainer name;
		private ThingsDataContainer description;
		/** Filled from the wide image URL. **/
		private ThingsDataContainer imageSquareLarge; 
		
		public ThingTivolGuide(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
		
			boolean debug = false;
			if (debug)
			{
				List<ParsedProperty> parsedProperties= parseProperties(masterPropertiesList, propertiesOfThingToParse);
				Log.e("DEBUG", "===========================================================");
				for (ParsedProperty p : parsedProperties)
				{
					Log.e("DEBUG", "ThingTovilProduct() : " + p.name + "[" + p.type + "] = " + p.value + " (" + p.display + ")");
				}
			}

			
			name = 					returnFieldWithName("name", 				masterPropertiesList, propertiesOfThingToParse);
			description =			returnFieldWithName("description.long", 		masterPropertiesList, propertiesOfThingToParse);
			imageSquareLarge = 		returnFieldWithName("image.url.wide", 		masterPropertiesList, propertiesOfThingToParse);	

		}
		
		/*
		* {@inheritDoc}
		*/
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{
			// The tag matches the number this class passes to detailScreenPreparation. A list
			// without a row to reuse gets the guide's one layout, as getView gives it.
			if (resetDefaults)
			{
				if (m_isTileView || row == null)
					row = layoutInflater.inflate(R.layout.things_tile_item_tivol_guide, null);
				row.setTag(Integer.valueOf(9));
			}
			if (m_isTileView)
				adapter.setListViewThumbnail(imageSquareLarge, R.id.things_list_view_item_thumbnail, row);
			return row;
			
		}
		
		@Override
		void showDetailPage()
		{
			// Type 9 shows flipper child 11, with the place page's background.
			detailScreenPreparation(9, -1, -1, R.drawable.things_place_background, R.id.things_detail_place_background_icon);
			ScrollView thingDetailView = (ScrollView) findViewById(R.id.things_detail_tivol_guide_scroll_container);
			setDetailSimpleTextView(name, R.id.things_detail_tivol_guide_name, thingDetailView);
			// The description text is set only when it has a value; setDetailSimpleTextView would
			// otherwise hide it.
			if (description.getPropertyValue() != null)
			{
				setDetailSimpleTextView(description, R.id.things_detail_tivol_guide_description, thingDetailView);
			}
		}
	}
	
	/**
	 * List items that refer to products and the like.
	 * 
	 *
	 */
	public class ThingTivolProduct extends BaseThingObject
	{
		private ThingsDataContainer name;
		private ThingsDataContainer tivolProduct;
		private ThingsDataContainer description;
		private ThingsDataContainer tivolDesigner;
		private ThingsDataContainer gender;
		private ThingsDataContainer metals;
		private ThingsDataContainer stones;
		private ThingsDataContainer price;
		private ThingsDataContainer imageSquareLarge; // Used on the detail page.
		private ThingsDataContainer imageSquareSmall; // Used for tile view (thumbnails)
		
		private List<ParsedProperty> parsedProperties;
		
		/**
		 * parsedProperties keeps every named property for the redirect buttons; the fixed fields
		 * include metals, stones and gender for the bolded rows and two image sizes.
		 */
		public ThingTivolProduct(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			parsedProperties = parseProperties(masterPropertiesList, propertiesOfThingToParse);
			boolean debug = false;
			if (debug)
			{
				List<ParsedProperty> parsedProperties= parseProperties(masterPropertiesList, propertiesOfThingToParse);
				Log.e("DEBUG", "===========================================================");
				for (ParsedProperty p : parsedProperties)
				{
					Log.e("DEBUG", "ThingTovilProduct() : " + p.name + "[" + p.type + "] = " + p.value + " (" + p.display + ")");
				}
			}
			
			name = 					returnFieldWithName("name", 				masterPropertiesList, propertiesOfThingToParse);
			tivolProduct =			returnFieldWithName("id.tivol_product",		masterPropertiesList, propertiesOfThingToParse);
			description = 			returnFieldWithName("description", 			masterPropertiesList, propertiesOfThingToParse);
			tivolDesigner = 		returnFieldWithName("id.tivol_designer", 	masterPropertiesList, propertiesOfThingToParse);
			gender =				returnFieldWithName("gender", 				masterPropertiesList, propertiesOfThingToParse);
			metals = 				returnFieldWithName("metals", 				masterPropertiesList, propertiesOfThingToParse);
			stones = 				returnFieldWithName("stones", 				masterPropertiesList, propertiesOfThingToParse);
			price =					returnFieldWithName("price", 				masterPropertiesList, propertiesOfThingToParse);
			imageSquareLarge = 		returnFieldWithName("image.url.square.large",	masterPropertiesList, propertiesOfThingToParse);
			imageSquareSmall =		returnFieldWithName("image.url.square.small", masterPropertiesList, propertiesOfThingToParse);
		
		}
		
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{		
			// Tile and list modes use different layouts, and tag 7 lets getView reuse either one
			// for another product.
			if (resetDefaults)
			{
				if (m_isTileView)
				{
					row = layoutInflater.inflate(R.layout.things_tile_item_tivol_product, null);
				}
				else
					row = layoutInflater.inflate(R.layout.things_list_item_tivol_product, null);
				row.setTag(Integer.valueOf(7));
			}
			
			// Only tile mode binds data: the small image, the name and the price, whose view is
			// made invisible rather than gone so it keeps its space in the tile.
			if (m_isTileView)
			{
				adapter.setListViewThumbnail(imageSquareSmall, R.id.things_list_view_item_thumbnail_ref, row);
				adapter.setListItemTextView(name, R.id.things_tile_view_item_tivol_product_name, row);
				
				if (price!= null && price.getPropertyValue() != null)
				{					
					adapter.setListItemTextView(price, R.id.things_tile_view_item_tivol_product_price, row);
					testViewVisibilityWithParent(row, R.id.things_tile_view_item_tivol_product_price, View.VISIBLE);
				}
				else
					testViewVisibilityWithParent(row, R.id.things_tile_view_item_tivol_product_price, View.INVISIBLE);
			
			}
			return row;
		}

		
		@Override
		void showDetailPage()
		{
			Log.i("thingDetail", "Building Tivol product detail page");
			
			// Type 7 shows flipper child 9.
			detailScreenPreparation(7, R.id.things_detail_place_actionbar_container, R.id.things_detail_tivol_product_headed_extra_info_container, R.drawable.things_place_background, R.id.things_detail_place_background_icon);
			ScrollView thingDetailView = (ScrollView) findViewById(R.id.things_detail_tivol_product_scroll_container);
			setDetailSimpleTextView(name, R.id.things_detail_tivol_product_name, thingDetailView);
			
			// returnFieldWithName never returns null, so this branch always runs;
			// setDetailThumbnail then shows the image when it has a value and hides it otherwise.
			if (imageSquareLarge!= null)
			{
				testViewVisibility(R.id.things_detail_tivol_large_image, View.GONE);
				setDetailThumbnail(imageSquareLarge, R.id.things_detail_tivol_large_image, thingDetailView);
				
			}
			else
			{
				testViewVisibility(R.id.things_detail_tivol_large_image, View.GONE);
			}

			
			if (description.getPropertyValue() != null)
			{
				setDetailSimpleTextView(description, R.id.things_detail_place_description, thingDetailView);
			}
			
			
			LinearLayout actionBarContainer = (LinearLayout) thingDetailView.findViewById(R.id.things_detail_tivol_product_linear);
			testViewVisibility(actionBarContainer, View.VISIBLE);
			actionBarContainer.removeAllViews();
			// The redirect buttons go into the product page's own container, cleared first since
			// the page is reused.
			addRedirectButtonsFromProperties(parsedProperties, actionBarContainer);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout extraInfoContainer = (LinearLayout) thingDetailView.findViewById(R.id.things_detail_tivol_product_headed_extra_info_container);
			// Bolded rows for metals, stones and gender, in that order, each only when it has a
			// value.
			populateBoldedContainer(extraInfoContainer, inflater, metals, stones, gender);
		}
		
		
	}


    /**
     * Store type 6, bound in getView case 6 with the place row's view ids; its detail page follows
     * the place page but builds the map bar as a ThingButton and adds redirect buttons.
     */
    public class ThingTivolStore extends BaseThingObject {
        // Data Containers
        private ThingsDataContainer name;
        private ThingsDataContainer streetLineOne;
        private ThingsDataContainer city;
        private ThingsDataContainer state;
        private ThingsDataContainer zip;
        private ThingsDataContainer streetLineTwo;
        private ThingsDataContainer thumbnailURL;
        private ThingsDataContainer wideThumbnailURL;
        private ThingsDataContainer featured;
        private ThingsDataContainer description;
        private ThingsDataContainer types;
        private ThingsDataContainer area;
        private ThingsDataContainer amenities;
        private ThingsDataContainer pricePoint;
        private ThingsDataContainer mainPhone;
        private ThingsDataContainer tickets;
        private ThingsDataContainer website;
        private ThingsDataContainer menu;
        private ThingsDataContainer menuLunch;
        private ThingsDataContainer menuDinner;
        private ThingsDataContainer email;
        private ThingsDataContainer reservationLunch;
        private ThingsDataContainer reservationDinner;
        private ThingsDataContainer lat;
        private ThingsDataContainer lng;
        private ThingsDataContainer menuContents;
        private ThingsDataContainer otherLocations;
        private ThingsDataContainer pinColor;

        private List<ParsedProperty> parsedProperties;

        /**
         * Show the page with all the details
         */
        @Override
        void showDetailPage() {
            // Type 6 shows flipper child 8.
            detailScreenPreparation(6,
                    R.id.things_detail_tivol_store_actionbar_container,
                    R.id.things_detail_tivol_store_headed_extra_info_container,
                    R.drawable.things_place_background,
                    R.id.things_detail_tivol_store_background_icon
            );

            ScrollView thingsPlaceParentView = (ScrollView) findViewById(R.id.things_detail_tivol_store_scroll_container);
            LinearLayout layout = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_tivol_store_headed_extra_info_container);
            LinearLayout actionbarContainer = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_tivol_store_actionbar_container);

            // SET NAME
            setDetailSimpleTextView(getName(), R.id.things_detail_tivol_store_name, thingsPlaceParentView);

            // SET FEATURED
            if (getFeatured().getPropertyValue()!= null && getFeatured().getPropertyValue().contentEquals("true")){
                testViewVisibility(R.id.things_detail_tivol_store_featured_imageview, View.VISIBLE);
            } else {
                testViewVisibility(R.id.things_detail_tivol_store_featured_imageview, View.GONE);
            }

            // SET THUMBNAIL
            if (getWideThumbnailURL().getPropertyValue()!= null) {
                testViewVisibility(R.id.things_detail_tivol_store_thumbnail, View.GONE);
                setDetailThumbnail(getWideThumbnailURL(),R.id.things_detail_tivol_store_wide_thumbnail, thingsPlaceParentView);
            }
            else{
                testViewVisibility(R.id.things_detail_tivol_store_wide_thumbnail, View.GONE);
                if(getThumbnailURL().getPropertyValue() != null){
                    setDetailThumbnail(getThumbnailURL(),R.id.things_detail_tivol_store_thumbnail, thingsPlaceParentView);
                }
                else{
                    testViewVisibility(R.id.things_detail_tivol_store_thumbnail, View.GONE);
                }
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // SET ADDRESS
            String addressInfo = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
            if (!addressInfo.contentEquals("")) {
                setTextViewText(R.id.things_detail_tivol_store_address, addressInfo);

            } else {
                testViewVisibility(R.id.things_detail_tivol_store_address, View.GONE);
            }

            // SET MAP ACTIONBAR
            String addressInfoActionbar = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
            Log.d(this," Place Address string: " + addressInfoActionbar);
            // An empty joined address means no address parts, so no map button is made.
            if (!addressInfoActionbar.contentEquals(""))
            {
                ParsedProperty prop = new ParsedProperty();
                // createAndAddThingButtonToLayout already appends the button to the container.
                ThingButton b = createAndAddThingButtonToLayout(actionbarContainer);
                b.setIconViaResource(R.drawable.things_detail_actionbar_map);
                b.setLabelText("Map View");
                b.setTag(addressInfoActionbar);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String addressInfo = (String) v.getTag();
                        openMapsActivity(addressInfo);
                    }
                });
            }

            // SET DESCRIPTION
            setDetailSimpleTextView(getDescription(), R.id.things_detail_tivol_store_description, thingsPlaceParentView);

            // CREATE BUTTONS
            populateActionbarContainer(actionbarContainer, inflater, getMainPhone(), getTickets(), getWebsite(), getMenu(), getEmail(), getMenuLunch(), getMenuDinner(), getReservationLunch(), getReservationDinner());
            // The redirect buttons follow the regular bars.
            addRedirectButtonsFromProperties(parsedProperties, actionbarContainer);
        }

        // Get Data Containers
        public ThingsDataContainer getWideThumbnailURL() {
            return wideThumbnailURL;
        }

        public ThingsDataContainer getName() {
            return name;
        }

        public ThingsDataContainer getStreetLineOne() {
            return streetLineOne;
        }

        public ThingsDataContainer getCity() {
            return city;
        }

        public ThingsDataContainer getOtherLocations() {
            return otherLocations;
        }

        public ThingsDataContainer getState() {
            return state;
        }

        public ThingsDataContainer getZip() {
            return zip;
        }

        public ThingsDataContainer getStreetLineTwo() {
            return streetLineTwo;
        }

        public ThingsDataContainer getThumbnailURL() {
            return thumbnailURL;
        }

        public ThingsDataContainer getFeatured() {
            return featured;
        }

        public ThingsDataContainer getDescription() {
            return description;
        }

        public ThingsDataContainer getTypes() {
            return types;
        }

        public ThingsDataContainer getArea() {
            return area;
        }

        public ThingsDataContainer getAmenities() {
            return amenities;
        }

        public ThingsDataContainer getPricePoint() {
            return pricePoint;
        }

        public ThingsDataContainer getMainPhone() {
            return mainPhone;
        }

        public ThingsDataContainer getTickets() {
            return tickets;
        }

        public ThingsDataContainer getWebsite() {
            return website;
        }

        public ThingsDataContainer getMenu() {
            return menu;
        }

        public ThingsDataContainer getMenuLunch() {
            return menuLunch;
        }

        public ThingsDataContainer getMenuDinner() {
            return menuDinner;
        }

        public ThingsDataContainer getReservationLunch() {
            return reservationLunch;
        }

        public ThingsDataContainer getReservationDinner() {
            return reservationDinner;
        }

        public ThingsDataContainer getEmail() {
            return email;
        }

        public ThingsDataContainer getLng() {
            return lng;
        }

        public ThingsDataContainer getLat() {
            return lat;
        }

        public ThingsDataContainer getMenuContents() {
            return menuContents;
        }

        public ThingsDataContainer getPinColor() {
            return pinColor;
        }

        /**
         * Constructor that populates the tivol store object using a list of properties referencing the thing type and a list of properties of the thing being populated
         *
         * @param masterPropertiesList   master list of properties for the thing type, used to populate the ThingsDataContainer entities of this thing
         * @param thingToParse Thing which has been brought in from the API and requires its fields be populated using the master property list
         */
        public ThingTivolStore(List<Property> masterPropertiesList, Thing thingToParse) {


            List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

            // Get List of properties to parse
            parsedProperties = parseProperties(masterPropertiesList,propertiesOfThingToParse);

            // Log the List
            boolean debug = false;
            if (debug)
            {
                for ( ParsedProperty p : parsedProperties)
                {
                    Log.e("DEBUG","ThingTovilStore() : " + p.name + "[" + p.type + "] = " + p.value + " ("+ p.display +")");
                }
            }


            // populating the fields
            name = returnFieldWithName("name", masterPropertiesList, propertiesOfThingToParse);
            streetLineOne = returnFieldWithName("street.1", masterPropertiesList, propertiesOfThingToParse);
            city = returnFieldWithName("city", masterPropertiesList, propertiesOfThingToParse);
            state = returnFieldWithName("state", masterPropertiesList, propertiesOfThingToParse);
            zip = returnFieldWithName("zip", masterPropertiesList, propertiesOfThingToParse);
            streetLineTwo = returnFieldWithName("street.2", masterPropertiesList, propertiesOfThingToParse);
            thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
            wideThumbnailURL = returnFieldWithName("image.url.wide", masterPropertiesList, propertiesOfThingToParse);
            featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
            description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);
            types = returnFieldWithName("types", masterPropertiesList, propertiesOfThingToParse);
            area = returnFieldWithName("areas", masterPropertiesList, propertiesOfThingToParse);
            amenities = returnFieldWithName("amenities", masterPropertiesList, propertiesOfThingToParse);
            pricePoint = returnFieldWithName("pricepoint", masterPropertiesList, propertiesOfThingToParse);
            mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
            tickets = returnFieldWithName("tickets", masterPropertiesList, propertiesOfThingToParse);
            website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);
            menu = returnFieldWithName("menu", masterPropertiesList, propertiesOfThingToParse);
            menuLunch = returnFieldWithName("menu.lunch", masterPropertiesList, propertiesOfThingToParse);
            menuDinner = returnFieldWithName("menu.dinner", masterPropertiesList, propertiesOfThingToParse);
            email = returnFieldWithName("email", masterPropertiesList, propertiesOfThingToParse);
            reservationLunch = returnFieldWithName("reservations.lunch", masterPropertiesList, propertiesOfThingToParse);
            reservationDinner = returnFieldWithName("reservations.dinner", masterPropertiesList, propertiesOfThingToParse);
            lat = returnFieldWithName("lat", masterPropertiesList, propertiesOfThingToParse);
            lng = returnFieldWithName("lng", masterPropertiesList, propertiesOfThingToParse);
            menuContents = returnFieldWithName("menu.contents", masterPropertiesList, propertiesOfThingToParse);
            otherLocations = returnFieldWithName("other.locations", masterPropertiesList, propertiesOfThingToParse);
            pinColor = returnFieldWithName("pin.color", masterPropertiesList, propertiesOfThingToParse);

        }

    }

    /**
     * Wishlist item type 4; its row in getView case 4 shows the first of categories, price point
     * or description that has a value.
     */
    private class ThingWishlist extends BaseThingObject {

        // Data Containers
        private ThingsDataContainer name;
        private ThingsDataContainer streetLineOne;
        private ThingsDataContainer city;
        private ThingsDataContainer state;
        private ThingsDataContainer zip;
        private ThingsDataContainer streetLineTwo;
        private ThingsDataContainer thumbnailURL;
        private ThingsDataContainer wideThumbnailURL;
        private ThingsDataContainer description;
        private ThingsDataContainer categories;
        private ThingsDataContainer pricePoint;
        private ThingsDataContainer mainPhone;
        private ThingsDataContainer website;


        @Override
        void showDetailPage() {
            // Type 4 shows flipper child 6.
            detailScreenPreparation(4,
                    R.id.things_detail_wishlist_actionbar_container,
                    R.id.things_detail_wishlist_headed_extra_info_container,
                    R.drawable.things_wishlist_background,
                    R.id.things_detail_wishlist_background_icon
            );

            ScrollView thingsWishlistParentView = (ScrollView) findViewById(R.id.things_detail_wishlist_scroll_container);
            LinearLayout headedInfoContainer = (LinearLayout) thingsWishlistParentView.findViewById(R.id.things_detail_wishlist_headed_extra_info_container);
            LinearLayout actionbarContainer = (LinearLayout) thingsWishlistParentView.findViewById(R.id.things_detail_wishlist_actionbar_container);

            // SET NAME
            setDetailSimpleTextView(getName(), R.id.things_detail_wishlist_name, thingsWishlistParentView);

            // SET THUMBNAIL
            if (getWideThumbnailURL().getPropertyValue() != null) {
                testViewVisibility(R.id.things_wishlist_detail_thumbnail, View.GONE); // Hide smaller thumbnail if bigger one is found
                setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_wishlist_wide_thumbnail, thingsWishlistParentView);
            } else {
                testViewVisibility(R.id.things_detail_wishlist_wide_thumbnail, View.GONE);
                if (getThumbnailURL().getPropertyValue() != null) {
                    setDetailThumbnail(getThumbnailURL(), R.id.things_wishlist_detail_thumbnail, thingsWishlistParentView);
                } else {
                    testViewVisibility(R.id.things_wishlist_detail_thumbnail, View.GONE);
                }
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // SET ADDRESS
            String addressInfo = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
            if (!addressInfo.contentEquals("")) {
                setTextViewText(R.id.things_detail_wishlist_address, addressInfo);
            } else {
                testViewVisibility(R.id.things_detail_wishlist_address, View.GONE);
            }

            // SET MAP ACTIONBAR
            String addressInfoActionbar = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(),getState(), getZip());
            Log.d(this," Place Address string: " + addressInfoActionbar);
            if (!addressInfoActionbar.contentEquals(""))
            {
                View mapsActionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
                ((ImageView)mapsActionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
                // This map bar is labelled "Map", where the other pages use "Map View".
                setTextViewText(R.id.things_detail_actionbar_text_context, "Map", mapsActionBar);
                mapsActionBar.setTag(addressInfoActionbar);
                mapsActionBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String addressInfo = (String) v.getTag();
                        openMapsActivity(addressInfo);
                    }
                });
                actionbarContainer.addView(mapsActionBar);
            }

            // SET BOLDED CONTAINER
            populateBoldedContainer(headedInfoContainer, inflater, categories, pricePoint);

            // SET DESCRIPTION
            setDetailSimpleTextView(getDescription(), R.id.things_detail_wishlist_description, thingsWishlistParentView);

            // CREATE BUTTONS
            populateActionbarContainer(actionbarContainer, inflater, getMainPhone(), getWebsite()); // MainPhone and Website buttons
        }


        // Get Data Containers
        public ThingsDataContainer getWideThumbnailURL() {
            return wideThumbnailURL;
        }

        public ThingsDataContainer getName() {
            return name;
        }

        public ThingsDataContainer getStreetLineOne() {
            return streetLineOne;
        }

        public ThingsDataContainer getCity() {
            return city;
        }


        public ThingsDataContainer getState() {
            return state;
        }

        public ThingsDataContainer getZip() {
            return zip;
        }

        public ThingsDataContainer getStreetLineTwo() {
            return streetLineTwo;
        }


        public ThingsDataContainer getThumbnailURL() {
            return thumbnailURL;
        }

        public ThingsDataContainer getCategories() {
            return categories;
        }

        public ThingsDataContainer getDescription() {
            return description;
        }



        public ThingsDataContainer getPricePoint() {
            return pricePoint;
        }

        public ThingsDataContainer getMainPhone() {
            return mainPhone;
        }


        public ThingsDataContainer getWebsite() {
            return website;
        }


        /**
         * Constructor that populates the Wishlist object using a list of properties referencing the thing type and a list of properties of the thing being populated
         *
         * @param masterPropertiesList   master list of properties for the thing type, used to populate the ThingsDataContainer entities of this thing
         * @param thingToParse Thing which has been brought in from the API and requires its fields be populated using the master property list
         */
        public ThingWishlist(List<Property> masterPropertiesList, Thing thingToParse) {
            // The name uses name.item, as drinks and menu items do.
            List<com.renbera.api.Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

            // populating the fields
            name = returnFieldWithName("name.item", masterPropertiesList, propertiesOfThingToParse);
            streetLineOne = returnFieldWithName("street.1", masterPropertiesList, propertiesOfThingToParse);
            city = returnFieldWithName("city", masterPropertiesList, propertiesOfThingToParse);

            state = returnFieldWithName("state", masterPropertiesList, propertiesOfThingToParse);
            zip = returnFieldWithName("zip", masterPropertiesList, propertiesOfThingToParse);
            streetLineTwo = returnFieldWithName("street.2", masterPropertiesList, propertiesOfThingToParse);
            thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
            wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
            description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);
            categories = returnFieldWithName("categories", masterPropertiesList, propertiesOfThingToParse);
            pricePoint = returnFieldWithName("pricepoint", masterPropertiesList, propertiesOfThingToParse);
            mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
            website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);


        }
    }

    /**
     * Lists one day's events from the day index without a server call; count and currentRequest
     * let only the newest request fill the adapter.
     */
    private class ThingsInDayAsyncTask extends AsyncTask<Date, Void, ArrayList<BaseThingObject>> {
        Date date;
        int currentRequest;

        @Override
        protected ArrayList<BaseThingObject> doInBackground(Date... params) {
            // A null date yields null, which onPostExecute ignores.
            if (params[0] == null) return null;

            //convert the given date carrying time to a date only data.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date temp = null;
            try {
                // Formatting and parsing again drops the time, giving local midnight, the key form
                // importToThingData uses; a parse failure leaves temp null and the lookup finds
                // nothing.
                temp = formatter.parse(formatter.format(params[0]));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            ArrayList<BaseThingObject> eventLst = getListThingInDay(temp);
            Log.w("Number of event in day", "Number of event in day " + eventLst.size());
            date = params[0];
            return eventLst;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so count only grows there and each task gets its
            // own number.
            count++;
            currentRequest = count;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseThingObject> result) {
            if (result==null)
                return;
            //Add event to the adapter of the event list view
            if (currentRequest >= count) {
                // Picking day A then day B numbers the tasks 1 and 2; if A finishes last, 1 is
                // below count 2 and its events are dropped. The adapter was emptied when the day
                // was picked, so this only adds.
                ThingsModuleListAdapter thingsAdapter = getAdapter();
                for (BaseThingObject parsedThing : result) {
                    thingsAdapter.addItem(parsedThing);
                }
            }
        }

    }

	
	/**
	 * Inner class for the list view adapter
	 */
	public class ThingsModuleListAdapter extends BaseAdapter
	{
		/**
		 * listViewItemData and dataTypeIDs are parallel lists: the type id at an index belongs to
		 * the item at the same index, so both are appended and cleared together.
		 */
		private ArrayList<BaseThingObject> listViewItemData = new ArrayList<BaseThingObject>();
		private ArrayList<Integer> dataTypeIDs = new ArrayList<Integer>();
		private LayoutInflater layoutInflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GoogleImageDownloader imageDownloader = new GoogleImageDownloader(false);
		
		/**
		 * Appends the item and its type id and tells the attached view to redraw.
		 */
		public void addItem(BaseThingObject i_parsedThing)
		{
			listViewItemData.add(i_parsedThing);
			storeDateTypeID(i_parsedThing);
			notifyDataSetChanged();
		}
		
		public int getNumberOfItems()
		{return listViewItemData.size();}
		
		public void removeAllItems()
		{
			listViewItemData.clear();
			dataTypeIDs.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Exact class to type id, the same numbers as the THING_ constants and as the type numbers
		 * the detail pages pass to detailScreenPreparation.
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
			// Android needs every value returned here to be from 0 to getViewTypeCount minus 1.
			return dataTypeIDs.get(position);
		}
		
		@Override
		public int getViewTypeCount()
		{
			// Eleven types, ids 0 to 10, the same number as MAX_ITEM_ROW_TYPE.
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
			
			// lv_isNewView reaches inflateAndSetupCell as resetDefaults, telling types 7 to 10
			// whether the row is fresh.
			boolean lv_isNewView = false;
			int lv_itemTypeID = getItemViewType(position);
			BaseThingObject lv_curItem = getItem(position);
			ThingsModuleListAdapter lv_adapter = this;	
						
			// Check if the view is acceptable, create a new one if it isn't
			if((convertView == null) || (convertView.getTag() == null) ||
						(((Integer)convertView.getTag()) != lv_itemTypeID))
			{
				// A recycled view is reused only when its Integer tag equals this row's type id;
				// otherwise the type's layout is inflated. Types 7 and 8 are left to
				// inflateAndSetupCell, and grid and list use the same layouts for types 0 to 2.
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
						break;
					}
					case 8: // Tivol Designer
					{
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
				// The tag records the layout's type for the next reuse check.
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
					// Joins first and last name when there is a last name, then binds the bio and
					// the square thumbnail.
					ThingPerson lv_person = ((ThingPerson)lv_curItem);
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
							// The list shows the start as month/day and hour:minute with AM or PM;
							// a parse failure makes the start view invisible, keeping its space.
							String lv_timestamp = lv_event.getStartDate().getPropertyValue();
							String lv_time = convertAndParseTime(lv_timestamp, "M/dd h:mm aa");
							setTextViewText(R.id.things_list_view_item_event_start, lv_time, convertView);

						} catch(ParseException pe)
						{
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
					// The recurring value is JSON whose repeat letter picks the icon: d daily, w
					// weekly, m monthly, y yearly, so {"repeat":"w"} shows the weekly icon; JSON
					// without repeat hides it.
					if (lv_event.getRecurring().getPropertyValue() == null) {
						lv_thumbnailView.setVisibility(View.INVISIBLE);
					}
					else
					{
						try
						{
							jsonRecurring = new JSONObject(lv_event.getRecurring().getPropertyValue());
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
					// The first present of types, area, amenities and description is shown, with a
					// space added after each comma.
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
					if( lv_menu.getPrice() != null )
					{	
						lv_textView.setText(lv_menu.getPrice().getPropertyValue());
						testViewVisibility(lv_textView, View.VISIBLE);
					}
					else
						testViewVisibility(lv_textView, View.INVISIBLE);
					
					// Extra info (vegetarian, gluten free)
					String lv_extraInfo = "";
					// The labels are added when the property has a value; "Vegetarian, Gluten
					// Free, " loses its last two characters and becomes "Vegetarian, Gluten Free".
					if( lv_menu.getVegetarian().getPropertyValue() != null)
						lv_extraInfo += "Vegetarian, ";
					if( lv_menu.getGlutenFree().getPropertyValue() != null )
						lv_extraInfo += "Gluten Free, ";
					lv_textView = (TextView)convertView.findViewById(R.id.things_list_view_item_menu_extra_info);
					if( lv_extraInfo != "" )
					{
						lv_extraInfo = lv_extraInfo.substring(0, lv_extraInfo.length()-2);
						// Adds a space after any comma not already followed by one.
						lv_extraInfo = lv_extraInfo.replaceAll(",(?! )", ", ");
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
					// Drinks show the first present of brewery, winery, beer type, grape type,
					// country, region and alcohol.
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
					// Uses the place row's view ids, so the store's row layout must contain them.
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
				// Types 7 to 10 draw their own rows; the view returned may be a new one, so it
				// replaces convertView.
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
	
		private void setListItemTextView(ThingsDataContainer thingsData, int viewID, View rootView)
		{
			// A present value is set through setTextViewText; a missing one makes the view
			// invisible rather than gone, so the row keeps its shape.
			if(thingsData != null && thingsData.getPropertyValue() != null)
			{
				setTextViewText(viewID, thingsData.getPropertyValue(), rootView);
			}
			else
				testViewVisibilityWithParent(rootView, viewID, View.INVISIBLE);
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
				// The view is shown and the image downloaded into it; without a URL the view is
				// hidden entirely.
				ImageView thumbnailImageView = (ImageView) rootView.findViewById(viewID);
				testViewVisibility(thumbnailImageView, View.VISIBLE);
				imageDownloader.download(thumbnailURL.getPropertyValue(), thumbnailImageView);
			}
			else
			{
				ImageView thumbnailImageView = (ImageView) rootView.findViewById(viewID);
				testViewVisibility(thumbnailImageView, View.GONE);
			}
			
		}
	}
	
	/**
	 * Loads the events of the shown month and its neighbours, rebuilds the day index and redraws
	 * the calendar, then lists one day: day 1 of the new month after a month change, or today on
	 * the first load.
	 */
	private class ThingsReloadInThreeMonth extends AsyncTask<Integer, Void, Void>{
		
		int month;
		int year;

		@Override
		protected void onPreExecute() {
			// Dialog 1 covers the load and is removed at the end of onPostExecute.
			showDialog(1);
		}

		@Override
		protected void onPostExecute(Void result) {

			// Only flips isTheFirstTime, the first time the calendar adapter's event collection
			// exists.
			if (CaldroidCustomAdapter.event!= null && isTheFirstTime){
				isTheFirstTime = false;
			}
			
			// The calendar adapter's static event collection is emptied before the calendar
			// redraws.
			CaldroidCustomAdapter.event.clear();
			caldroidFragment.refreshView();		
			
			// isLoadData, set by onChangeMonth, asks for day 1 of the new month.
			if (isLoadData){
				// Clear the things in the listview
				getAdapter().removeAllItems();
				
				// Load data in specific day
				Date date = getDate(month - 1, year);
				// month counts from 1, so month - 1 is the Calendar month getDate expects.
				ThingsInDayAsyncTask thingsInDayAsyncTask = new ThingsInDayAsyncTask();
				thingsInDayAsyncTask.execute(date);
				
				isLoadData = false;
			}else{
				
				// Without a month change, today is listed once, on the first load only.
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
						
			removeActivityDialog(1);
			
			// Clearing the field lets the next month change start a reload.
			thingsReloadInThreeMonth = null;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			
			String moduleID = getIntent().getExtras().getString("com.AiReal.Android.ModID");
			
			try {
				// month and year are kept in fields for onPostExecute.
				month = params[0];
				year = params[1];
				// The query covers the month before through the month after, as built by
				// getQueryThreeMonth.
				String queryThreeMonth =  getQueryThreeMonth(month, year);			
				Log.w("Query Three Month", queryThreeMonth);					
				JSONObject jsonGetThingInThreeMonth = new JSONObject();
				JSONObject jsonExtrasThing = new JSONObject(queryThreeMonth);
				jsonGetThingInThreeMonth.put("query", jsonExtrasThing);
				jsonGetThingInThreeMonth.put("module",moduleID);
				Log.w("Thing Of Three Month", jsonGetThingInThreeMonth.toString());
				// The fetch uses start -1 with queryLimit as the limit, the same bounds as the
				// list's first page.
				Things thingsInThreeMonth	=	AppSupport.getThings(ThingsModule.this, -1,
						queryLimit,	jsonGetThingInThreeMonth.toString());
				// Get items
				ThingsList thingsInsideMessenger = thingsInThreeMonth.getThings();
				Properties masterPropertiesList = thingsInThreeMonth.getProperties();
				// The parsed list replaces the previous one, and importToThingData rebuilds the
				// day index from it off the UI thread.
				listThingInThreeMonth = parseThingTypes(thingsInsideMessenger,
						masterPropertiesList);						
				Log.w("Thing Of Three Month", "Number of things " + thingsInThreeMonth.getCount().getTotalRecords());
				importToThingData();
				
			} catch (Exception e) {
				// Any failure is only logged; onPostExecute still runs with whatever index is in
				// place.
				Log.w("ERROR REOLOAD THING", "Reload thing in three month error");
			}
			return null;

		}		

	}
}
