package com.renbera.amp_lirw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ecs.android.facebook.Sample.SessionEvents;
import com.ecs.android.facebook.Sample.SessionStore;
import com.facebook.android.Facebook;

import hu.javaforum.android.androidsoap.HttpTransport;
import hu.javaforum.android.androidsoap.Transport;
import hu.javaforum.android.androidsoap.soap.Envelope;
import hu.javaforum.android.androidsoap.soap.impl.SimpleBody;
import hu.javaforum.android.androidsoap.soap.impl.SimpleEnvelope;
import hu.javaforum.android.androidsoap.soap.impl.SimpleHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseModule
 * @description 
 * This class provides basic functionality for all of the modules that needed to be added to the core framework of the app. 
 * You should strive to put anything that could be used in multiple classes in this class.	
 */
public class BaseModule extends FragmentActivity{
	
	//static collection for ints Extras

	/**Dialog ID*/
	protected static final int INTERNET_LOADING_DIALOG = 1; // for dialogs with a message of "Loading..."
	/**Dialog ID*/
	protected static final int INTERNET_ERROR_DIALOG = 2; // for the internet error dialog
	/**Dialog ID*/
	protected static final int EMPTY_DIALOG = 3; // for empty data message
	/**Dialog ID*/
	protected static final int BASIC_TEXT_DIALOG = 4; //dialog with a title and message.
	
	//static Extras

	/**Message key for creating empty dialog*/
	protected static final String EMPTY_DIALOG_MESSAGE_KEY = "empty_message";
	/**Message key to create a basic text dialog*/
	protected static final String BASIC_TEXT_DIALOG_MESSAGE_BUNDLE_KEY = "dialog_message";
	/**TItle key to create basic text message*/
	protected static final String BASIC_TEXT_DIALOG_TITLE_BUNDLE_KEY = "dialog_title"; 
	/**Intent needed to redirect to a module.*/ 
	public static final String INTENT_REDIRECT_TO_MODULE = "com.renbera.amp.redirectToModule";
	/**Extra used to redirect to another module.*/
	public static final String INTENT_REDIRECT_TO_MODULE_EXTRA_MODULEID = "moduleID";
	/**Query used to redirect from one module to another.*/
	public static final String INTENT_REDIRECT_TO_MODULE_EXTRA_QUERY = "query";
	/**Applications BannerDownloader AsyncTask*/
	AppSupport.BannerDownloder bannerDownloader;	
	/**BaseAsyncTask all inheriting classes will access this.*/
	protected BaseAsyncTask baseAsyncTask;
	/** The session listener that createFacebook registered, removed again at destroy. */
	private SessionListener facebookSessionListener;
	
	/**
	 * Called when activity starts.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (facebookSessionListener != null) {
			SessionEvents.removeAuthListener(facebookSessionListener);
			SessionEvents.removeLogoutListener(facebookSessionListener);
		}
	}

	/**
	 * Called when activity pauses.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Only a RUNNING task is cancelled; a PENDING or FINISHED task is left as it is. The field
		// is cleared so a later pause does not check a cancelled task again.
		if (baseAsyncTask != null && baseAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			baseAsyncTask.cancel(true);
			baseAsyncTask = null;
		}
		// The banner download is tracked the same way, so a paused screen does not keep fetching
		// its banner.
		if (bannerDownloader != null && bannerDownloader.getStatus() == AsyncTask.Status.RUNNING) {
			bannerDownloader.cancel(true);
			bannerDownloader = null;
		}
	}

	/**
	 * An inner class, so each task is tied to its activity's dialogs. Subclasses must call
	 * removeLoadingDialog() themselves; nothing here dismisses the dialog that onPreExecute shows.
	 */
	public abstract class BaseAsyncTask extends AsyncTask<String, Integer, Object>{
		
		/**
		 * Removes the loading dialog when complete.
		 */
		protected void removeLoadingDialog() {
			removeActivityDialog(INTERNET_LOADING_DIALOG);
		}
		
		/**
		 * Shows a loading dialog for the duration.
		 */
    	protected void onPreExecute() {
    		// This is a managed dialog, built once in onCreateDialog and then reused until
    		// removeDialog drops it.
    		showDialog(INTERNET_LOADING_DIALOG);
    	}
    	
	}	
	/**
	 * Places a banner from the application support interface into the banner spot
	 * on the view.
	 */
	protected void setBanner(){
		ImageView image = ((ImageView)findViewById(R.id.bannerspace_ref));
		String modID = getModuleID();
		if (modID != null && image != null) {
			 // The downloader is kept so onPause can cancel it. It is only started when both the
			 // module ID and the banner view exist.
			 bannerDownloader = AppSupport.setBanner(modID, image, this); // Pass this class's ID and the current context to the call.
		}
	}
	
