/*
 * Exercises the login start screen: demo login with one or several apps, a wrong password, no
 * network and a disabled app. The logIn helper sets the demo flag, fills the login dialog and
 * confirms it. Each test then reads the preferences, the module list, toasts or the next started
 * activity.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends ServerTestBase {

	/** Starts Main in demo mode and logs in through its dialog. */
	private static Main logIn(String user, String password) {
		// The demo flag is set before Main starts, which in these tests makes Main show the login
		// dialog.
		prefs().edit().putBoolean("flaggedDemo", true).commit();
		Main main = startMain(new Intent());
		AlertDialog login = latestAlert();
		assertEquals("Login Info", title(login));
		((EditText) login.findViewById(R.id.main_user_login_dialog_username_field)).setText(user);
		((EditText) login.findViewById(R.id.main_user_login_dialog_password_field)).setText(password);
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return main;
	}

	@Test
	public void loginWithOneAppOpensItsHome() {
		// A single-app account opens home straight away, stores the app's ID and key, and loads 29
		// modules.
		Main main = logIn("demo", "secret");
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("<app>12</app>", prefs().getString("appID", ""));
		assertEquals("demo-key", prefs().getString("onlyAppKey", ""));
		assertEquals(29, AppSupport.getSortedModules(main).size());
	}

	@Test
	public void loginWithSeveralAppsOpensTheChosenOne() {
		Main main = logIn("multi", "secret");
		AlertDialog choice = latestAlert();
		// An account with several apps gets a choice list; item 1 is the other app, whose key and
		// modules replace the first app's.
		assertEquals("Other App", shadowOf(choice).getItems()[1].toString());
		shadowOf(choice).clickOnItem(1);
		idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("<key>other-key</key>", prefs().getString("appkey", ""));
		assertEquals("Other News", AppSupport.getSortedModules(main).get(0).getModuleTitle());
	}

	@Test
	public void wrongPasswordShowsTheToastAndTheDialogAgain() {
		// A rejected login shows a toast, leaves the dialog up and starts nothing.
		Main main = logIn("demo", "guess");
		assertEquals("Internet error or incorrect information. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("Login Info", title(latestAlert()));
		assertTrue(latestAlert().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noNetworkShowsTheConnectionError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; Main then shows the error without making any
		// SOAP call, and the negative button finishes it.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = startMain(new Intent());
		assertEquals("Connection Error", title(latestAlert()));
		assertTrue(server.soapCalls.isEmpty());
		latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void disabledAppShowsTheAppDisabledDialog() {
		// App "14" with "off-key" is disabled, so Main stops at the dialog.
		Main main = startMain(new Intent().putExtra("appID", "14").putExtra("appKey", "off-key"));
		assertEquals("App Disabled", title(latestAlert()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
