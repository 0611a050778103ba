/*
 * Stand-in for the Android device that hosts the app: under Robolectric it starts the content
 * server stand-in with stubs/server/data, launches Main as the launcher does, follows it to the
 * home screen and prints what each screen shows. With -Dmodule=<id> it then taps that module and
 * prints its screen; with -Dtap=<view id name> or -Drow=<n> as well, it taps that view or that
 * row of the screen's list and prints what that shows. -Dlocation=<lat>,<lng> gives the device
 * that place as its GPS and network fix.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.renbera.amp_lirw.Main;
import com.renbera.amp_lirw.R;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.start(0)));
		// AsyncTask work runs inline on the calling thread before execute returns. On Android it
		// runs on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		bindServices();
		if (System.getProperty("location") != null) {
			String[] latLng = System.getProperty("location").split(",");
			LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location here = new Location(provider);
				here.setLatitude(Double.parseDouble(latLng[0]));
				here.setLongitude(Double.parseDouble(latLng[1]));
				shadowOf(locations).simulateLocation(here);
			}
		}
		try {
			Activity main = show(Robolectric.buildActivity(Main.class).setup().get(), 0);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next == null) {
				return;
			}
			int dialogs = ShadowDialog.getShownDialogs().size();
			Activity home = show(start(next), dialogs);
			String module = System.getProperty("module");
			if (module != null) {
				View tile = findModule(home.getWindow().getDecorView(), module);
				if (tile == null) {
					System.out.println("No module " + module + " on the home screen");
					return;
				}
				dialogs = ShadowDialog.getShownDialogs().size();
				tile.performClick();
				Activity screen = show(start(shadowOf(home).getNextStartedActivity()), dialogs);
				String tap = System.getProperty("tap");
				if (tap != null && screen != null) {
					dialogs = ShadowDialog.getShownDialogs().size();
					screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName())).performClick();
					Intent opened = shadowOf(screen).getNextStartedActivity();
					show(opened == null ? screen : start(opened), dialogs);
				}
				String row = System.getProperty("row");
				AdapterView<?> list = row == null || screen == null ? null : findList(screen.getWindow().getDecorView());
				if (list != null) {
					dialogs = ShadowDialog.getShownDialogs().size();
					shadowOf(list).performItemClick(Integer.parseInt(row));
					Intent opened = shadowOf(screen).getNextStartedActivity();
					show(opened == null ? screen : start(opened), dialogs);
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Creates the app's services, so that binding to one hands back its binder as Android does. */
	private static void bindServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
		// Every service the manifest declares is created here, ahead of any bind, and onBind gets
		// an empty intent. On Android a service is created only when it is started or bound, and
		// onBind receives the binding intent.
		for (ServiceInfo service : info.services) {
			Service created = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class)).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.name),
					created.onBind(new Intent()));
		}
	}

	/** Starts the app's activity that the intent names; an intent for another app is only printed. */
	private static Activity start(Intent intent) throws Exception {
		// Android would resolve an intent with no component to an app that handles it. Here the
		// intent is only printed and no activity starts.
		if (intent.getComponent() == null) {
			System.out.println("== opens another app: " + intent.getAction() + " " + intent.getDataString());
			return null;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the screen load, then prints its texts, lists and the dialogs it shows. */
	private static Activity show(Activity activity, int dialogsBefore) {
		if (activity == null) {
			return null;
		}
		// A device's main looper runs by itself. Here posted work, such as AsyncTask results, runs
		// only when this idle() drains it, before the screen is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (Dialog dialog : shown.subList(dialogsBefore, shown.size())) {
			if (dialog.isShowing()) {
				System.out.println("  [dialog]");
				print(dialog.getWindow().getDecorView(), "    ");
			}
		}
		return activity;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText().toString().trim());
		} else if (view instanceof MapView) {
			printPins((MapView) view, indent);
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			System.out.println(indent + "[" + view.getContentDescription() + "]");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			Drawable image = ((ImageView) view).getDrawable();
			System.out.println(indent + "[image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + "]");
		} else if (view instanceof WebView) {
			System.out.println(indent + "[web] " + webText(shadowOf((WebView) view)));
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			for (View row : rows((AdapterView<?>) view)) {
				System.out.println(indent + "-");
				print(row, indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/** The map's pins, by their titles, and the popups open on it. */
	private static void printPins(MapView map, String indent) {
		try {
			Method createItem = ItemizedOverlay.class.getDeclaredMethod("createItem", int.class);
			createItem.setAccessible(true);
			for (Overlay overlay : map.getOverlays()) {
				for (int i = 0; overlay instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlay).size(); i++) {
					OverlayItem pin = (OverlayItem) createItem.invoke(overlay, i);
					System.out.println(indent + "[pin] " + pin.getTitle() + " at " + pin.getPoint().getLatitudeE6() / 1E6
							+ ", " + pin.getPoint().getLongitudeE6() / 1E6);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < map.getChildCount(); i++) {
			print(map.getChildAt(i), indent + "  ");
		}
	}

	private static String webText(ShadowWebView web) {
		if (web.getLastLoadDataWithBaseURL() != null) {
			return web.getLastLoadDataWithBaseURL().data;
		}
		return web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl();
	}

	private static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The first list or grid on the screen. */
	private static AdapterView<?> findList(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The tile or drawer button of the module, which carries the module id as a tag. */
	private static View findModule(View view, String moduleId) {
		if (moduleId.equals(view.getTag(R.string.mod_id_number))) {
			return view;
		}
		List<View> children = new ArrayList<View>();
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			children.addAll(rows((AdapterView<?>) view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				children.add(((ViewGroup) view).getChildAt(i));
			}
		}
		for (View child : children) {
			View found = findModule(child, moduleId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
