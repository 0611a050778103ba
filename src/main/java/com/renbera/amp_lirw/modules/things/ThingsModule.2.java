package com.renbera.amp_lirw.modules.things;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.api.Categories;
import com.renbera.api.Category;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists things and offers a filter form built from the categories. Each filter row
 * carries a String type tag, and this class matches rows by it: "freeform", "boolean", "header"
 * and "select_header", plus the containers "multipleLay" and "selectLay" whose rows are tagged
 * "multiple" and "select".
 */
public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener{

	private int queryLimit;
	private String jsonString = "";
	
	
	//Variables for showing what type of view is being displayed, and data
	private static boolean m_isTileView = false; //list defaults
	
	/**
	 * Reset to false whenever a new filter query starts from offset 0.
	 */
	private boolean isAtEndOfList = false;
	
	//Categories
	private Categories categories;
	
	//Geocoding classes
	private class GeocodingAsncTaskFreeForm extends GeocodingAsyncTask{
		EditText editTextField;
		
		@Override
		protected String doInBackground(Object... params) {
			editTextField = (EditText) params[2];
			return super.doInBackground(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result leaves whatever the field already holds.
			if(result != null)
				editTextField.setText(result);
		}
	}
	
	/**
	 * params are (typeTag, itemName, container of select rows). On a result it clicks the first
	 * row whose name equals the result exactly, as a user tap would. A null result or no match
	 * changes nothing.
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
	 * Builds the filter object keyed by category name. Boolean entries go in only when checked, as
	 * true. Freeform entries go in only when non-empty. Multiple entries become an array of
	 * checked item names, and select entries become the one checked name. For example, checking
	 * "A" and "B" in multiple category "c" gives {"c":["A","B"]}. Header rows match none of the
	 * tags and add nothing. On the first required category left empty, it shows a dialog and
	 * returns the sentinel "requiredMissing" instead of JSON. The caller tests for that exact
	 * string.
	 */
	private String getFilterJSONData(){
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		JSONObject json = new JSONObject();
		Boolean isRequired;
		Log.d(this.getClass().getSimpleName(), "Child Count: "+ lay.getChildCount());
		//go through all child
		for(int i = 0; i < lay.getChildCount(); i++){
			View v = lay.getChildAt(i);
			
			// Read before the type check. Every row tagged as a category in showQueryUI also
			// carries this flag.
			isRequired =  (Boolean) v.getTag(R.string.things_category_item_required_flag_id);
			//check the flag(category type)
			if(v.getTag() != null && v.getTag().getClass().equals(String.class)){
				String tag = (String) v.getTag();
				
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
									// getJSONArray throws when the key is absent, so the first
									// checked item of a category starts a new array here.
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
					if(!atleastOneSelected){
						if(isRequired){
							
							String categoryName = (String) ll.getTag(R.string.name_store);
							showRequiredFieldNotFiledDialogBox(categoryName);
							return "requiredMissing";
						}
					}
				}
				else if(tag.contentEquals("selectLay")){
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
									// put overwrites, so if several were checked the last one
									// would win. The row listener keeps at most one checked.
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
		
		String s = json.toString();
		Log.d(this.getClass().getSimpleName(), "JSON Parsed: "+s);
		return s;
	}
	
	/**
	 * Stores the filter for later pages and clears whichever adapter is showing. It then restarts
	 * the download at offset "0" with queryLimit as the page size.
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
	 * Looks in the first geocoding result for the first address component whose "types" contains
	 * typeTag, and returns that component's itemName field. For example, ("locality", "long_name")
	 * gives the city name. Throws JSONException when no component matches, or when there are no
	 * results.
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
	
	private JSONArray getLocation() throws JSONException{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Uses only the last known network-provider fix, which may be null when there is none.
		Location myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		JSONObject addressCompons = AppSupport.getGeocodingJSONfromGoogle(myLocation);
		
		// Throws JSONException when the response has no "results" array.
		JSONArray arr = addressCompons.getJSONArray("results");
		return arr;
	}
	
	private void showQueryUI(){
		((ViewFlipper)findViewById(R.id.things_list_layout_view_flipper)).setDisplayedChild(1);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		// Clears earlier rows so reopening the form does not duplicate them.
		lay.removeAllViews();
		
		ImageButton btn = (ImageButton) findViewById(R.id.things_query_search_bottom);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String jsonData = getFilterJSONData();
				// Only a valid filter reloads the list and leaves the form. On a missing required
				// field, the form stays open with the dialog.
				if(jsonData.contentEquals("requiredMissing") == false) {
					Log.d(this, "JSON: "+jsonData);
					clearListViewAndDownloadNewItems(jsonData);
					onBackPressed();
				}
			}
		});
		
		//cycle through and add all of them
		View v;
		// For multiple and select, a header row is added first, then a hidden container. The
		// container's name_store tag holds the raw display text. Header lookups compare that text
		// to the header's shown, HTML-parsed text.
		for(Category category: categories.getItem()){
			boolean isRequired = false;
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
				
				if(category.getCategoryAutopopulate() != null){
					Log.d(this, category.getCategoryAutopopulate().toString());
					String autoPopulatemessage = category.getCategoryAutopopulate();
					// These component types and name fields follow the Google geocoding response
					// format.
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
				multipleLay.setTag(R.string.name_store, category.getCategoryDisplay());
				multipleLay.setVisibility(View.GONE);
				//cycle through all the items
				for(String text: category.getCategoryItems().getItem()){
					v = vi.inflate(R.layout.things_query_multiple_item_row, null);
					v.setTag("multiple");
					((TextView) v.findViewById(R.id.things_query_multiple_row_nameSpace)).setText(AppSupport.parseHTMLToString(text));
					((CheckBox) v.findViewById(R.id.things_query_multiple_row_checkBox)).setTag(category.getCategoryName());
					
					((CheckBox) v.findViewById(R.id.things_query_multiple_row_checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							
							// The checkbox's parent is the row and the row's parent is the
							// category container. That nesting must hold in the row layout.
							String uniqueCategory = (String) ((LinearLayout) arg0.getParent().getParent()).getTag(R.string.name_store);
							LinearLayout categoryContainer = (LinearLayout) arg0.getParent().getParent();
							// The header's check box shows whether any item in the category is
							// checked.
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
				Log.d(this, "Category Boolean: " + category.getCategoryDisplay());
				v = vi.inflate(R.layout.things_query_boolean_row, null);
				v.setTag("boolean");
				v.setTag(R.string.things_category_item_required_flag_id, isRequired);
				((TextView) v.findViewById(R.id.things_query_boolean_row_nameSpace)).setText(AppSupport.parseHTMLToString(category.getCategoryDisplay()));
				((CheckBox) v.findViewById(R.id.things_query_boolean_row_checkBox)).setTag(category.getCategoryName());
				
				lay.addView(v);
			}
			else if (category.getCategoryType().contentEquals("select")){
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
				selectLay.setTag(R.string.name_store, category.getCategoryDisplay());
				selectLay.setVisibility(View.GONE);
				
				for(String text: category.getCategoryItems().getItem()){
					v = vi.inflate(R.layout.things_query_select_item_row, null);
					v.setTag("select");
					((TextView) v.findViewById(R.id.things_query_select_row_nameSpace)).setText(AppSupport.parseHTMLToString(text));
					((CheckBox) v.findViewById(R.id.things_query_select_row_checkBox)).setTag(category.getCategoryName());
					((CheckBox) v.findViewById(R.id.things_query_select_row_checkBox)).setTag(R.string.name_store, AppSupport.parseHTMLToString(text));
					
					((CheckBox) v.findViewById(R.id.things_query_select_row_checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							
							// Same row and container nesting as the multiple rows.
							String uniqueCategory = (String) ((LinearLayout) arg0.getParent().getParent()).getTag(R.string.name_store);
							LinearLayout categoryContainer = (LinearLayout) arg0.getParent().getParent();
							
							//uncheck all
							for(int i = 0; i < categoryContainer.getChildCount(); i ++){
								RelativeLayout child = (RelativeLayout) categoryContainer.getChildAt(i);
								CheckBox childCheckBox = (CheckBox) child.findViewById(R.id.things_query_select_row_checkBox);
								
								if(childCheckBox.isChecked()){
									childCheckBox.setChecked(false);
								}
							}
							//turn on the one selected
							arg0.setChecked(arg1);
							
							// The header's sub-text shows the chosen item, or is hidden once
							// nothing is checked.
							if(arg1){
								//update the select category
								String itemName = (String) arg0.getTag(R.string.name_store);
								setSelectSubHeaderText(itemName, uniqueCategory);
							}
							else{
								setSelectSubHeaderText("", uniqueCategory);
							}
						}
					});
					
					selectLay.addView(v);
				}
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
	 * Updates every select header whose shown text equals categoryName.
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
	
	private void setSelectSubHeaderText(String text, String categoryName){
		LinearLayout lay = (LinearLayout) findViewById(R.id.things_query_items_container);
		for(int i = 0; i < lay.getChildCount(); i++){
			View v2 = lay.getChildAt(i);
			
			if((v2.getTag() != null) && ((String)v2.getTag()).contentEquals("select_header")){
				if(((TextView) v2.findViewById(R.id.things_query_select_row_header)).getText().toString().contentEquals(categoryName)){
					// An empty text hides the sub-header but keeps its space (INVISIBLE, not
					// GONE).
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
	 * Updates every multiple header whose shown text equals categoryName.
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
	 * Finds the first child whose name_store tag equals the header's text, which only the
	 * containers carry. It flips that child between GONE and VISIBLE and returns the new state.
	 * Returns GONE when nothing matches.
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
	 * Has the public void (View) shape that a layout's android:onClick requires. The collapse
	 * check box follows the container's visibility.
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
	 * Unlike select, the collapse check box is left alone here. It tracks whether any item is
	 * checked instead.
	 */
	public void multipleHeaderHandler(View v){
		int ID = R.id.things_query_multiple_row_header;
		toggleListVisibility(v, ID);
	}
	
	public void booleanHeaderClickHandler(View v){
		//toggle the row's check box
		((CheckBox)v.findViewById(R.id.things_query_boolean_row_checkBox)).performClick();
		
	}
	
	public void multipleRowItemHandler(View v){
		((CheckBox)v.findViewById(R.id.things_query_multiple_row_checkBox)).performClick();
	}
	
	public void selectRowItemHandler(View v){
		((CheckBox)v.findViewById(R.id.things_query_select_row_checkBox)).performClick();
	}
	
	/**
	 * Goes through performClick so the listener set in showQueryUI, with its required-field check,
	 * runs.
	 */
	public void searchButtonHandler(View v){
		((ImageButton) findViewById(R.id.things_query_search_bottom)).performClick();
	}
	
	
}
