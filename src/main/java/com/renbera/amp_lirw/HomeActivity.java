/*
 * Shows the app's home screen in one of two layouts, a grid of module tiles or a sliding drawer of
 * buttons, and runs the first-run prompts and the menu around it. onCreate builds the layout once.
 * onStart begins the Flurry session and, in the drawer layout, schedules a one-time auto-open of
 * the drawer. onResume decides whether to show the Facebook share dialog or the push opt-in
 * dialog, both built in onCreateDialog. Push opt-in is kept both in default shared preferences and
 * in the NotificationHandler application. The static hasAndroidFlurry flag is cleared when a
 * session fails to start and then gates the session end and the tile navigation event.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ecs.android.facebook.Sample.FacebookConnector;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseModule {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; any other id gives a null
	 * dialog.
	 */
	private final int SHOW_PUSH_OPTIN_DIALOG = 64184;
	private final int SHOW_FB_SHOUTOUT_DIALOG = 741;
	/**
	 * Drives the drawer's one-time auto-open. It is cancelled and set to null after the drawer
	 * first opens or in onDestroy, and scheduleAutoOpen does nothing once it is null.
	 */
	private Timer timer = new Timer();
	/**
	 * Static, so a failed session start on one instance also turns off Flurry session ends and
	 * navigation events for every later instance.
	 */
	public static boolean hasAndroidFlurry = true;
	/**
	 * Set by generateHomeUI when the saved state had the drawer open, so onStart does not schedule
	 * a second, needless auto-open.
	 */
	private boolean wasSavedOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		generateHomeUI(savedInstanceState);
		
		// Flurry keeps one session going if the app comes back within 60 × 1000 ms = one minute.
		FlurryAgent.setContinueSessionMillis(60l*1000l);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The first resume only records the key as false, so the share prompt can show at the
        // earliest on the second resume. Once the key is true, this block does nothing.
        if(!prefs.contains("hasSeenFBDialog")){
            prefs.edit().putBoolean("hasSeenFBDialog", false).commit();
        }else if(prefs.getBoolean("hasSeenFBDialog", false)){
            //Do nothing - we don't care if they say no
        }else{
            String msgToPost = AppSupport.getFbLoginMessage(this);
            // postAppShoutout cuts the link out from between these markers, so the prompt is only
            // offered when both are present.
            if((msgToPost.contains("{{{")) && (msgToPost.contains("}}}")))
                showDialog(SHOW_FB_SHOUTOUT_DIALOG);
            // Marked as seen whether or not the dialog was shown, so the check runs only once.
            prefs.edit().putBoolean("hasSeenFBDialog", true).commit();
        }
        if(!prefs.contains("hasSeenPushDialog")){
    		// Stored before the dialog shows, so the prompt appears once, whatever the user
    		// answers or whether they answer at all.
    		prefs.edit().putBoolean("hasSeenPushDialog", true).commit();
    		showDialog(SHOW_PUSH_OPTIN_DIALOG);
    	}
	}

	/**
	 * Splits the share message into a link inside {{{ and }}} and the text around it, then posts
	 * both to the Facebook wall. For "Hi {{{abc}}}!": start = 3, the first '}' is at 9, so end =
	 * 11; url = substring(6, 9) = "abc" and msg = "Hi " + "!" = "Hi !".
	 */
	private void postAppShoutout() {
		String msgToPost = AppSupport.getFbLoginMessage(this);
		int start = 0;
		int end = 0;
		for(int i=0;i<msgToPost.length();i++){
			if((msgToPost.charAt(i) == '{') 
					&& (msgToPost.charAt(i + 1) == '{') 
					&& (msgToPost.charAt(i + 2) == '{')){
				start = i;
			}else if((msgToPost.charAt(i) == '}') 
						&& (msgToPost.charAt(i + 1) == '}') 
						&& (msgToPost.charAt(i + 2) == '}')){
				end = i+2;
				break;
			}
		}
		// end - 2 is the index of the first closing brace, and start + 3 skips the three opening
		// ones.
		String url = msgToPost.substring(start + 3,end - 2);
		String msg = msgToPost.substring(0,start) + msgToPost.substring(end + 1,msgToPost.length());
		Log.d(this.getClass().getSimpleName(), "URL : " + url + " MSG: " + msg);
		String appID = AppSupport.getFBAppID(this);
		// The connector asks for the publish_stream permission, which the wall post needs.
		FacebookConnector facebook = new FacebookConnector(appID, this, this, new String[] {"publish_stream"});
		
		facebook.postLinkOnWall(msg, url);
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer. If this home is not the parent app's, it relaunches
		// Main for the parent. Only otherwise does it leave the normal way.
		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.drawer);
		if(sd != null && sd.isOpened()){
			Log.d(this, "Home: Closing drawer");
			sd.animateClose();
		}else if(!isParentHome()){
			Log.d(this, "Home: Loading parent");
			Intent reloadParentHome = new Intent(this, Main.class);
			// Main gets the parent's key and id from resources. finish() then removes this home
			// from the back stack.
			reloadParentHome.putExtra("appKey", getResources().getString(R.string.appKey));
			reloadParentHome.putExtra("appID", getResources().getString(R.string.appID));
			startActivity(reloadParentHome);
			finish();
		}else{
			Log.d(this, "Home: Regular Back");
			super.onBackPressed();
		}
	}

	private boolean isParentHome() {
		// Compares the stored "onlyAppID" with this build's appID resource. A missing key is read
		// as "".
		String currentAppID = PreferenceManager.getDefaultSharedPreferences(this).getString("onlyAppID", "");
		return currentAppID.contentEquals(getResources().getString(R.string.appID));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		try {
			// Any exception from starting the session turns off Flurry for the rest of the
			// process.
			FlurryAgent.onStartSession(this, AppSupport.getFlurryKey(this));
			Log.d(this.getClass().getSimpleName(), "Successful Flurry");
		} catch (Exception e) {
			hasAndroidFlurry = false;
		}

		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.drawer);
		// The drawer exists only in the drawer layout, so the tile layout never schedules an
		// auto-open.
		if((sd != null) && !wasSavedOpen){
			scheduleAutoOpen(sd);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_settings, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Rebuilt on every menu open, so the single item always reflects the current GCM
		// registration. This also removes the items inflated from menu_settings.
		menu.clear();
		Boolean isRegistered = ((NotificationHandler) getApplication()).checkGCM();
		if(isRegistered)
		{
			menu.add("Disable Push Notifications");
		}
		else
		{
			menu.add("Enable Push Notifications");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean actionWasTaken = false;
		// Matches the selected title against the two strings onPrepareOptionsMenu adds. It returns
		// true only when one of them matched.
		if(item.getTitle() == "Enable Push Notifications"){
			setOptIn();
			actionWasTaken = true;
		}else if(item.getTitle() == "Disable Push Notifications"){
			setOptOut();
			actionWasTaken = true;
		}
		return actionWasTaken;
	}

	/**
	 * Opens the drawer two seconds after onStart, unless it has already been opened. Both the
	 * timer task and the open listener cancel and null the timer, so the open happens at most once
	 * per activity instance. The listeners also swap the handle's arrow image.
	 */
	private void scheduleAutoOpen(final SlidingDrawer sd) {

		if(timer != null){
			TimerTask timerTask = new TimerTask(){
				@Override
				public void run() {
					Runnable run = new Runnable(){
						@Override
						public void run() {
							sd.animateOpen();
							if(timer != null){
								timer.cancel();
								timer = null;
							}
							// cancels the enclosing TimerTask
							cancel();
						}
					};
					// The Timer runs its task on its own thread, while the drawer animation has to
					// run on the UI thread.
					runOnUiThread(run);
				}
			};

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, 2);
			// Scheduled at now + 2 seconds as a one-shot Date rather than as a delay.
			timer.schedule(timerTask, cal.getTime());

			sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				public void onDrawerClosed() {
					ImageButton handle = (ImageButton)findViewById(R.id.handle_imageButton);
					handle.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_arrow_up_buttons));	
				}
			});

			sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				public void onDrawerOpened() {
					// Opening the drawer by hand before the two seconds pass also stops the
					// pending auto-open.
					if(timer != null){
						timer.cancel();
						timer = null;
					}
					ImageButton handle = (ImageButton)findViewById(R.id.handle_imageButton);
					handle.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_arrow_down_buttons));

				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.drawer);
		if(sd != null){
			// Read back in generateHomeUI when the activity is recreated.
			outState.putBoolean("sliding_drawer_state", sd.isOpened());
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the auto-open timer's thread, which only the drawer layout ever uses.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if(hasAndroidFlurry){
			FlurryAgent.onEndSession(this);
		}

	}

	private void generateHomeUI(Bundle savedInstanceState) {

		// Each layout has its own content view and builder. setHomeImgs runs for both, so both
		// layouts must contain the background image and the welcome text views.
		if(AppSupport.isTileLayout(this)){
			setContentView(R.layout.home_layout_tile);
			GridView gridView = (GridView) findViewById(R.id.home_layout_tile_gridview);
			HomeTileAdapter adapter = new HomeTileAdapter();
			gridView.setAdapter(adapter);
			Log.d(this, "tile setupComplete");
		}else{
			setContentView(R.layout.home_layout_drawer);
			loadButtons();

			//Keep the sliding drawer's state.
			if((savedInstanceState != null) && savedInstanceState.getBoolean("sliding_drawer_state")){
				SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.drawer);
				// open() shows the drawer at once without animating, restoring it as it was before
				// recreation.
				sd.open();
				wasSavedOpen = true;
			}
		}
		setHomeImgs();
	}

	private void setHomeImgs() {

		ImageView iv = (ImageView) findViewById(R.id.homescreen_background_imageview);
		AppSupport.setHomeBackground(iv);
		TextView tv = (TextView) findViewById(R.id.mainScreenText);
		String welcomeMessage = AppSupport.getWelcomeMessage(this);
		if(welcomeMessage != null){
			tv.setText(AppSupport.parseHTMLToString(welcomeMessage));
		}
		// The text is hidden when there is no welcome message or when the parsed message reads
		// "Empty".
		if(welcomeMessage == null || tv.getText().toString().contentEquals("Empty")){
			tv.setVisibility(View.GONE);
		}
	}

	private void loadButtons() {
		LinearLayout lay = (LinearLayout) findViewById(R.id.buttonholder);

		// The drawer buttons come ready-made from AppSupport and are added in list order.
		ArrayList<View> btns = AppSupport.generateDrawerButtons(this);
		for(View mb : btns){
			lay.addView(mb);
		}
	}

	/**
	 * Used by both the menu and the opt-in dialog's "No". It unregisters GCM and then records the
	 * choice as PushOptIn = false.
	 */
	private void setOptOut() {
		//turn off our notification settings
		((NotificationHandler) getApplication()).disableGCM();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean("PushOptIn", false).commit();
	}


	/**
	 * The counterpart of setOptOut: it registers GCM and records PushOptIn = true.
	 */
	private void setOptIn() {
		//turn on our notification settings
		((NotificationHandler) getApplication()).initGCM();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean("PushOptIn", true).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK results with the redirect action are acted on; canceled and other results
		// are ignored.
		if(resultCode == Activity.RESULT_OK){
			if(data.getAction().equals("com.renbera.amp.redirectToModule")){ //TODO move to strings
				// -1 is the fallback when no moduleID extra came back, and it is treated as
				// invalid.
				int moduleID = data.getIntExtra("moduleID", -1);
				if(moduleID == -1){
					Log.e(this, "[onActivityResult] Module ID given was invalid - ignoring");
				}else{
					// Both layouts show the sorted modules.
					for(final MyModule module : AppSupport.getSortedModules(HomeActivity.this)){
						Log.e(this, "Searching for " + moduleID + " vs " + module.getModuleId());
						// Module ids are strings, so the int id is turned into text before
						// comparing. Each matching module is launched.
						if(module.getModuleId().equals(Integer.toString(moduleID))){
							Log.e(this, "[onActivityResult] Found equivilant module. Passing!");
							// A fresh Timer launches the module after 500 ms. The redirect extras
							// (ModID, ModName and an optional query) are added the same way as on
							// tile clicks.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									Intent tileIntent = AppSupport.pairModuleIntent(module, HomeActivity.this);
									if(tileIntent == null){
										Log.e(this, "[onActivityResult] Got an invalid intent");
									}else{
										tileIntent.putExtra("com.AiReal.Android.ModID", module.getModuleId());
										tileIntent.putExtra("com.AiReal.Android.ModName", module.getModuleTitle());
										String queryData = data.getStringExtra("query");
										if(queryData != null){
											tileIntent.putExtra("query", queryData);
										}
										startActivityForResult(tileIntent, 0);
									}
									// The timer's thread ends once the module is opened.
									timer.cancel();
								}
							}, 500);
						}
					}
				}
			}else{
				//TODO handle other types of responses
				Log.e(this, "Was told of an activity result, but we didn't understand it. Action was : " + data.getAction());
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog;
		// Both dialogs can be cancelled with back. Their buttons call setOptIn or setOptOut, or
		// postAppShoutout, before dismissing.
		switch(id){
			case SHOW_PUSH_OPTIN_DIALOG:
				builder.setTitle("Push Notification Opt In");
				builder.setMessage("This application features push notification support. Would you like to opt into this service?");
				builder.setCancelable(true);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setOptIn();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setOptOut();
						dialog.dismiss();
					}
				});
				alertDialog = builder.create();
				break;
			case SHOW_FB_SHOUTOUT_DIALOG:
				builder.setTitle("Share with friends?");
				builder.setMessage("Would you like to give a shout out about our app on Facebook?");
				builder.setCancelable(true);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						postAppShoutout();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//doNothing
						dialog.dismiss();
					}
				});
				alertDialog = builder.create();
				break;
			default:
				// Ids other than the two above yield null, which leaves that dialog unshown.
				alertDialog = null;
		}

		return alertDialog;
	}

	/**
	 * Feeds the tile grid. It holds only modules that AppSupport can pair with an intent, and for
	 * each tile it builds a view that launches that intent on click.
	 */
	public class HomeTileAdapter extends BaseAdapter implements ListAdapter {

		private ArrayList<MyModule> listViewItemData = new ArrayList<MyModule>();
		GoogleImageDownloader imageDownloader = new GoogleImageDownloader(false, 0);
		private LayoutInflater layoutInflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public HomeTileAdapter(){
			// Modules keep AppSupport's sorted order. Those with no intent are dropped, so every
			// position has an openable module.
			ArrayList<MyModule> mods = AppSupport.getSortedModules(HomeActivity.this);
			for(MyModule mod : mods){
				Intent tileIntent = AppSupport.pairModuleIntent(mod, HomeActivity.this);
				if(tileIntent != null){
					addItem(mod);
				}
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Each add notifies the grid, so the grid redraws once per module added in the
		 * constructor.
		 */
		public void addItem(MyModule item){
			Log.d(this, "Adding: " + item.getModuleTitle());
			this.listViewItemData.add(item);
			this.notifyDataSetChanged();
		}

		public void removeAllItems() {
			this.listViewItemData.clear();
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return this.listViewItemData.size();
		}

		public MyModule getItem(int position) {
			return this.listViewItemData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getItemViewType(int position) {
			return 1;
		}

		/**
		 * Sets the tile's icon and places its title. With an image, the title sits over the icon's
		 * bottom-right. With the "Empty" marker, the icon is hidden with zero height and the title
		 * moves to the icon's top.
		 */
		private void setListViewThumbnail(MyModule mod, View parentView)
		{

			//TODO figure out what size the webview/tile image should be

			ImageView thumbnail = (ImageView) parentView.findViewById(R.id.home_screen_tile_icon);

            TextView title = (TextView) parentView.findViewById(R.id.home_screen_tile_text);

            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) title.getLayoutParams();

			if(!mod.getModuleTile().contentEquals("Empty")){
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.home_screen_tile_icon);
                // A rule value of 0 clears that rule, so ALIGN_TOP and ALIGN_BOTTOM never both
                // apply.
                lp.addRule(RelativeLayout.ALIGN_TOP,0);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.home_screen_tile_icon);
				imageDownloader.download(mod.getModuleTile(), thumbnail);
			}else{
				thumbnail.setVisibility(View.INVISIBLE);
				thumbnail.getLayoutParams().height = 0;
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.home_screen_tile_icon);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.home_screen_tile_icon);
            }
            title.setLayoutParams(lp);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyModule moduleToShow = getItem(position);
			Log.d(this, "loading: " + moduleToShow.getModuleTitle());
			// A new item view is inflated for each call, with no reuse of convertView.
			View view = layoutInflator.inflate(R.layout.home_layout_tile_item, null);
			Intent tileIntent = AppSupport.pairModuleIntent(moduleToShow, HomeActivity.this);
			if(tileIntent != null){
				TextView btn = (TextView) view.findViewById(R.id.home_screen_tile_text);
				btn.setText(moduleToShow.getModuleTitle());

				setListViewThumbnail(moduleToShow, view);

				//TODO reassess this for URL modules.
				if(moduleToShow.getModuleName().contentEquals("media_sermons")){
					// The sermons module is told its id through this preference instead of the
					// ModID extra.
					PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("streaming_audio_mod_id", moduleToShow.getModuleId()).commit();
				}else{
					tileIntent.putExtra("com.AiReal.Android.ModID", moduleToShow.getModuleId());
				}
				tileIntent.putExtra("com.AiReal.Android.ModName", moduleToShow.getModuleTitle());
				// The intent, id and title are stored as view tags, and the click listener reads
				// them back from the clicked view.
				view.setTag(R.string.intent_store, tileIntent);
				view.setTag(R.string.mod_id_number, moduleToShow.getModuleId());
				view.setTag(R.string.name_store, moduleToShow.getModuleTitle());

				View.OnClickListener olc = new View.OnClickListener(){
					public void onClick(View v){
						if(hasAndroidFlurry){
							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("id", (String)v.getTag(R.string.mod_id_number));
							Log.d(this, "Going to ID: " + v.getTag(R.string.mod_id_number));
							FlurryAgent.logEvent("Navigation", parameters);
						}

						Intent storedIntent = (Intent) v.getTag(R.string.intent_store);
						startActivityForResult(storedIntent, 0);
						// An intent carrying "parentID" leads to another app's home. That jump is
						// logged as aia_link with the target appID, and this home finishes.
						if(storedIntent.hasExtra("parentID")){
							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("toChild", storedIntent.getStringExtra("appID"));
							FlurryAgent.logEvent("aia_link", parameters);
							finish();
						}
					}
				};
				view.setOnClickListener(olc);
				Log.d(AppSupport.class.getSimpleName(), "New Button: " + btn.getText());
			}
			else
			{
				Log.e(this, "Home adapter found null module intent" + moduleToShow.getModuleTitle());
			}
			Log.d(this, "completed Load of: " + moduleToShow.getModuleTitle());
			return view;
		}
	}
}
