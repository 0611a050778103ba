package com.renbera.amp_lirw.modules.things;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.MyModule;
import com.renbera.amp_lirw.R;
import com.renbera.api.Categories;
import com.caldroid.CaldroidFragment;
import com.caldroid.CaldroidGridAdapter;
import com.caldroid.CaldroidListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * This Class extends {@link BaseModule} and controls the things_list_layout.xml,
 * things_tile_layout.xml and things_list_with_mapview_layout.xml layouts.
 * If its Module Object has a map view, it uses a tab host to wrap
 * both the list and the map view.
 */
public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener {

	/**
	 * The map tab is added second, so its index is 1.
	 */
	private static final int MAP_TAB = 1;


	// -----------------------CALENDAR-------------------
	/**
	 * the Caldroid calendar fragment view, pinned to the top of the page
	 */
	CaldroidCustomFragment caldroidFragment;
	private HashMap<Date, ArrayList<BaseThingObject>> thingData;
	boolean isThingEvent = false;
	private ArrayList<BaseThingObject> listThingInThreeMonth = new ArrayList<BaseThingObject>();
	boolean isChangeMonth = false;
	boolean isFirstLoadDateCurrent = false;
	boolean isLoadData = false;
	int isChooseDay = 0;
	int monthSave = 0;
	Date dateCurrent = null;
	int count = 0;
	private boolean isTheFirstTime = true;
	int currentmonth;
	int currentyear;
	ThingsReloadInThreeMonth thingsReloadInThreeMonth;

	LocalActivityManager mLocalActivityManager;

	private static boolean m_isTileView = false;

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
	
	private static final int MENU_CONTENTS_DIALOG = 82;

	private static final int MENU_CONTENT_ACTION_BAR_VIEW_ID = 0x1;

	/**
	 * The onCreate method for the Things activity sets the layout according to
	 * the Module Object, fills in the list or grid adapter and sets up the
	 * listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be chosen first: it sets m_isTileView and decides which list or grid
		// view the lookups below can find.
		setContentView(savedInstanceState);
		setBanner();
		if (this.getIntent().hasExtra("query")) {
			this.jsonString = this.getIntent().getStringExtra("query");
			Log.e("REDIRECT", "Received from other module, JSON:" + this.jsonString);
		}

		// define the list view before we use it!
		AbsListView thingsListView;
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
		
		setQueryLimit();
		setFilter();

		// Precedence for the query is saved state, then the intent's "query" extra, then the
		// calendar's query for today that showCalendarView builds inside setContentView.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("things_json")) {
			this.jsonString = savedInstanceState.getString("things_json");
		}

		ThingCategoriesAsyncTask categoryDownloader = new ThingCategoriesAsyncTask();
		categoryDownloader.execute();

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
									// Set before the task starts so that further onScroll
									// callbacks during the same download do not start a second
									// task.
									isDownloading = true;
									baseAsyncTask = new ThingAsyncTask();
									// Requests the next block starting at the current item count,
									// with a fixed width of 15 that does not depend on queryLimit.
									// For example, with 40 items loaded it passes "40" and "55"
									// together with the current query.
									baseAsyncTask
											.execute((String.valueOf(totalItemCount)),
													String.valueOf(totalItemCount
															+ 15),
													jsonString);
								}

							} catch (Exception e) {
								removeActivityDialog(1);
								showDialog(2,
										null);
								e.printStackTrace();
						}
					}}
				});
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
				clearListViewAndDownloadNewItems("");
			}
		});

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
		SharedPreferences pref1 = PreferenceManager
				.getDefaultSharedPreferences(ThingsModule.this);
		String lastTab = pref1.getString("stored_tab_"
				+ getModuleID(), "");

		Log.d(this, "Show Last tab: " + lastTab);

		/**
		 * 'isMap' will be used to determine the decision
		 */
		boolean isMap;

		// A stored tab is used only when the caller says there is serialized data and the value is
		// exactly "Map" or "List". Anything else falls back to the module's default.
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
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		MyModule thisMod = AppSupport.getSingleModStringID(id, this);

		// -1 means the module sets no limit.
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

		if (mLocalActivityManager != null) {
			// The map tab is an embedded activity, so its lifecycle has to be forwarded by hand.
			mLocalActivityManager.dispatchPause(isFinishing());
		}
		if (isThingEvent) {
			// This static value is shared by the calendar adapter, so it is cleared when an event
			// module leaves the foreground.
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

		ThingsModuleListAdapter adapter = getAdapter();

		ArrayList<ThingSerializableThingPlace> placesToSerialize = new ArrayList<ThingSerializableThingPlace>();
		for (int itemNum = 0; itemNum < adapter.getCount(); itemNum++) {
			// The exact class is compared, so a subclass of ThingPlace also stops serialization.
			// One non-place item discards the whole list and leaves the stored value untouched. An
			// empty adapter stores an empty list.
			if (adapter.getItem(itemNum).getClass() != ThingPlace.class) {
				placesToSerialize = null;
				break;
			}
			placesToSerialize.add(convertToSerializable((ThingPlace) adapter
					.getItem(itemNum)));

		}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(this, "things: On Destroy");
		// Runs after super.onDestroy(); the adapter is still reachable through findViewById at
		// this point.
		this.serializedDataInListAdapter();
		CaldroidGridAdapter.currentselected = null;
	}

	/**
	 * Converts a place into a place serializable 
	 * @param tp ThingPlace to be converted
	 * @return Serializable place containing info from the one that was passed in.
	 */
	private ThingSerializableThingPlace convertToSerializable(final ThingPlace tp) {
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
		MyModule thisMod = AppSupport.getSingleModStringID(id, this);

		// m_isTileView is static, so it holds whatever the last instance to reach this point set.
		// It is reset here so getAdapter() matches the layout chosen below.
		m_isTileView = false;
		if (thisMod == null)
			Log.d(this, "Null return from singleModSearch for " + id);

		if (thisMod.hasMapView()) {
			Log.d(this, "has a map view");

			setContentView(R.layout.things_list_with_mapview_layout);

			final TabHost tabHost = (TabHost) findViewById(R.id.things_tabhost);
			// Intent-based tab content needs a LocalActivityManager. dispatchCreate passes the
			// saved state on to the embedded activities.
			mLocalActivityManager = new LocalActivityManager(this, false);
			tabHost.setup(mLocalActivityManager);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

			final LayoutInflater inflator = this.getLayoutInflater();

			// The tab tags "List" and "Map" are the same strings isMapDefaulted() reads back from
			// the preferences.
			TabHost.TabSpec listTab = tabHost.newTabSpec("List");
			final View listTabIndicator = inflator.inflate(
					R.layout.things_map_tab_indicator_layout, null);
			ImageView listTabImageView = (ImageView) listTabIndicator
					.findViewById(R.id.things_map_tab_imageview);
			listTabImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.things_map_listview_tab));
			listTab.setIndicator(listTabIndicator);

			listTab.setContent((new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String arg0) {
					// This inflates the view with id things_listview, which onCreate and
					// getAdapter() look up in the map layout.
					return inflator.inflate(R.layout.things_listview, null);
				}
			}));
			tabHost.addTab(listTab);

			TabHost.TabSpec mapTab = tabHost.newTabSpec("Map");
			Intent toThingsMapView = new Intent(this, ThingsMapActivity.class);
			// ThingsMapActivity needs the same module ID to load its own module settings.
			toThingsMapView.putExtra("com.AiReal.Android.ModID", id);
			mapTab.setContent(toThingsMapView);

			final View mapTabIndicator = inflator.inflate(
					R.layout.things_map_tab_indicator_layout, null);
			ImageView mapTabImageView = (ImageView) mapTabIndicator
					.findViewById(R.id.things_map_tab_imageview);
			mapTabImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.things_map_map_tab));
			mapTab.setIndicator(mapTabIndicator);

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
			// This call fills queryLimit before the calendar is set up. onCreate sets it again
			// later.
			setQueryLimit();
			showCalendarView();
		}

	}

	public void showCalendarView() {
		testViewVisibility(R.id.calendar_title_view_thing_list_view,
				View.VISIBLE);
		View buttonLeftCalendar = (View) findViewById(R.id.calendar_left_arrow_thing_list_view);
		final TextView textShowCalendar = (TextView) findViewById(R.id.calendar_month_year_textview_thing_list_view);
		View buttonRightCalendar = (View) findViewById(R.id.calendar_right_arrow_thing_list_view);
		buttonLeftCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		caldroidFragment.setModule(this);
		final Bundle args = new Bundle();
		final Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		// Calendar.MONTH is zero-based and the Caldroid arguments are 1-based. For example,
		// Calendar.MONTH 2 becomes month 3 (March).
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("fitAllMonths", false);
		// Today at midnight in Caldroid's default zone. It is static and is cleared again in
		// onDestroy.
		CaldroidGridAdapter.currentselected = new DateTime(
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), 0, 0, CaldroidFragment
						.getDefaultTimeZone());

		caldroidFragment.setArguments(args);

		final FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar_view, caldroidFragment);

		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(DateTime date, View view) {
				// While this is above zero, onChangeMonth counts it down instead of selecting the
				// first day of the new month.
				isChooseDay = 1;
				Log.w("selected date=", date.toString());
				caldroidFragment.setCurrentSelectedDate(date);
				caldroidFragment.refreshView();
				caldroidFragment.moveToDateTime(date);
				getAdapter().removeAllItems();
				String formatedDateShow = getDateFormatStringText(date.toDate());
				textShowCalendar.setText(formatedDateShow);
				ThingsInDayAsyncTask thingsInDayAsyncTask = new ThingsInDayAsyncTask();
				thingsInDayAsyncTask.execute(date.toDate());
				Log.w("getmonth", "month=" + date.toDate().getMonth());
				Log.w("getdate", "month=" + date.toDate().getDate());
				// Date.getMonth() is zero-based and currentmonth is 1-based, so one is added. When
				// the picked day is in the month already shown, the counter is cleared so it
				// cannot swallow the next real month change.
				if (date.toDate().getMonth() + 1 == currentmonth) {
					isChooseDay = 0;
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				super.onChangeMonth(month, year);
				// A repeated callback for the month already recorded does nothing, so it starts
				// neither a reload nor a selection change.
				if (currentmonth == month) {
					return;
				} else {
					currentmonth = month;
					currentyear = year;
				}
				if (isChooseDay > 0) {
					isChooseDay--;
				} else {
					// The first counted month change only records the month. Every later one
					// selects the first day of that month, shows it in the title and sets
					// isLoadData.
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
				// The three-month reload starts only while this field is null. It is never set
				// back to null here.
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

		String formattedDate = getDateFormatString(date);

		// Build the initial JSON query for today's date
		jsonString = "{\"start\":\"" + formattedDate + "\",\""
				+ "end.date"
				+ "\":\"" + formattedDate + "\"}";

		String formatedDateShow = getDateFormatStringText(date);
		textShowCalendar.setText(formatedDateShow);
	}

	/**
	 * monthInput is zero-based here, as Calendar.set expects, while getFirstDateOfMonth takes a
	 * 1-based month. Both keep the current time of day.
	 */
	public Date getDate(int monthInput, int yearnumber) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(yearnumber, monthInput, 1);
		calendar.setTimeZone(TimeZone.getDefault());
		return calendar.getTime();
	}

	public Date getFirstDateOfMonth(int monthInput, int Yearnumber) {
		Calendar calendar = Calendar.getInstance();
		// The month is converted from 1-based to zero-based. For example, 3 gives Calendar month 2
		// (March).
		calendar.set(Yearnumber, monthInput - 1, 1);
		return calendar.getTime();
	}

	public String getDateFormatStringText(int month, int year) {
		Date date = getFirstDateOfMonth(month, year);
		return this.getDateFormatStringText(date);

	}

	public String getDateFormatStringText(Date date) {

		// Produces a title such as "Mar 5, " followed by the four-digit year, in the default
		// locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
		sdf.setTimeZone(TimeZone.getDefault());
		String formattedDate = sdf.format(date);

		return formattedDate;
	}

	public String getDateFormatString(Date date) {

		// This is the yyyy-MM-dd form used inside the JSON query.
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
		ThingsModuleListAdapter adapter;
		// This relies on m_isTileView matching the layout that is currently set. A different flag
		// casts null or looks up a view that is not there.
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
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		MyModule thisMod = AppSupport.getSingleModStringID(id, this);

		if (thisMod.getFilterSetting() == null) {
			filterFlagSetting = 1;
		} else {
			String filterSetting = thisMod.getFilterSetting();
			Log.d(AppSupport.class,
					"FILTER IN APPSUP IS: " + filterSetting);

			// A value other than the ones handled here leaves filterFlagSetting unchanged, which
			// is 0 on a new instance.
			if (filterSetting.contentEquals("enabled")
					|| filterSetting.contentEquals("1")) {
				filterFlagSetting = 1;
			} else if (filterSetting.contentEquals("disabled")) {
				filterFlagSetting = 2;
			} else if (filterSetting.contentEquals("forced")) {
				Log.d(this, "hasMapView: " + thisMod.hasMapView()
						+ " mapDefault" + thisMod.isDefaultToMapView());

				// 4 is used only when forced filtering is combined with a map view that is also
				// the default view.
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
		ViewFlipper viewFlipper = (ViewFlipper) this
				.findViewById(R.id.things_list_layout_view_flipper);
		// Child 0 is the list. Back first returns to it from any other child and only leaves the
		// activity from the list.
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
		Bundle dialogBundle = new Bundle();
		String dialogMessage = String.format(
				getString(R.string.things_category_required_field_dialog_message),
				fieldName);
		dialogBundle.putString("dialog_title",
				getString(R.string.things_category_required_field_dialog_title));
		dialogBundle.putString("dialog_message", dialogMessage);
		// Dialog 4 reads the "dialog_title" and "dialog_message" entries from this bundle.
		showDialog(4, dialogBundle);
	}
}
