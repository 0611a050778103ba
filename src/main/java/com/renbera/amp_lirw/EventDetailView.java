/*
 * Shows one event on a detail screen and offers actions on it. onCreate unpacks the event from the
 * intent extras, fills the layout through generateEventUi, then builds a Facebook client, restores
 * any saved session into it and registers a SessionListener that saves or clears that session as
 * SessionEvents report login and logout. The call, website, map, ticket, menu and reservation
 * buttons are made visible and wired only when a doesEventHave check finds matching contacts, URL
 * titles or a location. Sharing runs a Facebook login, then LoginDialogListener asks whether to
 * post, and PostHandlerTask sends the post to the user's feed off the main thread.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.api.Contact;
import com.renbera.api.Detail;
import com.renbera.api.Event;
import com.renbera.api.Url;
import com.ecs.android.facebook.Sample.SessionEvents;
import com.ecs.android.facebook.Sample.SessionStore;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class EventDetailView extends Activity{
	/**
	 * Set once in onCreate and read by every UI builder and click handler, so it must be assigned
	 * before generateEventUi runs.
	 */
	Event event;
	/**
	 * Built in onCreate after the UI; the share button only reaches it on a click, so the client
	 * always exists by then.
	 */
	Facebook facebook;
	private final int CHOOSE_DINNER_TIME = 1;
	/**
	 * Dialog id that showMenuURL passes to showDialog and that onCreateDialog matches; the two
	 * must stay equal or the dialog comes back null.
	 */
	private final int SHOW_NEED_PDF_VIEWER = 54547;
	/**
	 * Holds this same activity; used as the context and owner for dialogs and as the context for
	 * SessionStore.
	 */
	Activity con;
	/**
	 * One instance kept in a field so onDestroy removes the very object that onCreate added.
	 */
	private SessionListener mSessionListener = new SessionListener();
		
	public EventDetailView(){
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//load the Event entry
		event = ((ParcelableEvent)getIntent().getExtras().get("com.AiReal.Android.EventExtra")).convertToEvent();
		
		//load the layout
		this.setContentView(R.layout.event_detail_layout_new);
		
		// Runs after setContentView because every builder looks its views up with findViewById,
		// which would return null before the layout is set.
		generateEventUi();
		
		con = this;
		
		facebook = new Facebook(AppSupport.getFBAppID(this));
		
		// Loads any stored session into the client before the listeners are added, so a user who
		// logged in on an earlier visit is not asked again on this screen.
		SessionStore.restore(facebook, this);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listeners registered in onCreate go with the screen.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
	}
	
	/**
	 * Builds a borderless image button that wraps its content, is capped at 100dp high, and keeps
	 * the drawable's aspect ratio while aligning it to the end.
	 */
	private ImageButton generateButton(Drawable d){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageButton btn = new ImageButton(this);
		btn.setLayoutParams(lp);
		btn.setMaxHeight(AppSupport.convertDpToPx(100, this));
		btn.setBackgroundDrawable(null);
		btn.setScaleType(ImageView.ScaleType.FIT_END);
		btn.setImageDrawable(d);
		btn.setAdjustViewBounds(true);
		
		return btn;
	}
	
	/**
	 * Fills the layout views in a fixed order, then sets up the action buttons; none of these
	 * steps reads a value another writes.
	 */
	private void generateEventUi(){
		setBanner();
		setUpNameSpace();
		setDateAndTime();
		setUpAddress();
		setUpEventImage();
		setUpEventSummary();
		setupEventDetailButtons();
	}
	
	private void setDateAndTime() {
		TextView tv = (TextView)findViewById(R.id.event_detail_time_date);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		//if is rest then hide date/time box
		if(sp.getBoolean("isRestApp", false) == true) {
			// INVISIBLE rather than GONE, so the date line still takes its space and the rest of
			// the layout does not shift.
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setTextColor(Color.GRAY);
			tv.setText(decodeTime(event.getEventStart()));
		}
		
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string as UTC, then reads the fields from a Calendar in the
	 * device's default time zone, so the shown time is local. The result has the form month/day,
	 * hour:minute am|pm, with month and day unpadded.
	 */
	private String decodeTime(String time) {
		Calendar cal = null;
		
		try {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			cal = Calendar.getInstance();
			cal.setTime(dateFormatter.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Calendar.MONTH counts from 0, so adding 1 gives the usual 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		String month_string = Integer.toString(month);
		int day_in_month = cal.get(Calendar.DAY_OF_MONTH);
		
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		Log.d("EEA", "" + hour);
		String amOrPm = "am";
		
		// Converts 24-hour to 12-hour: 18 becomes 6 pm, 12 stays 12 pm, 0 becomes 12 am, and 9
		// stays 9 am.
		if(hour >= 12) {
			if(hour > 12) {
				hour -= 12;
			}
			amOrPm = "pm";
		}
		if(hour == 0) {
			hour = 12;
		}
		
		int min = cal.get(Calendar.MINUTE);
		String minutes = Integer.toString(min);
		
		// Pads single-digit minutes, so minute 5 prints as 05 and minute 30 stays 30.
		if(min < 10) {
			minutes = "0" + min;
		}
		
		return month_string + "/" + day_in_month + ", " +hour + ":" + minutes + " " + amOrPm;
	}

	private void setUpEventImage() {
		ImageView iv = (ImageView)findViewById(R.id.event_detail_image_space);
		// Both the view and the image may be absent; the image space is left as the layout has it
		// in either case.
		if(iv != null && event.getEventImage() != null){
			iv.setImageDrawable(AppSupport.drawableFromBitMap(event.getEventImage().getImgData(), this.getResources()));
		}
	}

	private void setUpAddress() {
		TextView tv = (TextView)findViewById(R.id.event_detail_address);
		tv.setTextColor(Color.GRAY);
		// Prefers the location; the location string is used only when the location is null.
		if(event.getEventLocation() != null){
			tv.setText(event.getEventLocation());
		}else {
			tv.setText(event.getEventLocationString());
		}
		
	}

	private void setUpEventSummary() {
		TextView tv = (TextView)findViewById(R.id.event_detail_event_detail);
		// Each summary detail found overwrites the text, so with several the last one shows, and
		// only the first value of each is used; the value is HTML converted to display text.
		if(doesEventHaveSummary()){
			for(Detail d : event.getEventDetails().getItem()){
				if(d.getDetailType().contentEquals("summary")){
					tv.setText(AppSupport.parseHTMLToString(d.getDetailValues().getItem().get(0)));
				}
			}
			tv.setTextColor(Color.WHITE);
		}else {
			ScrollView sv = (ScrollView)findViewById(R.id.event_detail_summary_scrollview);
			// GONE removes the summary area from the layout entirely, so no empty scroll box is
			// left behind.
			sv.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Stops at the first detail whose type is exactly "summary"; contentEquals is case-sensitive.
	 */
	private boolean doesEventHaveSummary(){
		Boolean toReturn = false;
		
		for(Detail d : event.getEventDetails().getItem()){
			if(d.getDetailType().contentEquals("summary")){
				toReturn =  true;
				break;
			}
		}
		
		return toReturn;
	}

	private void setBanner() {
		ImageView iv = (ImageView)findViewById(R.id.event_detail_banner);
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		// The banner is set only when the launching intent carries this module id; otherwise the
		// banner view keeps its layout content.
		if(id != null){
			AppSupport.setBanner(id, iv, this);
		}
		
	}

	private void setUpNameSpace() {
		TextView tv = (TextView)findViewById(R.id.event_detail_name_space);
		if(this.event.getEventName() != null){
			tv.setText(AppSupport.parseHTMLToString(event.getEventName()));
		}
		
	}

	private Context requestActivityContext(){
		return this;
	}

	private void setupEventDetailButtons() {
			
		// Used only as a null check guarding each optional button; the buttons themselves come
		// from the layout.
		final LinearLayout detailButtonSpace = (LinearLayout)findViewById(R.id.event_detail_button_space);
		
//		share
		
		ImageButton shareBtn = (ImageButton)findViewById(R.id.event_detail_share_button);
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens the login; when it completes, LoginDialogListener.onComplete reports
				// success to SessionEvents and then asks whether to post.
				facebook.authorize(EventDetailView.this.con, new LoginDialogListener());
				
			}
		});

		
//		phoneNumber
		
		if(doesEventHaveNumberToCall() && detailButtonSpace != null){
			ImageButton call = (ImageButton)findViewById(R.id.event_detail_call_button);
			call.setVisibility(View.VISIBLE);
			
			call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts a dial intent for every contact of type "phone", not just the first.
					for(Contact cd : event.getEventContacts().getItem()){
						if(cd.getContactType().contentEquals("phone")){
							String numberToCall = cd.getContactValue();
							Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+numberToCall));
							startActivity(i);
						}
					}
				}
			});
		}
		
		
