/*
 * Shows the module's things as colored pins on a Google map tab inside a parent tab activity, and
 * lets the user tap a pin to open a short popup that leads to that item's detail page. Data flows
 * from the parent's list adapter into pointArrayList and then into a newly built
 * MapItemizedOverlay, so adapter, point list and overlay share one index order, which the popup
 * tag, the nearest-pin button and loadClickedItem all depend on. New data comes from
 * ThingMarkerDownloader, started on create when the module opens on the map with nothing stored,
 * or by the refresh button using the visible map's center and height; its result replaces both the
 * adapter items and the point list. The open popup's index is saved to shared preferences on pause
 * and restored once on the next load.
 */
package com.renbera.amp_lirw.modules.things;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BitmapScaler;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.MyModule;
import com.renbera.amp_lirw.MyProgressDialog;
import com.renbera.amp_lirw.PinColorMarker;
import com.renbera.amp_lirw.R;
import com.renbera.api.Marker;
import com.renbera.api.Things;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own tab-change listener, so returning from the List tab rebuilds the pins from
 * the shared adapter.
 */
public class ThingsMapActivity extends MapActivity implements TabHost.OnTabChangeListener{
	/**
	 * Overlay holding the current pins; it is replaced, not cleared, on every load, and is null
	 * until the first load.
	 */
	MapItemizedOverlay itemizedOverlay;
	private DetailParentPictureDownloader detailParentPictureDownloader;
	/**
	 * Module id resolved from the intent extra; it also suffixes the preference keys for
	 * serialized data and the stored tab.
	 */
	String modID;
	/**
	 * Tab shown before the current change; null until the first change, and compared with "List"
	 * to decide whether to rebuild pins.
	 */
	String lastTab;
	/**
	 * Query key that carries the range in marker requests; "radius" unless the module sets
	 * another, and with "radius" the refresh button sends half the visible height.
	 */
	private String mapRangeVariable;
	/**
	 * Shared with the parent's list tab; its item order matches pointArrayList, so a pin index
	 * also addresses the adapter item.
	 */
	ThingsModule.ThingsModuleListAdapter thingsModuleListAdapter;
	/**List of points to be mapped for map random access*/
	private ArrayList<PinColorMarker> pointArrayList = new ArrayList<PinColorMarker>();
	/**
	 * Index of the last tapped or restored pin, which loadClickedItem uses to pick the adapter
	 * item.
	 */
	private int lastPosClicked = 0;
	ThingsModule thingsModuleParent;
	/**
	 * Preference key for the open popup's index, written on pause and reset to -1 after each
	 * restore attempt.
	 */
	private static final String LAST_POP_ID = "thingslastPop";
	/**ID for an empty dialog */
	private static final int EMPTY_DIALOG = 845;
	/**Key in a dialog bundle for an empty message*/
	private static final String EMPTY_DIALOG_MESSAGE_KEY = "empty_message";
	/**
	 * Title cap for popups: titles over 17 characters are cut to 17 plus "...", exactly 20.
	 */
	private final int MAX_TEXT_LENGTH_IN_POPUPS = 20;
	/**
	 * Subtitle cap: snippets over 22 characters are cut to 22 plus "...", exactly 25.
	 */
	private final int MAX_TEXT_LENGTH_IN_POPUPS_SUB = 25;
	/**
	 * Dialog ids for onCreateDialog; the loading dialog is shown before a download and removed
	 * after it or on cancel.
	 */
	private final int INTERNET_LOADING = 1;
	private final int INTERNET_ERROR = 2;

/**
 * The map view's live overlay list; adding to or removing from it changes what is drawn.
 */
List<Overlay> mapOverlays;
/**
 * Default pin handed to each new MapItemizedOverlay.
 */
Drawable drawable;
/**
 * Current marker download; null until one starts, and cancelled on pause while running.
 */
ThingMarkerDownloader marker;
/**
 * Location overlay; a new one is created on each resume and removed on each pause.
 */
private MyLocationOverlay mLO;
@Override
protected boolean isRouteDisplayed() {
   return false;
}

/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.things_map_view);
    this.getTabHost().setOnTabChangedListener(this);
    this.getMapView().setBuiltInZoomControls(false);
    // The parent must be a ThingsModule; its adapter ties this map to the list tab's data.
    thingsModuleParent = (ThingsModule)this.getParent();
    thingsModuleListAdapter = thingsModuleParent.getAdapter();
    setupButtons();
    mapOverlays = this.getMapView().getOverlays();
    drawable = this.getResources().getDrawable(R.drawable.map_pin);
    MyModule thisMod = AppSupport.getSingleModStringID(getIntent().getExtras().getString("com.AiReal.Android.ModID"), this);
    modID = thisMod.getModuleId();
    /**sets the range variable used for marker queries*/
   	if(thisMod.getMapRangeVariable() == null || thisMod.getMapRangeVariable().contentEquals("Empty")){
   		mapRangeVariable = "radius";
   	}
   	else{
   		mapRangeVariable = thisMod.getMapRangeVariable();
   	}
   	
   	/**checks if map view is default and there is no other data stored*/	
   	if(thisMod.isDefaultToMapView() && !hasSerializedData()){
        // With no last known fix both coordinates stay 0.0.
        double[] cords = getGPS();
        marker = new ThingMarkerDownloader();
   		// Argument order matches ThingMarkerDownloader: range key, range value, lat, lng, query
   		// limit.
   		marker.execute(mapRangeVariable,thisMod.getMapDefaultRange(), Double.toString(cords[0]),
        		Double.toString(cords[1]) , Integer.toString(thisMod.getQueryLimit()));
   	} else {
   		Log.d(this, "Not Running Marker Downloader");
   	}
}

