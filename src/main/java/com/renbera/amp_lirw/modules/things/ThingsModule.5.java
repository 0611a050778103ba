package com.renbera.amp_lirw.modules.things;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.api.Property;
import com.renbera.api.Thing;
import java.text.ParseException;
import java.util.List;

/**
 * Screen module for "things". Each nested type reads one thing's properties into
 * ThingsDataContainer fields by key, then fills in its own detail layout in showDetailPage.
 */
public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener {

	/**
	 * Detail model for a drink. Every field comes from returnFieldWithName, so the getters below
	 * return whatever that lookup produced.
	 */
	private class ThingDrink extends BaseThingObject{

		private ThingsDataContainer name;
		private ThingsDataContainer country;
		private ThingsDataContainer region;
		private ThingsDataContainer winery;
		private ThingsDataContainer brewery;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer featured;
		private ThingsDataContainer price;
		private ThingsDataContainer typeBeer;
		private ThingsDataContainer typeGrape;
		private ThingsDataContainer awards;
		private ThingsDataContainer alcohol;
		private ThingsDataContainer description;
		private ThingsDataContainer website;

		@Override
		void showDetailPage() {
			// The view ids passed here must all belong to the drink detail layout. The event and
			// menu types pass their own ids and their own leading number.
			detailScreenPreparation(5, R.id.things_detail_drink_actionbar_container, R.id.things_detail_drink_headed_extra_info_container, R.drawable.things_drink_background, R.id.things_detail_drink_background_icon);
			ScrollView thingsDrinkParentView = (ScrollView) findViewById(R.id.things_detail_drink_scroll_container);

			LinearLayout headedInfoContainer = (LinearLayout) thingsDrinkParentView.findViewById(R.id.things_detail_drink_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsDrinkParentView.findViewById(R.id.things_detail_drink_actionbar_container);

			// Name
			setDetailSimpleTextView(getName(), R.id.things_detail_drink_name, thingsDrinkParentView);

			// Featured
			if(getFeatured().getPropertyValue() != null && getFeatured().getPropertyValue().contentEquals("true")){
				// The icon shows only when the value is exactly "true". The comparison is
				// case-sensitive, so null, "TRUE" or "1" all hide it.
				testViewVisibility(R.id.things_detail_drink_featured_imageview, View.VISIBLE);
			} else {
				testViewVisibility(R.id.things_detail_drink_featured_imageview, View.GONE);
			}

			// Thumbnail
			if(getWideThumbnailURL().getPropertyValue() != null) {
				// The wide thumbnail takes priority. When it has a value, the square thumbnail
				// stays hidden even if its URL is also set. Only a null value counts as absent.
				testViewVisibility(R.id.things_drink_detail_thumbnail, View.GONE);

				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_drink_wide_thumbnail, thingsDrinkParentView);
			} else {
				// With no wide image, fall back to the square one. If both are null, both image
				// views end up GONE.
				testViewVisibility(R.id.things_detail_drink_wide_thumbnail, View.GONE);

				if(getThumbnailURL().getPropertyValue() != null){
					setDetailThumbnail(getThumbnailURL(), R.id.things_drink_detail_thumbnail, thingsDrinkParentView);
				} else {
					testViewVisibility(R.id.things_drink_detail_thumbnail, View.GONE);
				}
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Autogen bolded fields and add to container
			populateBoldedContainer(	headedInfoContainer, inflater,
						getTypeBeer(),
						getTypeGrape(),
						getWinery(),
						getBrewery(),
						getCountry(),
						getRegion(),
						getPrice(),
						getAwards(),
						getAlcohol());

			// Description
			setDetailSimpleTextView(getDescription(), R.id.things_detail_drink_description, thingsDrinkParentView);

			// Drinks get a single action button, for the website.
			populateActionbarContainer(actionbarContainer, inflater, new ThingsDataContainer[]{getWebsite()});
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getName() {
			return name;
		}

		public ThingsDataContainer getCountry() {
			return country;
		}

		public ThingsDataContainer getRegion() {
			return region;
		}

		public ThingsDataContainer getWinery() {
			return winery;
		}

		public ThingsDataContainer getBrewery() {
			return brewery;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getPrice() {
			return price;
		}

		public ThingsDataContainer getTypeBeer() {
			return typeBeer;
		}

		public ThingsDataContainer getTypeGrape() {
			return typeGrape;
		}

		public ThingsDataContainer getAwards() {
			return awards;
		}

		public ThingsDataContainer getAlcohol() {
			return alcohol;
		}

		public ThingsDataContainer getFeatured() {
			return featured;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		/**
		 * Each key must match the server's property name exactly. "name.item" is shared with
		 * ThingMenu, while events use "name.event". showDetailPage calls getPropertyValue() on
		 * these fields without a null check. So the lookup must return a container even when the
		 * thing lacks the property, or the detail page throws.
		 */
		public ThingDrink(List<Property> masterPropertiesList, Thing thingToParse){
			// Throws NullPointerException if the thing has no properties object.
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

			name = returnFieldWithName("name.item", masterPropertiesList, propertiesOfThingToParse);

			country = returnFieldWithName("country", masterPropertiesList, propertiesOfThingToParse);
			region = returnFieldWithName("region", masterPropertiesList, propertiesOfThingToParse);
			winery = returnFieldWithName("winery", masterPropertiesList, propertiesOfThingToParse);
			brewery = returnFieldWithName("brewery", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
			featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
			price = returnFieldWithName("price", masterPropertiesList, propertiesOfThingToParse);

			typeBeer = returnFieldWithName("type.beer", masterPropertiesList, propertiesOfThingToParse);
			typeGrape = returnFieldWithName("type.grape", masterPropertiesList, propertiesOfThingToParse);
			awards = returnFieldWithName("awards", masterPropertiesList, propertiesOfThingToParse);
			alcohol = returnFieldWithName("alcohol", masterPropertiesList, propertiesOfThingToParse);

			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);

			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	/**
	 * Detail model for an event. It has an address and its own map action, and more action buttons
	 * than the other types.
	 */
	public class ThingEvent extends BaseThingObject{

		private ThingsDataContainer eventName;
		private ThingsDataContainer startDate;
		private ThingsDataContainer endDate;
		private ThingsDataContainer recurring;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer description;
		private ThingsDataContainer descriptionLong;
		private ThingsDataContainer types;
		private ThingsDataContainer area;
		private ThingsDataContainer amenities;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer email;
		private ThingsDataContainer tickets;
		private ThingsDataContainer website;
		private ThingsDataContainer menu;
		private ThingsDataContainer menuLunch;
		private ThingsDataContainer menuDinner;
		private ThingsDataContainer reservationDinner;
		private ThingsDataContainer reservationLunch;
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer pinColor;

		@Override
		protected void showDetailPage() {
			// All ids passed here must belong to the event detail layout.
			detailScreenPreparation(1, R.id.things_detail_events_actionbar_container, R.id.things_detail_events_headed_extra_info_container, R.drawable.things_event_background, R.id.things_detail_event_background_icon);
			ScrollView thingsEventParentView = (ScrollView) findViewById(R.id.things_detail_event_scroll_container);

			LinearLayout headedInfoContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_events_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_events_actionbar_container);

			// Name
			setDetailSimpleTextView(getEventName(), R.id.things_detail_event_name, thingsEventParentView);

			// Thumbnail
			if(getWideThumbnailURL().getPropertyValue() != null) {
				testViewVisibility(R.id.things_event_detail_thumbnail, View.GONE);

				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_event_wide_thumbnail, thingsEventParentView);
			} else {
				testViewVisibility(R.id.things_detail_event_wide_thumbnail, View.GONE);

				if(getThumbnailURL().getPropertyValue() != null){
					setDetailThumbnail(getThumbnailURL(), R.id.things_event_detail_thumbnail, thingsEventParentView);
				} else {
					testViewVisibility(R.id.things_event_detail_thumbnail, View.GONE);
				}
			}

			// Address
			String addressInfoField = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			// An empty address string means no address parts were usable. The address view is
			// hidden rather than left blank.
			if(!addressInfoField.contentEquals("")){
				setTextViewText(R.id.things_detail_event_address, addressInfoField);
			} else {
				testViewVisibility(R.id.things_detail_event_address, View.GONE);
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Start and End Date, Time
			View boldedStart = inflater.inflate(R.layout.things_detail_bolded_row, headedInfoContainer, false);
			View boldedEnd = inflater.inflate(R.layout.things_detail_bolded_row, headedInfoContainer, false);
			try {
				// Both dates are converted before either row is added. A ParseException on the
				// start or the end date therefore leaves neither row in the container, never just
				// one.
				String start = convertAndParseTime(getStartDate().getPropertyValue(), "M/dd/yy h:mm aa");
				String end = convertAndParseTime(getEndDate().getPropertyValue(), "M/dd/yy h:mm aa");
				setTextViewText(R.id.things_detail_bolded_row_content, start, boldedStart);
				// The row header is the property's display name plus a colon, so the label follows
				// the server's wording, not a fixed string.
				setTextViewText(R.id.things_detail_bolded_row_header, getStartDate().getPropertyDisplay() + ":", boldedStart);
				headedInfoContainer.addView(boldedStart);

				setTextViewText(R.id.things_detail_bolded_row_content, end, boldedEnd);
				setTextViewText(R.id.things_detail_bolded_row_header, getEndDate().getPropertyDisplay() + ":", boldedEnd);
				headedInfoContainer.addView(boldedEnd);
			} catch (ParseException e) {
				e.printStackTrace();
				testViewVisibility(boldedStart, View.GONE);
				testViewVisibility(boldedEnd, View.GONE);
			}

			// Map action
			String addressInfo = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			Log.d(this, "Address string: " + addressInfo);
			// The Map View button is added only when there is something to search for. An empty
			// string means no button at all.
			if(!addressInfo.contentEquals("")){
				View mapsActionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				ImageView imageButton = (ImageView) mapsActionBar.findViewById(R.id.things_detail_actionbar_icon);

				imageButton.setImageResource(R.drawable.things_detail_actionbar_map);
				setTextViewText(R.id.things_detail_actionbar_text_context, "Map View", mapsActionBar);
				// The address travels in the view's tag and is read back on click. The listener
				// then opens the string exactly as it was when the row was built.
				mapsActionBar.setTag(addressInfo);
				mapsActionBar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String addressInfo = (String) v.getTag();
						openMapsActivity(addressInfo);
					}
				});
				// This is added before populateActionbarContainer runs below, so Map View is the
				// first action button.
				actionbarContainer.addView(mapsActionBar);
			}

			// These rows are appended after the start and end rows, so the dates always sit above
			// types, areas and amenities.
			populateBoldedContainer(headedInfoContainer, inflater,
						getTypes(),
						getArea(),
						getAmenities());

			// Description
			if(getDescription().getPropertyValue() != null){
				setTextViewText(R.id.things_detail_event_description, getDescription().getPropertyValue());
			} else {
				testViewVisibility(R.id.things_detail_event_description, View.GONE);
			}

			// Long Description
			if(getLongDescription().getPropertyValue() != null){
				setWebViewHtml(R.id.things_detail_event_descriptionLong, getLongDescription().getPropertyValue());
			} else {
				testViewVisibility(R.id.things_detail_event_descriptionLong, View.GONE);
			}

			// The phone, e-mail, tickets, website, menu and reservation actions all follow the map
			// button.
			populateActionbarContainer(actionbarContainer, inflater, new ThingsDataContainer[]{
																getMainPhone(),

																getEmail(),
																getTickets(),
																getWebsite(),

																getMenu(),
																getMenuLunch(),
																getMenuDinner(),

																getReservationLunch(),
																getReservationDinner()
																});
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getEventName() {
			return eventName;
		}

		public ThingsDataContainer getStartDate() {
			return startDate;
		}

		public ThingsDataContainer getEndDate() {
			return endDate;
		}

		public ThingsDataContainer getRecurring() {
			return recurring;
		}

		public ThingsDataContainer getStreetLineOne() {
			return streetLineOne;
		}

		public ThingsDataContainer getStreetLineTwo() {
			return streetLineTwo;
		}

		public ThingsDataContainer getCity() {
			return city;
		}

		public ThingsDataContainer getState() {
			return state;
		}

		public ThingsDataContainer getZip() {
			return zip;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getLongDescription() {
			return descriptionLong;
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

		public ThingsDataContainer getMainPhone() {
			return mainPhone;
		}

		public ThingsDataContainer getEmail() {
			return email;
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

		public ThingsDataContainer getLat() {
			return lat;
		}

		public ThingsDataContainer getLng() {
			return lng;
		}

		public ThingsDataContainer getPinColor() {
			return pinColor;
		}

		/**
		 * The keys here are event-specific where the types overlap: "name.event" and the "*.event"
		 * address parts. Some names differ from their fields: "areas" fills area, "main" fills
		 * mainPhone, "end.date" fills endDate. Each key must match the server's property name
		 * exactly.
		 */
		public ThingEvent(List<Property> masterPropertiesList, Thing thingToParse) {

			// Throws NullPointerException if the thing has no properties object.
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			thingToParse.getType();
			eventName = returnFieldWithName("name.event", masterPropertiesList, propertiesOfThingToParse);
			startDate = returnFieldWithName("start", masterPropertiesList, propertiesOfThingToParse);
			endDate = returnFieldWithName("end.date", masterPropertiesList, propertiesOfThingToParse);
			recurring = returnFieldWithName("recurring", masterPropertiesList, propertiesOfThingToParse);
			streetLineOne = returnFieldWithName("street.1.event", masterPropertiesList, propertiesOfThingToParse);
			streetLineTwo = returnFieldWithName("street.2.event", masterPropertiesList, propertiesOfThingToParse);
			city = returnFieldWithName("city.event", masterPropertiesList, propertiesOfThingToParse);
			state = returnFieldWithName("state.event", masterPropertiesList, propertiesOfThingToParse);
			zip = returnFieldWithName("zip.event", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);

			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);
			descriptionLong = returnFieldWithName("description.long", masterPropertiesList, propertiesOfThingToParse);

			types = returnFieldWithName("types", masterPropertiesList, propertiesOfThingToParse);
			area = returnFieldWithName("areas", masterPropertiesList, propertiesOfThingToParse);
			amenities = returnFieldWithName("amenities", masterPropertiesList, propertiesOfThingToParse);

			mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
			email = returnFieldWithName("email", masterPropertiesList, propertiesOfThingToParse);
			tickets = returnFieldWithName("tickets", masterPropertiesList, propertiesOfThingToParse);
			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);

			menu = returnFieldWithName("menu", masterPropertiesList, propertiesOfThingToParse);
			menuLunch = returnFieldWithName("menu.lunch", masterPropertiesList, propertiesOfThingToParse);
			menuDinner = returnFieldWithName("menu.dinner", masterPropertiesList, propertiesOfThingToParse);

			reservationDinner = returnFieldWithName("reservations.dinner", masterPropertiesList, propertiesOfThingToParse);
			reservationLunch = returnFieldWithName("reservations.lunch", masterPropertiesList, propertiesOfThingToParse);

			lat = returnFieldWithName("lat", masterPropertiesList, propertiesOfThingToParse);
			lng = returnFieldWithName("lng", masterPropertiesList, propertiesOfThingToParse);
			pinColor = returnFieldWithName("pin.color", masterPropertiesList, propertiesOfThingToParse);
		}
	}

	/**
	 * Detail model for a menu item. It shares the "name.item", "thumbnail", "featured", "price",
	 * "description", "main" and "website" keys with the other types.
	 */
	private class ThingMenu extends BaseThingObject{
		private ThingsDataContainer name;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer featured;
		private ThingsDataContainer glutenFree;
		private ThingsDataContainer vegetarian;
		private ThingsDataContainer price;
		private ThingsDataContainer description;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer website;

		@Override
		void showDetailPage() {
			// All ids passed here must belong to the menu detail layout.
			detailScreenPreparation(3, R.id.things_detail_menu_actionbar_container, R.id.things_detail_menu_headed_extra_info_container, R.drawable.things_menu_background, R.id.things_detail_menu_background_icon);
			ScrollView thingsMenuParentView = (ScrollView) findViewById(R.id.things_detail_menu_scroll_container);

			LinearLayout headedInfoContainer = (LinearLayout) thingsMenuParentView.findViewById(R.id.things_detail_menu_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsMenuParentView.findViewById(R.id.things_detail_menu_actionbar_container);

			// Name
			setDetailSimpleTextView(getName(), R.id.things_detail_menu_name, thingsMenuParentView);

			// Featured
			if(getFeatured().getPropertyValue() != null && getFeatured().getPropertyValue().contentEquals("true")){
				// Same exact, case-sensitive "true" test as for drinks.
				testViewVisibility(R.id.things_detail_menu_featured_imageview, View.VISIBLE);
			} else {
				testViewVisibility(R.id.things_detail_menu_featured_imageview, View.GONE);
			}

			boolean isGlutenFree, isVegetarian;
			if(getGlutenFree().getPropertyValue() != null){
				isGlutenFree = getGlutenFree().getPropertyValue().contentEquals("true") ? true : false;
			}
			if(getVegetarian().getPropertyValue() != null){
				isVegetarian = getVegetarian().getPropertyValue().contentEquals("true") ? true : false;
			}

			// Thumbnail
			if(getWideThumbnailURL().getPropertyValue() != null) {
				testViewVisibility(R.id.things_menu_detail_thumbnail, View.GONE);

				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_menu_wide_thumbnail, thingsMenuParentView);
			} else {
				testViewVisibility(R.id.things_detail_menu_wide_thumbnail, View.GONE);

				if(getThumbnailURL().getPropertyValue() != null){
					setDetailThumbnail(getThumbnailURL(), R.id.things_menu_detail_thumbnail, thingsMenuParentView);
				} else {
					testViewVisibility(R.id.things_menu_detail_thumbnail, View.GONE);
				}
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Price is the only bolded row for a menu item.
			populateBoldedContainer(headedInfoContainer, inflater,
						getPrice());

			// Description
			setDetailSimpleTextView(getDescription(), R.id.things_detail_menu_description, thingsMenuParentView);

			// Menu items get two action buttons, phone then website.
			populateActionbarContainer(actionbarContainer, inflater, new ThingsDataContainer[]{getMainPhone(), getWebsite()});
		}

		public ThingsDataContainer getWideThumbnailURL() {
			return wideThumbnailURL;
		}

		public ThingsDataContainer getName() {
			return name;
		}

		public ThingsDataContainer getThumbnailURL() {
			return thumbnailURL;
		}

		public ThingsDataContainer getFeatured() {
			return featured;
		}

		public ThingsDataContainer getGlutenFree() {
			return glutenFree;
		}

		public ThingsDataContainer getVegetarian() {
			return vegetarian;
		}

		public ThingsDataContainer getPrice() {
			return price;
		}

		public ThingsDataContainer getDescription() {
			return description;
		}

		public ThingsDataContainer getMainPhone() {
			return mainPhone;
		}

		public ThingsDataContainer getWebsite() {
			return website;
		}

		/**
		 * The "gluten" key fills glutenFree and "main" fills mainPhone. Every key must match the
		 * server's property name exactly, and showDetailPage relies on each lookup returning a
		 * non-null container.
		 */
		public ThingMenu(List<Property> masterPropertiesList, Thing thingToParse){
			// Throws NullPointerException if the thing has no properties object.
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

			name = returnFieldWithName("name.item", masterPropertiesList, propertiesOfThingToParse);

			thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
			featured = returnFieldWithName("featured", masterPropertiesList, propertiesOfThingToParse);
			glutenFree = returnFieldWithName("gluten", masterPropertiesList, propertiesOfThingToParse);
			vegetarian = returnFieldWithName("vegetarian", masterPropertiesList, propertiesOfThingToParse);
			price = returnFieldWithName("price", masterPropertiesList, propertiesOfThingToParse);

			description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);

			mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
			website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);
		}
	}
}