//		site
		
		if(doesEventHaveAWebsite() && detailButtonSpace != null){
			ImageButton web = (ImageButton)findViewById(R.id.event_detail_website_button);
			web.setVisibility(View.VISIBLE);
			
			web.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(Url u : event.getEventUrls().getItem()){
						if(u.getUrlTitle().contentEquals("website")){
							String url = u.getUrlLink();
							AppSupport.openBrowser(url, EventDetailView.this);
						}
					}
				}
			});
		}
		
		
//		show map
		
		if(doesEventHaveAddress() && detailButtonSpace != null){
			ImageButton maps = (ImageButton)findViewById(R.id.event_detail_map_button);
			maps.setVisibility(View.VISIBLE);
			
			maps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						String address = event.getEventLocation();
					
						// Uses a geo query with the address encoded but with spaces and commas
						// left as they are; if no app handles it, startActivity throws and the
						// toast is shown instead.
						Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+Uri.encode(address, " ,")));
						startActivity(i);
					}catch(Exception e){
						Toast.makeText(v.getContext(), "Please install a map application", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
//			ticket info
		
		if(doesEventHaveTickets() && detailButtonSpace != null){
			ImageButton tickets = (ImageButton)findViewById(R.id.event_detail_ticket_button);
			tickets.setVisibility(View.VISIBLE);
			
			tickets.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(Url u: event.getEventUrls().getItem()){
						if(u.getUrlTitle().contentEquals("tickets")){
							String url = u.getUrlLink();
							AppSupport.openBrowser(url, EventDetailView.this);
						}
					}
				}
			});
		}
		
