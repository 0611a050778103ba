package com.renbera.amp_lirw.modules.things;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.api.Property;
import com.renbera.api.Thing;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener {
	
	private String jsonString = "";
	
	/**
	 * A person detail page built from a fixed set of named properties, all filled once in the
	 * constructor.
	 */
	private class ThingPerson extends BaseThingObject {
		private ThingsDataContainer firstName;
		private ThingsDataContainer lastName;
		private ThingsDataContainer bio;
		private ThingsDataContainer birthday;
		private ThingsDataContainer email;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;

		@Override
		protected void showDetailPage() {
			ScrollView thingPersonParentView = (ScrollView) ThingsModule.this.findViewById(R.id.things_detail_person_scroll_container);

			// Unlike the place page, both container ids are passed as -1.
			detailScreenPreparation(0, -1, -1, R.drawable.things_person_background, R.id.things_detail_person_background_icon);

			// With no last name only the first name is shown, with no trailing space.
			if (getLastName().getPropertyValue() != null) {
				TextView nameField = (TextView) ThingsModule.this.findViewById(R.id.things_detail_person_name);
				nameField.setText(getFirstName().getPropertyValue() + " " + getLastName().getPropertyValue());
			} else {
				TextView nameField = (TextView) ThingsModule.this.findViewById(R.id.things_detail_person_name);
				nameField.setText(getFirstName().getPropertyValue());
			}

			//the wide image is preferred; the unused thumbnail view is hidden
			if (getWideThumbnailURL().getPropertyValue() != null) {
				ThingsModule.this.testViewVisibility(R.id.things_detail_person_thumbnail, View.GONE);
				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_person_wide_thumbnail, thingPersonParentView);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_person_wide_thumbnail, View.GONE);
				if (getThumbnailURL().getPropertyValue() != null) {
					setDetailThumbnail(getThumbnailURL(), R.id.things_detail_person_thumbnail, thingPersonParentView);
				} else {
					ThingsModule.this.testViewVisibility(R.id.things_detail_person_thumbnail, View.GONE);
				}
			}

			setDetailSimpleTextView(getBio(), R.id.things_detail_person_bio, thingPersonParentView);

			/*BIRTHDAY INFORMATION*/
			if (getBirthday().getPropertyValue() != null) {
				LinearLayout birthdayRow = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_birthday_row);
				ThingsModule.this.testViewVisibility(birthdayRow, View.VISIBLE);

				TextView birthdayHeader = (TextView) birthdayRow.findViewById(R.id.things_detail_person_birthday_header);
				birthdayHeader.setText(getBirthday().getPropertyDisplay() + ": ");
				
				TextView birthdayField = (TextView) birthdayRow.findViewById(R.id.things_detail_person_birthday_date);

				// The stored value has to carry the time part. "1980-04-12" alone throws
				// ParseException, and the row is hidden.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The parser reads the stored value as UTC, but this formatter keeps the device
				// time zone, so the day shown follows that zone. "1980-04-12 00:00:00" reads "Apr
				// 12,1980" at UTC or east of it and "Apr 11,1980" west of it.
				SimpleDateFormat desiredFormat = new SimpleDateFormat("MMM dd,yyyy");

				//the stored date is parsed as UTC
				dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

				// A birthday that fails to parse hides the whole row rather than showing the raw
				// value.
				try {
					birthdayField.setText(desiredFormat.format(dateFormatter.parse(getBirthday().getPropertyValue())));
				} catch (ParseException e) {
					e.printStackTrace();
					//remove from birthday view.
					ThingsModule.this.testViewVisibility(birthdayRow, View.GONE);

				}
			} else {
				//remove from birthday view.
				LinearLayout birthdayRow = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_birthday_row);
				ThingsModule.this.testViewVisibility(birthdayRow, View.GONE);

			}

			/*EMAIL INFORMATION*/
			if (getEmail().getPropertyValue() != null) {
				//set email actionbar
				LinearLayout actionBarContainer = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_barspace);
				ThingsModule.this.testViewVisibility(actionBarContainer, View.VISIBLE);
				// Clearing first keeps a repeated showDetailPage from stacking a second email bar.
				actionBarContainer.removeAllViews();
				View actionBar;
				//so we can populate the ActionBars
				LayoutInflater layoutInflater = (LayoutInflater) ThingsModule.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflated with attachToRoot false so the container's layout params apply. The
				// view is added explicitly further down.
				actionBar = layoutInflater.inflate(R.layout.things_detail_actionbar, actionBarContainer, false);
				//add an on click listener to open the Email selection page.
				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The address is read when the bar is clicked, not when the listener is
						// created.
						ThingsModule.this.openEmailSelector(new String[] {getEmail().getPropertyValue()});
					}
				});
				actionBar.setVisibility(View.VISIBLE);

				TextView actionbarText = (TextView) actionBar.findViewById(R.id.things_detail_actionbar_text_context);
				actionbarText.setText(getEmail().getPropertyValue());

				Log.d(this, "GONE VIS VIEW");	
				actionBarContainer.addView(actionBar);

			} else {
				Log.d(this, "GONE VIEW");	
				//remove the container for the actionbar
				LinearLayout actionBarContainer = (LinearLayout) ThingsModule.this.findViewById(R.id.things_detail_person_barspace);
				ThingsModule.this.testViewVisibility(actionBarContainer, View.GONE);
			}
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getFirstName() {
			return firstName;
		}

		public ThingsDataContainer getLastName() {
			return lastName;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getBio() {
			return bio;
		}

		public ThingsDataContainer getEmail() {
			return email;
		}

		public ThingsDataContainer getBirthday() {
			return birthday;
		}

		/**
		 * showDetailPage calls getPropertyValue() on every field without checking the field
		 * itself. An absent property is detected by that value being null.
		 */
		public ThingPerson(List<Property> masterPropertiesList, Thing thingToParse) {
			/*Filter the master list of possible attributes for this module through the thing parse list*/
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

			firstName = returnFieldWithName("first", masterPropertiesList, propertiesOfThingToParse);
			lastName = returnFieldWithName("last", masterPropertiesList, propertiesOfThingToParse);
			bio = returnFieldWithName("bio", masterPropertiesList, propertiesOfThingToParse);
			birthday = returnFieldWithName("birthday", masterPropertiesList, propertiesOfThingToParse);
			email = returnFieldWithName("email", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);

			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	/**
	 * A place can be built from a Thing's properties or from a ThingSerializableThingPlace. Both
	 * constructors fill the same fields.
	 */
	public class ThingPlace extends BaseThingObject {
		/*contact information*/
		private ThingsDataContainer name;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer featured;


		/*info and details*/
		private ThingsDataContainer description;
		private ThingsDataContainer types;
		private ThingsDataContainer area;
		private ThingsDataContainer amenities;
		private ThingsDataContainer pricePoint;


		/*actionbars*/
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer tickets;
		private ThingsDataContainer website;
		private ThingsDataContainer menu;
		private ThingsDataContainer menuLunch;
		private ThingsDataContainer menuDinner;
		private ThingsDataContainer reservationLunch;
		private ThingsDataContainer reservationDinner;

		/*others*/
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer menuContents;
		private ThingsDataContainer otherLocations;
		private ThingsDataContainer pinColor;

		@Override
		void showDetailPage() {
			detailScreenPreparation(2, R.id.things_detail_place_actionbar_container, R.id.things_detail_place_headed_extra_info_container, R.drawable.things_place_background, R.id.things_detail_place_background_icon);

			//scrollview detail parent
			ScrollView thingsPlaceParentView = (ScrollView) ThingsModule.this.findViewById(R.id.things_detail_place_scroll_container);


			//linear layouts group items
			LinearLayout headedInfoContainer = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_place_headed_extra_info_container);
			// Bars are appended to this container in the order they are added below, and that is
			// the order on screen: menu contents with its hidden panel, map view, other locations,
			// then the bars from populateActionbarContainer.
			LinearLayout actionbarContainer = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_place_actionbar_container);

			//name
			setDetailSimpleTextView(getName(), R.id.things_detail_place_name, thingsPlaceParentView);

			//featured symbol, if necessary
			if (getFeatured().getPropertyValue() != null && getFeatured().getPropertyValue().contentEquals("true")) {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_featured_imageview, View.VISIBLE);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_featured_imageview, View.GONE);
			}

			Log.d(this, "thumb wide: " + getWideThumbnailURL());
			Log.d(this, "thumb sq: " + getThumbnailURL());

			//the wide image is preferred, then the square one; the unused view is hidden
			if (getWideThumbnailURL().getPropertyValue() != null) {
				ThingsModule.this.testViewVisibility(R.id.things_place_detail_thumbnail, View.GONE);
				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_place_wide_thumbnail, thingsPlaceParentView);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_wide_thumbnail, View.GONE);
				if (getThumbnailURL().getPropertyValue() != null) {
					setDetailThumbnail(getThumbnailURL(), R.id.things_place_detail_thumbnail, thingsPlaceParentView);
				} else {
					ThingsModule.this.testViewVisibility(R.id.things_place_detail_thumbnail, View.GONE);					
				}
			}

			//Address
			LayoutInflater inflater = (LayoutInflater) ThingsModule.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			String addressInfo = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());

			// An empty address string hides the address view instead of leaving a blank line.
			if (!addressInfo.contentEquals("")) {
				ThingsModule.this.setTextViewText(R.id.things_detail_place_address, addressInfo);
			} else {
				ThingsModule.this.testViewVisibility(R.id.things_detail_place_address, View.GONE);
			}

			// Menu Contents, shown as a dialog.
			// Expects a JSON array of objects that each have a "name" field.
			if (menuContents.getPropertyValue() != null) {
				View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				actionBar.setId(1);
				Log.d(this, "setting: " + menuContents.getPropertyValue());
				// The raw JSON rides on the tag and is parsed only when the bar is clicked.
				// Malformed content shows nothing wrong until then.
				actionBar.setTag(menuContents.getPropertyValue());
				((ImageView) actionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_menus);
				ThingsModule.this.setTextViewText(R.id.things_detail_actionbar_text_context, menuContents.getPropertyDisplay(), actionBar);

				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(this, "menu button clicked: " + (String) v.getTag());
						JSONTokener jsonMenuString = new JSONTokener((String) v.getTag());
						ArrayList<String> names = new ArrayList<String>();

						try {
							JSONArray menuArray = (JSONArray) jsonMenuString.nextValue();

							//read names until the array runs out
							boolean hasMoreItems = true;
							int itemNumber = 0;
							// The loop stops at the first JSONException. That can come from
							// running past the end, or from an element that is not an object or
							// has no "name". Any elements after that point are dropped: for
							// [{"name":"Soup"},{"id":3},{"name":"Salad"}] only "Soup" is kept.
							while (hasMoreItems) {
								try {
									// Html.fromHtml turns tags and entities into plain text, so
									// "Fish &amp; Chips" is listed as "Fish & Chips".
									names.add( 
											Html.fromHtml(menuArray.getJSONObject(itemNumber).getString("name")).toString()
											);
									itemNumber++;
								} catch (JSONException e) {
									hasMoreItems = false;
								}
							}
						} catch (JSONException e1) {
							// On a parse failure names stays empty, and the dialog still opens
							// with no items.
							e1.printStackTrace();
						}


						Bundle dialogData = new Bundle();
						// Bundle takes the list as a String[], so the names are copied into an
						// array of the same size and order.
						String[] menuItemsArray = new String[names.size()]; 
						for (int i = 0; i < names.size(); i++) {
							menuItemsArray[i] = names.get(i);
							Log.d(this, "menu" + names.get(i));
						}
						dialogData.putStringArray("menuItemNames", menuItemsArray);
						dialogData.putString("title", menuContents.getPropertyDisplay());
						ThingsModule.this.showDialog(82, dialogData);

					}
				});

				actionbarContainer.addView(actionBar);

				//hidden container for the menu contents
				View contentInfo;
				// Inflated without a parent, so the root layout attributes of things_menu_contents
				// are not applied. It starts hidden below the menu bar.
				contentInfo = inflater.inflate(R.layout.things_menu_contents, null);
				contentInfo.setVisibility(View.GONE);
				actionbarContainer.addView(contentInfo);
			}


			//MapView, uses its own address string
			addressInfo = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			Log.d(this, " Place Address string: " + addressInfo);
			// The map bar uses the string from buildMapsString, not the displayed address, and is
			// added only when that string is non-empty.
			if (!addressInfo.contentEquals("")) {
				View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				((ImageView) actionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
				ThingsModule.this.setTextViewText(R.id.things_detail_actionbar_text_context, "Map View", actionBar);


				// The address travels on the tag, so the click handler reads it from the clicked
				// view.
				actionBar.setTag(addressInfo);

				//send to map module for processing
				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String addressInfo = (String) v.getTag();
						ThingsModule.this.openMapsActivity(addressInfo);
					}
				});

				actionbarContainer.addView(actionBar);
			}



			//otherLocations (convert to map view)
			if (getOtherLocations().getPropertyValue() != null) {
				View actionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				// setTag(int, Object) accepts only application resource ids as keys, so string
				// resource ids serve as keys here. onClick reads the values back with the same
				// ids.
				actionBar.setTag(R.string.things_other_locations_json_str, getOtherLocations().getPropertyValue());
				actionBar.setTag(R.string.things_other_locations_parent_name, getName().getPropertyValue());

				((ImageView) actionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
				ThingsModule.this.setTextViewText(R.id.things_detail_actionbar_text_context, getOtherLocations().getPropertyDisplay(), actionBar);


				actionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This local shadows the module's jsonString field.
						String jsonString = (String) v.getTag(R.string.things_other_locations_json_str);
						String parentName = (String) v.getTag(R.string.things_other_locations_parent_name);

						Intent openOtherLocations = new Intent(ThingsModule.this, ThingsOtherLocationsMapActivity.class);
						// The extra names are the text of these string resources, so
						// ThingsOtherLocationsMapActivity must look them up with the same strings.
						openOtherLocations.putExtra(ThingsModule.this.getString(R.string.things_other_locations_json_str), jsonString);
						openOtherLocations.putExtra(ThingsModule.this.getString(R.string.things_other_locations_parent_name), parentName);
						ThingsModule.this.startActivity(openOtherLocations);
					}
				});

				actionbarContainer.addView(actionBar);
			}

			/*
			 * Bolded Tags setup
			 */
			//types
			//areas
			//amenities
			//pricepoint
			populateBoldedContainer(headedInfoContainer, inflater, getTypes(), getArea(), getAmenities(), getPricePoint());


			/*
			 * Description
			 */
			setDetailSimpleTextView(getDescription(), R.id.things_detail_place_description, thingsPlaceParentView);

			// menu contents are handled separately above
			populateActionbarContainer(
					actionbarContainer, inflater,
					getMainPhone(), 
					getTickets(),
					getWebsite(),
					getMenu(),
					getMenuLunch(),
					getMenuDinner(),
					getReservationLunch(),
					getReservationDinner()
					);

		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getName() {
			return name;
		}

		public ThingsDataContainer getStreetLineOne() {
			return streetLineOne;
		}

		public ThingsDataContainer getCity() {
			return city;
		}

		public ThingsDataContainer getOtherLocations() {
			return otherLocations;
		}

		public ThingsDataContainer getState() {
			return state;
		}

		public ThingsDataContainer getZip() {
			return zip;
		}

		public ThingsDataContainer getStreetLineTwo() {
			return streetLineTwo;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getFeatured() {
			return featured;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getTypes() {
			return types;
		}

		public ThingsDataContainer getArea() {
			return area;
		}

		public ThingsDataContainer getAmenities() {
			return amenities;
		}

		public ThingsDataContainer getPricePoint() {
			return pricePoint;
		}

		public ThingsDataContainer getMainPhone() {
			return mainPhone;
		}

		public ThingsDataContainer getTickets() {
			return tickets;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		public ThingsDataContainer getMenu() {
			return menu;
		}

		public ThingsDataContainer getMenuLunch() {
			return menuLunch;
		}

		public ThingsDataContainer getMenuDinner() {
			return menuDinner;
		}

		public ThingsDataContainer getReservationLunch() {
			return reservationLunch;
		}

		public ThingsDataContainer getReservationDinner() {
			return reservationDinner;
		}

		public ThingsDataContainer getLng() {
			return lng;
		}

		public ThingsDataContainer getLat() {
			return lat;
		}

		public ThingsDataContainer getMenuContents() {
			return menuContents;
		}

		public ThingsDataContainer getPinColor() {
			return pinColor;
		}

		//copies the fields from a serializable place
		public ThingPlace(ThingSerializableThingPlace sPlace) {
			name = sPlace.getName();
			streetLineOne = sPlace.getStreetLineOne(); 
			city = sPlace.getCity(); 
			state = sPlace.getState(); 
			zip = sPlace.getZip(); 
			streetLineTwo = sPlace.getStreetLineTwo(); 
			thumbnailURL = sPlace.getThumbnailURL(); 
			wideThumbnailURL = sPlace.getWideThumbnailURL(); 
			featured = sPlace.getFeatured(); 
			description = sPlace.getDescription(); 
			types = sPlace.getTypes(); 
			area = sPlace.getArea(); 
			amenities = sPlace.getAmenities();
			pricePoint = sPlace.getPricePoint(); 
			mainPhone = sPlace.getMainPhone(); 
			tickets = sPlace.getTickets();
			website = sPlace.getWebsite();
			menu = sPlace.getMenu(); 
			menuLunch = sPlace.getMenuLunch(); 
			menuDinner = sPlace.getMenuDinner(); 
			reservationLunch = sPlace.getReservationLunch(); 
			reservationDinner = sPlace.getReservationDinner(); 
			lat = sPlace.getLat(); 
			lng = sPlace.getLng(); 
			menuContents = sPlace.getMenuContents(); 
			otherLocations = sPlace.getOtherLocations(); 
			pinColor = sPlace.getPinColor(); 
		}

		/**
		 * Some property keys differ from the field names: "main" fills mainPhone and "areas" fills
		 * area.
		 */
		public ThingPlace(List<Property> masterPropertiesList, Thing thingToParse) {
			/*Filter the master list of possible attributes for this module through the thing parse list*/
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();


			name = returnFieldWithName("name", masterPropertiesList, propertiesOfThingToParse); 
			streetLineOne = returnFieldWithName("street.1", masterPropertiesList, propertiesOfThingToParse);
			city = returnFieldWithName("city", masterPropertiesList, propertiesOfThingToParse);
			state = returnFieldWithName("state", masterPropertiesList, propertiesOfThingToParse);
			zip = returnFieldWithName("zip", masterPropertiesList, propertiesOfThingToParse);
			streetLineTwo = returnFieldWithName("street.2", masterPropertiesList, propertiesOfThingToParse);
			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);

			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);

			featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);

			types = returnFieldWithName("types", masterPropertiesList, propertiesOfThingToParse);
			area = returnFieldWithName("areas", masterPropertiesList, propertiesOfThingToParse);
			amenities = returnFieldWithName("amenities", masterPropertiesList, propertiesOfThingToParse);
			pricePoint = returnFieldWithName("pricepoint", masterPropertiesList, propertiesOfThingToParse);
			mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
			tickets = returnFieldWithName("tickets", masterPropertiesList, propertiesOfThingToParse);
			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);

			menu = returnFieldWithName("menu", masterPropertiesList, propertiesOfThingToParse);

			menuLunch = returnFieldWithName("menu.lunch", masterPropertiesList, propertiesOfThingToParse);
			menuDinner = returnFieldWithName("menu.dinner", masterPropertiesList, propertiesOfThingToParse);
			reservationLunch = returnFieldWithName("reservations.lunch", masterPropertiesList, propertiesOfThingToParse);
			reservationDinner = returnFieldWithName("reservations.dinner", masterPropertiesList, propertiesOfThingToParse);

			lat = returnFieldWithName("lat", masterPropertiesList, propertiesOfThingToParse);
			lng = returnFieldWithName("lng", masterPropertiesList, propertiesOfThingToParse);
			menuContents = returnFieldWithName("menu.contents", masterPropertiesList, propertiesOfThingToParse);
			otherLocations = returnFieldWithName("other.locations", masterPropertiesList, propertiesOfThingToParse);
			pinColor = returnFieldWithName("pin.color", masterPropertiesList, propertiesOfThingToParse);
		}

	}

}
