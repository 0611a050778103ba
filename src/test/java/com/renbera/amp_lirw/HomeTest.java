/*
 * Drives the home screen through its tiles, drawer buttons, option menu, dialogs and module
 * results, and checks what each one shows or starts. Every test builds HomeActivity from an
 * intent: an empty intent gives the default app, and the "13"/"other-key" extras give the app
 * whose home is a button list. Views are read straight from the activity, and started screens come
 * from Robolectric's shadow. Modules opened from home are picked up with follow or, for redirects,
 * with the polling helper at the bottom, which hands a result back to home before reading what it
 * starts next.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class HomeTest extends ServerTestBase {

	/**
	 * Reads the label of the tile at a grid position, so tests can check tile order by title.
	 */
	private static String tileTitle(HomeActivity home, int position) {
		return ((TextView) tile(home, position).findViewById(R.id.home_screen_tile_text)).getText().toString();
	}

	@Test
	public void startShowsTheModulesInOrderWithWelcomeAndBackground() {
		HomeActivity home = startHome(new Intent()).get();
		GridView grid = (GridView) home.findViewById(R.id.home_layout_tile_gridview);
		// The default app has 29 modules, and the grid's adapter yields one tile per module,
		// starting with About, News and Other App.
		assertEquals(29, grid.getAdapter().getCount());
		assertEquals("About", tileTitle(home, 0));
		assertEquals("News", tileTitle(home, 1));
		assertEquals("Other App", tileTitle(home, 2));
		assertEquals("Welcome home", ((TextView) home.findViewById(R.id.mainScreenText)).getText().toString());
		assertNotNull(((ImageView) home.findViewById(R.id.homescreen_background_imageview)).getDrawable());
	}

	@Test
	public void drawerLayoutShowsAButtonPerModule() throws Exception {
		// The appID "13" and appKey "other-key" extras select an app whose home uses a button list
		// instead of the tile grid, so the grid lookup returns null.
		HomeActivity home = startHome(new Intent().putExtra("appID", "13").putExtra("appKey", "other-key")).get();
		assertEquals(null, home.findViewById(R.id.home_layout_tile_gridview));
		LinearLayout buttons = (LinearLayout) home.findViewById(R.id.buttonholder);
		assertEquals(1, buttons.getChildCount());
		assertEquals("Other News", ((TextView) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		// Clicking the only button starts the module's screen, whose intent carries the module ID
		// "131" under the ModID extra.
		GeneralModule general = HomeTest.<GeneralModule>follow(home).get();
		assertEquals("131", general.getIntent().getStringExtra("com.AiReal.Android.ModID"));
	}

	@Test
	public void tilesOpenAboutUsAndAGeneralModuleWithItsBanner() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		tile(home, 0).performClick();
		AboutUs about = HomeTest.<AboutUs>follow(home).get();
		LinearLayout root = (LinearLayout) about.findViewById(R.id.about_us_rootlinearlayout);
		// The About Us page puts its HTML in a WebView as the root layout's second child, and the
		// shadow keeps the last loadDataWithBaseURL payload for comparison.
		String html = shadowOf((android.webkit.WebView) root.getChildAt(1)).getLastLoadDataWithBaseURL().data;
		assertEquals("<p>We make apps.</p>", html);
		// An About Us screen built with no extras still sets itself up without finishing.
		assertFalse(Robolectric.buildActivity(AboutUs.class).setup().get().isFinishing());

		tile(home, 1).performClick();
		GeneralModule general = HomeTest.<GeneralModule>follow(home).get();
		// The general module lays out its banner image first and its title second inside the first
		// child of the content view.
		LinearLayout screen = (LinearLayout) ((ViewGroup) general.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((ImageView) screen.getChildAt(0)).getDrawable());
		assertEquals("News", ((TextView) screen.getChildAt(1)).getText().toString());
	}

	@Test
	public void pushOptInAndTheMenuSwitchTheRegistration() {
		HomeActivity home = startHome(new Intent()).get();
		// Starting the home screen raises the push opt-in question; accepting it makes the first
		// menu item offer to disable push.
		AlertDialog optIn = latestAlert();
		assertEquals("Push Notification Opt In", title(optIn));
		optIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		RoboMenu menu = new RoboMenu(home);
		home.onPrepareOptionsMenu(menu);
		assertEquals("Disable Push Notifications", menu.getItem(0).getTitle());
		// Selecting the item flips the registration, which the next prepare shows as "Enable" and
		// the PushOptIn preference stores as false.
		assertTrue(home.onOptionsItemSelected(menu.getItem(0)));
		home.onPrepareOptionsMenu(menu);
		assertEquals("Enable Push Notifications", menu.getItem(0).getTitle());
		assertFalse(prefs().getBoolean("PushOptIn", true));
	}

	@Test
	public void facebookShoutOutPostsTheLinkAndTheMessage() {
		ActivityController<HomeActivity> home = startHome(new Intent());
		// The share prompt is checked after a pause and resume, with the main looper idled so the
		// dialog has been shown.
		home.pause().resume();
		idle();
		AlertDialog shoutOut = latestAlert();
		assertEquals("Share with friends?", title(shoutOut));
		shoutOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button posts to the feed, recorded as the first entry of the server's posts
		// with its link and message fields.
		Map<String, String> post = server.feedPosts.get(0);
		assertEquals("http://apps.example/demo", post.get("link"));
		assertEquals("Try  today", post.get("message"));
	}

	@Test
	public void appLinkOpensTheOtherAppAndBackReturnsToThisOne() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		// Tile 2 links to another app: home finishes and restarts Main with appID "13" and the
		// current app's ID "12" as parentID.
		tile(home, 2).performClick();
		assertTrue(home.isFinishing());
		Intent toChild = shadowOf(home).getNextStartedActivity();
		assertEquals(Main.class.getName(), toChild.getComponent().getClassName());
		assertEquals("13", toChild.getStringExtra("appID"));
		assertEquals("12", toChild.getStringExtra("parentID"));

		HomeActivity child = startHome(toChild).get();
		assertEquals("Other home", ((TextView) child.findViewById(R.id.mainScreenText)).getText().toString());
		// Back from the child app starts Main again with the parent's ID "12" and its key,
		// returning to the first app.
		child.onBackPressed();
		Intent toParent = shadowOf(child).getNextStartedActivity();
		assertEquals(Main.class.getName(), toParent.getComponent().getClassName());
		assertEquals("12", toParent.getStringExtra("appID"));
		assertEquals("demo-key", toParent.getStringExtra("appKey"));
	}

	@Test
	public void redirectResultOpensTheNamedModule() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		tile(home, 1).performClick();
		// Module 101 named in the redirect opens About Us, and the opened intent keeps both the
		// module ID and the query JSON.
		Intent opened = redirect(home, 101);
		assertEquals(AboutUs.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("com.AiReal.Android.ModID"));
		assertEquals("{\"q\":1}", opened.getStringExtra("query"));

		// the drawer layout's home, which has no tile grid, opens it too
		HomeActivity drawer = startHome(new Intent().putExtra("appID", "13").putExtra("appKey", "other-key")).get();
		((LinearLayout) drawer.findViewById(R.id.buttonholder)).getChildAt(0).performClick();
		// Module 131 opens as a general module, with the same ID and query extras passed through.
		opened = redirect(drawer, 131);
		assertEquals(GeneralModule.class.getName(), opened.getComponent().getClassName());
		assertEquals("131", opened.getStringExtra("com.AiReal.Android.ModID"));
		assertEquals("{\"q\":1}", opened.getStringExtra("query"));
	}

	/** Hands the home screen a module's redirect result and returns the screen it then starts. */
	private static Intent redirect(HomeActivity home, int moduleID) throws Exception {
		// The intent started by the last click stands for the module whose result is delivered
		// back to home.
		Intent module = shadowOf(home).getNextStartedActivity();
		Intent redirect = new Intent(BaseModule.INTENT_REDIRECT_TO_MODULE).putExtra("moduleID", moduleID)
				.putExtra("query", "{\"q\":1}");
		shadowOf(home).receiveResult(module, Activity.RESULT_OK, redirect);
		Intent opened = null;
		// Polls up to 50 times at 50 ms, about 2.5 s in all, because the redirected start may
		// happen after receiveResult returns; null comes back if nothing starts in that time.
		for (int i = 0; i < 50 && opened == null; i++) {
			Thread.sleep(50);
			opened = shadowOf(home).getNextStartedActivity();
		}
		return opened;
	}
}