//		menu item
		
		if(doesEventHaveMenus() && detailButtonSpace != null){
			ImageButton menus = (ImageButton)findViewById(R.id.event_detail_menu_button);
			menus.setVisibility(View.VISIBLE);
			
			menus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<Url> urls = new ArrayList<Url>();
					for(Url u : event.getEventUrls().getItem()){
						// Collects menu URLs by title alone; unlike doesEventHaveMenus, entries
						// with an empty link are kept here.
						if(u.getUrlTitle().contentEquals("menu-lunch") || u.getUrlTitle().contentEquals("menu-dinner")){
							urls.add(u);
						}
					}
					
					// One menu opens straight away; with two or more, a dialog offers Dinner and
					// Lunch, and each button opens every URL of its title, doing nothing if none
					// match.
					if(urls.size() == 1){
						showMenuURL(urls.get(0).getUrlLink());
					}else {
						final ArrayList<Url> finalUrls = urls;
						AlertDialog.Builder builder=new AlertDialog.Builder(con);
				        builder.setTitle("Menus");
				        builder.setPositiveButton("Dinner", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								for(Url u : finalUrls){
									if(u.getUrlTitle().contentEquals("menu-dinner")){
										showMenuURL(u.getUrlLink());
									}
								}
							}
						});
				        builder.setNegativeButton("Lunch", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								for(Url u : finalUrls){
									if(u.getUrlTitle().contentEquals("menu-lunch")){
										showMenuURL(u.getUrlLink());
									}
								}
								
							}
						});
				        
				        Dialog dialog = builder.create();
				        dialog.setOwnerActivity(con);
				        dialog.show();
					}
				}
			});
		}
		
