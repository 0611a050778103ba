/*
 * Shows a set of markers, fetched for the id in the intent extra, as pins on a Google map, with a
 * detail page behind a ViewFlipper. Each onResume starts MarkerDownloader, which rebuilds `data`
 * and MapItemizedOverlay in the same order, so one index selects both a pin and its marker.
 * Tapping a pin opens a popup view on the MapView. Tapping the popup flips to the detail page,
 * which loadClickedItem fills for `lastPosClicked`, with an image loaded in the background and
 * rows that launch dial, email and map intents. Before the app leaves for one of those intents and
 * in onPause, storeLastPopup saves the open popup's index in shared preferences, and the next
 * download reopens that popup.
 */
package com.renbera.amp_lirw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renbera.api.Contact;
import com.renbera.api.Marker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state that the overlay, both AsyncTasks and the click handlers share on the UI thread.
 */
public class MapActivity extends com.google.android.maps.MapActivity {

	/**
	 * Markers from the latest successful download, in overlay item order; null until the first
	 * download finishes, and setupClosestItemButton is only wired after it is set.
	 */
	private ArrayList<Marker> data;
	private MyLocationOverlay locationOverlay;
	/**
	 * Index into data of the marker whose popup was last opened, set by onTap(int) and
	 * reDrawLastPopUp; loadClickedItem reads it.
	 */
	private int lastPosClicked = 0;
	/**
	 * True while the detail page is showing, so back flips to the map instead of closing the popup
	 * or the activity.
	 */
	private boolean isFlipped = false;
	/**
	 * Caps for popup title and subtitle; longer text is cut to the cap minus 3 plus "...", so a
	 * 30-character title becomes 17 characters plus "..." for a total of 20.
	 */
	private final int MAX_TEXT_LENGTH_IN_POPUPS = 20;
	private final int MAX_TEXT_LENGTH_IN_POPUPS_SUB = 25;
	private DetailParentPictureDownloader detailParentPictureDownloader;
	/**
	 * Dialog ids passed to showDialog and removeDialog and handled in onCreateDialog.
	 */
	private final int INTERNET_LOADING = 1;
	private final int INTERNET_ERROR = 2;
	
	@Override
	protected boolean isRouteDisplayed() {
		// The maps library requires this answer; no route is drawn on this map.
		return false;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mapactivity_layout);
		
