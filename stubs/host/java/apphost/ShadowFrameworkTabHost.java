/*
 * Part of the Android device stand-in: Robolectric's own TabHost and TabSpec shadows keep the
 * tabs in lists of their own and never build a tab's content, so a tab's view or activity is
 * never made, and its TabActivity shadow hands out a TabHost of its own. These shadows let
 * Android's own TabHost and TabActivity code run, with the activities of intent tabs started
 * through the LocalActivityManager as on a device.
 */
package apphost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowTabHost {

	@RealObject
	private TabHost tabHost;

	@Implementation
	protected TabHost.TabSpec newTabSpec(String tag) {
		return reflector(Framework.class, tabHost).newTabSpec(tag);
	}

	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		reflector(Framework.class, tabHost).addTab(spec);
	}

	@Implementation
	protected void setCurrentTab(int index) {
		reflector(Framework.class, tabHost).setCurrentTab(index);
	}

	@Implementation
	protected void setCurrentTabByTag(String tag) {
		reflector(Framework.class, tabHost).setCurrentTabByTag(tag);
	}

	@Implementation
	protected int getCurrentTab() {
		return reflector(Framework.class, tabHost).getCurrentTab();
	}

	@Implementation
	protected String getCurrentTabTag() {
		return reflector(Framework.class, tabHost).getCurrentTabTag();
	}

	@Implementation
	protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		reflector(Framework.class, tabHost).setOnTabChangedListener(listener);
	}

	@Implementation
	protected View getCurrentView() {
		return reflector(Framework.class, tabHost).getCurrentView();
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return reflector(Framework.class, tabHost).getTabWidget();
	}

	@ForType(TabHost.class)
	interface Framework {
		@Direct
		TabHost.TabSpec newTabSpec(String tag);

		@Direct
		void addTab(TabHost.TabSpec spec);

		@Direct
		void setCurrentTab(int index);

		@Direct
		void setCurrentTabByTag(String tag);

		@Direct
		int getCurrentTab();

		@Direct
		String getCurrentTabTag();

		@Direct
		void setOnTabChangedListener(TabHost.OnTabChangeListener listener);

		@Direct
		View getCurrentView();

		@Direct
		TabWidget getTabWidget();
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowFrameworkTabSpec extends ShadowTabSpec {

		@RealObject
		private TabHost.TabSpec spec;

		@Implementation
		protected String getTag() {
			return reflector(Spec.class, spec).getTag();
		}

		@Implementation
		protected TabHost.TabSpec setIndicator(View view) {
			return reflector(Spec.class, spec).setIndicator(view);
		}

		@Implementation
		protected TabHost.TabSpec setIndicator(CharSequence label) {
			return reflector(Spec.class, spec).setIndicator(label);
		}

		@Implementation
		protected TabHost.TabSpec setContent(Intent intent) {
			return reflector(Spec.class, spec).setContent(intent);
		}

		@Implementation
		protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
			return reflector(Spec.class, spec).setContent(factory);
		}

		@Implementation
		protected TabHost.TabSpec setContent(int viewId) {
			return reflector(Spec.class, spec).setContent(viewId);
		}
	}

	@ForType(TabHost.TabSpec.class)
	interface Spec {
		@Direct
		String getTag();

		@Direct
		TabHost.TabSpec setIndicator(View view);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label);

		@Direct
		TabHost.TabSpec setContent(Intent intent);

		@Direct
		TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

		@Direct
		TabHost.TabSpec setContent(int viewId);
	}

	@Implements(TabActivity.class)
	public static class ShadowFrameworkTabActivity extends ShadowTabActivity {

		@RealObject
		private TabActivity activity;

		@Implementation
		protected TabHost getTabHost() {
			return reflector(Tabs.class, activity).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(Tabs.class, activity).getTabWidget();
		}
	}

	@ForType(TabActivity.class)
	interface Tabs {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}
}
