package com.renbera.amp_lirw.modules.things;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.renbera.amp_lirw.BaseModule;
import com.renbera.amp_lirw.Log;
import com.renbera.amp_lirw.R;
import com.renbera.amp_lirw.modules.things.common.ThingButton;
import com.renbera.api.Property;
import com.renbera.api.Thing;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Module that turns API things into typed detail objects and loads the things for a chosen day
 * into the list adapter. It also receives list item clicks.
 */
public class ThingsModule extends BaseModule implements AdapterView.OnItemClickListener {

    /**
     * Sequence number of the most recently started ThingsInDayAsyncTask. It is only increased,
     * never reset, so older tasks can tell they have been superseded.
     */
    int count = 0;

    /**
     * Flattened name, type, value and display text for one property of a thing, as produced by
     * parseProperties.
     */
    public class ParsedProperty {
        public String name;
        public String type;
        public String value;
        public String display;
    }

    /**
     * Detail model for a store thing. Besides the named fields it keeps every parsed property,
     * which is used to add extra redirect buttons on the detail page.
     */
    public class ThingTivolStore extends BaseThingObject {
        // Data Containers
        private ThingsDataContainer name;
        private ThingsDataContainer streetLineOne;
        private ThingsDataContainer city;
        private ThingsDataContainer state;
        private ThingsDataContainer zip;
        private ThingsDataContainer streetLineTwo;
        private ThingsDataContainer thumbnailURL;
        private ThingsDataContainer wideThumbnailURL;
        private ThingsDataContainer featured;
        private ThingsDataContainer description;
        private ThingsDataContainer types;
        private ThingsDataContainer area;
        private ThingsDataContainer amenities;
        private ThingsDataContainer pricePoint;
        private ThingsDataContainer mainPhone;
        private ThingsDataContainer tickets;
        private ThingsDataContainer website;
        private ThingsDataContainer menu;
        private ThingsDataContainer menuLunch;
        private ThingsDataContainer menuDinner;
        private ThingsDataContainer email;
        private ThingsDataContainer reservationLunch;
        private ThingsDataContainer reservationDinner;
        private ThingsDataContainer lat;
        private ThingsDataContainer lng;
        private ThingsDataContainer menuContents;
        private ThingsDataContainer otherLocations;
        private ThingsDataContainer pinColor;

        private List<ParsedProperty> parsedProperties;

        /**
         * Show the page with all the details
         */
        @Override
        void showDetailPage() {
            detailScreenPreparation(6,
                    R.id.things_detail_tivol_store_actionbar_container,
                    R.id.things_detail_tivol_store_headed_extra_info_container,
                    R.drawable.things_place_background,
                    R.id.things_detail_tivol_store_background_icon
            );

            ScrollView thingsPlaceParentView = (ScrollView) findViewById(R.id.things_detail_tivol_store_scroll_container);
            LinearLayout layout = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_tivol_store_headed_extra_info_container);
            LinearLayout actionbarContainer = (LinearLayout) thingsPlaceParentView.findViewById(R.id.things_detail_tivol_store_actionbar_container);

            // SET NAME
            setDetailSimpleTextView(getName(), R.id.things_detail_tivol_store_name, thingsPlaceParentView);

            // SET FEATURED
            if (getFeatured().getPropertyValue()!= null && getFeatured().getPropertyValue().contentEquals("true")){
                testViewVisibility(R.id.things_detail_tivol_store_featured_imageview, View.VISIBLE);
            } else {
                testViewVisibility(R.id.things_detail_tivol_store_featured_imageview, View.GONE);
            }

