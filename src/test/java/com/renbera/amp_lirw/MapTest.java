/*
 * Checks the map module (module 18): pins and framing, popups, the detail screen with its action
 * rows, back handling and the nearest-pin button. Each test opens the module, then taps GeoPoints
 * or clicks views and reads the MapView's centre, projection, child views or the next started
 * intent. Popups are children of the MapView, so its child count tells whether one is open. The
 * ViewFlipper's displayed child tells the map (0) from the detail (1).
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends ServerTestBase {

	private ActivityController<MapActivity> openMap() throws Exception {
		return openModule(18);
	}

	private static MapView map(MapActivity activity) {
		return (MapView) activity.findViewById(R.id.map_view);
	}

	@Test
	public void theMapShowsAPinPerMarkerFramedByTheirSpan() throws Exception {
		MapView map = map(openMap().get());
		assertEquals(2, pins(map).size());
		// The centre is the midpoint of the two markers: latitude (50100000 + 50300000) / 2 =
		// 50200000 and longitude (-5000000 + -4600000) / 2 = -4800000.
		assertEquals(50200000, map.getMapCenter().getLatitudeE6());
		assertEquals(-4800000, map.getMapCenter().getLongitudeE6());
		Point office = map.getProjection().toPixels(new GeoPoint(50100000, -5000000), null);
		Point lighthouse = map.getProjection().toPixels(new GeoPoint(50300000, -4600000), null);
		// The span fits the view exactly: the office sits at the bottom-left corner and the
		// lighthouse at the top-right.
		assertEquals(0, office.x);
		assertEquals(map.getHeight(), office.y);
		assertEquals(map.getWidth(), lighthouse.x);
		assertEquals(0, lighthouse.y);

		// With the server stopped, opening the map again cannot load its markers and shows the
		// connection error.
		server.stop();
		openMap();
		assertEquals("Connection Error", title(latestAlert()));
	}

	@Test
	public void aPinOpensItsPopupAndATapElsewhereClosesIt() throws Exception {
		MapView map = map(openMap().get());
		tap(map, new GeoPoint(50100000, -5000000), 5);
		assertEquals(1, map.getChildCount());
		View popup = map.getChildAt(0);
		// The expected popup texts are cut to 17 and 22 characters plus "...", and the image is
		// visible for this marker.
		assertEquals("The Harbour Maste...", text(popup, R.id.map_overlayout_title));
		assertEquals("Open nine to five ever...", text(popup, R.id.map_overlayout_subtitle));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.map_overlayout_image).getVisibility());
		// The midpoint lies on neither pin, so this tap closes the open popup.
		tap(map, new GeoPoint(50200000, -4800000), 0);
		assertEquals(0, map.getChildCount());
		tap(map, new GeoPoint(50300000, -4600000), 5);
		assertEquals("Lighthouse", text(map.getChildAt(0), R.id.map_overlayout_title));
		// The lighthouse popup hides its subtitle view.
		assertEquals(View.GONE, map.getChildAt(0).findViewById(R.id.map_overlayout_subtitle).getVisibility());
	}

	@Test
	public void thePopupOpensTheDetailWithItsActionsAndBackReturns() throws Exception {
		ActivityController<MapActivity> controller = openMap();
		MapActivity activity = controller.get();
		MapView map = map(activity);
		tap(map, new GeoPoint(50100000, -5000000), 5);
		map.getChildAt(0).performClick();
		idle();
		// Clicking the popup flips to the detail view, child 1 of the flipper.
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.map_activity_viewflipper)).getDisplayedChild());
		assertEquals("The Harbour Master's Office", text(activity.getWindow().getDecorView(), R.id.map_detail_title));
		assertNotNull(((ImageView) activity.findViewById(R.id.map_detail_image)).getDrawable());
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.map_detail_button_container);
		// The detail has five action rows: three phone rows, then email at index 3 and the address
		// at index 4.
		assertEquals(5, rows.getChildCount());
		assertEquals("(555) 123-4567", text(rows.getChildAt(0), R.id.map_detail_phone_content));
		assertEquals("(555) 987-65", text(rows.getChildAt(1), R.id.map_detail_phone_content));
		assertEquals("555-0", text(rows.getChildAt(2), R.id.map_detail_phone_content));
		assertEquals("1 Quay Street\nHarbour Town, HT1 1AA, UK ", text(rows.getChildAt(4), R.id.map_detail_map_content));

		rows.getChildAt(0).performClick();
		// A phone row dials its number as digits only, without brackets, spaces or dashes.
		assertEquals("tel:5551234567", shadowOf(activity).getNextStartedActivity().getDataString());
		rows.getChildAt(3).performClick();
		// The email row starts a chooser, and the wrapped send intent carries the marker's
		// address.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("master@harbour.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		rows.getChildAt(4).performClick();
		// The address row opens a geo query built from the address text.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("geo:0,0?q=1 Quay Street"));

		// Back unwinds one level at a time: detail to map, then an open popup, then the activity
		// itself.
		activity.onBackPressed();
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.map_activity_viewflipper)).getDisplayedChild());
		tap(map, new GeoPoint(50100000, -5000000), 5);
		activity.onBackPressed();
		assertEquals(0, map.getChildCount());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theNearestPinButtonNeedsALocationThenShowsTheClosestPin() throws Exception {
		LocationManager locations = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowLocations = shadowOf(locations);
		// With both providers off, the button asks for a location service instead of searching.
		shadowLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowLocations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<MapActivity> controller = openMap();
		MapActivity activity = controller.get();
		activity.findViewById(R.id.map_view_nearestPinButton).performClick();
		assertEquals("Please enable a location detection service in your device settings.", ShadowToast.getTextOfLatestToast());

		shadowLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// After GPS is enabled the map is paused and resumed, after which it carries two overlays
		// and the button waits for a fix.
		controller.pause().resume();
		idle();
		assertEquals(2, map(activity).getOverlays().size());
		activity.findViewById(R.id.map_view_nearestPinButton).performClick();
		assertEquals("Waiting for location...", ShadowToast.getTextOfLatestToast());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(50.28);
		here.setLongitude(-4.65);
		// The fix at 50.28, -4.65 is 0.02° by 0.05° from the lighthouse but 0.18° by 0.35° from
		// the office, so the button centres on the lighthouse and opens its popup.
		shadowLocations.simulateLocation(here);
		idle();
		activity.findViewById(R.id.map_view_nearestPinButton).performClick();
		MapView map = map(activity);
		assertEquals(50300000, map.getMapCenter().getLatitudeE6());
		assertEquals("Lighthouse", text(map.getChildAt(0), R.id.map_overlayout_title));
	}
}