//		reservation
		
		if(doesEventHaveReservations() && detailButtonSpace != null){
			ImageButton reservations = (ImageButton)findViewById(R.id.event_detail_reservation_button);
			reservations.setVisibility(View.VISIBLE);
			
			reservations.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<Url> urls = new ArrayList<Url>();
					for(Url u : event.getEventUrls().getItem()){
						if(u.getUrlTitle().contentEquals("reservation-lunch") || u.getUrlTitle().contentEquals("reservation-dinner")){
							urls.add(u);
						}
					}
					// One reservation URL opens at once; otherwise a button is added only for
					// kinds that have a non-empty link, and a later entry of the same kind
					// replaces the earlier button.
					if(urls.size() == 1){
						AppSupport.openBrowser(urls.get(0).getUrlLink(), EventDetailView.this);
					}else {
						final ArrayList<Url> finalUrls = urls;
						AlertDialog.Builder builder=new AlertDialog.Builder(con);
				        builder.setTitle("Reservations");
				        for(Url u : finalUrls){
				        	if(u.getUrlTitle().contentEquals("reservation-dinner") && u.getUrlLink().length() > 0){
				        		builder.setPositiveButton("Dinner", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										for(Url u : finalUrls){
											if(u.getUrlTitle().contentEquals("reservation-dinner")){
												showURL(u.getUrlLink());
											}
										}
									}
								});
				        	}else if(u.getUrlTitle().contentEquals("reservation-lunch") && u.getUrlLink().length() > 0){
				        		builder.setNegativeButton("Lunch", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										for(Url u : finalUrls){
											if(u.getUrlTitle().contentEquals("reservation-lunch")){
												showURL(u.getUrlLink());
											}
										}
										
									}
								});
				        	}
				        }
				        Dialog dialog = builder.create();
				        dialog.setOwnerActivity(con);
				        dialog.show();
					}
				}
			});
		}
	}

	/**
	 * Checks whether any app handles ACTION_VIEW for type application/pdf; with none it shows the
	 * PDF-viewer dialog, otherwise it views the URL with no type set, so the intent resolves by
	 * the URL alone.
	 */
	private void showMenuURL(String url){
		Intent test = new Intent(Intent.ACTION_VIEW);
		test.setType("application/pdf");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> lst = pm.queryIntentActivities(test, PackageManager.MATCH_DEFAULT_ONLY);
		
		if(lst.isEmpty() == true){
			showDialog(SHOW_NEED_PDF_VIEWER, null);
		}else {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			
			startActivity(intent);
		}
	}
	
	private void showURL(String url){
		Log.d("eda", "loading: " + url);
		AppSupport.openBrowser(url, this);
	}
	
	