boolean hasSerializedData(){
	// True only when the string under module_serialized_key plus modID is non-empty; a missing key
	// reads as "" and gives false.
	return !(PreferenceManager.getDefaultSharedPreferences(this).getString(this.getString(R.string.module_serialized_key)
			+ modID ,"").contentEquals(""));
}

@Override
protected void onResume(){
	super.onResume();
	// A fresh location overlay is added each time, since onPause removes the previous one.
	showMyLocationMarker();
	Log.d(this, "ThingsMaps on resume");
	// onResume runs right after onCreate, so while a just-started download runs with nothing
	// stored, the old adapter contents are not drawn and the download's result draws the map
	// instead.
	if((marker == null || marker.getStatus() != AsyncTask.Status.RUNNING) || hasSerializedData() ){
		/**If the marker downloader is not running or there is stored data, load out of stored data*/
		Log.d(this, "Loading out of stored data");
		refreshMapData();	
	}
}

private void clearPointArray(){
	pointArrayList.clear();
	Log.d(this, "cleared point array");
}

private void reloadPointArray(){
	Log.d(this, "reloading array");
	// Reads the adapter in index order so point i matches adapter item i.
	for(int item = 0 ; item < this.thingsModuleListAdapter.getCount() ; item++){
		ThingsModule.BaseThingObject thing = this.thingsModuleListAdapter.getItem(item);
		addToPointArray(thing);
	}
}

/**Turns off my location, stores last popup, and stops the marker Downloader*/
@Override
protected void onPause(){
	super.onPause();
	mLO.disableMyLocation();
	// The next resume adds a new location overlay.
	getMapView().getOverlays().remove(mLO);
	// Besides saving the index, this removes the popup view from the map.
	storeLastPopup();
	if(marker != null && marker.getStatus() == AsyncTask.Status.RUNNING){
		// Cancelling leads to onCancelled, which removes the loading dialog.
		marker.cancel(true);
	}
}

@Override
public void onBackPressed(){
	// A back press first closes an open popup; only a press with no popup leaves the activity.
	if(itemizedOverlay != null && itemizedOverlay.lastPopUp != null){
		itemizedOverlay.removeLastPopup();
	} else {
		super.onBackPressed();
	}
}

private void removeLastPin(){
	if(itemizedOverlay != null && itemizedOverlay.lastPopUp != null){
		itemizedOverlay.removeLastPopup();
	}
}

private void loadPointArrayToMap(){
	Log.d(this, "Loading point array");
	// Removing the old overlay before building a new one keeps a single pin set on the map.
	mapOverlays.remove(itemizedOverlay);
	itemizedOverlay = new MapItemizedOverlay(drawable);
	for(PinColorMarker m : pointArrayList){
		Log.d(this, "Loading: " + m.getTitle() );
		// Coordinates are degree strings scaled to integer microdegrees, e.g. "51.5" becomes
		// 51500000.
		Double lat = Double.parseDouble(m.getLat()) * 1E6;
		Double lng = Double.parseDouble(m.getLng()) * 1E6;
		GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
		myOverlayItem item;
		if(m.getImage() != null){
			item = new myOverlayItem(point, m.getTitle(), m.getSubTitle(), m.getImage().getImgData(), m.getPinColor());
		} else {
			item = new myOverlayItem(point, m.getTitle(), m.getSubTitle(), null, m.getPinColor());
		}
		itemizedOverlay.addOverlay(item);
	}

	// An empty list adds no overlay and leaves the view where it is, so the old pins disappear.
	if(!pointArrayList.isEmpty()){
		zoomOutToShowAllItems();
		mapOverlays.add(itemizedOverlay);
	}
	this.getMapView().postInvalidate();
	// The restore needs the new overlay, so it runs after the pins are built.
	reDrawLastPopUp(PreferenceManager.getDefaultSharedPreferences(this).getInt(LAST_POP_ID, -1));
}