		setBanner();
		
		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.map_activity_viewflipper);
		
		// Fade in from alpha 0 to 1 and out from 1 to 0, each lasting 500 ms, so switching between
		// map and detail page cross-fades.
		AlphaAnimation anim_in = new AlphaAnimation(0,1);
		AlphaAnimation anim_out = new AlphaAnimation(1,0);
		
		flipper.setInAnimation(configureAnimation(anim_in));
		flipper.setOutAnimation(configureAnimation(anim_out));
		this.getMapView().setBuiltInZoomControls(false);
	}
	
	private AlphaAnimation configureAnimation(AlphaAnimation anim){
		anim.setDuration(500);
		return anim;
	}
	
	@Override
	public void onBackPressed() {
		// Back unwinds one level at a time: detail page to map, then open popup closed, then the
		// activity finishes.
		if(isFlipped){
			ViewFlipper flipper = (ViewFlipper)findViewById(R.id.map_activity_viewflipper);
			flipper.showPrevious();
			// loadClickedItem appends contact and address rows each time the detail page opens, so
			// they are cleared here or the next marker's rows would stack under these.
			LinearLayout ll = (LinearLayout)findViewById(R.id.map_detail_button_container);
			ll.removeAllViews();
			isFlipped = false;
		}else if(itemizedOverlay!= null && itemizedOverlay.lastPopUp != null){
			itemizedOverlay.removeLastPopup();
		}else{
			super.onBackPressed();
		}
	}

	MarkerDownloader markerDownloader;

	@Override
	protected void onResume() {
		super.onResume();
		// The activity must be started with extras holding this id; the banners use the same
		// value. A new download runs on every resume, including a return from a dial, email or map
		// intent.
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		markerDownloader = new MarkerDownloader();
		markerDownloader.execute(id);
        showMyLocationMarker();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a running task is cancelled; a cancelled AsyncTask skips onPostExecute, so no
		// overlay is built after the pause.
		if(markerDownloader != null && (markerDownloader.getStatus() == AsyncTask.Status.RUNNING)){
			markerDownloader.cancel(true);
			markerDownloader = null;
		}
		// locationOverlay is created in onResume, which always precedes onPause; the next resume
		// adds a new one.
		locationOverlay.disableMyLocation();
		locationOverlay.disableCompass();
		getMapView().getOverlays().remove(locationOverlay);
		// Saves the open popup's index, or -1, for the download in the next onResume to restore.
		storeLastPopup();
	}

	/**
	 * Used with the index restored from preferences after a download and with the nearest marker's
	 * index; itemizedOverlay must already exist.
	 */
	private void reDrawLastPopUp(int pos){
		if(pos != -1 && pos < itemizedOverlay.size()){
			// -1 means no popup was open when the index was last stored, so nothing is drawn, nor
			// is an index stored for a longer marker list.
			lastPosClicked = pos;
			itemizedOverlay.reDrawPosition(pos);
		}
	}
	
	private void log(String msg) {
		Log.d(this.getClass().getSimpleName(), msg);
	}

	/**
	 * Set in MarkerDownloader.onPostExecute; itemizedOverlay stays null until then, which
	 * onBackPressed and storeLastPopup check.
	 */
	List<Overlay> mapOverlays;
	Drawable dPin;
	MapItemizedOverlay itemizedOverlay;
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog dialog = null;
		
		switch (id) {
		case INTERNET_LOADING:
			dialog =  MyProgressDialog.show(this, "", "", false, true);
			break;
		case INTERNET_ERROR:
			dialog = AppSupport.generateInternetErrorDialog(this);
			break;
		}
		
		return dialog;
	}

	/**
	 * Looks the map up by id on every call instead of caching it.
	 */
	private MapView getMapView(){
		return (MapView)findViewById(R.id.map_view);
	}

	/**
	 * A new location overlay is created on each resume with compass and location updates on;
	 * onPause turns both off and removes it, so one is on the map at a time and the nearest-pin
	 * button reads its fix.
	 */
	private void showMyLocationMarker() {
		MapView mv= getMapView();
		List<Overlay> overlays = mv.getOverlays();
		locationOverlay= new MyLocationOverlay(this,mv);
		locationOverlay.enableCompass();
		locationOverlay.enableMyLocation();
		overlays.add(locationOverlay);
	}

	private void updateWithNewLocation(Location location) {
		if(location!=null){
			// Degrees become the integer microdegrees GeoPoint takes, e.g. 51.5 becomes 51500000.
			Double lat =  (double) (location.getLatitude()*1E6); 
			Double lng =  (double) (location.getLongitude()*1E6);
			GeoPoint gp= new GeoPoint( lat.intValue(),lng.intValue());
		}else{
			Log.d(this.getClass().getSimpleName(),"Location was null");
		}
	}
	
	/**
	 * Fills the banner on the detail page, the counterpart of setBanner for the map page; runs
	 * each time a marker's details load.
	 */
	private void setBanner2(){
		ImageView iv2 = (ImageView)findViewById(R.id.bannerSpace2);
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if(id != null){
			AppSupport.setBanner(id, iv2, this);
		}
	}
	
	private void setBanner(){
		ImageView iv = (ImageView)findViewById(R.id.bannerSpace);
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if(id != null){
			AppSupport.setBanner(id, iv, this);
		}
	}
	
	/**
	 * Called after every successful download; setting the listener again replaces the old one, and
	 * the listener reads data when clicked.
	 */
	private void setupClosestItemButton() {
		Button btn = (Button)findViewById(R.id.map_view_nearestPinButton);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean enabledWiFi = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				Log.d(getClass().getSimpleName(),"gps: "+enabledGPS+" network: "+enabledWiFi);
				// With neither the GPS nor the network provider enabled, no fix can arrive, so the
				// user is asked to turn one on.
				if (!enabledGPS && !enabledWiFi) {
					Toast.makeText(v.getContext(),"Please enable a location detection service in your device settings.", Toast.LENGTH_LONG).show();
				}else{
					// getMyLocation is null until the overlay has a first fix, which leads to the
					// "Waiting" toast.
					GeoPoint myLocation = locationOverlay.getMyLocation();
					if(myLocation != null){
						Marker closestMarker = null;
						// -1 means no candidate yet, because distanceTo never returns a negative.
						// The first marker is always taken and later ones only when strictly
						// closer, so a tie keeps the lower index.
						float closestDistance = -1;
						// Plain Location objects with an empty provider name serve only for
						// distanceTo; microdegrees are divided by 1e6 back to degrees.
						Location myPos = new Location("");
						myPos.setLatitude(locationOverlay.getMyLocation().getLatitudeE6() / 1e6);
						Log.d(getClass().getSimpleName(),"LAT: "+locationOverlay.getMyLocation().getLatitudeE6());
						myPos.setLongitude(locationOverlay.getMyLocation().getLongitudeE6() / 1e6);
						// One Location is reused for every marker, and the marker's lat and lng
						// strings are parsed as decimal degrees on each pass.
						Location markerLoc = new Location("");
						int posToZoomTo = 0; 
						for (int i = 0; i < data.size(); i++) {
							Marker m = data.get(i);
							markerLoc.setLatitude(Double.parseDouble(m.getLat()));
							markerLoc.setLongitude(Double.parseDouble(m.getLng()));
							float distanceToTest = myPos.distanceTo(markerLoc);
							Log.d(getClass().getSimpleName(),"Testing: "+m.getTitle());	
							if(closestDistance == -1){
								Log.d(getClass().getSimpleName(),"init set");
                                Log.d(getClass().getSimpleName(),"results[0]: "+distanceToTest);
                                closestMarker = m;
								closestDistance = distanceToTest;
								posToZoomTo = i;
								
							}else{
                                Log.d(getClass().getSimpleName(),"results[0]: "+distanceToTest+" closest: "+closestDistance);
                                if (distanceToTest < closestDistance) {
									Log.d(getClass().getSimpleName(),"comparitive set");
                                    closestMarker = m;
									closestDistance = distanceToTest;
									posToZoomTo = i;
								}
							}
							
							
						}
						
						// closestMarker stays null only when data is empty, and then the map does
						// not move.
						if(closestMarker != null){
							Double lat =  (double) (Double.parseDouble(closestMarker.getLat())*1E6); 
							Double lng =  (double) (Double.parseDouble(closestMarker.getLng())*1E6);
							GeoPoint gp= new GeoPoint( lat.intValue(),lng.intValue());
							
							getMapView().getController().animateTo(gp);
							
							// Centres the map on the nearest marker, then opens its popup and
							// makes it the current detail item.
							reDrawLastPopUp(posToZoomTo);
						}
					}else{
						Toast.makeText(v.getContext(),"Waiting for location...",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Fits the map to the bounding box of all markers in microdegrees. E.g. latitudes 10,000,000
	 * and 12,000,000 give a span of 2,000,000 and a centre of 11,000,000.
	 */
	private void zoomOutToShowAllItems(){ 
		
		ArrayList<GeoPoint> geos = new ArrayList<GeoPoint>();
		for (Marker m : data) {
			Double lat =  (double) (Double.parseDouble(m.getLat())*1E6); 
			Double lng =  (double) (Double.parseDouble(m.getLng())*1E6);
			GeoPoint gp= new GeoPoint( lat.intValue(),lng.intValue());
			geos.add(gp);
		}
		
	    int minLat = Integer.MAX_VALUE;
	    int maxLat = Integer.MIN_VALUE;
	    int minLon = Integer.MAX_VALUE;
	    int maxLon = Integer.MIN_VALUE;

	    for (GeoPoint item : geos) {
	             // Check for null in case it is needed.
	             if (item != null )
	             {
	            	 int lat = item.getLatitudeE6();
	                 int lon = item.getLongitudeE6();

	                 maxLat = Math.max(lat, maxLat);
	                 minLat = Math.min(lat, minLat);
	                 maxLon = Math.max(lon, maxLon);
	                 minLon = Math.min(lon, minLon);
	             }

	    }

	    // Sums of two coordinates stay within int range, since latitudes are at most 90,000,000
	    // and longitudes at most 180,000,000 in magnitude.
	    getMapView().getController().zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
	    getMapView().getController().animateTo(new GeoPoint( (maxLat + minLat) / 2, (maxLon + minLon) / 2 ));
	}

	/**
	 * Fills the detail page for data[lastPosClicked]: title, subtitle, image, then one row per
	 * phone or email contact and one address row, appended to a container that onBackPressed
	 * empties. The popup click handler calls it after flipping to the page.
	 */
	public void loadClickedItem(){
		
		setBanner2();
		Marker m = data.get(lastPosClicked);
		
		((TextView)findViewById(R.id.map_detail_title)).setText(AppSupport.parseHTMLToString((m.getTitle())));
		
		// A null or empty subtitle clears the field, so text from the marker shown before does not
		// remain.
		if(m.getSubTitle() != null && !(m.getSubTitle().contentEquals(""))){
			((TextView)findViewById(R.id.map_detail_subtitle)).setText(AppSupport.parseHTMLToString(m.getSubTitle()));
		}else{
			((TextView)findViewById(R.id.map_detail_subtitle)).setText("");
		}
		
		ImageView iv = ((ImageView)findViewById(R.id.map_detail_image));
		// The default pin image is shown first, and the downloaded picture replaces it only if it
		// arrives.
		iv.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_pin));
		
		// Only a marker with non-empty image data starts a download. A download still running for
		// an earlier marker is cancelled, and then its onPostExecute never runs, so its picture
		// cannot land on this page.
		if(m.getImage() != null && !m.getImage().getImgData().contentEquals("")){
			if(detailParentPictureDownloader != null && (detailParentPictureDownloader.getStatus() == AsyncTask.Status.RUNNING)){
				detailParentPictureDownloader.cancel(true);
			}
			detailParentPictureDownloader =  new DetailParentPictureDownloader();
			// Params are read back by position in doInBackground: [0] the image id, [1] the
			// ImageView to fill.
			detailParentPictureDownloader.execute(Integer.valueOf(m.getImage().getImgId()), iv);
		}
		
		LinearLayout container = (LinearLayout)findViewById(R.id.map_detail_button_container);
		LayoutInflater inflate = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(m.getContacts() != null){
			for (Contact c : m.getContacts().getItem()) {
				// Contacts of any type other than phone and email get no row.
				if(c.getContactType().contentEquals("phone")){
					View v = inflate.inflate(R.layout.mapactivity_layout_callrow, container,false);
					((TextView)v.findViewById(R.id.map_detail_phone_header)).setText(AppSupport.parseHTMLToString(c.getContactTitle()));
					ImageButton tb = ((ImageButton)v.findViewById(R.id.map_detail_phone_button));
					String toShow;
					if(c.getContactValue().length() > 7){
						// Values longer than 7 characters are shown as a 10-digit number. For
						// example, "5551234567" becomes "(555) 123-4567", and a shorter value ends
						// at its last digit. The raw value, not the formatted text, goes into the
						// dial intent.
						toShow = "("+c.getContactValue().substring(0, 3)+") "+c.getContactValue().substring(3, 6)+"-"+c.getContactValue().substring(6, Math.min(10, c.getContactValue().length()));
					}else{
						// A value of 7 or fewer characters shows as the first 3, a dash, then the
						// rest, e.g. "5551234" becomes "555-1234".
						toShow = c.getContactValue().substring(0, 3)+"-"+c.getContactValue().substring(3, Math.min(7, c.getContactValue().length()));
					}
					((TextView)v.findViewById(R.id.map_detail_phone_content)).setText(toShow);
					// The raw value is the tag on both the row and its button, so the shared
					// listener reads it from whichever view was clicked.
					v.setTag(c.getContactValue());
					tb.setTag(c.getContactValue());
					
					View.OnClickListener listener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Saves and removes the open popup before leaving the activity, so the
							// download on return reopens it.
							storeLastPopup();
							Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+v.getTag()));
							startActivity(i);
						}
					};
					v.setOnClickListener(listener);
					tb.setOnClickListener(listener);
					// Swaps the call icon on press and release of the row; returning false lets
					// the click listener still fire.
					v.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							ImageButton ib = ((ImageButton)v.findViewById(R.id.map_detail_phone_button));
							if(event.getAction() == MotionEvent.ACTION_DOWN){
								ib.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_item_icon_call_active));
							}else if(event.getAction() == MotionEvent.ACTION_UP){
								ib.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_item_icon_call_default));
							}
								return false;
						}
					});
					container.addView(v);
				}else if(c.getContactType().contentEquals("email")){
					View v = inflate.inflate(R.layout.mapactivity_layout_emailrow, container, false);
					((TextView)v.findViewById(R.id.map_detail_email_header)).setText(AppSupport.parseHTMLToString(c.getContactTitle()));
					((TextView)v.findViewById(R.id.map_detail_email_content)).setText(c.getContactValue());
					ImageButton tb = ((ImageButton)v.findViewById(R.id.map_detail_email_button));
					tb.setTag(c.getContactValue());
					v.setTag(c.getContactValue());
					View.OnClickListener listener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							storeLastPopup();
							emailIntent.setType("message/rfc822");
							// EXTRA_EMAIL takes an array of addresses, here the single tagged
							// value; the chooser lists apps that handle message/rfc822.
							emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{(String) v.getTag()});  
							startActivity(Intent.createChooser(emailIntent, "Select Email Application"));
							
						}
					};
					
					tb.setOnClickListener(listener);
					v.setOnClickListener(listener);
					v.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							ImageButton ib = ((ImageButton)v.findViewById(R.id.map_detail_email_button));
							if(event.getAction() == MotionEvent.ACTION_DOWN){
								ib.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_item_icon_email_active));
							}else if(event.getAction() == MotionEvent.ACTION_UP){
								ib.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_item_icon_email_default));
							}
								return false;
						}
					});
					container.addView(v);
				}
			}
		}
		// Null address parts are skipped: each street gets a newline, city, postal code and county
		// a trailing ", ", country a trailing space. E.g. "1 Main St", "Springfield", "12345",
		// null, "US" gives "1 Main St\nSpringfield, 12345, US ".
		if(m.getAddress() != null){
			Log.d(this.getClass().getSimpleName(),"address not null");
			StringBuilder sb = new StringBuilder();
			sb.append(testNullnessWithNewLine(m.getAddress().getStreet1()));
			sb.append(testNullnessWithNewLine(m.getAddress().getStreet2()));
			sb.append(testNullnessCity(m.getAddress().getCity())).append(testNullnessCity(m.getAddress().getPostalCode())).append(testNullnessCity(m.getAddress().getCounty())).append(testNullness(m.getAddress().getCountry()));
			View v = inflate.inflate(R.layout.mapactivity_layout_addressrow, container, false);
			((TextView)v.findViewById(R.id.map_detail_map_content)).setText(sb.toString());
			ImageButton tb = ((ImageButton)v.findViewById(R.id.map_detail_map_button));
			tb.setTag(sb.toString());
			v.setTag(sb.toString());
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					storeLastPopup();
					// Uri.encode leaves spaces and commas as they are but encodes the newlines;
					// "geo:0,0?q=" asks a maps app to search for the address text.
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("geo:0,0?q="+Uri.encode((String) v.getTag(), " ,")));
					startActivity(i);
				}
			};
			
			View.OnTouchListener list = new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageButton ib = ((ImageButton)v.findViewById(R.id.map_detail_map_button));
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						ib.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_item_icon_map_active));
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						ib.setImageDrawable(getResources().getDrawable(R.drawable.map_detail_item_icon_map_default));
					}
						return false;
				}
			};
			
			v.setOnTouchListener(list);
			
			v.setOnClickListener(listener);
			tb.setOnClickListener(listener);
			container.addView(v);
		}else{
			Log.d(this.getClass().getSimpleName(),"address null");
		}
	}
	
	/**
	 * The three helpers turn null into "" and otherwise add their separator, so a missing address
	 * part leaves no stray separator.
	 */
	private String testNullnessCity(String str){
		if(str == null)
			return "";
		else 
			return str+", ";
	}
	
	private String testNullness(String str){
		if(str == null)
			return "";
		else 
			return str+" ";
	}
	
	private String testNullnessWithNewLine(String str){
		if(str == null)
			return "";
		else 
			return str+"\n";
	}
	
	/**
	 * Saves the open popup's tag, the item index set when it was drawn, under "lastPop", or -1
	 * when none is open, and takes the popup view off the map. commit() writes synchronously, so
	 * the value is stored before the next onResume reads it.
	 */
	private void storeLastPopup(){
		if(itemizedOverlay != null && itemizedOverlay.lastPopUp != null){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("lastPop", (Integer)itemizedOverlay.lastPopUp.getTag()).commit();
			getMapView().removeView(itemizedOverlay.lastPopUp);
		}else{
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("lastPop",-1).commit();
		}
				
	}
	
	/**
	 * One item per marker in download order, drawn with the pin anchored at its bottom centre.
	 * Each new popup first removes the previous one, which lastPopUp tracks.
	 */
	private class MapItemizedOverlay extends ItemizedOverlay<myOverlayItem> {

		private ArrayList<myOverlayItem> mOverlays = new ArrayList<myOverlayItem>();
		View lastPopUp;
		public MapItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}
		
		/**
		 * populate() runs after each add so the base class re-reads items through size() and
		 * createItem() before drawing or hit-testing.
		 */
		public void addOverlay(myOverlayItem overlay) {
		    mOverlays.add(overlay);
		    populate();
		}
		
		public void removeLastPopup(){
			if(lastPopUp != null){
				getMapView().removeView(lastPopUp);
				lastPopUp = null;
			}
		}
		
		/**
		 * Builds the same popup as onTap(int) for an index chosen in code rather than by a tap; it
		 * does not set lastPosClicked, so reDrawLastPopUp does that first.
		 */
		public void reDrawPosition(int index){
			removeLastPopup();
			final int myIndex = index;
			myOverlayItem clicked = mOverlays.get(myIndex);
			
			//put on pop up 
			MapView.LayoutParams mapParams;
			// Anchors the popup at the item's point, aligned bottom-centre and moved up by a
			// configured dp amount in pixels, so it sits above the pin instead of covering it.
			mapParams = new MapView.LayoutParams(	ViewGroup.LayoutParams.WRAP_CONTENT,	
					ViewGroup.LayoutParams.WRAP_CONTENT, 	
					clicked.getPoint(), 	
					0, 
					-AppSupport.convertDpToPx(getResources().getInteger(R.integer.verticalAdjustmentOfMapPinPopup),MapActivity.this),
					MapView.LayoutParams.BOTTOM_CENTER);
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			View popup = inflater.inflate(R.layout.map_overlay_item, getMapView(), false);
			TextView title = ((TextView)popup.findViewById(R.id.map_overlayout_title));
			InputFilter[] FilterArray = new InputFilter[1];
			InputFilter[] FilterArraySub = new InputFilter[1];
			
			FilterArray[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS);
			FilterArraySub[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS_SUB);
			title.setFilters(FilterArray);
			if(clicked.getTitle().length() > MAX_TEXT_LENGTH_IN_POPUPS - 3){
				title.setText(AppSupport.parseHTMLToString((clicked.getTitle().substring(0,MAX_TEXT_LENGTH_IN_POPUPS - 3)+"...")));
			}else{
				title.setText(AppSupport.parseHTMLToString((clicked.getTitle())));
			}
			
			// Only a non-empty snippet makes the subtitle visible and fills it.
			if(clicked.getSnippet() != null && !clicked.getSnippet().contentEquals("")){
				TextView subTitle = (((TextView)popup.findViewById(R.id.map_overlayout_subtitle)));
				subTitle.setFilters(FilterArraySub);
				subTitle.setVisibility(View.VISIBLE);
				if(clicked.getSnippet().length() > MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3){
					subTitle.setText(AppSupport.parseHTMLToString((clicked.getSnippet().substring(0,MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3)+"...")));
				}else{
					subTitle.setText(AppSupport.parseHTMLToString((clicked.getSnippet())));
				}
			}
			
			if(clicked.getImageData()!= null && !clicked.getImageData().contentEquals("")){
				ImageView iv = (ImageView)popup.findViewById(R.id.map_overlayout_image);
				iv.setVisibility(View.VISIBLE);
				// The marker image arrives as a Base64 string, decoded to bytes, then to a bitmap
				// scaled to 34 by 34 dp.
				byte[] byteimg = Base64.decode(clicked.getImageData(), Base64.DEFAULT);   
				
				iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(byteimg, 0, byteimg.length),
						AppSupport.convertDpToPx(34,MapActivity.this),AppSupport.convertDpToPx(34, MapActivity.this),true));
			}else{
				((ImageView)popup.findViewById(R.id.map_overlayout_image)).setVisibility(View.GONE);			
			}
			
			popup.setLayoutParams(mapParams);
			popup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips to the detail page and fills it for lastPosClicked, the index of this
					// popup's item.
					ViewFlipper vf = ((ViewFlipper)(findViewById(R.id.map_activity_viewflipper)));
					vf.showNext();
					isFlipped = true;
					loadClickedItem();
				}
			});
			// The index tag is what storeLastPopup saves for restoring the popup later.
			popup.setTag(myIndex);
			lastPopUp = popup;
			getMapView().addView(popup);
		}
		
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			Log.d(this.getClass().getSimpleName(), "Map tap");
			if(lastPopUp != null){
				getMapView().removeView(lastPopUp);
				lastPopUp = null;
			}
			return super.onTap(p, mapView);
		}
		
		@Override
		protected boolean onTap(final int index) {
			lastPosClicked = index;
			Log.d(this.getClass().getSimpleName(), "Item tap");
			//show a pop up
			myOverlayItem clicked = mOverlays.get(index);
			
			//put on pop up 
			MapView.LayoutParams mapParams;
			mapParams = new MapView.LayoutParams(	ViewGroup.LayoutParams.WRAP_CONTENT,	
					ViewGroup.LayoutParams.WRAP_CONTENT, 	
					clicked.getPoint(), 	
					0, 
					-AppSupport.convertDpToPx(getResources().getInteger(R.integer.verticalAdjustmentOfMapPinPopup),MapActivity.this),
					MapView.LayoutParams.BOTTOM_CENTER);
			if(lastPopUp != null){
				getMapView().removeView(lastPopUp);
				lastPopUp = null;
			}
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			View popup = inflater.inflate(R.layout.map_overlay_item, getMapView(), false);
			TextView title = ((TextView)popup.findViewById(R.id.map_overlayout_title));
			InputFilter[] FilterArray = new InputFilter[1];
			InputFilter[] FilterArraySub = new InputFilter[1];
			
			FilterArray[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS);
			FilterArraySub[0] = new InputFilter.LengthFilter(MAX_TEXT_LENGTH_IN_POPUPS_SUB);
			title.setFilters(FilterArray);
			if(clicked.getTitle().length() > MAX_TEXT_LENGTH_IN_POPUPS - 3){
				title.setText(AppSupport.parseHTMLToString((clicked.getTitle().substring(0,MAX_TEXT_LENGTH_IN_POPUPS - 3)+"...")));
			}else{
				title.setText((AppSupport.parseHTMLToString(clicked.getTitle())));
			}
			
			if(clicked.getSnippet() != null && !clicked.getSnippet().contentEquals("")){
				TextView subTitle = (((TextView)popup.findViewById(R.id.map_overlayout_subtitle)));
				subTitle.setFilters(FilterArraySub);
				subTitle.setVisibility(View.VISIBLE);
				if(clicked.getSnippet().length() > MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3){
					subTitle.setText(AppSupport.parseHTMLToString((clicked.getSnippet().substring(0,MAX_TEXT_LENGTH_IN_POPUPS_SUB - 3)+"...")));
				}else{
					subTitle.setText(AppSupport.parseHTMLToString((clicked.getSnippet())));
				}
			}
			
			if(clicked.getImageData()!= null && !clicked.getImageData().contentEquals("")){
				ImageView iv = (ImageView)popup.findViewById(R.id.map_overlayout_image);
				iv.setVisibility(View.VISIBLE);
				byte[] byteimg = Base64.decode(clicked.getImageData(), Base64.DEFAULT);   
				
				iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(byteimg, 0, byteimg.length),
						AppSupport.convertDpToPx(34,MapActivity.this),AppSupport.convertDpToPx(34, MapActivity.this),true));
			}else{
				((ImageView)popup.findViewById(R.id.map_overlayout_image)).setVisibility(View.GONE);			
			}
			
			popup.setLayoutParams(mapParams);
			popup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewFlipper vf = ((ViewFlipper)(findViewById(R.id.map_activity_viewflipper)));
					vf.showNext();
					isFlipped = true;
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
		  return mOverlays.get(i);
		}

		@Override
		public int size() {
		  return mOverlays.size();
		}
		
		
	}
	
	/**
	 * Fetches an image by id through AppSupport.getImageSingle, then reads a file named by that id
	 * from getFilesDir() and scales it through BitmapScaler with a 100 dp limit. isCancelled
	 * checks between steps stop work once loadClickedItem cancels it for another marker, and any
	 * exception returns null.
	 */
	private class DetailParentPictureDownloader extends AsyncTask<Object, Void, Bitmap>{
		
		ImageView toSet;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap retBitmap = null;
			// Keeps the target view so onPostExecute, on the UI thread, can set the result.
			toSet = (ImageView)params[1];
			
			try {
				AppSupport.getImageSingle((Integer)params[0], MapActivity.this);
				
				if(isCancelled()){
					return null;
				}
				
				File imgFile = new File(getFilesDir(),Integer.toString((Integer)params[0]));
				if(isCancelled()){
					return null;
				}
				BitmapScaler bs = new BitmapScaler(imgFile,AppSupport.convertDpToPx(100,MapActivity.this));
				if(isCancelled()){
					return null;
				}
				retBitmap = bs.getScaled();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retBitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result from a failure or cancellation leaves the default pin image in place.
			if(result != null){
				toSet.setImageBitmap(result);
				Log.d(this.getClass().getSimpleName(), "Parent image set");
			}
		}
    	
    }
	
	/**
	 * Shows the loading dialog, fetches the markers for the id in the background, then on the UI
	 * thread rebuilds data and the overlay, fits the map, wires the nearest button and reopens the
	 * stored popup; a null result shows the error dialog.
	 */
	private class MarkerDownloader extends AsyncTask<String, Void,  ArrayList<Marker>>{
		
		@Override
		protected void onPreExecute() {
			showDialog(INTERNET_LOADING);
		}
		
		@Override
		protected  ArrayList<Marker> doInBackground(String... params) {
			ArrayList<Marker> retMarks = null;
			try {
				// Any exception becomes a null result, which onPostExecute answers with the error
				// dialog.
				retMarks =  AppSupport.getMarkers(MapActivity.this,params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retMarks;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Marker> result) {
			if(result != null){
				log("Item: Count "+result.size());
				data = result;
				//draw items from data on to screen
				mapOverlays = getMapView().getOverlays();
				// The markers of an earlier download are replaced.
				mapOverlays.remove(itemizedOverlay);
				dPin = getResources().getDrawable(R.drawable.map_pin);
				// A new overlay is built on every download, so its item indexes match the new data
				// list.
				itemizedOverlay = new MapItemizedOverlay(dPin);
				
				for (Marker m : result) {
					Double lat =  (double) (Double.parseDouble(m.getLat())*1E6); 
					Double lng =  (double) (Double.parseDouble(m.getLng())*1E6);
					GeoPoint gp= new GeoPoint( lat.intValue(),lng.intValue());
					myOverlayItem overlayItem;
					// A marker without an image gets null image data, and its popup hides the
					// image view.
					if(m.getImage() != null){
						overlayItem = new myOverlayItem(gp,m.getTitle(),m.getSubTitle(),m.getImage().getImgData());
					}else{
						overlayItem = new myOverlayItem(gp, m.getTitle(), m.getSubTitle(),null);
					}
					itemizedOverlay.addOverlay(overlayItem);
				}
				
				mapOverlays.add(itemizedOverlay);
				zoomOutToShowAllItems();
				setupClosestItemButton();
				// Reopens the popup saved by storeLastPopup; -1, the default when nothing is
				// stored, opens none.
				reDrawLastPopUp(PreferenceManager.getDefaultSharedPreferences(MapActivity.this).getInt("lastPop",-1));
			}else{
				showDialog(INTERNET_ERROR);
			}
			//hide loading dialog
			try {
				// removeDialog also discards the dialog, so onCreateDialog builds a new one for
				// the next download.
				removeDialog(INTERNET_LOADING);
			} catch (Exception e2) {}
		}
		
	}

	/**
	 * OverlayItem that also carries the marker's Base64 image string for the popup; imageData
	 * stays null when no image is given.
	 */
	private class myOverlayItem extends OverlayItem{
		String imageData;
		
		public myOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}
		
		public myOverlayItem(GeoPoint point, String title, String snippet,String imgData) {
			super(point, title, snippet);
			imageData = imgData;
		}
		
		public String getImageData(){
			return imageData;
		}
		
	}
	
	
	
}
