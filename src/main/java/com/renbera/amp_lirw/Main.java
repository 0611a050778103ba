/*
 * Sets up the app's identity and service settings, then routes the user either to a login prompt
 * or into HomeActivity. onCreate writes appID, appkey, device and URL values into the default
 * shared preferences and shows a loading dialog. onStart then takes one of three paths: a
 * connection error dialog when offline, the login dialog when the stored ID and key are both blank
 * or the demo flag is set, or a SetupDownloader run. That run fetches the home data, caches its
 * modules and info, and checkAppStatus then either shows the disabled dialog or starts
 * HomeActivity. Logging in runs UserLogin, which stores the chosen app's ID and key before the
 * same caching and launch.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renbera.api.App;
import com.renbera.api.Home;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Main extends Activity {
	/**
	 * Background fetch of the home data for the app ID already stored in preferences. It has no
	 * onPreExecute because the loading dialog is already up from showLoadingScreen in onCreate.
	 */
	private class SetupDownloader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Home hm = AppSupport.getHome(Main.this);
				Log.d(this, "passed");
				Log.d(this, "Home mod count: " + hm.getModules().getItem().size());
				AppSupport.modsToCache(hm.getModules().getItem(), Main.this, PreferenceManager
						.getDefaultSharedPreferences(Main.this).getString("appID", "defaultID"));
				AppSupport.infoToCache(hm.getInfo(), Main.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// dismissDialog throws if no dialog with this ID is showing, so the exception is
			// swallowed rather than stopping the flow.
			try {
				dismissDialog(DIALOG_INTERNET_LOADING);
			} catch (Exception e) {
			}
			checkAppStatus();
		}

	};

	/**
	 * Used after the user picks an app at login: it shows its own loading dialog, since UserLogin
	 * removed the earlier one, and when done goes straight to HomeActivity without the app status
	 * check.
	 */
	private class SetupDownloaderFromLogin extends SetupDownloader {
		/**
		 * Need to override pre/post execute so we can make it behave like
		 * different one is where it is used
		 */
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_INTERNET_LOADING);
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				dismissDialog(DIALOG_INTERNET_LOADING);
			} catch (Exception e) {
			}
			checkVersionNumber();
		}
	}

	/**
	 * Takes the username and the already hashed password as params[0] and params[1], and yields
	 * null when the login call throws.
	 */
	private class UserLogin extends AsyncTask<String, Void, Home> {
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_INTERNET_LOADING);
		}

		@Override
		protected Home doInBackground(String... params) {
			String username = params[0];
			String pass = params[1];
			Home home = null;
			try {
				home = AppSupport.userLogin(Main.this, username, pass);
			} catch (Exception e) {
				

			}
			return home;
		}

		@Override
		protected void onPostExecute(Home result) {

			// A null result covers both network failure and bad credentials, so the user gets a
			// generic toast and the login dialog again.
			if (result == null) {
				Toast.makeText(Main.this, "Internet error or incorrect information. Please try again.",
						Toast.LENGTH_LONG).show();
				showDialog(DIALOG_USER_INFO);
			} else {

				try {
					// removeDialog discards the cached dialog, so the next showDialog of this ID
					// builds a fresh one.
					removeDialog(DIALOG_INTERNET_LOADING);
				} catch (Exception e) {
				}
				// With no app list, the account's own ID and key are stored in the same tagged
				// form setupLoginCredits writes, and its modules and info are cached here before
				// HomeActivity opens.
				if (result.getApps() == null || result.getApps().getItem().isEmpty()) {
					PreferenceManager.getDefaultSharedPreferences(Main.this).edit()
							.putString("appID", "<app>" + result.getInfo().getAppId() + "</app>")
							.putString("appkey", "<key>" + result.getInfo().getAppKey() + "</key>").commit();
					// commit() above is synchronous, so this read already sees the new appID.
					AppSupport.modsToCache(result.getModules().getItem(), Main.this, PreferenceManager
							.getDefaultSharedPreferences(Main.this).getString("appID", "defaultID"));
					AppSupport.infoToCache(result.getInfo(), Main.this);
					checkVersionNumber();
				} else {
					// With several apps the user picks one from a list with nothing preselected
					// (-1); names and data share indices, so which maps straight to the chosen
					// App.
					AlertDialog.Builder b = new AlertDialog.Builder(Main.this);
					CharSequence[] names = new CharSequence[result.getApps().getItem().size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = result.getApps().getItem().get(i).getAppName();
					}
					final List<App> data = result.getApps().getItem();
					b.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							PreferenceManager.getDefaultSharedPreferences(Main.this).edit()
									.putString("appID", "<app>" + data.get(which).getAppId() + "</app>")
									.putString("appkey", "<key>" + data.get(which).getAppKey() + "</key>").commit();

							dialog.dismiss();
							// The background part reloads modules and info for the newly stored
							// appID.
							new SetupDownloaderFromLogin().execute();
						}
					});
					b.show();
				}
			}

		}
	}

	/**
	 * Dialog IDs passed to showDialog and matched in onCreateDialog; each value must be distinct
	 * for the switch to pick the right dialog.
	 */
	private final int DIALOG_INTERNET_ERROR = 561;
	private final int DIALOG_INTERNET_LOADING = 314;
	private final int APP_STATUS_TRIGGERED = 1;
	private final int APP_UPDATE_NEEDED = 2;
	private final int DIALOG_USER_INFO = 3;

	/**
	 * Any status string other than exactly "Empty" counts as disabled and shows a dialog whose
	 * only button exits the process.
	 */
	private void checkAppStatus() {
		if (!AppSupport.getAppStatus(this).contentEquals("Empty")) {
			showDialog(APP_STATUS_TRIGGERED);
		} else {
			checkVersionNumber();
		}

	}

	/**
	 * No version comparison happens here; it only opens HomeActivity on top of this activity.
	 */
	private void checkVersionNumber() {
		Intent openHomeActivity = new Intent(this, HomeActivity.class);
		startActivity(openHomeActivity);
	}

	/**
	 * Reads the versionCode of the package that owns the given class; returns 0 if the package
	 * manager cannot find it.
	 */
	private int getVersionCode(Context context, Class<HomeActivity> cls) {
		int ret = 0;
		try {
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			ret = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initAppEnvironmentCheck returns 1 only when there is no connected active network.
		if (initAppEnvironmentCheck() == 1) {// There is
											// no
											// internet
											// connection
			try {
				dismissDialog(DIALOG_INTERNET_LOADING);
			} catch (Exception e) {
			}
			showDialog(DIALOG_INTERNET_ERROR);
		} else if (isAppKeyBlank() && isAppNameBlank() || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("flaggedDemo", false)) {
			try {
				dismissDialog(DIALOG_INTERNET_LOADING);
			} catch (Exception e) {
			}
			showDialog(DIALOG_USER_INFO);
		} else {
			// do the check for new app status and version stuff in this
			// AsyncTask
			new SetupDownloader().execute();
		}
	}

	/**
	 * Blank means missing or an empty wrapped value, i.e. exactly "<app></app>"; isAppKeyBlank
	 * does the same with "<key></key>".
	 */
	private boolean isAppNameBlank() {
		String appName = PreferenceManager.getDefaultSharedPreferences(this).getString("appID", "");
		return (appName.contentEquals("<app></app>") || appName.contentEquals(""));
	}

	private boolean isAppKeyBlank() {
		String appName = PreferenceManager.getDefaultSharedPreferences(this).getString("appkey", "");
		return (appName.contentEquals("<key></key>") || appName.contentEquals(""));
	}

	private int initAppEnvironmentCheck() {
		Log.d(this.getClass().getSimpleName(), "Internet is : " + isInternetDisconnected());

		return (isInternetDisconnected()) ? 1 : 0;
	}


	/**
	 * Preferences must be written before showLoadingScreen runs and before onStart reads them.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setupLoginCredits();
		showLoadingScreen();
	}

	/**
	 * Extras carrying appID select the app-swapping setup layout; otherwise the boot screen is
	 * shown.
	 */
	private void showLoadingScreen() {
		Bundle ext = getIntent().getExtras();
		if (ext != null && ext.containsKey("appID")) {
			setContentView(R.layout.app_swapping_setup_layout);
		} else {
			setContentView(R.layout.bootscreen_layout);
		}
		showDialog(DIALOG_INTERNET_LOADING);
	}

	private boolean isInternetDisconnected() {

		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = con.getActiveNetworkInfo();

		return !(activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * Called on the first showDialog of each ID; the dialog is then reused until removeDialog.
	 * Unknown IDs give null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog d = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case APP_UPDATE_NEEDED:
				builder.setMessage("This app is out of date. Please update it in the Marketplace.");
				builder.setTitle("Update Needed");
				builder.setCancelable(false);
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
				builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						// The store page is built from the package name of this class.
						marketIntent.setData(Uri.parse("market://details?id=" + Main.this.getClass()
								.getPackage().getName()));
						startActivity(marketIntent);
						dialog.dismiss();
						System.exit(0);
					}
				});
				d = builder.create();
				break;
			case APP_STATUS_TRIGGERED:
				builder.setMessage("This app has been disabled. Please check back soon!");
				builder.setTitle("App Disabled");
				builder.setCancelable(false);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
				d = builder.create();

				break;
			// This is the one dialog here that can be cancelled; both OK and cancel close only
			// this activity.
			case DIALOG_INTERNET_ERROR:
				builder.setTitle("Connection Error");
				builder.setMessage("Please check your network connection and try again.");
				builder.setNegativeButton(R.string.error_ok, new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						finish();
					}
				});
				builder.setCancelable(true);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();

						finish();
					}
				});
				d = builder.create();
				break;
			case DIALOG_INTERNET_LOADING:
				d = MyProgressDialog.show(this, "", "", false, false);
				break;
			case DIALOG_USER_INFO:
				builder.setTitle("Login Info");
				LayoutInflater infl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View v = infl.inflate(R.layout.main_user_login_dialog_layout, null);
				builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(0);
					}
				});
				final EditText userName = (EditText) v.findViewById(R.id.main_user_login_dialog_username_field);
				final EditText passWord = (EditText) v.findViewById(R.id.main_user_login_dialog_password_field);

				builder.setPositiveButton("Login", new android.content.DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(this.getClass().getSimpleName(),
								"User: " + userName.getText().toString());
						// UserLogin receives the MD5 hex of the password, not the typed text.
						String pass = md5(passWord.getText().toString());
						Log.d(this.getClass().getSimpleName(), "User: " + userName.getText().toString());
						new UserLogin().execute(userName.getText().toString(), pass);
					}
				});
				builder.setView(v);
				d = builder.create();
				break;
			default:
				break;
		}
		return d;

	}

	/**
	 * Returns the lowercase hex MD5 of s's bytes in the platform default charset, or "" if MD5 is
	 * unavailable. Each byte is masked to 0–255 and padded to two digits, e.g. 0x0A gives "0a" and
	 * byte -1 gives 255, "ff", for 32 characters in all.
	 */
	private String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Runs on every launch. Intent extras appID and appKey take precedence over the resource
	 * values; both paths store the ID and key raw and wrapped in tags, plus a device JSON holding
	 * the ANDROID_ID.
	 */
	private void setupLoginCredits() {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("user", "<user></user>");
		e.putBoolean("isRestApp", getResources().getBoolean(R.bool.isRestApp));
		// This early commit stores inDev so decideDevTag, which reads the preferences rather than
		// this editor, sees the current value when the URLs below are built.
		e.putBoolean("inDev", getResources().getBoolean(R.bool.inDev)).commit();
		Bundle b = getIntent().getExtras();		
		if (b != null && b.containsKey("appID")) {
			e.putString("appID", "<app>" + b.getString("appID") + "</app>");
			e.putString("onlyAppID", b.getString("appID"));
			e.putString("onlyAppKey", b.getString("appKey"));
			e.putString("appkey", "<key>" + b.getString("appKey") + "</key>");
			e.putString(
					"devNum",
					"<dev>{\"platform\":\"Android\",\"device\":\""
							+ Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID) + "\"}</dev>");
		} else {
			e.putString("appID", "<app>" + getResources().getString(R.string.appID) + "</app>");
			e.putString("onlyAppID", getResources().getString(R.string.appID));
			e.putString("onlyAppKey", getResources().getString(R.string.appKey));
			e.putString("appkey", "<key>" + getResources().getString(R.string.appKey) + "</key>");
			e.putString(
					"devNum",
					"<dev>{\"platform\":\"Android\",\"device\":\""
							+ Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID) + "\"}</dev>");
		}
		e.putString("FBAppId", getString(R.string.FBAppId));
		e.putString("envURL", "http://" + decideDevTag() + "appservice.example/api");
		e.putString(
				"httpTransURL",
				"http://" + decideDevTag() + "appservice.example/api/?v="
						+ getResources().getString(R.string.WSDLNumber));
		e.commit();

	}

	private String decideDevTag() {

		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("inDev", false) ? "dev." : "";
	}
}