/**
 *@return a double array of size 2 with the first element being lat, and 2nd element being long
 */
private double[] getGPS() {
	LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
    // Only enabled providers are queried.
    List<String> providers = lm.getProviders(true);
    
    /** Loop over the array backwards, and if you get a location, then break out the loop*/
    Location l = null;
    
    // Walks the list from its end and keeps the first non-null last known fix.
    for (int i = providers.size()-1 ; i >= 0; i--) {
            l = lm.getLastKnownLocation(providers.get(i));
            if (l != null) break;
    }
    
    double[] gps = new double[2];
    if (l != null) {
            gps[0] = l.getLatitude();
            Log.d(this, "lat: " + l.getLatitude());
            Log.d(this, "long: " + l.getLongitude());
            gps[1] = l.getLongitude();
    }
    
    return gps;
}

/**Adds a BaseThingObject to the point array
 * @param baseThing to be added*/
private void addToPointArray(ThingsModule.BaseThingObject baseThing){
	// Classes are matched exactly; each branch copies lat, lng and name and maps the pin color,
	// falling back to the plain pin when the object has no color property.
	if(baseThing.getClass() == ThingsModule.ThingEvent.class ){
		ThingsModule.ThingEvent event =((ThingsModule.ThingEvent)baseThing);
		PinColorMarker mark = new PinColorMarker();
		mark.setLat(event.getLat().getPropertyValue());
		mark.setLng(event.getLng().getPropertyValue());
		mark.setTitle(event.getEventName().getPropertyValue());
		if( event.getPinColor() != null){
			mark.setPinColor(getPinColorDrawable(event.getPinColor().getPropertyValue()));
		} else {
			mark.setPinColor(R.drawable.map_pin);
		}
		
		pointArrayList.add(mark);
	} else if(baseThing.getClass() == ThingsModule.ThingPlace.class){
		ThingsModule.ThingPlace place =((ThingsModule.ThingPlace)baseThing);
		PinColorMarker mark = new PinColorMarker();
		mark.setLat(place.getLat().getPropertyValue());
		mark.setLng(place.getLng().getPropertyValue());
		mark.setTitle(place.getName().getPropertyValue());
		if( place.getPinColor() != null){
			mark.setPinColor(getPinColorDrawable(place.getPinColor().getPropertyValue()));
		} else {
			mark.setPinColor(R.drawable.map_pin);
		}
		
		pointArrayList.add(mark);
	} else if(baseThing.getClass() == ThingsModule.ThingTivolStore.class){
		ThingsModule.ThingTivolStore place =((ThingsModule.ThingTivolStore)baseThing);
		PinColorMarker mark = new PinColorMarker();
		mark.setLat(place.getLat().getPropertyValue());
		mark.setLng(place.getLng().getPropertyValue());
		mark.setTitle(place.getName().getPropertyValue());
		if( place.getPinColor() != null){
			mark.setPinColor(getPinColorDrawable(place.getPinColor().getPropertyValue()));
		} else {
			mark.setPinColor(R.drawable.map_pin);
		}
		
		pointArrayList.add(mark);
	} else {
		// Any other type throws, which aborts the calling loop, so callers depend on the adapter
		// holding only the handled types.
		throw new InvalidParameterException("BaseThing is only supported as ThingEvent and ThingPlace");
	}
	
}

/**Converts a String to its corresponding drawable pin colour
 * @param pinColor to be checked
 * @return Drawable resource id
 */
public int getPinColorDrawable(String pinColor){
	// Matching is exact and case-sensitive; null or any other string, e.g. "red", yields the plain
	// map_pin.
	if("Red".equals(pinColor)){
		return R.drawable.map_pin_red;
	}
	if("Orange".equals(pinColor)){
		return R.drawable.map_pin_orange;
	}
	if("Blue".equals(pinColor)){
		return R.drawable.map_pin_blue;
	}
	if("Green".equals(pinColor)){
		return R.drawable.map_pin_green;
	}
	if("Indigo".equals(pinColor)){
		return R.drawable.map_pin_indigo;
	}
	if("Violet".equals(pinColor)){
		return R.drawable.map_pin_violet;
	}
	
	return R.drawable.map_pin;
}

/**Sets the last popup window for when a marker is clicked,
 * @param pos the position in map overlays that is to be redrawn
 */
private void reDrawLastPopUp(int pos){
	// -1 means no popup to restore, and an index past the loaded items restores none either.
	if(pos != -1 && pos < itemizedOverlay.size()){
		// Setting this lets a tap on the restored popup open the matching adapter item.
		lastPosClicked = pos;
		itemizedOverlay.reDrawPosition(pos);
	}
	// The stored index serves one load; a later load redraws only what the next pause stores.
	PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(LAST_POP_ID, -1).commit();
}

private void log(String msg) {
	Log.d(this.getClass().getSimpleName(), msg);
}

