/*
 * Tests the map tab of the things modules on tiles 24 to 26, and the map of a place's other
 * locations. pins() takes the map's first ItemizedOverlay, and pin() calls its protected
 * createItem by reflection to read a pin's title and colour. mapTab() switches to tab 1 and idles
 * so the tab's map is laid out before it is read. Expected requests are checked through the JSON
 * query of the server's recorded "things" calls.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.renbera.amp_lirw.modules.things.ThingsModule;
import com.renbera.amp_lirw.modules.things.ThingsOtherLocationsMapActivity;

import java.security.InvalidParameterException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The map tab of things modules and the map of a place's other locations. */
public class ThingsMapTest extends ServerTestBase {

	private ActivityController<ThingsModule> openThings(int tile) throws Exception {
		return openModule(tile);
	}

	private static TabHost tabs(Activity things) {
		return (TabHost) things.findViewById(R.id.things_tabhost);
	}

	/** Shows the map tab and returns its map. */
	private static MapView mapTab(Activity things) {
		tabs(things).setCurrentTab(1);
		idle();
		return (MapView) tabs(things).getCurrentView().findViewById(R.id.things_map_view);
	}

	/**
	 * createItem is protected, so ReflectionHelpers calls it on the overlay to get the item at
	 * that index.
	 */
	private static OverlayItem pin(MapView map, int index) {
		return ReflectionHelpers.callInstanceMethod(ItemizedOverlay.class, pins(map), "createItem",
				ClassParameter.from(int.class, index));
	}

	private static int listed(Activity things) {
		return ((ListView) things.findViewById(R.id.things_listview)).getAdapter().getCount();
	}

	@Test
	public void aMapModuleLoadsAroundTheDeviceAndOpensOnTheLastTabChosen() throws Exception {
		// The network fix is set before the module opens, so module 25 loads around that point
		// with a 5 km radius.
		setLocation(LocationManager.NETWORK_PROVIDER, 50.10, -5.00);
		ActivityController<ThingsModule> controller = openThings(25);
		ThingsModule things = controller.get();
		assertEquals(1, tabs(things).getCurrentTab());
		MapView map = (MapView) tabs(things).getCurrentView().findViewById(R.id.things_map_view);
		assertEquals(2, pins(map).size());
		assertEquals("Quay Bar", pin(map, 1).getTitle());
		JSONObject query = new JSONObject(calls("things").get(0).get("query")).getJSONObject("query");
		assertEquals("5 km", query.getString("radius"));
		assertEquals(2, listed(things));

		tabs(things).setCurrentTab(0);
		// Switching to the list tab stores "List" under stored_tab_126, which the next opening
		// reads.
		assertEquals("List", prefs().getString("stored_tab_126", ""));
		controller.pause().stop().destroy();
		// Destroying the module also destroys the activity whose context the map uses.
		assertTrue(((Activity) map.getContext()).isDestroyed());
		ThingsModule again = openThings(25).get();
		// The reopened module starts on the list tab and still lists 2 entries, with no new
		// "things" call to the server.
		assertEquals(0, tabs(again).getCurrentTab());
		assertEquals(2, listed(again));
		assertEquals(1, calls("things").size());
	}

	@Test
	public void theMapShowsAColouredPinPerEventPlaceAndStoreOfTheList() throws Exception {
		ThingsModule things = openThings(24).get();
		assertEquals(0, tabs(things).getCurrentTab());
		MapView map = mapTab(things);
		assertEquals(4, pins(map).size());
		// colours[i] and titles[i] are the expected drawable and title for pin i; the drawable is
		// read from the item's pinColor field.
		int[] colours = { R.drawable.map_pin_red, R.drawable.map_pin_orange, R.drawable.map_pin_blue, R.drawable.map_pin };
		String[] titles = { "Harbour Cafe", "Regatta", "Ring Shop", "City Inn" };
		for (int i = 0; i < colours.length; i++) {
			assertEquals(titles[i], pin(map, i).getTitle());
			assertEquals(colours[i], (int) ReflectionHelpers.getField(pin(map, i), "pinColor"));
		}
	}

