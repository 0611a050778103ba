package com.renbera.amp_lirw.modules.things;
import android.content.Context;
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
import java.util.List;

/**
 * Lists things of several kinds, each wrapped in a BaseThingObject subclass that builds its own
 * list cell and detail page.
 */
public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener
{	
	/**
	 * One property of a thing as returned by parseProperties, kept so a detail page can add
	 * redirect buttons for it.
	 */
	public class ParsedProperty
	{
		public String name;
		public String type;
		public String value;
		public String display;
	}
	
	/**
	 * Static, so every instance of this module shares one choice between tile and list layout.
	 */
	private static boolean m_isTileView = false;
	
	private class ThingTivolDesigner extends BaseThingObject
	{
		private ThingsDataContainer clientID;
		private ThingsDataContainer name;
		private ThingsDataContainer description;
		private ThingsDataContainer website;
		private ThingsDataContainer thumbnailURL;
		/** Used on the list view with wide thumbnails intead of below square ones. **/
		private ThingsDataContainer wideThumbnailURL;
		
		/**
		 * Kept from construction because showDetailPage builds redirect buttons from it.
		 */
		private List<ParsedProperty> parsedProperties;

		
		/**
		 * Sets up the list cell of a designer.
		 * @param adapter 
		 * @param layoutInflater  
		 * @param row - Reused with new data unless resetDefaults is set, in which case a new row is inflated.
		 * @return
		 */
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{			
			// Rows are reused with new data, so only a reset inflates a fresh layout; every other
			// step below must overwrite whatever the reused row still shows.
			if (resetDefaults)
			{
				row = layoutInflater.inflate(R.layout.things_list_item_tivol_designer, null);
				// The tag marks which layout this row holds and matches the number this class
				// passes to detailScreenPreparation.
				row.setTag(Integer.valueOf(8));
			}
			
			adapter.setListViewThumbnail(getWideThumbnailURL(), R.id.things_list_view_item_thumbnail, row);
			
			
			return row;
		}
		/**
		 * Each field is looked up by property name in the master list and this thing's own
		 * properties.
		 */
		public ThingTivolDesigner(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			parsedProperties = parseProperties(masterPropertiesList, propertiesOfThingToParse);
			
			// Set to true to log every parsed property when tracing a designer.
			boolean debug = false;
			
			if (debug)
			{
				Log.e("DEBUG", "===========================================================");
				for (ParsedProperty p : parsedProperties)
				{
					Log.e("DEBUG", "ThingTovilDesigner() : " + p.name + "[" + p.type + "] = " + p.value + " (" + p.display + ")");
				}
			}
			
			clientID =			returnFieldWithName("id.client",			masterPropertiesList, propertiesOfThingToParse);
			name =				returnFieldWithName("name",						masterPropertiesList, propertiesOfThingToParse);
			description =		returnFieldWithName("description.long", 	masterPropertiesList, propertiesOfThingToParse);
			website =			returnFieldWithName("website",				masterPropertiesList, propertiesOfThingToParse);
			thumbnailURL =		returnFieldWithName("image.url.square",		masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL = 	returnFieldWithName("image.url.wide",		masterPropertiesList, propertiesOfThingToParse);

		}
		
		@Override
		protected void showDetailPage()
		{
			// The detail views are looked up inside this scroll container, so its layout must hold
			// every id used below.
			ScrollView thingPersonParentView = (ScrollView) findViewById(R.id.things_detail_tivol_designer_scroll_container);
			
			detailScreenPreparation(8, -1, -1, R.drawable.things_person_background, R.id.things_detail_person_background_icon);
			
			TextView nameField = ((TextView) thingPersonParentView.findViewById(R.id.things_detail_person_name));
			nameField.setText(getName().getPropertyValue());
			
			// The designer detail page always uses the square thumbnail, so the wide one is
			// hidden.
			testViewVisibilityWithParent(thingPersonParentView, R.id.things_detail_person_wide_thumbnail, View.GONE);
			
			// The square thumbnail is shown only when a URL value is present.
			if (getThumbnailURL().getPropertyValue() != null)
			{
				setDetailThumbnail(getThumbnailURL(), R.id.things_detail_person_thumbnail, thingPersonParentView);
			}
			else
			{
				testViewVisibilityWithParent(thingPersonParentView, R.id.things_detail_person_thumbnail, View.GONE);
			}
			
			TextView bioTextView = (TextView) thingPersonParentView.findViewById(R.id.things_detail_person_bio);
			setDetailSimpleTextView(getDescription(), bioTextView);
			
			LinearLayout actionBarContainer = (LinearLayout) thingPersonParentView.findViewById(R.id.things_detail_tivol_designer_linear);
			testViewVisibility(actionBarContainer, View.VISIBLE);
			// Clearing first keeps buttons from a thing shown earlier out of this container.
			actionBarContainer.removeAllViews();
			
			LayoutInflater inflater = getLayoutInflater();
			populateActionbarContainer(actionBarContainer, inflater, getWebsite());
			// The website button comes before the redirect buttons built from the parsed
			// properties.
			addRedirectButtonsFromProperties(parsedProperties, actionBarContainer);
			
		}
		
		public ThingsDataContainer getWideThumbnailURL()
		{
			return wideThumbnailURL;
		}
		
		public ThingsDataContainer getName()
		{
			return name;
		}
		public ThingsDataContainer getDescription()
		{
			return description;
		}
		public ThingsDataContainer getWebsite()
		{
			return website;
		}
		public ThingsDataContainer getThumbnailURL()
		{
			return thumbnailURL;
		}
	}
	
	/**
	 * An event with dates, address, contacts and an optional map button.
	 */
	public class ThingTivolEvent extends BaseThingObject
	{
		private ThingsDataContainer eventName;
		private ThingsDataContainer startDate;
		private ThingsDataContainer endDate;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;
		/** Used on the list view with wide thumbnails intead of below square ones. **/
		private ThingsDataContainer wideThumbnailURL;
		private ThingsDataContainer description;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer email;
		private ThingsDataContainer tickets;
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer rsvpURL;
		
		
		/**
		 * Properties are matched by name; the phone number comes from the property named "main".
		 */
		public ThingTivolEvent(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			eventName =				returnFieldWithName("name", 					masterPropertiesList, propertiesOfThingToParse);
			startDate = 			returnFieldWithName("start", 					masterPropertiesList, propertiesOfThingToParse);
			endDate = 				returnFieldWithName("end.date", 				masterPropertiesList, propertiesOfThingToParse);
			streetLineOne = 		returnFieldWithName("street.1", 				masterPropertiesList, propertiesOfThingToParse);
			streetLineTwo = 		returnFieldWithName("street.2", 				masterPropertiesList, propertiesOfThingToParse);
			city = 					returnFieldWithName("city", 					masterPropertiesList, propertiesOfThingToParse);
			state = 				returnFieldWithName("state", 					masterPropertiesList, propertiesOfThingToParse);
			zip = 					returnFieldWithName("zip", 						masterPropertiesList, propertiesOfThingToParse);
			wideThumbnailURL =		returnFieldWithName("image.url.wide", 			masterPropertiesList, propertiesOfThingToParse);
			description = 			returnFieldWithName("description", 				masterPropertiesList, propertiesOfThingToParse);
			mainPhone = 			returnFieldWithName("main", 					masterPropertiesList, propertiesOfThingToParse);
			email = 				returnFieldWithName("email", 					masterPropertiesList, propertiesOfThingToParse);
			tickets =				returnFieldWithName("tickets", 					masterPropertiesList, propertiesOfThingToParse);
			lat =					returnFieldWithName("lat", 						masterPropertiesList, propertiesOfThingToParse);
			lng =					returnFieldWithName("lng", 						masterPropertiesList, propertiesOfThingToParse);
			rsvpURL = 				returnFieldWithName("rsvp.url", 				masterPropertiesList, propertiesOfThingToParse);
		}
		
		
		/**
		 * Builds the event detail page: name, thumbnail, address, start row, map button,
		 * description and action buttons.
		 */
		@Override
		protected void showDetailPage()
		{
			detailScreenPreparation(10, R.id.things_detail_tivol_events_actionbar_container, R.id.things_detail_tivol_events_headed_extra_info_container, R.drawable.things_event_background, R.id.things_detail_event_background_icon);

			ScrollView thingsEventParentView = (ScrollView) findViewById(R.id.things_detail_tivol_event_scroll_container);
			
			LinearLayout headedInfoContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_tivol_events_headed_extra_info_container);
			LinearLayout actionbarContainer = (LinearLayout) thingsEventParentView.findViewById(R.id.things_detail_tivol_events_actionbar_container);
			
			setDetailSimpleTextView(getEventName(), R.id.things_detail_tivol_event_name, thingsEventParentView);
			
			// With a wide image, the square thumbnail view is hidden; without one, the wide view
			// is hidden instead.
			if (getWideThumbnailURL().getPropertyValue() != null)
			{
				testViewVisibility(R.id.things_event_detail_thumbnail, View.GONE);
				setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_event_wide_thumbnail, thingsEventParentView);
			}
			else
			{
				testViewVisibility(R.id.things_detail_event_wide_thumbnail, View.GONE);
			}
			
			String addressInfoField = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			// An empty address string means no part of the address was set, so the address view is
			// hidden.
			if (!addressInfoField.contentEquals(""))
				setTextViewText(R.id.things_detail_event_address, addressInfoField);
			else
			{
				testViewVisibility(R.id.things_detail_event_address, View.GONE);
			}
			
			
			
			//==== Create bolded event start row
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without attaching, so the row reaches the container only after both texts
			// are set; a failed parse leaves it out.
			View boldedStart = inflater.inflate(R.layout.things_detail_bolded_row, headedInfoContainer, false);
			try
			{
				// The pattern "MMM dd" gives an abbreviated month and a zero-padded day in
				// SimpleDateFormat notation, such as "Mar 05".
				String start = convertAndParseTime(getStartDate().getPropertyValue(), "MMM dd");
				setTextViewText(R.id.things_detail_bolded_row_content, start, boldedStart);
				// The header is the property's display name with a colon, such as "Start:".
				setTextViewText(R.id.things_detail_bolded_row_header, getStartDate().getPropertyDisplay() + ":", boldedStart);
				headedInfoContainer.addView(boldedStart);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				testViewVisibility(boldedStart, View.GONE);
			}
			
			
			
			String addressInfo = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
			// The maps string is built separately from the text-box string and decides whether a
			// map button is added.
			Log.d(this, "Address string: " + addressInfo);
			// if we have a address (in connotation of strings up above.)
			if (!addressInfo.contentEquals(""))
			{
				//==== Create maps actionbar
				View mapsActionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
				((ImageView)mapsActionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
				setTextViewText(R.id.things_detail_actionbar_text_context, "Map View", mapsActionBar);
				// The address rides on the view's tag, and the listener reads it back from the
				// clicked view.
				mapsActionBar.setTag(addressInfo);
				mapsActionBar.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						String addressInfo = (String) v.getTag();
						openMapsActivity(addressInfo);
						
					}
				});
				actionbarContainer.addView(mapsActionBar);
				//==== Map button created.
			}
			
			//==== Populate post details (descriptions, etc.)
			if (description != null && description.getPropertyValue() != null)
			{
				setTextViewText(R.id.things_detail_tivol_event_description, description.getPropertyValue());
			}
			else
			{
				testViewVisibility(R.id.things_detail_tivol_event_description, View.GONE);
			}
			// Action buttons for RSVP, phone, email and tickets follow the map button in the same
			// container.
			populateActionbarContainer(actionbarContainer, inflater, getRsvpURL(), getMainPhone(), getEmail(), getTickets());
			
			
			
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{	
			// Event rows have a single layout, whatever m_isTileView says.
			if (resetDefaults)
			{
				// Not in tile mode, rows don't change.
				row = layoutInflater.inflate(R.layout.things_list_item_tivol_event, null);
				row.setTag(Integer.valueOf(10));
			}
			
			
			adapter.setListItemTextView(eventName, R.id.things_list_view_item_event_name, row);
			// The start text is set only when a start value exists and parses.
			if (startDate!= null && startDate.getPropertyValue() != null)
			{
				try 
				{
					String start = convertAndParseTime(startDate.getPropertyValue(), "MMM dd");
					setTextViewText(R.id.things_list_view_item_event_start, start, row);
					
				}
				
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			// EVENTS USE WIDE THUMBNAILS
			adapter.setListViewThumbnail(getWideThumbnailURL(), R.id.things_list_view_item_thumbnail_ref, row);
			
			
			return row;
		}
		
		public ThingsDataContainer getWideThumbnailURL()
		{
			return wideThumbnailURL;
		}
		public ThingsDataContainer getEventName()
		{
			return eventName;
		}
		public ThingsDataContainer getStartDate()
		{
			return startDate;
		}
		public ThingsDataContainer getEndDate()
		{
			return endDate;
		}
		public ThingsDataContainer getStreetLineOne()
		{
			return streetLineOne;
		}
		public ThingsDataContainer getStreetLineTwo()
		{
			return streetLineTwo;
		}
		public ThingsDataContainer getCity()
		{
			return city;
		}
		public ThingsDataContainer getState()
		{
			return state;
		}
		public ThingsDataContainer getZip()
		{
			return zip;
		}
		public ThingsDataContainer getDescription()
		{
			return description;
		}
		public ThingsDataContainer getMainPhone()
		{
			return mainPhone;
		}
		public ThingsDataContainer getEmail()
		{
			return email;
		}
		public ThingsDataContainer getTickets()
		{
			return tickets;
		}
		public ThingsDataContainer getLat()
		{
			return lat;
		}
		public ThingsDataContainer getLng()
		{
			return lng;
		}
		public ThingsDataContainer getRsvpURL()
		{
			return rsvpURL;
		}
	}
	

	
	/**
	 * A guide item with a name, description and one image, shown as a thumbnail only in tile view.
	 */
	public class ThingTivolGuide extends BaseThingObject
	{
		private ThingsDataContainer name;
		private ThingsDataContainer description;
		/** Filled from the wide image URL. **/
		private ThingsDataContainer imageSquareLarge; 
		
		public ThingTivolGuide(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
		
			// Set to true to log every parsed property when tracing a guide.
			boolean debug = false;
			if (debug)
			{
				List<ParsedProperty> parsedProperties= parseProperties(masterPropertiesList, propertiesOfThingToParse);
				Log.e("DEBUG", "===========================================================");
				for (ParsedProperty p : parsedProperties)
				{
					Log.e("DEBUG", "ThingTovilProduct() : " + p.name + "[" + p.type + "] = " + p.value + " (" + p.display + ")");
				}
			}

			
			name = 					returnFieldWithName("name", 				masterPropertiesList, propertiesOfThingToParse);
			description =			returnFieldWithName("description.long", 		masterPropertiesList, propertiesOfThingToParse);
			imageSquareLarge = 		returnFieldWithName("image.url.wide", 		masterPropertiesList, propertiesOfThingToParse);	

		}
		
		/*
		* {@inheritDoc}
		*/
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{
			// The tag matches the number this class passes to detailScreenPreparation.
			if (resetDefaults)
			{
				if (m_isTileView)
					row = layoutInflater.inflate(R.layout.things_tile_item_tivol_guide, null);
				row.setTag(Integer.valueOf(9));
			}
			// Outside tile view no thumbnail is set on the row.
			if (m_isTileView)
				adapter.setListViewThumbnail(imageSquareLarge, R.id.things_list_view_item_thumbnail, row);
			return row;
			
		}
		
		@Override
		void showDetailPage()
		{
			detailScreenPreparation(9, -1, -1, R.drawable.things_place_background, R.id.things_detail_place_background_icon);
			ScrollView thingDetailView = (ScrollView) findViewById(R.id.things_detail_tivol_guide_scroll_container);
			setDetailSimpleTextView(name, R.id.things_detail_tivol_guide_name, thingDetailView);
			// The description is filled only when it has a value; otherwise the view keeps its
			// layout state.
			if (description.getPropertyValue() != null)
			{
				setDetailSimpleTextView(description, R.id.things_detail_tivol_guide_description, thingDetailView);
			}
		}
	}
	
	/**
	 * List items that refer to products and the like.
	 * 
	 *
	 */
	public class ThingTivolProduct extends BaseThingObject
	{
		private ThingsDataContainer name;
		private ThingsDataContainer tivolProduct;
		private ThingsDataContainer description;
		private ThingsDataContainer tivolDesigner;
		private ThingsDataContainer gender;
		private ThingsDataContainer metals;
		private ThingsDataContainer stones;
		private ThingsDataContainer price;
		private ThingsDataContainer imageSquareLarge; // Used on the detail page.
		private ThingsDataContainer imageSquareSmall; // Used for tile view (thumbnails)
		
		/**
		 * Kept from construction because showDetailPage builds redirect buttons from it.
		 */
		private List<ParsedProperty> parsedProperties;
		
		public ThingTivolProduct(List<Property> masterPropertiesList, Thing thingToParse)
		{
			List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();
			parsedProperties = parseProperties(masterPropertiesList, propertiesOfThingToParse);
			// Set to true to log every parsed property when tracing a product.
			boolean debug = false;
			if (debug)
			{
				List<ParsedProperty> parsedProperties= parseProperties(masterPropertiesList, propertiesOfThingToParse);
				Log.e("DEBUG", "===========================================================");
				for (ParsedProperty p : parsedProperties)
				{
					Log.e("DEBUG", "ThingTovilProduct() : " + p.name + "[" + p.type + "] = " + p.value + " (" + p.display + ")");
				}
			}
			
			name = 					returnFieldWithName("name", 				masterPropertiesList, propertiesOfThingToParse);
			tivolProduct =			returnFieldWithName("id.tivol_product",		masterPropertiesList, propertiesOfThingToParse);
			description = 			returnFieldWithName("description", 			masterPropertiesList, propertiesOfThingToParse);
			tivolDesigner = 		returnFieldWithName("id.tivol_designer", 	masterPropertiesList, propertiesOfThingToParse);
			gender =				returnFieldWithName("gender", 				masterPropertiesList, propertiesOfThingToParse);
			metals = 				returnFieldWithName("metals", 				masterPropertiesList, propertiesOfThingToParse);
			stones = 				returnFieldWithName("stones", 				masterPropertiesList, propertiesOfThingToParse);
			price =					returnFieldWithName("price", 				masterPropertiesList, propertiesOfThingToParse);
			imageSquareLarge = 		returnFieldWithName("image.url.square.large",	masterPropertiesList, propertiesOfThingToParse);
			imageSquareSmall =		returnFieldWithName("image.url.square.small", masterPropertiesList, propertiesOfThingToParse);
		
		}
		
		@Override
		View inflateAndSetupCell(ThingsModuleListAdapter adapter, LayoutInflater layoutInflater, View row, boolean resetDefaults)
		{		
			// A reset inflates the tile or list layout according to m_isTileView; both carry the
			// same tag.
			if (resetDefaults)
			{
				if (m_isTileView)
				{
					row = layoutInflater.inflate(R.layout.things_tile_item_tivol_product, null);
				}
				else
					row = layoutInflater.inflate(R.layout.things_list_item_tivol_product, null);
				// The tag matches the number this class passes to detailScreenPreparation.
				row.setTag(Integer.valueOf(7));
			}
			
			// Only the tile layout gets an image, name and price filled; the list row is returned
			// as inflated.
			if (m_isTileView)
			{
				adapter.setListViewThumbnail(imageSquareSmall, R.id.things_list_view_item_thumbnail_ref, row);
				adapter.setListItemTextView(name, R.id.things_tile_view_item_tivol_product_name, row);
				
				// VISIBLE is set again because a reused tile may have had its price hidden for an
				// earlier product.
				if (price!= null && price.getPropertyValue() != null)
				{					
					adapter.setListItemTextView(price, R.id.things_tile_view_item_tivol_product_price, row);
					testViewVisibilityWithParent(row, R.id.things_tile_view_item_tivol_product_price, View.VISIBLE);
				}
				else
					testViewVisibilityWithParent(row, R.id.things_tile_view_item_tivol_product_price, View.INVISIBLE);
			
			}
			return row;
		}

		
		/**
		 * Builds the product detail page: name, large image, description, redirect buttons, then
		 * the bolded metals, stones and gender rows.
		 */
		@Override
		void showDetailPage()
		{
			Log.i("thingDetail", "Building Tivol product detail page");
			
			detailScreenPreparation(7, R.id.things_detail_place_actionbar_container, R.id.things_detail_tivol_product_headed_extra_info_container, R.drawable.things_place_background, R.id.things_detail_place_background_icon);
			ScrollView thingDetailView = (ScrollView) findViewById(R.id.things_detail_tivol_product_scroll_container);
			setDetailSimpleTextView(name, R.id.things_detail_tivol_product_name, thingDetailView);
			
			if (imageSquareLarge!= null)
			{
				testViewVisibility(R.id.things_detail_tivol_large_image, View.GONE);
				setDetailThumbnail(imageSquareLarge, R.id.things_detail_tivol_large_image, thingDetailView);
				
			}
			else
			{
				testViewVisibility(R.id.things_detail_tivol_large_image, View.GONE);
			}

			
			if (description.getPropertyValue() != null)
			{
				setDetailSimpleTextView(description, R.id.things_detail_place_description, thingDetailView);
			}
			
			
			LinearLayout actionBarContainer = (LinearLayout) thingDetailView.findViewById(R.id.things_detail_tivol_product_linear);
			testViewVisibility(actionBarContainer, View.VISIBLE);
			// Clearing first keeps buttons from a product shown earlier out of this container.
			actionBarContainer.removeAllViews();
			addRedirectButtonsFromProperties(parsedProperties, actionBarContainer);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout extraInfoContainer = (LinearLayout) thingDetailView.findViewById(R.id.things_detail_tivol_product_headed_extra_info_container);
			// Rows are added in the order metals, stones, gender.
			populateBoldedContainer(extraInfoContainer, inflater, metals, stones, gender);
		}
		
		
	}
}