/**@return generates dialogs for connecting to the internet, error with data downloaded, or for empty data*/
protected Dialog onCreateDialog(int id, Bundle args) {
	Dialog dialog = null;
	switch (id) {
	case EMPTY_DIALOG:
		// A missing message or the literal "Empty" gives the generic empty-data dialog; any other
		// text is shown as given.
		if(!args.containsKey(EMPTY_DIALOG_MESSAGE_KEY) || args.getString(EMPTY_DIALOG_MESSAGE_KEY).contentEquals("Empty")){
			dialog = AppSupport.generateEmptyDataDialog(this);
		} else {
			dialog= AppSupport.generateEmptyDataDialog(this, args.getString(EMPTY_DIALOG_MESSAGE_KEY));
		}
		break;
	case INTERNET_ERROR:
		dialog = AppSupport.generateInternetErrorDialog(this);
		break;
	case INTERNET_LOADING:
		dialog = MyProgressDialog.show(this, "", "", false, true);
		break;
	}
	return dialog;
}

private MapView getMapView(){
	// Looked up on every call rather than cached.
	return (MapView)findViewById(R.id.things_map_view);
}

/**Enables my location to be seen on a map*/
private void showMyLocationMarker(){
	MapView mv = getMapView();
	List<Overlay> overlays = mv.getOverlays();
	mLO = new MyLocationOverlay(this, mv);
	mLO.enableMyLocation();
	overlays.add(mLO);
}

private void setupButtons(){
	setupRefreshButton();
	setupClosestItemButton();
}

/**Re-reads the screen to get the current lat and lng make the distance estimate and makes a pin request for the servers*/
private void setupRefreshButton() {
	ImageButton btn = (ImageButton)findViewById(R.id.things_map_view_refresh_button);
	btn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Any popup is closed first, since the download replaces every pin.
			if(itemizedOverlay != null && itemizedOverlay.lastPopUp != null){
				itemizedOverlay.removeLastPopup();
			}
			float distanceInMetersAcrossViewHeight = getDistanceAcrossViewHeight();
			//halfs the distance if radius is being done.
			if(mapRangeVariable != null && mapRangeVariable.contentEquals("radius") ){
				// Example: a view spanning 3000 m sends "1500.0 m" for radius; other range keys
				// get the full "3000.0 m".
				distanceInMetersAcrossViewHeight /= 2;
			}
			marker = new ThingMarkerDownloader();
			MyModule thisMod = AppSupport.getSingleModStringID(getIntent().getExtras().getString("com.AiReal.Android.ModID"), ThingsMapActivity.this);
			// The center comes back in microdegrees and is sent in degrees, e.g. 51500000 becomes
			// "51.5".
			marker.execute(mapRangeVariable, Float.toString(distanceInMetersAcrossViewHeight) + " m" , 
					Double.toString(getMapView().getMapCenter().getLatitudeE6()	/ 1E6), 
					Double.toString(getMapView().getMapCenter().getLongitudeE6() / 1E6), Integer.toString(thisMod.getQueryLimit()));
		}
	});
}

/**Gets the distance across the height of the map view
 * @return the distance in metres from the top to the bottom of the mapview.*/
private float getDistanceAcrossViewHeight(){
	int viewHeight = this.getMapView().getHeight();
	// Measures down the left edge from pixel row 0 to the view height; before layout the height is
	// 0, and so is the distance.
	GeoPoint topLeftLocation = getMapView().getProjection().fromPixels(0, 0);
	GeoPoint bottomLeftLocation = getMapView().getProjection().fromPixels(0, viewHeight);
	float[] results = new float[1];
	// distanceBetween writes the distance in metres into results[0].
	Location.distanceBetween(topLeftLocation.getLatitudeE6() / 1E6, topLeftLocation.getLongitudeE6() / 1E6, bottomLeftLocation.getLatitudeE6() / 1E6, bottomLeftLocation.getLongitudeE6() / 1E6, results);
	return results[0];
}

