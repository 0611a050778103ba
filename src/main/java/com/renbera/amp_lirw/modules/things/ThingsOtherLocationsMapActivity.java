/*
 * Shows a set of places, passed in as a JSON string extra, as pins on a map and opens a small
 * popup above a tapped pin. onCreate parses the JSON into ExpandedMarker objects. loadPointsToMap
 * then turns them into overlay items in the same order, zooms to fit them and reopens a popup
 * whose index was saved in preferences. The list position is the shared key: lastPosClicked, the
 * popup's tag and the saved preference all hold an index into both pointArrayList and the
 * overlay's items. Tapping a popup hands its address to a map app as a search, and pausing saves
 * and closes the popup and drops the location overlay.
 */
package com.renbera.amp_lirw.modules.things;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.ExpandedMarker;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThingsOtherLocationsMapActivity extends MapActivity{
	
	/**
	 * Holds the pins and the one open popup; it is created in loadPointsToMap, so it is null
	 * before that runs.
	 */
	MapItemizedOverlay itemizedOverlay;
	Drawable drawable;
	List<Overlay> mapOverlays;
	private MyLocationOverlay mLO;
	/**
	 * Index of the last tapped or restored pin, read by loadClickedItem; starts at 0.
	 */
	private int lastPosClicked = 0;
	/**
	 * Parsed markers in JSON order; position i here matches overlay item i, which loadClickedItem
	 * relies on.
	 */
	private ArrayList<ExpandedMarker> pointArrayList;
	/**
	 * Preference key for the index of the open popup, or -1 when none was open.
	 */
	private static final String LAST_POP_ID = "otherlocationsthingslastPop";
	/**
	 * Character caps for the popup title and subtitle; text longer than the cap minus 3 is cut and
	 * given "..." so it ends up exactly at the cap.
	 */
	private final int MAX_TEXT_LENGTH_IN_POPUPS = 20;
	private final int MAX_TEXT_LENGTH_IN_POPUPS_SUB = 25;
	
	/**
	 * MapActivity requires this; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
	    return false;
	}
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);    
        setContentView(R.layout.things_other_locations_map_view);
        getMapView().setBuiltInZoomControls(false);
        
        // Grab data from module
        String jsonString = getIntent().getExtras().getString(getString(R.string.things_other_locations_json_str));
        String parent = getIntent().getExtras().getString(getString(R.string.things_other_locations_parent_name));
        Log.d(this, "parent: " + parent + " jsonStr: " + jsonString);
        
        // Convert Data into Map Points
        pointArrayList = convertJSONToMarkers(jsonString, parent);
    	
        loadPointsToMap();
	}
	
	@Override
    protected void onResume() 
	{
        super.onResume();
        // This also runs after onCreate, so the location overlay is added after the pins and is
        // drawn above them.
        showMyLocationMarker();
	}
	
	@Override
    protected void onPause() 
	{
        super.onPause();
        mLO.disableMyLocation();
        // The next resume adds a new location overlay.
        getMapView().getOverlays().remove(mLO);
        // Saves the open popup's index, or -1, and removes the popup view.
        storeLastPopup();
	}
	
	@Override
	public void onBackPressed(){
		// A first back press only closes an open popup; with none open the activity finishes as
		// usual.
		if(itemizedOverlay!=null && itemizedOverlay.lastPopUp!=null){
			itemizedOverlay.removeLastPopup();
		}else{
			super.onBackPressed();
		}
	}
	
	private ArrayList<ExpandedMarker> convertJSONToMarkers(String jsonStr, String title){
		JSONTokener jsonMenuString = new JSONTokener(jsonStr);
		ArrayList<ExpandedMarker> points = new ArrayList<ExpandedMarker>();
		try 
		{
			// The input must be a JSON array whose elements each hold a "record" object; each
			// getString below throws if its key is missing.
			JSONArray FemaleRatesArray = (JSONArray) jsonMenuString.nextValue();
			for (int i = 0; i < FemaleRatesArray.length(); i++) 
			{
				ExpandedMarker toAdd = new ExpandedMarker();
				JSONObject temp = FemaleRatesArray.getJSONObject(i).getJSONObject("record");
				toAdd.setLat(temp.getString("lat"));
				toAdd.setLng(temp.getString("lng"));
				toAdd.setCity(temp.getString("city"));
				toAdd.setStreet(temp.getString("street.1"));
				toAdd.setState(temp.getString("state"));
				toAdd.setZip(temp.getString("zip"));
				toAdd.setTitle(title);
				
				points.add(toAdd);
			}
		} 
		catch (JSONException e) 
		{
			// Parsing stops at the first error, and the markers built before it are still
			// returned.
			e.printStackTrace();
		}
		Log.d(this, "returning points");
		return points;
	}
	// Map Points and View Setup
	private void loadPointsToMap()
	{	
		mapOverlays = getMapView().getOverlays();
		drawable = getResources().getDrawable(R.drawable.map_pin);
		itemizedOverlay = new MapItemizedOverlay(drawable);
		ExpandedMarker m;
		Double lat, lng;
		GeoPoint point;
		Log.d(this, "About to move points: "+pointArrayList.size());
		for(Iterator<ExpandedMarker> it = pointArrayList.iterator(); it.hasNext();)
		{
			m = it.next();
			// Degrees become integer microdegrees for GeoPoint; intValue truncates toward zero,
			// e.g. -74.0060 gives -74006000.
			lat = Double.parseDouble(m.getLat()) * 1e6;
			lng = Double.parseDouble(m.getLng()) * 1e6;
			point = new GeoPoint(lat.intValue(),lng.intValue());
			myOverlayItem item;
			// Image data is passed only when the marker has an image; null leaves the popup image
			// hidden.
			if(m.getImage()!=null){
				item = new myOverlayItem(point, m.getTitle(),m.getSubTitle(),m.getImage().getImgData());
			}else{
				item = new myOverlayItem(point, m.getTitle(),m.getSubTitle(),null);
			}
			itemizedOverlay.addOverlay(item);
		}
		Log.d(this, "moved points");
		// Draw pin and Zoom to show all markers
		mapOverlays.add(itemizedOverlay);
		zoomOutToShowAllItems();
		// -1 is the stored marker for "no popup open". An index past the markers loaded now opens
		// nothing.
		reDrawLastPopUp(PreferenceManager.getDefaultSharedPreferences(this).getInt(LAST_POP_ID, -1));
	}
	
	private void reDrawLastPopUp(int lastPopId){
		// Only the range is checked, so the saved index reopens whatever pin sits at that position
		// in the current list.
		if(lastPopId!=-1 && lastPopId < itemizedOverlay.size()){
			// Set before drawing so that a tap on the restored popup opens this pin's address.
			lastPosClicked = lastPopId;
			itemizedOverlay.reDrawPosition(lastPopId);
		}
	}
	
	// Just to cut down on repetitive code
	private MapView getMapView(){
		// Looked up by id on every call rather than kept in a field.
		return (MapView) findViewById(R.id.other_locations_things_map_view);
	}
	
	// Show user location
	private void showMyLocationMarker(){
		
		MapView mv = getMapView();  
		List<Overlay> overlays = mv.getOverlays();
		// A new overlay is created and added on every resume, and onPause switches its location
		// updates off and takes it away.
		mLO = new MyLocationOverlay(this,mv);
		mLO.enableMyLocation();
		overlays.add(mLO);
	}
	
	private void zoomOutToShowAllItems()
	{
		Double lat;
		Double lng;
		ArrayList<GeoPoint> geos = new ArrayList<GeoPoint>();
		GeoPoint point;
		// Coordinates are parsed again in the same way as in loadPointsToMap.
		for(Iterator<ExpandedMarker> it = pointArrayList.iterator(); it.hasNext();)
		{
			ExpandedMarker m = it.next();
			lat = Double.parseDouble(m.getLat()) * 1e6;
			lng = Double.parseDouble(m.getLng()) * 1e6;
			point = new GeoPoint(lat.intValue(),lng.intValue());
			geos.add(point);
		}
		int minLatitude = Integer.MAX_VALUE;
		int maxLatitude = Integer.MIN_VALUE;
		int minLongitude = Integer.MAX_VALUE;
		int maxLongitude = Integer.MIN_VALUE;
		
		// Find the boundaries of the item set
		for (GeoPoint item : geos) {
		    if (item != null) {
		        int lat2 = item.getLatitudeE6();
		        int lon = item.getLongitudeE6();
		 
		        maxLatitude = Math.max(lat2, maxLatitude);
		        minLatitude = Math.min(lat2, minLatitude);
		        maxLongitude = Math.max(lon, maxLongitude);
		        minLongitude = Math.min(lon, minLongitude);
		    }
		}
		// Spans are in microdegrees, e.g. latitudes 40000000 and 41000000 give a span of 1000000
		// and a centre of 40500000.
		getMapView().getController().zoomToSpan(Math.abs(maxLatitude - minLatitude), Math.abs(maxLongitude - minLongitude));
		
		// Animate to the center of the cluster of points
		getMapView().getController().animateTo(new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
	}
	
	public void loadClickedItem(){
		// lastPosClicked must index pointArrayList the same way it indexes the overlay items.
		ExpandedMarker clicked = pointArrayList.get(lastPosClicked);
		// The address parts are joined with commas. The "geo:0,0?q=" form asks the map app to
		// search for the query rather than show a coordinate.
		Uri geoUri= Uri.parse("geo:0,0?q="+Uri.encode(clicked.getStreet()+", "+clicked.getCity()+", "+clicked.getState()+", "+clicked.getZip(), " ,"));
		Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
		startActivity(mapCall);
	}
	
	private class myOverlayItem extends OverlayItem{
		/**
		 * Base64 image text, or null when the marker has none.
		 */
		String imageData;
		public myOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}
		public myOverlayItem(GeoPoint point, String title, String snippet, String imgData){
			super(point, title, snippet);
			this.imageData = imgData;
		}
		
		public String getImageData(){
			return imageData;
		}
	}
	
	private void storeLastPopup(){
		if(itemizedOverlay!=null && itemizedOverlay.lastPopUp!=null){
			// The tag is the Integer index set when the popup was built; commit writes the value
			// before returning.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(LAST_POP_ID,(Integer) itemizedOverlay.lastPopUp.getTag()).commit();
    		getMapView().removeView(itemizedOverlay.lastPopUp);
    		// Clearing the field makes a later back press finish the activity instead of closing a
    		// popup.
    		itemizedOverlay.lastPopUp = null;
		}else{
			// Writing -1 keeps a closed popup from reopening on the next create.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(LAST_POP_ID, -1).commit();
		}
	}
	
	private class MapItemizedOverlay extends ItemizedOverlay<myOverlayItem> {
		/**
		 * Item order matches pointArrayList, so an index means the same place in both lists.
		 */
		private ArrayList<myOverlayItem> mOverlays = new ArrayList<myOverlayItem>();
		/**
		 * At most one popup is shown at a time; its tag is the pin's index.
		 */
		View lastPopUp;
		public MapItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom sets the pin's bounds so the bottom centre of the image sits on
			// the point.
			super(boundCenterBottom(defaultMarker));
		}
		public void addOverlay(myOverlayItem overlay) {
			mOverlays.add(overlay);
			// populate makes the overlay re-read size and createItem; it runs after each add, so n
			// pins cause n passes.
			populate();
		}
		public void removeLastPopup(){
			if(lastPopUp!=null){
				getMapView().removeView(lastPopUp);
				lastPopUp = null;
			}
		}
		/**
		 * Rebuilds a pin's popup without a tap and builds the same view as onTap(int); callers set
		 * lastPosClicked themselves.
		 */
		public void reDrawPosition(int position){
			removeLastPopup();
			myOverlayItem clicked = mOverlays.get(position);
			MapView.LayoutParams mapParams = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, 
					clicked.getPoint(),
					0, 
					-AppSupport.convertDpToPx(getResources().getInteger(R.integer.verticalAdjustmentOfMapPinPopup),ThingsOtherLocationsMapActivity.this), 
					MapView.LayoutParams.BOTTOM_CENTER);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popup = inflater.inflate(R.layout.map_overlay_item, getMapView(),false);
			final TextView title = (TextView) popup.findViewById(R.id.map_overlayout_title);
			
			InputFilter[] FilterArray = new InputFilter[1];
			InputFilter[] FilterArraySub = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS);
			FilterArraySub[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS_SUB);
			title.setFilters(FilterArray);
			// Example: a 30-character title becomes its first 17 characters plus "...", which is
			// 20 characters and within the filter; the cut is made before the HTML is parsed.
			if(clicked.getTitle().length()>(MAX_TEXT_LENGTH_IN_POPUPS-3)){
				title.setText(AppSupport.parseHTMLToString(clicked.getTitle().substring(0, MAX_TEXT_LENGTH_IN_POPUPS-3)+"..."));
			}else{
				title.setText(AppSupport.parseHTMLToString(clicked.getTitle()));
			}
			
			// The subtitle keeps its layout default unless the snippet is non-empty.
			if(clicked.getSnippet()!=null && !clicked.getSnippet().contentEquals("")){
				TextView subTitle = (TextView) popup.findViewById(R.id.map_overlayout_subtitle);
				subTitle.setFilters(FilterArraySub);
				subTitle.setVisibility(View.VISIBLE);
				if(clicked.getSnippet().length()>(MAX_TEXT_LENGTH_IN_POPUPS_SUB-3)){
					subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet().substring(0, MAX_TEXT_LENGTH_IN_POPUPS_SUB-3)+"..."));
				}else{
					subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet()));
				}
			}
			if(clicked.getImageData()!=null && !clicked.getImageData().contentEquals("")){
				ImageView iv = ((ImageView)popup.findViewById(R.id.map_overlayout_image));
				iv.setVisibility(View.VISIBLE);
				// The decoded image is scaled to a 34 dp square with filtering.
				byte[] data = Base64.decode(clicked.getImageData(), Base64.DEFAULT);
				iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length),AppSupport.convertDpToPx(34, ThingsOtherLocationsMapActivity.this),AppSupport.convertDpToPx(34, ThingsOtherLocationsMapActivity.this), true));
			}else{
				((ImageView)popup.findViewById(R.id.map_overlayout_image)).setVisibility(View.GONE);
			}
			popup.setLayoutParams(mapParams);
			popup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadClickedItem();
				}
			});
			// The tag carries the index that storeLastPopup saves.
			popup.setTag(position);
			lastPopUp = popup;
	        getMapView().addView(popup);
		}
		
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			Log.d(this.getClass().getSimpleName(), "Map tap");
			// Any tap on the map closes the open popup; the library then calls onTap(int) if the
			// tap hit a pin, and that opens a new one.
			if(lastPopUp!=null){
        		getMapView().removeView(lastPopUp);
				lastPopUp = null;
			}
			return super.onTap(point, mapView);
		}

	 	@Override
	 	protected boolean onTap(int index) {
	 		// Stored so that a tap on the popup opens this pin's address.
	 		lastPosClicked = index;
	 		Log.d(this.getClass().getSimpleName(), "Item tap");
			myOverlayItem clicked = mOverlays.get(index);
			MapView.LayoutParams mapParams = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, 
					clicked.getPoint(),
					0, 
					-AppSupport.convertDpToPx(getResources().getInteger(R.integer.verticalAdjustmentOfMapPinPopup),ThingsOtherLocationsMapActivity.this), 
					MapView.LayoutParams.BOTTOM_CENTER);
			if(lastPopUp!=null){
				getMapView().removeView(lastPopUp);
				lastPopUp = null;
			}
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popup = inflater.inflate(R.layout.map_overlay_item, getMapView(),false);
			final TextView title = (TextView) popup.findViewById(R.id.map_overlayout_title);
			
			InputFilter[] FilterArray = new InputFilter[1];
			InputFilter[] FilterArraySub = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS);
			FilterArraySub[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS_SUB);
			title.setFilters(FilterArray);
			if(clicked.getTitle().length()>(MAX_TEXT_LENGTH_IN_POPUPS-3)){
				title.setText(AppSupport.parseHTMLToString(clicked.getTitle().substring(0, MAX_TEXT_LENGTH_IN_POPUPS-3)+"..."));
			}else{
				title.setText(AppSupport.parseHTMLToString(clicked.getTitle()));
			}
			
			if(clicked.getSnippet()!=null && !clicked.getSnippet().contentEquals("")){
				TextView subTitle = (TextView) popup.findViewById(R.id.map_overlayout_subtitle);
				subTitle.setFilters(FilterArraySub);
				subTitle.setVisibility(View.VISIBLE);
				if(clicked.getSnippet().length()>(MAX_TEXT_LENGTH_IN_POPUPS_SUB-3)){
					subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet().substring(0, MAX_TEXT_LENGTH_IN_POPUPS_SUB-3)+"..."));
				}else{
					subTitle.setText(AppSupport.parseHTMLToString(clicked.getSnippet()));
				}
			}
			if(clicked.getImageData()!=null && !clicked.getImageData().contentEquals("")){
				ImageView iv = ((ImageView)popup.findViewById(R.id.map_overlayout_image));
				iv.setVisibility(View.VISIBLE);
				byte[] data = Base64.decode(clicked.getImageData(), Base64.DEFAULT);
				iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length),AppSupport.convertDpToPx(34, ThingsOtherLocationsMapActivity.this),AppSupport.convertDpToPx(34, ThingsOtherLocationsMapActivity.this), true));
			}else{
				((ImageView)popup.findViewById(R.id.map_overlayout_image)).setVisibility(View.GONE);
			}
			popup.setLayoutParams(mapParams);
			popup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadClickedItem();
				}
			});
			popup.setTag(index);
			lastPopUp = popup;
	        getMapView().addView(popup);
	        // Returning true marks the tap as handled.
	        return true;
	 	}
	  @Override
	  protected myOverlayItem createItem(int i) {
	    // Called by populate for each index below size.
	    return mOverlays.get(i);
	  }
	  @Override
	  public int size() {
	    return mOverlays.size();
	  }
	}
}