	/**
	 * Gets the module ID of the current view
	 * @return The module ID of the current module being viewed 
	 */
	protected String getModuleID(){
		// This throws if the intent carries no extras. It returns null when the extras lack the
		// module ID key.
		String modID = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		return modID;
	}
	
	/**
	 * Removes an activity dialog but catches an exception to prevent an error.
	 * @param dialogID The ID of the dialog to remove.
	 */
	protected void removeActivityDialog(int dialogID){
		try{
			// removeDialog also discards the cached dialog, so the next showDialog builds a fresh
			// one. Any exception, such as for a dialog never shown, is ignored.
			removeDialog(dialogID);
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Uses the module ID to find the underlying object holding all of the attributes of the application.
	 * @return A MyModule object holding all of the modules specific attributes.
	 */
	protected MyModule getThisMod(){
		return AppSupport.getSingleModStringID(getModuleID(), this);
	}
	
	/* (non-Javadoc)
	 * Creates dialogs for the activity to use.
	 * 
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		
		Dialog toReturn;
		
		switch (id) {
            case INTERNET_LOADING_DIALOG:
            	toReturn = MyProgressDialog.show(this, "", "", false, true);
            	break;
            case INTERNET_ERROR_DIALOG:
            	toReturn = AppSupport.generateInternetErrorDialog(this);
            	break;
            case EMPTY_DIALOG:
            	// A custom message is used only when the key is present and its text is not
            	// exactly "Empty". Otherwise the default empty-data dialog is built.
            	if (b.containsKey(EMPTY_DIALOG_MESSAGE_KEY) && !b.getString(EMPTY_DIALOG_MESSAGE_KEY).contentEquals("Empty")){
            		toReturn = AppSupport.generateEmptyDataDialog(this, b.getString(EMPTY_DIALOG_MESSAGE_KEY));
            	}
            	else{
            		toReturn = AppSupport.generateEmptyDataDialog(this);
            	}
            	break;
            case BASIC_TEXT_DIALOG:	
            	AlertDialog.Builder normalMessage = new AlertDialog.Builder(this);
        		// BASIC_TEXT_DIALOG needs a bundle holding both the message key and the title key.
        		normalMessage.setMessage(b.getString(BASIC_TEXT_DIALOG_MESSAGE_BUNDLE_KEY));
        		normalMessage.setTitle(b.getString(BASIC_TEXT_DIALOG_TITLE_BUNDLE_KEY));
        		normalMessage.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog, int which) {
        				// Just close it.
        				dialog.dismiss();
        			}
        		});
        		//CREATE THE DIALOG
        		 toReturn = normalMessage.create();
            	break;
            default:
                // IDs not handled here go to the framework default.
                toReturn = super.onCreateDialog(id, b);
        }	

		return toReturn;
	}
	
	/**
	 * Gets the ending message for the call. Uses the framework.
	 * @return The message that will be displayed getting to the end of a call.
	 */
	protected String getEmptyCallMessage(){
		return getThisMod().getEmptyQueryMessage();
	}
	
	/**
	 * Add a string field to an already existing JSONObject
	 * @param jsonMessage The JSONObject that will receive the new field
	 * @param fieldName The name of the field that will be added.
	 * @param fieldValue The value of the field that will be added.
	 * @return Returns the JSONObject (same object passed in) for convenience.
	 * @throws JSONException This is in case there is not a value or a name.
	 */
	protected final JSONObject addJSONField(JSONObject jsonMessage, String fieldName, String fieldValue) throws JSONException{			
		// put() replaces any existing value under the same name.
		jsonMessage.put(fieldName, fieldValue);
		return jsonMessage;
	}
	
	/**
	 * Opens up available email client on the device and sends the email selected.
	 * @param s An array of emails to send to.
	 */
	protected void openEmailSelector(String[] s) {
		Intent emailReport = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		emailReport.setType("message/rfc822");
		emailReport.putExtra(Intent.EXTRA_EMAIL, s);
		startActivity(Intent.createChooser(emailReport, "Select Email Application"));
	}

	/**
	 * Shows internet error dialog.
	 */
	protected void showErrorDialog(){
		// The loading dialog is removed first so the error dialog is not left behind it.
		removeActivityDialog(INTERNET_LOADING_DIALOG);
		showDialog(INTERNET_ERROR_DIALOG);
	}
	
	/**
	 * Opens up the phone application with the phone number passed through the call.
	 * @param numberToCall The numbre of the phone number the user would like to call.
	 */
	protected void openPhoneApp(String numberToCall) {
		try{
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call. The number is appended as given.
			Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+numberToCall));
			startActivity(call);
			}
			catch(ActivityNotFoundException e){
				Toast.makeText(this, "Please install a phone application", Toast.LENGTH_LONG).show();
			}
		
	}
	