private void setupClosestItemButton(){
	ImageButton btn = (ImageButton)findViewById(R.id.things_map_view_nearestPinButton);
	btn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean gpsIsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkIsEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			Log.d(this, "gps: "+ gpsIsEnabled + " network: " + networkIsEnabled);
			// With neither provider enabled, the user is asked to turn one on instead of
			// searching.
			if(!gpsIsEnabled && !networkIsEnabled){
				Toast.makeText(v.getContext(), "Please enable a location detection service in your device settings.", Toast.LENGTH_LONG).show();
			} else {
				// The fix comes from the overlay enabled in onResume; null means no fix yet and
				// ends in the "Waiting for location" toast.
				GeoPoint myLocation = mLO.getMyLocation();
				if(myLocation != null){
					Marker closest = null;
					// -1 marks "no candidate yet" and is replaced by the first point's distance.
					float closestDistance = -1;
						Location myPos = new Location("");
						myPos.setLatitude(mLO.getMyLocation().getLatitudeE6() / 1E6);
						Log.d(getClass().getSimpleName(), "LAT: " + mLO.getMyLocation().getLatitudeE6()  );
						myPos.setLongitude(mLO.getMyLocation().getLongitudeE6() / 1E6);
						Location toTest = new Location("");
						int posToZoomTo = 0;
						// Linear scan where only a strictly smaller distance wins, so ties keep
						// the earlier point; distances 300, 120, 120 choose index 1.
						for(int i = 0 ; i < pointArrayList.size() ; i ++){
							Marker m = pointArrayList.get(i);
							toTest.setLatitude(Double.parseDouble(m.getLat()));
							toTest.setLongitude(Double.parseDouble(m.getLng()));
							float distanceToTest = myPos.distanceTo(toTest);
							Log.d(getClass().getSimpleName(), "Testing: " +m.getTitle());
							if( closestDistance == -1){
								Log.d(getClass().getSimpleName(), "init set" );	
								Log.d(getClass().getSimpleName(), "results[0]: " + distanceToTest);
								closest = m;
								closestDistance = distanceToTest;
								posToZoomTo = i;
							} else {
								Log.d(getClass().getSimpleName(), "results[0]: " + distanceToTest + " closest: "+ closestDistance);
								if(distanceToTest < closestDistance ){
									Log.d(getClass().getSimpleName(), "comparitive set" );
									closest = m;
									closestDistance = distanceToTest;
									posToZoomTo = i;
								}
							}
						}
						if(closest != null){
							Double lat = Double.parseDouble(closest.getLat()) * 1E6;
							Double lng = Double.parseDouble(closest.getLng()) * 1E6;
							GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
							getMapView().getController().animateTo(point);
							// The list index is also the overlay index, because
							// loadPointArrayToMap adds points in list order, so the popup opens on
							// the chosen pin.
							reDrawLastPopUp(posToZoomTo);
						}
					// Also reached with an empty list, in which case nothing moves.
					return;
				}
				Toast.makeText(v.getContext(), "Waiting for location...", Toast.LENGTH_SHORT).show();
			}
		}
	});
}

/**Zooms to show all the overlays as included in the pointArrayList*/
private void zoomOutToShowAllItems( ){
	ArrayList<GeoPoint> geos = new ArrayList<GeoPoint>();
	for(Marker m : pointArrayList){
		Double lat = Double.parseDouble(m.getLat()) * 1E6;
		Double lng = Double.parseDouble(m.getLng()) * 1E6;
		GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
		geos.add(point);
	}
	
    // Bounds start at opposite extremes so the first point sets all four.
    int minLatitude = Integer.MAX_VALUE;
    int maxLatitude = Integer.MIN_VALUE;
    int minLongitude = Integer.MAX_VALUE;
    int maxLongitude = Integer.MIN_VALUE;
    
    // Find the boundaries of the item set
    for (GeoPoint item : geos) {
    	if(item != null){
        int lat = item.getLatitudeE6();
        int lon = item.getLongitudeE6();

        maxLatitude = Math.max(lat, maxLatitude);
        minLatitude = Math.min(lat, minLatitude);
        maxLongitude = Math.max(lon, maxLongitude);
        minLongitude = Math.min(lon, minLongitude);
    	}
    }

    // Zoom to the span and animate to the center of the cluster of points
    this.getMapView().getController().zoomToSpan(Math.abs(maxLatitude - minLatitude), Math.abs(maxLongitude 
    		- minLongitude));
    this.getMapView().getController().animateTo(new GeoPoint( 
    (maxLatitude + minLatitude)/2, (maxLongitude + minLongitude)/2));
}

/**Shows details of the last clicked overlay*/
public void loadClickedItem(){
	// Depends on lastPosClicked being a valid adapter index, which holds because adapter and pins
	// share order.
	thingsModuleListAdapter.getItem(lastPosClicked).showDetailPage();
}

/**Stores the last popup id by getting the index of the itemizedoverlay representing the marker that is currently active*/
private void storeLastPopup(){
	if(itemizedOverlay != null && itemizedOverlay.lastPopUp != null){
		// The tag is the Integer index set when the popup was built.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(LAST_POP_ID, (Integer)itemizedOverlay.lastPopUp.getTag()).commit();
		// The view is taken off the map here; reDrawLastPopUp builds a new one on the next load.
		getMapView().removeView(itemizedOverlay.lastPopUp);	
	} else {
		// -1 tells the next load not to restore a popup.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(LAST_POP_ID, -1).commit();
	}
}

/**Rebuilds the point array from the list adapter and loads it onto the map*/
public void refreshMapData(){
	// Order matters: clearing first stops reloaded items from doubling, and the map load reads the
	// rebuilt list.
	clearPointArray();
	reloadPointArray();
	loadPointArrayToMap();
}


