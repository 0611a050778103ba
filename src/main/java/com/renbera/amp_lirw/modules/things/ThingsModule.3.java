package com.renbera.amp_lirw.modules.things;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renbera.amp_lirw.AppSupport;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.amp_lirw.modules.things.common.ThingButton;
import com.renbera.api.Categories;
import com.renbera.api.Properties;
import com.renbera.api.Property;
import com.renbera.api.Thing;
import com.renbera.api.ThingsList;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener{

	// Things of the three-month window, and those things sorted by each day they run on
	private ArrayList<BaseThingObject> listThingInThreeMonth = new ArrayList<BaseThingObject>();
	private HashMap<Date, ArrayList<BaseThingObject>> thingData; // each Date has event
	
	/** Takes the parsed response from API server request and builds
	 * BaseThingObject subclasses out of them. */
	public ArrayList<BaseThingObject> parseThingTypes(ThingsList thingsInsideMessenger, Properties masterPropertiesList) {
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
	 * Name, display and type come from the master property list; value comes from the thing's own
	 * property.
	 */
	public class ParsedProperty {
		public String name;
		public String display;
		public String value;
		public String type;
	}
	
	/**
	 * Properties whose id or name is not in the master list are dropped. An unknown id gives the
	 * name " ", which then finds no master entry.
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
	 * Read by isFilterForced: 2 hides the query bar, 3 forces it open, 4 shows it, anything else
	 * shows it too.
	 */
	private int filterFlagSetting;
	private Categories categories;
	
	
	
	private void emptyMenuContentTableInfo() {
		TableLayout menuContent = (TableLayout)findViewById(R.id.things_menu_contents_fact_container);
		if(menuContent != null)
			menuContent.removeAllViews();
	}
	

	/**
	 * Matches exact content only, case included.
	 */
	private boolean hasString (ArrayList<String> strings, String stringToSearchFor) {
		for (String string : strings) {
			if (string.contentEquals(stringToSearchFor))
				return true;
		}
		return false;
	}
			
	private void fillMenuContentFields (int id) {
		// Clears the fact rows from any earlier pick so that rows never pile up across selections.
		emptyMenuContentTableInfo();
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.things_menu_contents_layout_container);
	
		// the menu items are kept as a JSON string in the tag of view 1
		String str = (String) findViewById(1).getTag();
		Log.d(this, "string: " + str);
		
		JSONTokener jsonMenuString;
		jsonMenuString = new JSONTokener(str);
		JSONObject item;
		
	    // Any JSONException in this block skips the rest of the method, including the final step
	    // that makes the container visible.
	    try {
			// The id is the position the user tapped in the dialog list, used as an index into the
			// menu JSON array.
			item = ((JSONArray) jsonMenuString.nextValue()).getJSONObject(id);
	
		JSONArray itemNames = item.names();
		
		ArrayList<String> nameArrayList = new ArrayList<String>();
		for (int namesIndex = 0; namesIndex < itemNames.length(); namesIndex++) {
			nameArrayList.add(itemNames.getString(namesIndex));
			Log.d(this, "namesList" + itemNames.getString(namesIndex));
		}
		
		
		TextView menuName = (TextView) layoutContainer.findViewById(R.id.things_menu_contents_name); 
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
		TableRow tableRow = (TableRow) inflater.inflate(R.layout.things_menu_table_row, null);
		TableLayout tableLayout = (TableLayout)findViewById(R.id.things_menu_contents_fact_container);
		
		JSONArray nutritionFacts = item.getJSONArray("nutrition_facts");
		
		// The background flips once per finished row, not per cell, so both cells of a row share a
		// colour and rows alternate odd, even, odd.
		boolean bkgColor = true;
		
		// Facts are laid out two per row: even indexes open the left cell and get a right margin,
		// odd indexes close the row, add it and inflate a fresh one. With 5 facts the rows are
		// {0,1}, {2,3}, {4}; the last row is added by the last-index check because no odd index
		// closes it.
		for (int foodFactIndex = 0; foodFactIndex < nutritionFacts.length(); foodFactIndex++) {
			JSONObject aNutritionFact = nutritionFacts.getJSONObject(foodFactIndex);
			// Each nutrition fact is an object whose first key is the label and whose value under
			// that key is shown, for example {"Calories":"120"}.
			String nutritionFactName = aNutritionFact.names().getString(0);
			String nutritionFactValue = aNutritionFact.getString(nutritionFactName);
			
			Log.d(this, "name: " + nutritionFactName);
			
			View tableCell = inflateTableCell(inflater, nutritionFactName, nutritionFactValue, tableRow);
	        
	        if (bkgColor) {
	        	tableCell.setBackgroundResource(R.drawable.things_menu_row_odd_background);
	        } else  {
	        	tableCell.setBackgroundResource(R.drawable.things_menu_row_even_background);
	        }

			LinearLayout.LayoutParams rowLp = (LinearLayout.LayoutParams) tableCell.getLayoutParams();
			if (foodFactIndex%2 == 0) {
				rowLp.rightMargin = AppSupport.convertDpToPx(getResources().getInteger(R.integer.menu_items_horizontal_margin), this);
			}
			rowLp.bottomMargin = AppSupport.convertDpToPx(getResources().getInteger(R.integer.menu_items_vertical_margin), this);

			tableCell.requestLayout();
	
			
			tableRow.addView(tableCell);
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
	
	
	private int getViewFlipperNumber (int thingID) {
		// Thing 0 maps to flipper child 2.
		return thingID + 2;
	}
	
	//sets up the menu contents dialog 
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
	      Dialog dialog;
	      switch(id) {
		      // Dialog 82 needs args with "title" and "menuItemNames". A pick and a cancel both
		      // call removeActivityDialog(82).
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
		String name;
		// An empty master list is only logged. The loop then finds nothing and " " is returned.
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
		// Only module_link properties make buttons. Their value is JSON holding button_copy,
		// info.module and info.query. A JSONException skips just that property.
		for(ParsedProperty p : plist) {
			if(p.type.equals("module_link")) {
				try {
					JSONObject json = new JSONObject(p.value);
					// The button is added to the layout before its label is read, so a missing
					// button_copy leaves a button with only the icon.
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
							// The chosen module and query go back as this activity's result, and
							// the activity then closes.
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
		// The map is rebuilt from scratch on each call, so days from an earlier window do not
		// linger.
		thingData = new HashMap<Date, ArrayList<BaseThingObject>>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < listThingInThreeMonth.size(); i++) {
			BaseThingObject temp = listThingInThreeMonth.get(i);
			if (temp instanceof ThingEvent) {
				ThingEvent event = (ThingEvent) temp;
				try {
					// note: we should care only about date. skip time. because it's fix to midnight
					String startFormatDay = convertAndParseTime(event.getStartDate().getPropertyValue(), formatter.toPattern());
					// Keys are Dates at midnight, parsed in the default time zone. HashMap lookup
					// compares exact millis, so getListThingInDay only finds entries for a Date at
					// that same midnight.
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

					Date tomorrow = getTomorrow(startdate);
					// An event is listed under every day from its start through its end, both
					// included. An event from the 3rd to the 5th gets the keys 3, 4 and 5. If the
					// end is before the start, only the start day gets it.
					while(!tomorrow.after(enddate)) {
						// insert into meta temp
						ArrayList<BaseThingObject> baseThing1 = thingData.get(tomorrow);
						if (baseThing1 == null) {
							baseThing1 = new ArrayList<BaseThingObject>();
							thingData.put(tomorrow, baseThing1);
						}
						baseThing1.add(event);
						// do next
						tomorrow = getTomorrow(tomorrow);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
   
    private Date getTomorrow (Date date)
    {
        Calendar cal = Calendar.getInstance();  
        cal.setTime(date);        
        // Calendar.add keeps the local time of day, so across a daylight-saving change the next
        // key stays at midnight instead of drifting by an hour.
        cal.add(Calendar.DAY_OF_YEAR, 1); 
        Date tomorrow = cal.getTime();
        return tomorrow;
    }
    
    // ask for that date. return arraylist of thingobject which exercuted on that date
    public ArrayList<BaseThingObject> getListThingInDay (Date date) {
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
  	 * Builds the JSON query for the month before through the month after. Month runs 1 to 12 and
  	 * is not zero-padded. For month 5 of year Y: start Y-4-1, end Y-6-31. Month 1 rolls back to
  	 * (Y-1)-12-1 and month 12 rolls on to (Y+1)-1-31. The end day is always 31.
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
  	
}
