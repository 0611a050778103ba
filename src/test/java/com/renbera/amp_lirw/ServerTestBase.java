package com.renbera.amp_lirw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the content server stand-in with the test content, reached through the
 * JVM's proxy settings. Background tasks run inline and hand their results to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		startServer(new File(getClass().getResource("/content").toURI()));
	}

	/** Starts the server stand-in on the given content. */
	protected void startServer(File content) throws Exception {
		server = new ContentServer(content);
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts Main as the launcher does, or with the given extras, and returns it. */
	protected static Main startMain(Intent intent) {
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		idle();
		return main;
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}

	/** Starts Main as the launcher does and opens the home screen it leads to. */
	protected static ActivityController<HomeActivity> startHome(Intent intent) {
		return open(HomeActivity.class, shadowOf(startMain(intent)).getNextStartedActivity());
	}

	/** Opens the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** The home screen's tile at the position. */
	protected static View tile(HomeActivity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.home_layout_tile_gridview);
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Taps the home screen's tile at the position and opens the screen it starts. */
	protected static <T extends Activity> ActivityController<T> openTile(HomeActivity home, int position) throws Exception {
		tile(home, position).performClick();
		return follow(home);
	}

	/** The SOAP calls of the operation that the server received, in order. */
	protected List<Map<String, String>> calls(String op) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> call : server.soapCalls) {
			if (call.get("op").equals(op)) {
				found.add(call);
			}
		}
		return found;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static ItemizedOverlay<?> pins(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) overlay;
			}
		}
		return null;
	}

	/** Taps the map a few pixels above the point, where a pin stands on it. */
	protected static void tap(MapView map, GeoPoint point, int up) {
		Point p = map.getProjection().toPixels(point, null);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - up, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - up, 0));
	}

	/** Gives the device a fix from the provider at that place. */
	protected static void setLocation(String provider, double lat, double lng) {
		Location here = new Location(provider);
		here.setLatitude(lat);
		here.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
	}

	/** Starts the app to its home screen and opens the screen of the tile at the position. */
	protected static <T extends Activity> ActivityController<T> openModule(int position) throws Exception {
		return openTile(startHome(new Intent()).get(), position);
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}
}