/**Inner class for point information to be set on an index*/
private class myOverlayItem extends OverlayItem{
	/**
	 * Base64 image text for the popup; null or empty hides the popup image.
	 */
	String imageData;
	/**
	 * Drawable resource id, as returned by getPinColorDrawable.
	 */
	int pinColor;
	/**
	 * Per-item marker; its intrinsic width also positions the popup.
	 */
	Drawable drawablePinColor;
	
	public myOverlayItem(GeoPoint point, String title, String snippet){
		super(point, title, snippet);
		drawablePinColor = getResources().getDrawable(getPinColor());
		drawablePinColor.setBounds(0, 0, drawablePinColor.getIntrinsicWidth(), drawablePinColor.getIntrinsicHeight());
		//enable boundaries for point
		this.setMarker(drawablePinColor);
	}
	
	public myOverlayItem(GeoPoint point, String title, String snippet, String imgData, int pinColor) {
		super(point, title, snippet);
		this.imageData = imgData;
		this.pinColor = pinColor;
		drawablePinColor = getResources().getDrawable(getPinColor());
		// A drawable draws inside its bounds, so they are set to its intrinsic size before it
		// becomes this item's marker.
		drawablePinColor.setBounds(0, 0, drawablePinColor.getIntrinsicWidth(), drawablePinColor.getIntrinsicHeight());
		//enable boundaries for point
		this.setMarker(drawablePinColor);
	}
	
	public String getImageData() {
		return imageData;
	}

	public int getPinColor() {
		return pinColor;
	}
	
	public Drawable getDrawablePinColor(){
		return drawablePinColor;
	}
}

/**Inner class for managing an itemizedOverlay*/
private class MapItemizedOverlay extends ItemizedOverlay<myOverlayItem> {
	/**
	 * Backing list read by createItem and size.
	 */
	private ArrayList<myOverlayItem> mOverlays = new ArrayList<myOverlayItem>();
	/**
	 * Popup view currently on the map, or null; its tag is the pin index.
	 */
	View lastPopUp;

	public MapItemizedOverlay(Drawable defaultMarker) {
		// boundCenterBottom anchors each pin's bottom center on its point.
		super(boundCenterBottom(defaultMarker));
	}
	public void addOverlay(myOverlayItem overlay) {
		mOverlays.add(overlay);
		// populate after each add makes ItemizedOverlay read size and createItem again, so the new
		// pin is drawn and tappable.
		populate();
	}

	public void removeLastPopup(){
		if(lastPopUp!=null){
			getMapView().removeView(lastPopUp);
			lastPopUp = null;
		}
	}
	
	public void draw(Canvas canvas, MapView mapView,
            boolean shadow) {
        // Passes false for shadow on every call, so no pin shadows are drawn.
        super.draw(canvas, mapView, false);
	
	}