            // SET THUMBNAIL
            if (getWideThumbnailURL().getPropertyValue()!= null) {
                testViewVisibility(R.id.things_detail_tivol_store_thumbnail, View.GONE);
                setDetailThumbnail(getWideThumbnailURL(),R.id.things_detail_tivol_store_wide_thumbnail, thingsPlaceParentView);
            }
            else{
                testViewVisibility(R.id.things_detail_tivol_store_wide_thumbnail, View.GONE);
                if(getThumbnailURL().getPropertyValue() != null){
                    setDetailThumbnail(getThumbnailURL(),R.id.things_detail_tivol_store_thumbnail, thingsPlaceParentView);
                }
                else{
                    testViewVisibility(R.id.things_detail_tivol_store_thumbnail, View.GONE);
                }
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // SET ADDRESS
            String addressInfo = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
            // An empty address string hides the view instead of leaving a blank line.
            if (!addressInfo.contentEquals("")) {
                setTextViewText(R.id.things_detail_tivol_store_address, addressInfo);

            } else {
                testViewVisibility(R.id.things_detail_tivol_store_address, View.GONE);
            }

            // SET MAP ACTIONBAR
            String addressInfoActionbar = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
            Log.d(this," Place Address string: " + addressInfoActionbar);
            // The map button is added only when there is something to search for. An empty maps
            // string means no map button at all.
            if (!addressInfoActionbar.contentEquals(""))
            {
                ParsedProperty prop = new ParsedProperty();
                ThingButton b = createAndAddThingButtonToLayout(actionbarContainer);
                b.setIconViaResource(R.drawable.things_detail_actionbar_map);
                b.setLabelText("Map View");
                // The address travels on the view's tag, and the click handler reads it back from
                // the clicked view rather than from the surrounding method.
                b.setTag(addressInfoActionbar);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String addressInfo = (String) v.getTag();
                        openMapsActivity(addressInfo);
                    }
                });
            }

            // SET DESCRIPTION
            setDetailSimpleTextView(getDescription(), R.id.things_detail_tivol_store_description, thingsPlaceParentView);

            // CREATE BUTTONS
            populateActionbarContainer(actionbarContainer, inflater, getMainPhone(), getTickets(), getWebsite(), getMenu(), getEmail(), getMenuLunch(), getMenuDinner(), getReservationLunch(), getReservationDinner());
            // Runs after populateActionbarContainer, so buttons built from the parsed properties
            // come after the fixed phone, tickets, website, menu, email and reservation buttons in
            // the action bar.
            addRedirectButtonsFromProperties(parsedProperties, actionbarContainer);
        }

        // Get Data Containers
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

        public ThingsDataContainer getEmail() {
            return email;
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

        /**
         * Constructor that populates the tivol store object using a list of properties referencing the thing type and a list of properties of the thing being populated
         *
         * @param masterPropertiesList   master list of properties for the thing type, used to populate the ThingsDataContainer entities of this thing
         * @param thingToParse Thing which has been brought in from the API and requires its fields be populated using the master property list
         */
        public ThingTivolStore(List<Property> masterPropertiesList, Thing thingToParse) {


            // The thing's own values. Each field below is resolved by name against the master list
            // for this thing type together with these values.
            List<Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

            // Get List of properties to parse
            parsedProperties = parseProperties(masterPropertiesList,propertiesOfThingToParse);

            // Log the List
            boolean debug = false;
            // The flag is a local constant set to false, so this logging loop only runs if the
            // flag is edited.
            if (debug)
            {
                for ( ParsedProperty p : parsedProperties)
                {
                    Log.e("DEBUG","ThingTovilStore() : " + p.name + "[" + p.type + "] = " + p.value + " ("+ p.display +")");
                }
            }


            // populating the fields
            name = returnFieldWithName("name", masterPropertiesList, propertiesOfThingToParse);
            streetLineOne = returnFieldWithName("street.1", masterPropertiesList, propertiesOfThingToParse);
            city = returnFieldWithName("city", masterPropertiesList, propertiesOfThingToParse);
            state = returnFieldWithName("state", masterPropertiesList, propertiesOfThingToParse);
            zip = returnFieldWithName("zip", masterPropertiesList, propertiesOfThingToParse);
            streetLineTwo = returnFieldWithName("street.2", masterPropertiesList, propertiesOfThingToParse);
            thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
            wideThumbnailURL = returnFieldWithName("image.url.wide", masterPropertiesList, propertiesOfThingToParse);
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
            email = returnFieldWithName("email", masterPropertiesList, propertiesOfThingToParse);
            reservationLunch = returnFieldWithName("reservations.lunch", masterPropertiesList, propertiesOfThingToParse);
            reservationDinner = returnFieldWithName("reservations.dinner", masterPropertiesList, propertiesOfThingToParse);
            lat = returnFieldWithName("lat", masterPropertiesList, propertiesOfThingToParse);
            lng = returnFieldWithName("lng", masterPropertiesList, propertiesOfThingToParse);
            menuContents = returnFieldWithName("menu.contents", masterPropertiesList, propertiesOfThingToParse);
            otherLocations = returnFieldWithName("other.locations", masterPropertiesList, propertiesOfThingToParse);
            pinColor = returnFieldWithName("pin.color", masterPropertiesList, propertiesOfThingToParse);

        }

    }

    /**
     * Detail model for a wishlist entry. It holds only the address, images, description,
     * categories, price point, phone and website fields read in the constructor.
     */
    private class ThingWishlist extends BaseThingObject {

        // Data Containers
        private ThingsDataContainer name;
        private ThingsDataContainer streetLineOne;
        private ThingsDataContainer city;
        private ThingsDataContainer state;
        private ThingsDataContainer zip;
        private ThingsDataContainer streetLineTwo;
        private ThingsDataContainer thumbnailURL;
        private ThingsDataContainer wideThumbnailURL;
        private ThingsDataContainer description;
        private ThingsDataContainer categories;
        private ThingsDataContainer pricePoint;
        private ThingsDataContainer mainPhone;
        private ThingsDataContainer website;


        @Override
        void showDetailPage() {
            detailScreenPreparation(4,
                    R.id.things_detail_wishlist_actionbar_container,
                    R.id.things_detail_wishlist_headed_extra_info_container,
                    R.drawable.things_wishlist_background,
                    R.id.things_detail_wishlist_background_icon
            );

            ScrollView thingsWishlistParentView = (ScrollView) findViewById(R.id.things_detail_wishlist_scroll_container);
            LinearLayout headedInfoContainer = (LinearLayout) thingsWishlistParentView.findViewById(R.id.things_detail_wishlist_headed_extra_info_container);
            LinearLayout actionbarContainer = (LinearLayout) thingsWishlistParentView.findViewById(R.id.things_detail_wishlist_actionbar_container);

            // SET NAME
            setDetailSimpleTextView(getName(), R.id.things_detail_wishlist_name, thingsWishlistParentView);

            // SET THUMBNAIL
            if (getWideThumbnailURL().getPropertyValue() != null) {
                testViewVisibility(R.id.things_wishlist_detail_thumbnail, View.GONE); // Hide smaller thumbnail if bigger one is found
                setDetailThumbnail(getWideThumbnailURL(), R.id.things_detail_wishlist_wide_thumbnail, thingsWishlistParentView);
            } else {
                testViewVisibility(R.id.things_detail_wishlist_wide_thumbnail, View.GONE);
                if (getThumbnailURL().getPropertyValue() != null) {
                    setDetailThumbnail(getThumbnailURL(), R.id.things_wishlist_detail_thumbnail, thingsWishlistParentView);
                } else {
                    testViewVisibility(R.id.things_wishlist_detail_thumbnail, View.GONE);
                }
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // SET ADDRESS
            String addressInfo = buildAddressTextBoxString(getStreetLineOne(), getStreetLineTwo(), getCity(), getState(), getZip());
            if (!addressInfo.contentEquals("")) {
                setTextViewText(R.id.things_detail_wishlist_address, addressInfo);
            } else {
                testViewVisibility(R.id.things_detail_wishlist_address, View.GONE);
            }

            // SET MAP ACTIONBAR
            String addressInfoActionbar = buildMapsString(getStreetLineOne(), getStreetLineTwo(), getCity(),getState(), getZip());
            Log.d(this," Place Address string: " + addressInfoActionbar);
            if (!addressInfoActionbar.contentEquals(""))
            {
                // Inflated with attachToRoot false so the view gets the container's layout params
                // but is not added yet. The icon, label, tag and listener are set first, and the
                // view is added explicitly below.
                View mapsActionBar = inflater.inflate(R.layout.things_detail_actionbar, actionbarContainer, false);
                ((ImageView)mapsActionBar.findViewById(R.id.things_detail_actionbar_icon)).setImageResource(R.drawable.things_detail_actionbar_map);
                setTextViewText(R.id.things_detail_actionbar_text_context, "Map", mapsActionBar);
                mapsActionBar.setTag(addressInfoActionbar);
                mapsActionBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String addressInfo = (String) v.getTag();
                        openMapsActivity(addressInfo);
                    }
                });
                actionbarContainer.addView(mapsActionBar);
            }

            // SET BOLDED CONTAINER
            populateBoldedContainer(headedInfoContainer, inflater, categories, pricePoint);

            // SET DESCRIPTION
            setDetailSimpleTextView(getDescription(), R.id.things_detail_wishlist_description, thingsWishlistParentView);

            // CREATE BUTTONS
            populateActionbarContainer(actionbarContainer, inflater, getMainPhone(), getWebsite()); // MainPhone and Website buttons
        }


        // Get Data Containers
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

        public ThingsDataContainer getCategories() {
            return categories;
        }

        public ThingsDataContainer getDescription() {
            return description;
        }



        public ThingsDataContainer getPricePoint() {
            return pricePoint;
        }

        public ThingsDataContainer getMainPhone() {
            return mainPhone;
        }


        public ThingsDataContainer getWebsite() {
            return website;
        }


        /**
         * Constructor that populates the Wishlist object using a list of properties referencing the thing type and a list of properties of the thing being populated
         *
         * @param masterPropertiesList   master list of properties for the thing type, used to populate the ThingsDataContainer entities of this thing
         * @param thingToParse Thing which has been brought in from the API and requires its fields be populated using the master property list
         */
        public ThingWishlist(List<Property> masterPropertiesList, Thing thingToParse) {
            // Same source as the store constructor, but without building the parsed property list,
            // so the wishlist detail page has no extra redirect buttons.
            List<com.renbera.api.Property> propertiesOfThingToParse = thingToParse.getProperties().getItem();

            // populating the fields
            name = returnFieldWithName("name.item", masterPropertiesList, propertiesOfThingToParse);
            streetLineOne = returnFieldWithName("street.1", masterPropertiesList, propertiesOfThingToParse);
            city = returnFieldWithName("city", masterPropertiesList, propertiesOfThingToParse);

            state = returnFieldWithName("state", masterPropertiesList, propertiesOfThingToParse);
            zip = returnFieldWithName("zip", masterPropertiesList, propertiesOfThingToParse);
            streetLineTwo = returnFieldWithName("street.2", masterPropertiesList, propertiesOfThingToParse);
            thumbnailURL = returnFieldWithName("thumbnail", masterPropertiesList, propertiesOfThingToParse);
            wideThumbnailURL = returnFieldWithName("thumbnail.wide", masterPropertiesList, propertiesOfThingToParse);
            description = returnFieldWithName("description", masterPropertiesList, propertiesOfThingToParse);
            categories = returnFieldWithName("categories", masterPropertiesList, propertiesOfThingToParse);
            pricePoint = returnFieldWithName("pricepoint", masterPropertiesList, propertiesOfThingToParse);
            mainPhone = returnFieldWithName("main", masterPropertiesList, propertiesOfThingToParse);
            website = returnFieldWithName("website", masterPropertiesList, propertiesOfThingToParse);


        }
    }

    /**
     * Loads the things for one calendar day off the UI thread and adds them to the list adapter,
     * dropping results from requests that a later one has overtaken.
     */
    private class ThingsInDayAsyncTask extends AsyncTask<Date, Void, ArrayList<BaseThingObject>> {
        Date date;
        int currentRequest;

        @Override
        protected ArrayList<BaseThingObject> doInBackground(Date... params) {
            // A missing date yields null, which onPostExecute treats as nothing to show.
            if (params[0] == null) return null;

            //convert the given date carrying time to a date only data.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing with a date-only pattern drops the time of day: a time
            // of 17:45 comes back as 00:00 on the same calendar day in the default time zone. The
            // parse reads the formatter's own output; if it threw, temp would stay null and null
            // would be passed on.
            Date temp = null;
            try {
                temp = formatter.parse(formatter.format(params[0]));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            ArrayList<BaseThingObject> eventLst = getListThingInDay(temp);
            Log.w("Number of event in day", "Number of event in day " + eventLst.size());
            // Keeps the caller's original value, time included, not the truncated one used for the
            // lookup.
            date = params[0];
            return eventLst;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so count and currentRequest are
            // assigned in start order. Each task records its own sequence number for the staleness
            // check in onPostExecute.
            count++;
            currentRequest = count;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseThingObject> result) {
            // A null result comes only from a null date in doInBackground, so the adapter is left
            // untouched. Otherwise results are added only while this task is still the latest one
            // started (currentRequest not below count), so a slow earlier request cannot add its
            // items after a newer day was requested.
            if (result==null)
                return;
            //Add event to the adapter of the event list view
            if (currentRequest >= count) {
                ThingsModuleListAdapter thingsAdapter = getAdapter();
                for (BaseThingObject parsedThing : result) {
                    thingsAdapter.addItem(parsedThing);
                }
            }
        }

    }
}