//	FACEBOOK
	
	private void postMessage(){
		new PostHandlerTask().execute();
	}

	private class PostHandlerTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String stringToDisplay = "I'm going to " + event.getEventName() + " " + decodeFBTime(event.getEventStart());
			Log.d("pht", "display: " + stringToDisplay);
			if(facebook.isSessionValid()){
				Bundle b = new Bundle();
				b.putString("caption", stringToDisplay);
				b.putString("name", event.getEventName());
				// The "inDev" preference switches the shared link to the development path; both
				// forms end with the event's record.
				if(PreferenceManager.getDefaultSharedPreferences(EventDetailView.this).getBoolean("inDev", false)){
					b.putString("link", "http://events.example/dev/e/" + event.getRecord());
				}else {
					b.putString("link", "http://events.example/e/" + event.getRecord());
				}
				
				try {
					String strRet = facebook.request("/me/feed", b, "POST");
					Log.d("pht", "return: " + strRet);
					
				} catch (Exception e) {
					Log.e("Facebook", "Error: " + e.getMessage());
				}
			}
			return null;
		}
		
	}

	/**
	 * Parses the start time the same way as decodeTime but writes the full month name, the day, a
	 * two-digit year after an apostrophe and then "at" plus the 12-hour time; hour 0 and minute 30
	 * give 12:30 am.
	 */
	private String decodeFBTime(String time){
		Calendar cal = null;
		
		try {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			cal = Calendar.getInstance();
			cal.setTime(dateFormatter.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October","November", "December"};
		// Calendar.MONTH counts from 0, which matches the array index directly: 0 is January.
		String month = months[cal.get(Calendar.MONTH)];
		int date = cal.get(Calendar.DATE);
		int year = cal.get(Calendar.YEAR);
		
		// substring(2) keeps all digits after the first two, so a four-digit year keeps its last
		// two.
		String yearString = "\'" + Integer.toString(year).substring(2, Integer.toString(year).length());
		
		String dateString = Integer.toString(date);
		
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		Log.d("EEA", "" + hour);
		String amOrPm = "am";
				
		if(hour >= 12) {
			if(hour > 12) {
				hour -= 12;
			}
			amOrPm = "pm";
		}
		if(hour == 0) {
			hour = 12;
		}
		
		int min = cal.get(Calendar.MINUTE);
		String minutes = Integer.toString(min);
		
		if(min < 10) {
			minutes = "0" + min;
		}
		
		return month + " " + dateString + ", " + yearString + " at " + hour + ":" + minutes + " " + amOrPm;
	}
	
	/**
	 * Yes starts the background post; No only closes the dialog.
	 */
	private void askForFBPost(){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Facebook?");
		dialog.setMessage("Would you like to post this to your Facebook wall?");
		dialog.setPositiveButton("Yes", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				postMessage();
			}
		});
		dialog.setNegativeButton("No", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Receives session changes from SessionEvents and keeps the stored session in step with them.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		@Override
		public void onAuthSucceed() {

			// Saves the session after login so the restore in the next onCreate picks it up.
			SessionStore.save(facebook, EventDetailView.this.con);
		}

		@Override
		public void onAuthFail(String error) {
			Log.d("fanwall", "FB Auth Error: " + error);
		}

		@Override
		public void onLogoutBegin() {
			
			
		}

		@Override
		public void onLogoutFinish() {
			// Clears the stored session so a later onCreate starts logged out.
			SessionStore.clear(EventDetailView.this.con);
			
		}
		
	}
	
	/**
	 * Turns the login dialog's outcomes into SessionEvents calls; errors and a cancel are all
	 * reported as login errors, and only success leads to the post prompt.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			askForFBPost();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}
	
//	DETAIL ITEM POPULATORS

	private void doesEventHaveShareableData() {}

	private boolean doesEventHaveAddress() {
		// A location of exactly "Empty" counts as no address.
		return (event.getEventLocation() != null && !event.getEventLocation().contentEquals("Empty"));
	}

	private boolean doesEventHaveNumberToCall() {
		boolean toReturn = false;
		// Guards against a null or empty contact list before looking for a contact of type
		// "phone".
		if(event.getEventContacts() != null && ! event.getEventContacts().getItem().isEmpty()){
			for(Contact cd : event.getEventContacts().getItem()){
				if(cd.getContactType().contentEquals("phone")){
					toReturn = true;
					break;
				}
			}
		}
		
		return toReturn;
	}
	
	private boolean doesEventHaveAWebsite() {
		boolean toReturn = false;
		if(event.getEventUrls() != null && ! event.getEventUrls().getItem().isEmpty()){
			for(Url u : event.getEventUrls().getItem()){
				if(u.getUrlTitle().contentEquals("website")){
					toReturn = true;
					break;
				}
			}
		}
		return toReturn;
	}

	private boolean doesEventHaveReservations() {
		boolean toReturn = false;
		if(event.getEventUrls() != null && ! event.getEventUrls().getItem().isEmpty()){
			for(Url u : event.getEventUrls().getItem()){
				if(u.getUrlTitle().contentEquals("reservation-lunch") || u.getUrlTitle().contentEquals("reservation-dinner")){
					toReturn = true;
					break;
				}
			}
		}
		return toReturn;
	}
	
	private boolean doesEventHaveMenus() {
		boolean toReturn = false;
		if(event.getEventUrls() != null && ! event.getEventUrls().getItem().isEmpty()){
			for(Url u : event.getEventUrls().getItem()){
				// Only menu entries with a non-empty link count here; the website and ticket
				// checks accept any link.
				if((u.getUrlTitle().contentEquals("menu-lunch") || u.getUrlTitle().contentEquals("menu-dinner")) && u.getUrlLink().length() > 0){
					toReturn = true;
					break;
				}
			}
		}
		return toReturn;
	}
	
	private boolean doesEventHaveTickets() {
		boolean toReturn = false;
		if(event.getEventUrls() != null && ! event.getEventUrls().getItem().isEmpty()){
			for(Url u : event.getEventUrls().getItem()){
				if(u.getUrlTitle().contentEquals("tickets")){
					toReturn = true;
					break;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Called by the activity through showDialog; any id other than SHOW_NEED_PDF_VIEWER returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog toReturn = null;

		switch (id) {
		case SHOW_NEED_PDF_VIEWER:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Require PDF View");
			dialog.setMessage("In order to view menus, a PDF viewer is required. Please download one from the Marketplace or download Adobe's Reader.");
			dialog.setNeutralButton("Ok", new AlertDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("Get Adobe Reader", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the store page for a PDF reader, then closes the dialog.
					intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
					
					startActivity(intent);
					dialog.dismiss();
				}
			});
			toReturn = dialog.create();
			break;
		default:
			break;
		}
		return toReturn;
	}
}
