/*
 * Part of the Android device stand-in: Android starts the activities that a LocalActivityManager
 * embeds (the activity tabs of a TabHost) through its ActivityThread, which Robolectric doesn't
 * run. This shadow starts them with Robolectric instead, with the manager's activity as their
 * parent, and passes the parent's pause, resume and destroy on to them.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	@RealObject
	private LocalActivityManager manager;
	private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private boolean resumed;

	/** Starts the intent's activity under the id once, and hands back its window each time. */
	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = started.get(id);
		if (controller == null) {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(manager, "mParent"));
			controller.create().start().postCreate(null);
			if (resumed) {
				controller.resume();
			}
			started.put(id, controller);
		}
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.containsKey(id) ? started.get(id).get() : null;
	}

	@Implementation
	protected void dispatchResume() {
		if (!resumed) {
			resumed = true;
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.resume();
			}
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : started.values()) {
			controller.stop().destroy();
		}
		started.clear();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (resumed) {
			resumed = false;
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.pause();
			}
		}
	}
}