	/**
	 * Opens up the default web browser on the phone with the web addres passed in.
	 * @param website Web address to open up on said new browser.
	 */
	protected void openBrowser(String website){
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(website));
			startActivity(intent);
		}catch(ActivityNotFoundException e){
			Toast.makeText(this, "Please install an internet browser application", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Conversion method to turn GMT time into phones local time.
	 * @param timeFromManifest The string representing the time in GMT time.
	 * @param initialStringConversion The format for the time going in.
	 * @param desiredFormat The format for the time coming out.
	 * @return A string containing the time change format.
	 * @throws ParseException This could come from a manually mistake with the time format, one that does not match the date passed in.
	 */
	protected String convertAndParseTime(String timeFromManifest,String initialStringConversion, String desiredFormat) throws ParseException{		
		// New formatters are made per call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat postFormater = new SimpleDateFormat(initialStringConversion );
		SimpleDateFormat newDateFormat = new SimpleDateFormat(desiredFormat);
		// Input is read as UTC and written in the device's default zone. For example, 12:00:00 UTC
		// formats as 07:00:00 on a device set to UTC-5.
		postFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
		newDateFormat.setTimeZone(TimeZone.getDefault());
		Date newDate = postFormater.parse(timeFromManifest);
		String local_time = newDateFormat.format(newDate);
		return local_time;		
	}
	
	/**
	 * Conversion method to turn GMT time into phones local time.
	 * Defaults to traditional time line GMT format: "yyyy-MM-dd HH:mm:ss"
	 * @param timeFromManifest The string representing the time in GMT time.
	 * @param desiredFormat The format for the time coming out.
	 * @return A string containing the time change format.
	 * @throws ParseException This could come from a manually mistake with the time format, one that does not match the date passed in.
	 */
	protected String convertAndParseTime(String timeFromManifest, String desiredFormat) throws ParseException{
		// The default input pattern uses a 24-hour clock (HH).
		String initialFormat = "yyyy-MM-dd HH:mm:ss";
		return convertAndParseTime(timeFromManifest, initialFormat, desiredFormat);	
	}
		
	/**
	 * Sets the image to view.
	 * @param resID The resource ID of the image in which to take up the view.
	 * @param drawableToSet The drawable to place into the view.
	 * @return Nothing, but creates a space where the image would be.
	 */
	protected void setImageViewImageWithDrawable(int resID,int drawableToSet){
		ImageView img = ((ImageView)findViewById(resID)); // Create a refernce to the image view
		img.setImageResource(drawableToSet);// Set the view and set its visibility
		testViewVisibility(resID, View.VISIBLE);
	}
	
	/**
	 * Sets an image view with a drawable resource.
	 * @param resID The reference ID of the image view in which to place the drawable.
	 * @param drawableToSet The resource of the drawable.
	 * @param parentView The view in which the parent holds.
	 * @return Nothing, but will change the image resource to match the resource given.
	 */
	protected void setImageViewImageWithDrawable(int resID,int drawableToSet, View parentView){
		ImageView img = ((ImageView)parentView.findViewById(resID));
		img.setImageResource(drawableToSet);// Set the view and set its visibility
		testViewVisibility(img, View.VISIBLE);			
	}
	
	/**
	 * Creates a reference to the text view to set the text to the view.
	 * @param resID The reference to the view in which the text will be placed.
	 * @param textToSet The string that will be displayed.
	 */
	protected void setTextViewText(int resID, String textToSet){
		TextView tevt = (TextView)findViewById(resID);
		testViewVisibility(tevt, View.VISIBLE);
		tevt.setText(textToSet);		
	}
	
	protected void setWebViewHtml(int resID, String textToSet){
		WebView wv = (WebView)findViewById(resID);
		testViewVisibility(wv, View.VISIBLE);
		// HTML collapses whitespace, so each newline becomes <br/> to keep line breaks. In "\r\n"
		// input the \r stays and renders as a space.
		String html = "<span style='font-family: sans; font-size:12px; '>" + textToSet.replaceAll("\n", "<br/>") + "</span>";
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
	/**
	 * Creates a reference to the text view to set the text to the view with the appended parent view.
	 * @param resID The resource ID of the view in which to place the text.
	 * @param textToSet The string representing the text to be set.
	 * @param view The parent view in which the view resides within.
	 */
	protected void setTextViewText(int resID, String textToSet, View view ){
		TextView tevt = (TextView)view.findViewById(resID);
		tevt.setText(textToSet);
		testViewVisibility(tevt, View.VISIBLE);	
	}
	
	/**
	 * Sets the text to the textview passed in after checking the visibility.
	 * @param specifiedTextView The textview in which to set all of the text to it.
	 * @param textToSet The string representing the text to be set.
	 */
	protected void setTextViewText(TextView specifiedTextView, String textToSet ){
		if (specifiedTextView != null) {
			testViewVisibility(specifiedTextView, View.VISIBLE);
			specifiedTextView.setText(textToSet);	
		}
	}
	
	/**
	 * Opens a map application searching for the address passed in.
	 * @param addressToSearch The address to search for.
	 */
	protected void openMapsActivity(String addressToSearch){
		try{
			// The 0,0 point carries no location; the map app resolves the address in q, encoded
			// but for its spaces and commas so that a # or & stays part of it.
			Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(addressToSearch, " ,")));
			startActivity(map);
		}catch(ActivityNotFoundException e){
			Toast.makeText(this, "Please install a map application", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Blocks frequent executions of setVisibility on a view if it has already been set. Significant performance decrease if used improperly.
	 * @param viewToTest The view in which the visibility will be checked.
	 * @param intendedVisibility The integer property in which the view will be set.
	 */
	protected void testViewVisibility(View viewToTest, int intendedVisibility){
		if (viewToTest != null) {
			// A null view is ignored. setVisibility is only called when the value would change.
			if (viewToTest.getVisibility() != intendedVisibility) { viewToTest.setVisibility(intendedVisibility); }
		}
	}
	
	/**
	 * Tests the View visibility before setting it. Will prevent the view from being accessed unnecessarily.
	 * @param resID The reference ID of the view being tested.
	 * @param intendedVisibility The integer to place in the visibility.
	 */
	protected void testViewVisibility(int resID, int intendedVisibility){
		View viewToTest = findViewById(resID);
		testViewVisibility(viewToTest, intendedVisibility);
	}
	
	/**
	 * Tests the View visibility before setting it. Will prevent the view from being accessed unnecessarily.
	 * This version takes in the parent view specified by according parent.
	 * @param parent The Holder view in which to search for the view to alter specified.
	 * @param resID The reference ID for the resource ID for the view being tested.
	 * @param intendedVisibility The integer to set the visibility property to.
	 */
	protected void testViewVisibilityWithParent(View parent, int resID, int intendedVisibility){
		// parent must be non-null; only the view it finds may be null.
		View viewToTest = parent.findViewById(resID);
		testViewVisibility(viewToTest, intendedVisibility);
	}
	
	/**
	 * Creates a SOAP call
	 * @param classToRecieve The class of the primitive that is being handled by this call.
	 * @param parameters The parameters that need to be included in the call.
	 * @param operationName the operation tha this call needs to execute.
	 * @param nameSpaceURL The value sent in the SoapAction header.
	 * @return An object that will need to be casted to the proper format.
	 * @throws Exception Can throw any number of exceptions relating to SOAP
	 */
	protected final Object soapCall(Class classToRecieve, HashMap parameters, String operationName, String nameSpaceURL) throws Exception{
		//Initial soap call
		Transport transport = generateTransport();
		//create the headers
		HashMap<String, String> hdrs = new HashMap<String, String>();
		// The header is named "SoapAction" and takes nameSpaceURL as its value.
		hdrs.put("SoapAction",nameSpaceURL);
		//create the envelope
		Envelope env = generateEnvelope(operationName, parameters);
		//call webservice 
		Object o = transport.call(env, classToRecieve, hdrs); //where the call actually occurs
		return o;
	}
	
	/**
	 * Generates the envelope for the SOAP call
	 * @param operationName The operation that needs to be executed.
	 * @param parameters The parameters in which the call contains.
	 * @return An object to pass to the transport to execute.
	 */
	private final Envelope generateEnvelope(String operationName, HashMap parameters){
		// The envelope URL, like every SOAP setting here, comes from default shared preferences. A
		// missing key yields an empty string.
		Envelope env = new SimpleEnvelope(getStringFromDefaultSharePrefs("envURL")); //url to envelop
		env.setHeader(new SimpleHeader());
		env.setBody(new SimpleBody(operationName, parameters));
		return env;
	}
	
	/**
	 * Used to convert the userID in the correct format.
	 * @param userID The userID of the current used of the app.
	 * @return The string in <user> and </user> tags for calls.
	 */
	protected final String getUserParameter(String userID){
		// userID is inserted as given. A null becomes the text "null" through string
		// concatenation.
		return "<user>" + userID + "</user>";
	}
	
	/**
	 * Converts query passed in into the correct format for queries.
	 * @param query Search query.
	 * @return The parameter in query tags for easy usage.
	 */
	protected final String getQueryParameter(String query){
		return "<query>"+ query + "</query>";
	}
	
	/**
	 * Returns the default parameters all calls.
	 * @return All of the basic parameters with no spaces in and no commas.
	 */
	protected final String getBasicParameters(){
		// The three values are joined with no separator. For example, appID "12", appkey "ab" and
		// devNum "7" give "12ab7".
		return getStringFromDefaultSharePrefs("appID") +getStringFromDefaultSharePrefs("appkey") + getStringFromDefaultSharePrefs("devNum");
	}
		
	/**
	 * Used to get the AppID parameter for calls.
	 * @return The App ID parameter.
	 */
	protected final String getAppIDParameter(){
		return getStringFromDefaultSharePrefs("appID");
	}
	
	/**
	 * Used to get the AppKey parameter for calls.
	 * @return App Key for calls.
	 */
	protected final String getAppKeyParameter(){
		return getStringFromDefaultSharePrefs("appkey");
	}
	
	/**
	 * Used to get the device parameter for calls.
	 * @return The dev parameter.
	 */
	protected final String getDevParameter(){
		return getStringFromDefaultSharePrefs("devNum");
	}
	
	/**
	 * Gets a preference from the default shared preferences.
	 * @param prefID The key for the preferences to return.
	 * @return Default shared preferences throw the key specified by prefID
	 */
	private String getStringFromDefaultSharePrefs(String prefID){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return settings.getString(prefID, "");
	}
	
	/**
	 * Generates the transport part of the soap call
	 * @return the transport of the soap call
	 */
	private final Transport generateTransport(){
		// A new transport is built on each call, so a changed httpTransURL preference takes effect
		// on the next call.
		return (new HttpTransport(getStringFromDefaultSharePrefs("httpTransURL")));
	}
	
	/**
	 * Facebook session delegate.
	 */
	protected class SessionListener
	 implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
	 Facebook facebook;
		public SessionListener(Facebook facebook) {
	     this.facebook = facebook;
	 }
		/**
		 * Called when authentication succeeds.
		 */
	 public void onAuthSucceed() {
	     // The session is saved on successful login so createFacebook can restore it later.
	     SessionStore.save(facebook, BaseModule.this);
	 }
	 /**
	  * Called on Facebook authentication falure.
	  */
	 public void onAuthFail(String error) {
	     Log.d( "fanwall", "FB Auth Error: " + error);
	 }
	 /* (non-Javadoc)
	  * @see com.ecs.android.facebook.Sample.SessionEvents.LogoutListener#onLogoutBegin()
	  */
	 public void onLogoutBegin() {
	 }
	 /* (non-Javadoc)
	  * @see com.ecs.android.facebook.Sample.SessionEvents.LogoutListener#onLogoutFinish()
	  */
	 public void onLogoutFinish() {
	    // Stored session data is cleared once logout finishes.
	    SessionStore.clear(BaseModule.this);
	 }
	}

	/**
	 * Creates a Facebook object and restores its saved session.
	 * @return The Facebook object with session listeners attached.
	 */
	protected Facebook createFacebook() {
	    Facebook facebook = new Facebook(AppSupport.getFBAppID(this));
	    SessionListener listener = new SessionListener(facebook);
	    // The saved session is restored before the listeners are added, so the restore itself does
	    // not go through them.
	    SessionStore.restore(facebook, this);
	    // The listener pair stays registered until this activity is destroyed.
	    facebookSessionListener = listener;
	    SessionEvents.addAuthListener(listener);
	    SessionEvents.addLogoutListener(listener);
	    return facebook;
	}	
	
}
