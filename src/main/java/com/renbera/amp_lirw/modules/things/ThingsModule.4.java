package com.renbera.amp_lirw.modules.things;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.GoogleImageDownloader;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.api.Categories;
import com.renbera.api.Properties;
import com.renbera.api.Property;
import com.renbera.api.Things;
import com.renbera.api.ThingsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener {
	
	/**
	 * This is sent as the limit of the first page; 0 is sent as -1.
	 */
	private int queryLimit;
	
	/**
	 * When set, the first load without saved data and without a forced filter requests no things
	 * unless the map is the default.
	 */
	boolean isThingEvent = false;
	
	private String jsonString = "";
	
	private boolean isDownloading = true;	//Downloading flag, set while a things download is in progress
	private boolean isAtEndOfList = false;  //Set once the list is entirely populated and needs no more async tasks
	
	private Categories categories;


    /**
     * Subclasses build their list cell and detail page. All view lookups go through the enclosing
     * module, so these methods only work while its layout is set.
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
            // By default the passed view is returned as is, without inflating anything.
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
            setViewFlipperChild(thingResourceID);
            cleanUpPreviousData(actionbarContainerID, boldedInfoContainerID);
            setBackgroundImage(thingBackgroundDrawableID, thingImageBackgroudID);
        }

        private void setViewFlipperChild(int thingResourceID){
            ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.things_list_layout_view_flipper);
            int indexToDisplay = getViewFlipperNumber(thingResourceID);
            viewFlipper.setDisplayedChild(indexToDisplay);
            // ViewFlipper wraps an out-of-range index instead of failing: past the end shows child
            // 0, and below 0 shows the last child. This check is the only sign that a resource ID
            // mapped to a missing child.
            if(viewFlipper.getDisplayedChild() != indexToDisplay){
                Log.e(this, "ViewFlipper has a problem switching to the given index. Tried to switch to " + indexToDisplay + " but ended up at " + viewFlipper.getDisplayedChild() + " out of a possible " + viewFlipper.getChildCount());
            }
        }

        private void setBackgroundImage(int thingBackgroundDrawableID, int thingBackgroudImageID){
            ImageView backgroundImage = (ImageView) findViewById(thingBackgroudImageID);
            backgroundImage.setImageResource(thingBackgroundDrawableID);
        }

        private void cleanUpPreviousData(int actionbarContainerID, int boldedInfoContainerID){
            // -1 means there is no such container, so nothing is cleared for it.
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

        protected ThingsDataContainer returnFieldWithName(String propertiesFieldName, List<Property> masterPropertiesList, List<Property> propertiesOfThingToParse){	//returns the ThingsDataContainer for the given property name
            String propertyInfo[] = findInfoInsideMaster(masterPropertiesList, propertiesFieldName);
            ThingsDataContainer toReturn;
            if(propertyInfo == null){
                toReturn = new ThingsDataContainer();
            }
            else{
                // Element 0 of the master info must be a numeric property ID, or parseInt throws
                // NumberFormatException. Elements 1 and 2 are passed to the container in that
                // order. A name missing from the master list gives an empty container instead of
                // null.
                toReturn = new ThingsDataContainer(findValueInsideThingBeingParsed(Integer.parseInt(propertyInfo[0]), propertiesOfThingToParse), propertyInfo[0], propertiesFieldName, propertyInfo[1], propertyInfo[2]);
            }

            return toReturn;
        }

        protected String formatPhoneNumber(String phoneNumberToParse){
            String toShow = new String(phoneNumberToParse);
            Log.d(this, "Phone is:" + phoneNumberToParse.length());
            // Ten digits become 3-3-4, so "0123456789" shows as "012-345-6789". Eleven digits get
            // the first digit split off, as in "0-123-456-7890". Any other length is returned
            // unchanged.
            if(phoneNumberToParse.length() == 10){
                toShow = phoneNumberToParse.substring(0, 3) + "-" + phoneNumberToParse.substring(3, 6) + "-" + phoneNumberToParse.substring(6, 10);
            }
            else if(phoneNumberToParse.length() == 11){
                toShow = phoneNumberToParse.charAt(0) + "-" + phoneNumberToParse.substring(1, 4) + "-" + phoneNumberToParse.substring(4, 7) + "-" + phoneNumberToParse.substring(7, 11);
            }

            return toShow;
        }

        protected String buildMapsString(ThingsDataContainer... addressInfo){
            StringBuilder compiledAddressInfo = new StringBuilder();
            for(ThingsDataContainer dataContainer: addressInfo){
                if(dataContainer.getPropertyValue() != null){
                    compiledAddressInfo.append(dataContainer.getPropertyValue() + " , ");
                }
            }
            // Every value was appended with " , ", so cutting the last two characters drops only
            // ", " of the final separator. For example "A" and "B" give "A , B ". Null values are
            // skipped, and with none left the result is "".
            return compiledAddressInfo.toString().length() > 2 ? compiledAddressInfo.toString().substring(0, compiledAddressInfo.toString().length() - 2) : compiledAddressInfo.toString();
        }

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
            // The trim removes the trailing space a city or state leaves behind, so a final city's
            // comma becomes the last character. For example street "1 Main" and city "Town" build
            // "1 Main\nTown, ", which trims to "1 Main\nTown," and then loses the comma.
            String toReturn = compiledAddressInfo.toString().trim();

            //Removing the trailing comma
            if(toReturn.length() != 0 && toReturn.lastIndexOf(",") == toReturn.length() - 1){
                toReturn = toReturn.substring(0, toReturn.length() - 1);
            }

            return toReturn;
        }



        //Takes in an ID and a list of properties, loops through the properties list to find an ID that matches
        protected String findValueInsideThingBeingParsed(int idToSearchFor, List<Property> thingBeingParsedPropertiesList){
            String value = null;

            // The first property with a matching ID wins. No match gives null, which the setters
            // treat as "hide this view".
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
                setTextViewText(textViewID, propertyData.getPropertyValue().trim(), parentView);
            }
            else{
                // The view is looked up by ID on the activity here, not inside parentView.
                testViewVisibility(textViewID, View.GONE);
            }
        }

        protected void setDetailSimpleTextView(ThingsDataContainer propertyData, int textViewID){

            ViewFlipper thingsRootView = (ViewFlipper) findViewById(R.id.things_list_layout_view_flipper);

            setDetailSimpleTextView(propertyData, textViewID, thingsRootView);
        }

        //Uses TextView.setText instead of using setTextViewText, which is a more general method. setTextViewText looks for the view, this just sets the text
        protected void setDetailSimpleTextView(ThingsDataContainer propertyData, TextView schoolTownsTextView){
            if(propertyData != null && propertyData.getPropertyValue() != null){
                schoolTownsTextView.setText(propertyData.getPropertyValue().trim());
                // Visibility is restored explicitly because a recycled view may have been hidden
                // by an earlier empty value.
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

        protected void setDetailThumbnail(ThingsDataContainer propertyData, int imageViewID, View parentView){
            // A null container or a null value hides the image. Each call starts a download with
            // its own downloader.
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
            for(final ThingsDataContainer container: propertiesToPopulate){
                // Null values produce no row at all. A type other than phone, url or email still
                // adds a row, hidden as GONE. getPropertyType must be non-null whenever the value
                // is.
                if(container.getPropertyValue() != null){   //Only create an actionbar that has a value
                    View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
                    setTextViewText(R.id.things_detail_actionbar_text_context, container.getPropertyDisplay(), actionBar);
                    String type = container.getPropertyType();
                    if(type.contentEquals("phone")){	//This element is a phone number
                        setImageViewImageWithDrawable(R.id.things_detail_actionbar_icon, R.drawable.things_detail_actionbar_call, actionBar);
                        // The listener reads the value back from the view's tag, so each row dials
                        // the number it was built with.
                        actionBar.setTag(container.getPropertyValue());
                        actionBar.setOnClickListener(new View.OnClickListener() {//If its a phone number, there is a specific click listener
                            public void onClick(View v) {
                                String phoneNumber = (String) v.getTag();
                                openPhoneApp(phoneNumber);
                            }
                        });
                        // This replaces the display name set above with the formatted number. URL
                        // rows keep the display name, and email rows show the raw address.
                        setTextViewText(R.id.things_detail_actionbar_text_context, formatPhoneNumber(container.getPropertyValue()), actionBar);
                    }
                    else if(type.contentEquals("url")){	//This element is a url
                        // "menu" and "reservations" match anywhere in the name, but "tickets" must
                        // match the whole name.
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


        protected void populateBoldedContainer(ViewGroup boldedContainer, LayoutInflater inflater, ThingsDataContainer... propertiesToPopulate){
            for(ThingsDataContainer container: propertiesToPopulate){
                if(container.getPropertyValue() != null){
                    View boldedRow = inflater.inflate(R.layout.things_detail_bolded_row, boldedContainer, false);
                    // A space is put after every comma, so "a,b" shows as "a, b" and "a, b" shows
                    // as "a,  b".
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


        private class GeocodingAsyncTask extends AsyncTask<Object, Void, String>{


            @Override
            protected void onPreExecute() {
                // Dialog 1 is shown before every lookup and removed in onPostExecute whatever the
                // result.
                showDialog(1);
            }

            @Override
            protected String doInBackground(Object... params) {
                // params[0] and params[1] must be Strings. Subclasses also read params[2] as the
                // view to update.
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

        private class GeocodingAsncTaskFreeForm extends GeocodingAsyncTask{

            EditText editTextField;

            @Override
            protected String doInBackground(Object... params) {
                // This is set on the worker thread. AsyncTask makes it visible to onPostExecute on
                // the UI thread.
                editTextField = (EditText) params[2];
                return super.doInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result leaves whatever the user already typed.
                if(result != null){
                    editTextField.setText(result);
                }
            }

        }

        private class GeocodingAsyncTaskSelect extends GeocodingAsyncTask{

            LinearLayout selectItemsContainer;

            @Override
            protected String doInBackground(Object... params) {
                selectItemsContainer = (LinearLayout) params[2];
                return super.doInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result clicks nothing. Otherwise only the first row whose name text
                // equals the result exactly is clicked, before the dialog is removed.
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


    private class ThingCategoriesAsyncTask extends BaseAsyncTask {

        @Override
        protected Void doInBackground(String... param) {
            // The launching intent must carry the module ID extra. Without extras, getExtras() is
            // null and this line throws.
            String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
            // Categories are fetched once per module instance. Any failure is replaced by an empty
            // Categories so that the size log below still works.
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
            // The key is the module_serialized_key string followed by this module's ID. An empty
            // string means nothing has been saved for this module.
            String serializedData = appSharedPreferences.getString(getString(R.string.module_serialized_key) + getModuleID(), "");


            boolean hasSerlizedData = serializedData.contentEquals("") ? false : true;
            if (hasSerlizedData) {

                Log.d(this, "Loading serialized thing places");

                //Making the ThingPlaces again
                ArrayList<ThingSerializableThingPlace> serialized = (ArrayList<ThingSerializableThingPlace>) AppSupport.stringToObject(serializedData);
                for (ThingSerializableThingPlace sPlace : serialized) {
                    ThingPlace aPlace = new ThingPlace(sPlace);
                    getAdapter().addItem(aPlace);
                }

                //Checking to see if we should load the map instead of the list
                if (!isFilterForced()) {
                    //Switching to the maps view if map is defaulted
                    if (isMapDefaulted(hasSerlizedData)) {
                        removeLoadingDialog();
                        TabHost tabHost = (TabHost) findViewById(R.id.things_tabhost);
                        tabHost.setCurrentTab(1);
                    } else {
                        removeLoadingDialog();
                    }
                }

            } else {
                if (!isFilterForced()) {
                    //Switching to the maps view if map is defaulted
                    if (isMapDefaulted(hasSerlizedData)) {
                        removeLoadingDialog();
                        TabHost tabHost = (TabHost) findViewById(R.id.things_tabhost);
                        tabHost.setCurrentTab(1);
                    } else if(!isThingEvent){  //If it isn't a map and it isn't events, get the things
                        baseAsyncTask = new ThingAsyncTask();
                        // The first page is requested with start 0 and queryLimit as strings.
                        // ThingAsyncTask turns either value into -1 when it is 0.
                        baseAsyncTask.execute(new String[]{0 + "", queryLimit + ""});
                    }


                }
            }

        }
    }

    private class ThingAsyncTask extends BaseAsyncTask {


        @Override
        protected Things doInBackground(String... params) {

            Things things = null;
            try {
                isDownloading = true;
                String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");


                int start = -1;
                int limit = -1;

                if (params.length > 0) {
                    // When any params are given, both a start and a limit are required; a single
                    // param throws and the load is reported as failed. A value of 0 is never sent:
                    // it becomes -1.
                    start = Integer.parseInt(params[0]) != 0 ? Integer.parseInt(params[0]) : -1;
                    limit = Integer.parseInt(params[1]) != 0 ? Integer.parseInt(params[1]) : -1;
                }

                if (isCancelled()) cancel(true);

                JSONObject jsonToSend = new JSONObject();
                // The query object is only added when jsonString is non-empty. Text that is not
                // valid JSON throws here and ends in the catch, which yields a null result and
                // dialog 2.
                if (jsonString != null && jsonString.length() > 0) {
                    JSONObject jsonExtras = new JSONObject(jsonString);
                    jsonToSend.put("query", jsonExtras);
                    Log.e(this, "Things JSON: " + jsonToSend.toString());
                }

                jsonToSend.put("module", id);

                Log.e(this, "Things JSON: " + jsonToSend.toString());

                Log.e(this, "Things requesting: " + start + " to " + limit);

                things = AppSupport.getThings(ThingsModule.this, start, limit, jsonToSend.toString());
                if (isCancelled()) cancel(true);
                // If getThings returns null, this call throws, and the catch turns it into a
                // failed load.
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

            // isDownloading stays true on this path and on the empty-result path. Only a page with
            // records clears it.
            if (thingsResult == null) {

                removeActivityDialog(1);
                showDialog(2);
                Log.e(this, "RESULT NULL");
            } else {

                // No records: only dialog 1 is removed, and the adapter and flags stay as they
                // were.
                if (thingsResult.getCount().getQueryRecords() == 0) { //check if there are any results
                    removeActivityDialog(1);
                    Bundle info = new Bundle();
                    info.putString("empty_message", getEmptyCallMessage());
                } else {


                    ThingsList thingsInsideMessenger = thingsResult.getThings();
                    Properties masterPropertiesList = thingsResult.getProperties();

                    ThingsModuleListAdapter thingsAdapter = getAdapter();

                    ArrayList<BaseThingObject> parsedThings = parseThingTypes(thingsInsideMessenger, masterPropertiesList);
                    for (BaseThingObject parsedThing : parsedThings) {
                        thingsAdapter.addItem(parsedThing);
                    }

                    Log.d(this, "Parent Container has: " + thingsResult.getThings().getItem().size());
                    Log.d(this, "Container has " + parsedThings.size());

                    removeActivityDialog(1);
                    isDownloading = false;  //The async task has ended, we aren't downloading anymore.

                    // The end is only detected by exact equality between the server's total and
                    // the adapter's count, including items already in the adapter.
                    if (thingsResult.getCount().getTotalRecords() == thingsAdapter.getCount()) {
                        isAtEndOfList = true;
                    }
                    // The adapter is serialized after every page, so the next start can restore it
                    // from preferences without a download.
                    serializedDataInListAdapter(); //put into a serialized list
                }
            }
        }

    }

    public class ParsedProperty {	//Property returned from function

        public String name;
        public String display;
        public String type;
        public String value;
    }

}