	/**Re draws the popup information for a given position in the mapOverlays
	 * @param index the position to redraw the layout
	 */
	public void reDrawPosition(int index){
		// Any open popup is removed first, so at most one popup is on the map.
		removeLastPopup();
		// An index past the last pin draws nothing.
		if(index < mOverlays.size()){
			myOverlayItem clicked = mOverlays.get(index);
			// The popup is anchored bottom-center at the pin's point, offset horizontally by half
			// the pin's width.
			MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
	                MapView.LayoutParams.WRAP_CONTENT,
	                clicked.getPoint(),
	                (clicked.getDrawablePinColor().getIntrinsicWidth() / 2),
	                0,
	                MapView.LayoutParams.BOTTOM_CENTER);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	        View popup = inflater.inflate(R.layout.map_overlay_item, getMapView(), false);
			TextView title = (TextView) popup.findViewById(R.id.map_overlayout_title);
			InputFilter[] FilterArray = new InputFilter[1];
			InputFilter[] FilterArraySub = new InputFilter[1];		
			FilterArray[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS);
			FilterArraySub[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS_SUB);
			title.setFilters(FilterArray);
			// Example: a 25-character title shows its first 17 characters plus "...", 20 in all,
			// which fits the length filter.
			if(clicked.getTitle().length() > (MAX_TEXT_LENGTH_IN_POPUPS - 3)){
				title.setText(AppSupport.parseHTMLToString(clicked.getTitle().substring(0, (MAX_TEXT_LENGTH_IN_POPUPS - 3)) + "..."));
			} else {
				title.setText(AppSupport.parseHTMLToString(clicked.getTitle()));
			}
			
			// The subtitle is only made visible when the snippet is non-empty.
			if(clicked.getSnippet() != null && !clicked.getSnippet().contentEquals("")){
				TextView subTitle =  (TextView) popup.findViewById(R.id.map_overlayout_subtitle);
				subTitle.setFilters(FilterArraySub);
				subTitle.setVisibility(View.VISIBLE);
				if(clicked.getSnippet().length() > (MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3)){
					subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet().substring(0, (MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3)) + "..."));
				} else {
					subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet()));
				}
			}
			if(clicked.getImageData()!= null && !clicked.getImageData().contentEquals("")){
				ImageView iv =  (ImageView) popup.findViewById(R.id.map_overlayout_image);
				iv.setVisibility(View.VISIBLE);
				// The image is Base64-decoded, decoded into a bitmap and scaled to a 34 dp square.
				byte[] data = Base64.decode(clicked.getImageData(), Base64.DEFAULT);
				iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), AppSupport.convertDpToPx(34, ThingsMapActivity.this ), AppSupport.convertDpToPx(34, ThingsMapActivity.this), true));
			} else {
				ImageView iv =  (ImageView) popup.findViewById(R.id.map_overlayout_image);
				iv.setVisibility(View.GONE);
			}
			popup.setLayoutParams(mapParams);
			popup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadClickedItem();
				}
			});
			// The tag carries the index that storeLastPopup saves on pause.
			popup.setTag(index);
			lastPopUp = popup;
			
			getMapView().addView(popup);
		}
	}
	
	@Override 
    public boolean onTap(GeoPoint p, MapView mapView) { 
		// Any tap on the map first closes the popup; the super call then hands a tap on a pin to
		// onTap(int), which opens a new one.
		Log.d(getClass().getSimpleName(), "Map tap");
		if(lastPopUp!=null){
	        getMapView().removeView(lastPopUp);
	        lastPopUp = null;
        }
        return super.onTap(p, mapView);  
    } 

	@Override
	protected boolean onTap(final int index) {
		
		// Builds the same popup as reDrawPosition for the tapped pin; returning true marks the tap
		// as handled.
		lastPosClicked = index;
		Log.d(getClass().getSimpleName(), "Item tap");
		myOverlayItem clicked = mOverlays.get(index);
		MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                clicked.getPoint(),
                (clicked.getDrawablePinColor().getIntrinsicWidth() / 2),
                0,
                MapView.LayoutParams.BOTTOM_CENTER);
		if(lastPopUp != null){
			getMapView().removeView(lastPopUp);
			lastPopUp = null;
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.map_overlay_item, getMapView(), false);
		TextView title = (TextView) popup.findViewById(R.id.map_overlayout_title);
		InputFilter[] FilterArray = new InputFilter[1];
		InputFilter[] FilterArraySub = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS);
		FilterArraySub[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS_SUB);
		title.setFilters(FilterArray);
		if(clicked.getTitle().length() > (MAX_TEXT_LENGTH_IN_POPUPS - 3)){
			title.setText(AppSupport.parseHTMLToString(clicked.getTitle().substring(0, (MAX_TEXT_LENGTH_IN_POPUPS - 3)) + "..."));
		} else {
			title.setText(AppSupport.parseHTMLToString(clicked.getTitle()));
		}
		if(clicked.getSnippet() != null && !clicked.getSnippet().contentEquals("")){
			TextView subTitle =  (TextView) popup.findViewById(R.id.map_overlayout_subtitle);
			subTitle.setFilters(FilterArraySub);
			subTitle.setVisibility(View.VISIBLE);
			if(clicked.getSnippet().length() > (MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3)){
				subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet().substring(0, (MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3)) + "..."));
			} else {
				subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet()));
			}
		}
		
		if(clicked.getImageData()!= null && !clicked.getImageData().contentEquals("")){
			ImageView iv =  (ImageView) popup.findViewById(R.id.map_overlayout_image);
			iv.setVisibility(View.VISIBLE);
			byte[] data = Base64.decode(clicked.getImageData(), Base64.DEFAULT);
			iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), AppSupport.convertDpToPx(34, ThingsMapActivity.this ), AppSupport.convertDpToPx(34, ThingsMapActivity.this), true));
		} else {
			ImageView iv =  (ImageView) popup.findViewById(R.id.map_overlayout_image);
			iv.setVisibility(View.GONE);
		}
		popup.setLayoutParams(mapParams);
		popup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadClickedItem();
			}
		});
		popup.setTag(index);
		lastPopUp = popup;
		
		getMapView().addView(popup);
        return true;
	}
    @Override
    protected myOverlayItem createItem(int i) {
      // Along with size, supplies populate with items in list order.
      return mOverlays.get(i);
    }

    public int size() {
      return mOverlays.size();
    }
  }