	@Test
	public void refreshReloadsTheThingsWithinTheVisibleArea() throws Exception {
		ThingsModule things = openThings(24).get();
		MapView map = mapTab(things);
		// Spans and points are in microdegrees: 500000 is half a degree, and the centre is
		// latitude 50.2 and longitude -4.8.
		map.getController().zoomToSpan(500000, 500000);
		map.getController().animateTo(new GeoPoint(50200000, -4800000));
		((Activity) map.getContext()).findViewById(R.id.things_map_view_refresh_button).performClick();
		idle();
		JSONObject query = new JSONObject(calls("things").get(1).get("query")).getJSONObject("query");
		// The refresh query is centred on the visible area's latitude, 50.2, with its radius given
		// in metres.
		assertEquals("50.2", query.getString("lat"));
		assertTrue(query.getString("radius").endsWith(" m"));
		assertEquals(3, pins(map).size());
		assertEquals(3, listed(things));
	}

	@Test
	public void theNearestPinOpensItsPopupWhichOpensTheDetailPage() throws Exception {
		ThingsModule things = openThings(24).get();
		MapView map = mapTab(things);
		// The GPS fix at 50.29, -4.61 makes the pin at latitude 50.3 the nearest one, which
		// belongs to Ring Shop.
		setLocation(LocationManager.GPS_PROVIDER, 50.29, -4.61);
		idle();
		((Activity) map.getContext()).findViewById(R.id.things_map_view_nearestPinButton).performClick();
		assertEquals(50300000, map.getMapCenter().getLatitudeE6());
		assertEquals("Ring Shop", text(map.getChildAt(0), R.id.map_overlayout_title));
		// The popup is the map's first child; tapping it switches the module's flipper to child 8,
		// the detail page.
		map.getChildAt(0).performClick();
		assertEquals(8, ((ViewFlipper) things.findViewById(R.id.things_list_layout_view_flipper)).getDisplayedChild());
		assertEquals("Ring Shop", text(things.getWindow().getDecorView(), R.id.things_detail_tivol_store_name));
	}

	@Test
	public void otherLocationsShowOnTheirMapAndAPopupSearchesItsAddress() throws Exception {
		ThingsModule things = openThings(24).get();
		ListView list = (ListView) things.findViewById(R.id.things_listview);
		// Opening the first list item shows its detail page, where the second action bar opens the
		// map of other branches.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ViewGroup bars = (ViewGroup) things.findViewById(R.id.things_detail_place_actionbar_container);
		assertEquals("Other branches", text(bars.getChildAt(1), R.id.things_detail_actionbar_text_context));
		bars.getChildAt(1).performClick();
		ThingsOtherLocationsMapActivity others = ThingsMapTest.<ThingsOtherLocationsMapActivity>follow(things).get();
		MapView map = (MapView) others.findViewById(R.id.other_locations_things_map_view);
		assertEquals(2, pins(map).size());
		assertEquals("Harbour Cafe", pin(map, 1).getTitle());
		// The tap lands 5 pixels above the point at 50.4, -4.5, where the pin stands, and opens
		// its popup.
		tap(map, new GeoPoint(50400000, -4500000), 5);
		map.getChildAt(0).performClick();
		// The popup starts a geo intent at 0,0 whose query is the place's address, for a maps app
		// to search.
		assertEquals("geo:0,0?q=1 Sand Lane, Bay, Cornwall, BY1 1AA", shadowOf(others).getNextStartedActivity().getDataString());
	}

	@Test
	public void onlyEventsPlacesAndStoresHavePins() throws Exception {
		ThingsModule things = openThings(26).get();
		assertEquals(2, listed(things));
		// Module 26 lists its 2 entries but offers no map: selecting tab 1 throws
		// InvalidParameterException.
		assertThrows(InvalidParameterException.class, () -> tabs(things).setCurrentTab(1));
	}
}