/**Downloads and scales an image, then sets it on the given ImageView.*/
private class DetailParentPictureDownloader extends AsyncTask<Object, Void, Bitmap>{
	/**
	 * View that receives the bitmap on the UI thread.
	 */
	ImageView toSet;
	@Override
	protected Bitmap doInBackground(Object... thingsArgs) {
		// Arguments are [0] the Integer image id and [1] the target ImageView.
		toSet = (ImageView) thingsArgs[1];
		Bitmap bitmap;
		try {
			AppSupport.getImageSingle((Integer)thingsArgs[0], ThingsMapActivity.this);
			if(!isCancelled()){
				// The file read next is named by the image id in the app's files directory.
				File cachedFile = new File(getFilesDir(), Integer.toString((Integer)thingsArgs[0]));
				// Cancellation is checked between steps, so a cancelled task stops before the next
				// step.
				if(!isCancelled()){
					BitmapScaler bs = new BitmapScaler(cachedFile, AppSupport.convertDpToPx(100, ThingsMapActivity.this));
					if(!isCancelled()){
						bitmap = bs.getScaled();
						return bitmap;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception or cancellation yields null, and onPostExecute then leaves the view
		// unchanged.
		return null;
	}
	
	protected void onPostExecute(android.graphics.Bitmap result) {
		if(result!=null){
			toSet.setImageBitmap(result);
			Log.d(getClass().getSimpleName(), "Parent image set");
		}
	};
}

/**
 * Runs one marker query on a background thread with a loading dialog shown meanwhile; its
 * arguments are range key, range value, lat, lng and an optional query limit.
 */
private class ThingMarkerDownloader extends AsyncTask<String, Void, Things>{
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the query starts.
		showDialog(INTERNET_LOADING);
	}
	
	@Override
	protected void onCancelled() {
		try{
			// Failures while removing the dialog are ignored.
			removeDialog(INTERNET_LOADING);
		} catch (Exception e){
			
		}
	}
	
	@Override
	protected Things doInBackground(String... params) {
		Things things = null;
		try {
			String rangeVariable = params[0];
			String rangeDistance = params[1];
			Log.d(this, "lat: " + params[2] + " lng: " + params[3]);
			// Without a fifth argument the limit sent is -1.
			String queryLimit = "-1";
			if(params.length > 4){
				queryLimit = params[4];
			}
			// Example: lat "51.5", lng "0.1", key radius and "1500.0 m" give {"module": followed
			// by the module id, then ,"query":{"lat":"51.5","lng":"0.1","radius":"1500.0 m"}}.
			things = AppSupport.getThings(ThingsMapActivity.this, -1, Integer.parseInt(queryLimit), "{\"module\":"+ getIntent().getExtras().getString("com.AiReal.Android.ModID") +",\"query\":{\"lat\":\""+params[2]+"\",\"lng\":\""+params[3]+"\",\"" + rangeVariable + "\":\"" + rangeDistance + "\"}}");
		} catch (Exception e) {
			// Any exception leaves things null, which onPostExecute reports with the internet
			// error dialog.
			e.printStackTrace();
		}
		return things;
	}
	
	@Override
	protected void onPostExecute(Things result) {
		if(result == null) {
			showDialog(INTERNET_ERROR);
		} else {
			// Only a non-zero record count replaces data; the adapter and point list are cleared
			// and refilled in one loop, so their indices match.
			if(result.getCount().getQueryRecords() != 0){
				thingsModuleListAdapter.removeAllItems();
				pointArrayList.clear();
				ArrayList<ThingsModule.BaseThingObject> parsedThings = thingsModuleParent.parseThingTypes(result.getThings(), result.getProperties());
				for(ThingsModule.BaseThingObject baseThing: parsedThings){
					thingsModuleListAdapter.addItem(baseThing);
					addToPointArray(baseThing);
				}
				loadPointArrayToMap();
			} else {
				// Zero records keep the current pins and show the module's empty-query message.
				Bundle bundle = new Bundle();
				bundle.putString(EMPTY_DIALOG_MESSAGE_KEY, AppSupport.getSingleModStringID(modID, ThingsMapActivity.this).getEmptyQueryMessage());
				showDialog(EMPTY_DIALOG, bundle);
			}
		}
		// The loading dialog is removed in every outcome.
		try{
			removeDialog(INTERNET_LOADING);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

/**Returns the tabhost from the parent tabactivity*/
private TabHost getTabHost(){
	// The tab host lives in the parent activity's layout, not this one.
	return (TabHost) getParent().findViewById(R.id.things_tabhost);
}

@Override
public void onTabChanged(String tabId) {
	// Coming back from the List tab rebuilds pins from the adapter so list changes reach the map;
	// the popup is closed first because its index may no longer match.
	if(lastTab!=null && lastTab.contentEquals("List")){
		removeLastPin();
		refreshMapData();
	}
	lastTab = tabId;
	// Saved per module under "stored_tab_" plus modID.
	PreferenceManager.getDefaultSharedPreferences(this).edit().putString("stored_tab_" + modID, lastTab).commit();
}
}
