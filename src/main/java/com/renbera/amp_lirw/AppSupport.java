package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.renbera.amp_lirw.modules.things.ThingsModule;
import com.renbera.api.Categories;
import com.renbera.api.Detail;
import com.renbera.api.EventCategories;
import com.renbera.api.Events;
import com.renbera.api.Home;
import com.renbera.api.ImageSingle;
import com.renbera.api.ImageThumb;
import com.renbera.api.Info;
import com.renbera.api.Links;
import com.renbera.api.Maps;
import com.renbera.api.Marker;
import com.renbera.api.MediaBooks;
import com.renbera.api.MediaStreaming;
import com.renbera.api.MediaStreamings;
import com.renbera.api.Module;
import com.renbera.api.Notifications;
import com.renbera.api.PictureThumbs;
import com.renbera.api.PostWall;
import com.renbera.api.Things;
import com.renbera.api.Url;
import com.renbera.api.WallPosts;

import hu.javaforum.android.androidsoap.HttpTransport;
import hu.javaforum.android.androidsoap.Transport;
import hu.javaforum.android.androidsoap.soap.Envelope;
import hu.javaforum.android.androidsoap.soap.impl.SimpleBody;
import hu.javaforum.android.androidsoap.soap.impl.SimpleEnvelope;
import hu.javaforum.android.androidsoap.soap.impl.SimpleHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: the server calls, the cache of the app's definition, and
 * the dialogs, banners and module intents every screen uses.
 */
public class AppSupport {

	// Ids of the app info kept in the cache's info table.
	private static final String INFO_WELCOME_MESSAGE = "welcome_message";
	private static final String INFO_ABOUT_US = "about_us";
	private static final String INFO_FB_LOGIN_MESSAGE = "fb_login_message";
	private static final String INFO_FB_POST_MESSAGE = "fb_post_message";
	private static final String INFO_STREAMING_FB_MESSAGE = "streaming_fb_message";
	private static final String INFO_STREAMING_EMAIL_MESSAGE = "streaming_email_message";
	private static final String INFO_APP_STATUS = "app_status";
	private static final String INFO_ANALYTICS_ANDROID = "analytics_android";
	private static final String INFO_LAYOUT = "layout";
	private static final String INFO_HOME_BACKGROUND = "backgrounds_home";
	private static final int MAX_PICTURE_SIDE = 1024;
	private static final String[] MEMBER_DETAILS = { "name", "email", "bio" };

	private AppSupport() {
	}

	//Server calls----------------------------------------------

	/**
	 * Downloads the app's definition (info and modules) for the app and key in the preferences.
	 */
	public static Home getHome(Context context) throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String requests = prefs.getString("appID", "") + prefs.getString("user", "") + prefs.getString("appkey", "")
				+ prefs.getString("devNum", "");
		return (Home) soapCall(context, Home.class, requests, "home");
	}

	/**
	 * Logs a user in: the answer holds the user's apps, or the definition of the user's only app.
	 */
	public static Home userLogin(Context context, String username, String md5Password) throws Exception {
		String user = new JSONObject().put("username", username).put("password", md5Password).toString();
		String requests = tag("app", "") + tag("user", user) + tag("key", "")
				+ PreferenceManager.getDefaultSharedPreferences(context).getString("devNum", "");
		return (Home) soapCall(context, Home.class, requests, "home");
	}

	/**
	 * Downloads one image. Its data is streamed by ImageHandler into the app's files under the
	 * image id, and the returned images carry no data.
	 */
	public static ImageSingle getImageSingle(int imageId, Context context) throws Exception {
		String id = Integer.toString(imageId);
		InputStream in = postEnvelope(context, listParameters(context, 0, 1, id), "image_single");
		try {
			ImageHandler handler = new ImageHandler(context.getFilesDir());
			handler.parseStream(in);
			return handler.getParsedImageSingle();
		} finally {
			in.close();
		}
	}

	/**
	 * One page of the module's events, from start up to end, matching the JSON query ("" for
	 * all).
	 */
	public static Events getEventsWithJSONQuery(String jsonQuery, Context context, int start, int end)
			throws Exception {
		String requests = listParameters(context, start, end - start, moduleIdOf(context)) + tag("query", jsonQuery);
		return (Events) soapCall(context, Events.class, requests, "events");
	}

	/**
	 * The event module's filter categories.
	 */
	public static EventCategories getCategories(Context context) throws Exception {
		return (EventCategories) soapCall(context, EventCategories.class,
				basicParameters(context) + tag("record", moduleIdOf(context)), "event_categories");
	}

	/**
	 * Starts the task that fetches the module's wall posts from start up to end; the task
	 * gets the WallPosts.
	 */
	public static void getWallPosts(GeneralListAsyncTask task, int start, int end, Context context) {
		task.execute(context, "wall_posts", WallPosts.class, start, end);
	}

	/**
	 * Posts to the module's wall as the signed-in Facebook user ("id", "fname", "lname"), with
	 * a JPEG picture as Base64 or null. The reply holds the first page of the wall.
	 */
	public static PostWall postToWall(Bundle fbUser, String message, String imageBase64, Context context)
			throws Exception {
		String requests = listParameters(context, 0, 15, moduleIdOf(context)) + tag("fn", fbUser.getString("fname"))
				+ tag("ln", fbUser.getString("lname")) + tag("fbID", fbUser.getString("id")) + tag("post", message)
				+ tag("img", imageBase64);
		return (PostWall) soapCall(context, PostWall.class, requests, "post_wall");
	}

	/**
	 * The id of the module the given screen shows.
	 */
	private static String moduleIdOf(Context context) {
		return ((Activity) context).getIntent().getStringExtra("com.AiReal.Android.ModID");
	}

	public static ImageSingle getImageSingle(String imageId, Context context) throws Exception {
		return getImageSingle(Integer.parseInt(imageId), context);
	}

	/**
	 * The thumbnails of the module's pictures, each with the id of its full picture.
	 */
	public static PictureThumbs getPictures(Context context) throws Exception {
		String requests = listParameters(context, 0, -1, moduleIdOf(context));
		return (PictureThumbs) soapCall(context, PictureThumbs.class, requests, "picture_thumbs");
	}

	public static Links getLinks(Context context) throws Exception {
		String requests = listParameters(context, 0, -1, moduleIdOf(context));
		return (Links) soapCall(context, Links.class, requests, "links");
	}

	public static Notifications getNotifications(Context context) throws Exception {
		String requests = listParameters(context, 0, -1, moduleIdOf(context));
		return (Notifications) soapCall(context, Notifications.class, requests, "notifications");
	}

	/**
	 * The module's things from start (-1 for the first) up to limit (-1 for all), matching the
	 * JSON request, which names the module and holds the query.
	 */
	public static Things getThings(Context context, int start, int limit, String jsonRequest) throws Exception {
		int first = Math.max(start, 0);
		String requests = basicParameters(context) + tag("start", Integer.toString(first))
				+ tag("limit", Integer.toString(limit < 0 ? -1 : limit - first)) + tag("query", jsonRequest);
		return (Things) soapCall(context, Things.class, requests, "things");
	}

	/**
	 * The filter categories of a things module.
	 */
	public static Categories getCategories(Context context, String moduleId) throws Exception {
		String requests = listParameters(context, 0, -1, moduleId);
		return (Categories) soapCall(context, Categories.class, requests, "categories");
	}

	/**
	 * The reverse geocoding of the place: its "results" hold the address components of the
	 * places at that point.
	 */
	public static JSONObject getGeocodingJSONfromGoogle(Location location) throws JSONException {
		if (location == null) {
			throw new JSONException("No location to look up");
		}
		try {
			return readJson("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + ","
					+ location.getLongitude() + "&sensor=true");
		} catch (IOException e) {
			throw new JSONException("Geocoding failed: " + e);
		}
	}

	/** The JSON object that a GET of the URL answers. */
	private static JSONObject readJson(String url) throws IOException, JSONException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} finally {
			in.close();
		}
	}

	/**
	 * The pins of the module's maps.
	 */
	public static ArrayList<Marker> getMarkers(Context context, String moduleId) throws Exception {
		String requests = listParameters(context, 0, -1, moduleId);
		ArrayList<Marker> markers = new ArrayList<Marker>();
		for (com.renbera.api.Map map : ((Maps) soapCall(context, Maps.class, requests, "maps")).getItem()) {
			if (map.getMarkers() != null) {
				markers.addAll(map.getMarkers().getItem());
			}
		}
		return markers;
	}

	public static MediaBooks getMediaBooks(Context context) throws Exception {
		String requests = listParameters(context, 0, -1, moduleIdOf(context));
		return (MediaBooks) soapCall(context, MediaBooks.class, requests, "media_books");
	}

	/**
	 * The audio tracks of the module the screen shows, or, when it is opened without one, of the
	 * streaming audio module last shown on the home screen.
	 */
	public static MediaStreamings getMediaStreams(Context context) throws Exception {
		String moduleId = moduleIdOf(context);
		if (moduleId == null) {
			moduleId = PreferenceManager.getDefaultSharedPreferences(context).getString("streaming_audio_mod_id", null);
		}
		String requests = listParameters(context, 0, -1, moduleId);
		return (MediaStreamings) soapCall(context, MediaStreamings.class, requests, "media_streamings");
	}

	/**
	 * The app, key and device parts every call starts with, tagged as the preferences hold them.
	 */
	private static String basicParameters(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("appID", "") + prefs.getString("appkey", "") + prefs.getString("devNum", "");
	}

	/**
	 * The basic parameters with the rows asked for: from start, at most limit of them (-1 for
	 * all), of the record.
	 */
	private static String listParameters(Context context, int start, int limit, String record) {
		return basicParameters(context) + tag("start", Integer.toString(start)) + tag("limit", Integer.toString(limit))
				+ tag("record", record);
	}

	/**
	 * One tagged part of a request, its text escaped for XML.
	 */
	private static String tag(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : TextUtils.htmlEncode(value)) + "</" + name + ">";
	}

	/**
	 * Calls the operation with the tagged request parts and returns the reply as the given class.
	 */
	private static Object soapCall(Context context, Class<?> resultClass, String requests, String operation)
			throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("requests", requests);
		HashMap<String, String> hdrs = new HashMap<String, String>();
		hdrs.put("SoapAction", "urn:amp#" + operation);
		Envelope env = new SimpleEnvelope(prefs.getString("envURL", ""));
		env.setHeader(new SimpleHeader());
		env.setBody(new SimpleBody("urn:" + operation, parameters));
		Transport transport = new HttpTransport(prefs.getString("httpTransURL", ""));
		return transport.call(env, resultClass, hdrs);
	}

	/**
	 * Posts the same envelope as soapCall and returns the raw reply, for replies read as a stream.
	 */
	private static InputStream postEnvelope(Context context, String requests, String operation) throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		HttpURLConnection con = (HttpURLConnection) new URL(prefs.getString("httpTransURL", "")).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SoapAction", "urn:amp#" + operation);
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<urn:" + operation + " xmlns:urn=\"" + prefs.getString("envURL", "") + "\"><requests>" + requests
				+ "</requests></urn:" + operation + "></soapenv:Body></soapenv:Envelope>";
		OutputStream out = con.getOutputStream();
		out.write(envelope.getBytes("UTF-8"));
		out.close();
		return con.getInputStream();
	}

	//Cache----------------------------------------------

	/**
	 * Replaces the cached modules of the owning app with the downloaded ones, and starts loading
	 * the catalogue of each video module.
	 */
	public static void modsToCache(List<Module> modules, Context context, String owningAppID) {
		MyDBAdapter db = new MyDBAdapter(context);
		db.resetModtableDownloadRecord();
		for (Module m : modules) {
			db.storeIntoModTable(m, owningAppID);
			if (m.getModuleName().contentEquals("brightcove")) {
				loadBrightcoveModule(m, context);
			}
			// A member's name, email and bio come as module details, which the module table
			// doesn't keep.
			if (m.getModuleDetails() != null) {
				for (String key : MEMBER_DETAILS) {
					db.storeIntoInfoTable(memberInfoId(m.getModuleId(), key),
							getDetailTypeValue(m.getModuleDetails().getItem(), key));
				}
			}
		}
		db.cleanModTable(owningAppID);
	}

	/**
	 * Caches the app info the screens read; a missing value is kept as "Empty".
	 */
	public static void infoToCache(Info info, Context context) {
		MyDBAdapter db = new MyDBAdapter(context);
		db.storeIntoInfoTable(INFO_WELCOME_MESSAGE, testNullness(info.getWelcomeMessage()));
		db.storeIntoInfoTable(INFO_ABOUT_US, testNullness(info.getAboutUs()));
		db.storeIntoInfoTable(INFO_FB_LOGIN_MESSAGE, testNullness(info.getFbLoginMessage()));
		db.storeIntoInfoTable(INFO_FB_POST_MESSAGE, testNullness(info.getFbPostMessage()));
		db.storeIntoInfoTable(INFO_STREAMING_FB_MESSAGE, testNullness(info.getStreamingFbMessage()));
		db.storeIntoInfoTable(INFO_STREAMING_EMAIL_MESSAGE, testNullness(info.getStreamingEmailMessage()));
		db.storeIntoInfoTable(INFO_APP_STATUS, testNullness(info.getAppStatus()));
		db.storeIntoInfoTable(INFO_ANALYTICS_ANDROID, testNullness(info.getAnalyticsAndroid()));
		db.storeIntoInfoTable(INFO_LAYOUT, testNullness(info.getLayout()));
		db.storeIntoInfoTable(INFO_HOME_BACKGROUND,
				testNullness(info.getBackgrounds() == null ? null : info.getBackgrounds().getHome()));
	}

	private static String getInfo(Context context, String id) {
		return new MyDBAdapter(context).getFromInfoTable(id);
	}

	private static String memberInfoId(String moduleId, String key) {
		return "member_" + moduleId + "_" + key;
	}

	/**
	 * The member a module's details describe, as the member screen reads it; null when they
	 * describe none.
	 */
	private static Bundle memberData(MyModule module, Context context) {
		Bundle member = new Bundle();
		for (String key : MEMBER_DETAILS) {
			String value = getInfo(context, memberInfoId(module.getModuleId(), key));
			if (value != null && !value.contentEquals("Empty")) {
				member.putString(key, value);
			}
		}
		return member.isEmpty() ? null : member;
	}

	/**
	 * "Empty" while the app is enabled; any other status disables it.
	 */
	public static String getAppStatus(Context context) {
		return testNullness(getInfo(context, INFO_APP_STATUS));
	}

	public static String getWelcomeMessage(Context context) {
		return getInfo(context, INFO_WELCOME_MESSAGE);
	}

	public static String getAboutUs(Context context) {
		return getInfo(context, INFO_ABOUT_US);
	}

	public static String getFbLoginMessage(Context context) {
		return testNullness(getInfo(context, INFO_FB_LOGIN_MESSAGE));
	}

	public static String getFbPostMessage(Context context) {
		return getInfo(context, INFO_FB_POST_MESSAGE);
	}

	public static String getStreamingFbMessage(Context context) {
		return testNullness(getInfo(context, INFO_STREAMING_FB_MESSAGE));
	}

	public static String getStreamingEmailMessage(Context context) {
		return testNullness(getInfo(context, INFO_STREAMING_EMAIL_MESSAGE));
	}

	public static String getFlurryKey(Context context) {
		return getInfo(context, INFO_ANALYTICS_ANDROID);
	}

	public static String getFBAppID(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("FBAppId",
				context.getString(R.string.FBAppId));
	}

	public static boolean isTileLayout(Context context) {
		return "tile".equals(getInfo(context, INFO_LAYOUT));
	}

	/**
	 * The cached modules of the app in the preferences, in module order.
	 */
	public static ArrayList<MyModule> getSortedModules(Context context) {
		ArrayList<MyModule> mods = new MyDBAdapter(context).getModsFromModTable(PreferenceManager
				.getDefaultSharedPreferences(context).getString("appID", "defaultID"));
		if (mods == null) {
			return new ArrayList<MyModule>();
		}
		Collections.sort(mods, new Comparator<MyModule>() {
			public int compare(MyModule a, MyModule b) {
				return a.getModuleOrder() - b.getModuleOrder();
			}
		});
		return mods;
	}

	/**
	 * The cached module with its settings, found by its id.
	 */
	public static MyModule getSingleModStringID(String moduleId, Context context) {
		return new MyDBAdapter(context).getSingleMod(Integer.parseInt(moduleId));
	}

	/**
	 * The first value of the first detail of the given type, or "Empty".
	 */
	public static String getDetailTypeValue(List<Detail> details, String detailType) {
		for (Detail d : details) {
			if (detailType.contentEquals(d.getDetailType()) && d.getDetailValues() != null
					&& !d.getDetailValues().getItem().isEmpty()) {
				return d.getDetailValues().getItem().get(0);
			}
		}
		return "Empty";
	}

	//Modules----------------------------------------------

	/**
	 * The intent that opens the screen showing the module. A module that links to another app
	 * opens Main for that app.
	 */
	public static Intent pairModuleIntent(MyModule module, Context context) {
		String name = module.getModuleName();
		Intent intent;
		Bundle member;
		if (module.getAppID() != null && !module.getAppID().contentEquals("Empty")) {
			intent = new Intent(context, Main.class);
			intent.putExtra("appID", module.getAppID());
			intent.putExtra("appKey", module.getAppKey());
			intent.putExtra("parentID", PreferenceManager.getDefaultSharedPreferences(context).getString("onlyAppID", ""));
		} else if (name.contentEquals("links")) {
			intent = new Intent(context, UrlListView.class);
			intent.putExtra("isLinkMod", true);
		} else if ("url_listview".equals(module.getModuleType())) {
			intent = new Intent(context, UrlListView.class);
			intent.putExtra("com.AiReal.Android.URLList", new ParcelableUrlList(module.getUrlListData() == null
					? new ArrayList<Url>() : module.getUrlListData()));
		} else if ("webview".equals(module.getModuleType())) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(module.getURL().getUrlLink()));
		} else if (name.contentEquals("notifications")) {
			intent = new Intent(context, NotificationView.class);
		} else if (name.contentEquals("things")) {
			intent = new Intent(context, ThingsModule.class);
		} else if (name.contentEquals("maps")) {
			intent = new Intent(context, MapActivity.class);
		} else if (name.contentEquals("rewards")) {
			intent = new Intent(context, RewardsModule.class);
		} else if (name.contentEquals("wall_posts")) {
			intent = new Intent(context, FanWall.class);
		} else if (name.contentEquals("picture_thumbs")) {
			intent = new Intent(context, PictureGridCombo.class);
		} else if (name.contentEquals("media_books")) {
			intent = new Intent(context, MediaBooksActivity.class);
		} else if (name.contentEquals("media_sermons")) {
			intent = new Intent(context, MediaStreamingAudioActivity.class);
		} else if (name.contentEquals("media")) {
			intent = new Intent(context, MediaScreen.class);
		} else if (name.contentEquals("events")) {
			intent = new Intent(context, EventListView.class);
		} else if (name.contentEquals("about_us")) {
			intent = new Intent(context, AboutUs.class);
		} else if (name.contentEquals("brightcove")) {
			intent = brightcoveIntent(module, context);
		} else if ((member = memberData(module, context)) != null) {
			intent = new Intent(context, MemberDetailView.class);
			intent.putExtra("memberData", member);
		} else {
			intent = new Intent(context, GeneralModule.class);
		}
		return intent;
	}

	//Videos----------------------------------------------

	/** The video modules whose catalogue is being loaded. */
	private static final Set<String> brightcoveLoads = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * The screen a video module starts at for its type, which goes with it as bcModuleType; the
	 * module's catalogue starts loading if it is not there yet.
	 */
	private static Intent brightcoveIntent(MyModule module, Context context) {
		BrightcoveModuleDataRoot.Type type = brightcoveType(brightcoveDetails(module));
		Class<?> screen = type == BrightcoveModuleDataRoot.Type.MULTIPLAYLISTS ? BrightCove.class
				: type == BrightcoveModuleDataRoot.Type.SINGLEVIDEO ? BrightCoveVideoDetailActivity.class
						: BrightCoveVideoListActivity.class;
		loadBrightcoveModule(module, context);
		return new Intent(context, screen).putExtra("bcModuleType", type);
	}

	private static List<Detail> brightcoveDetails(Module module) {
		return module.getModuleDetails() == null ? new ArrayList<Detail>() : module.getModuleDetails().getItem();
	}

	/** The module's video_type ("single_video", "multi_playlists", ...), or null when it has none. */
	private static BrightcoveModuleDataRoot.Type brightcoveType(List<Detail> details) {
		try {
			return BrightcoveModuleDataRoot.Type.valueOf(getDetailTypeValue(details, "video_type").replace("_", "")
					.toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Loads the module's catalogue off the UI thread and adds it to the app's data root on the
	 * main thread, where the screens waiting for it hear of it.
	 */
	private static void loadBrightcoveModule(final Module module, Context context) {
		final BrightcoveDataRoot data = ((NotificationHandler) context.getApplicationContext()).brightcoveData;
		if (data.getModuleRoot(module.getModuleId()) != null || !brightcoveLoads.add(module.getModuleId())) {
			return;
		}
		new AsyncTask<Void, Void, BrightcoveModuleDataRoot>() {
			@Override
			protected BrightcoveModuleDataRoot doInBackground(Void... none) {
				try {
					return brightcoveModuleRoot(module);
				} catch (Exception e) {
					Log.e(AppSupport.class, "Could not load the videos of module " + module.getModuleId() + ": " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(BrightcoveModuleDataRoot root) {
				brightcoveLoads.remove(module.getModuleId());
				if (root != null) {
					data.addModuleRoot(root);
				}
			}
		}.execute();
	}

	/**
	 * A video module's data: its details name its type, the read_token of the video service's
	 * read API and the playlist_ids or video_ids to look up there, and carry the video_authors,
	 * video_titles and content_links lists as they are.
	 */
	static BrightcoveModuleDataRoot brightcoveModuleRoot(Module module) throws Exception {
		List<Detail> details = brightcoveDetails(module);
		BrightcoveModuleDataRoot root = new BrightcoveModuleDataRoot();
		root.moduleId = module.getModuleId();
		root.type = brightcoveType(details);
		root.video_authors = detailValues(details, "video_authors");
		root.video_titles = detailValues(details, "video_titles");
		root.content_links = detailValues(details, "content_links");
		boolean playlists = root.type == BrightcoveModuleDataRoot.Type.SINGLEPLAYLIST
				|| root.type == BrightcoveModuleDataRoot.Type.MULTIPLAYLISTS;
		List<String> ids = detailValues(details, playlists ? "playlist_ids" : "video_ids");
		JSONArray items = readJson("http://api.brightcove.com/services/library?command="
				+ (playlists ? "find_playlists_by_ids&playlist_ids=" : "find_videos_by_ids&video_ids=")
				+ URLEncoder.encode(ids == null ? "" : TextUtils.join(",", ids), "UTF-8")
				+ "&video_fields=id,name,shortDescription,thumbnailURL,videoStillURL,FLVURL&media_delivery=http&token="
				+ URLEncoder.encode(getDetailTypeValue(details, "read_token"), "UTF-8")).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (playlists) {
				root.playlists.add(brightcovePlaylist(items.getJSONObject(i)));
			} else {
				root.videos.add(brightcoveVideo(items.getJSONObject(i)));
			}
		}
		return root;
	}

	/** All the values of the detail of that type, or null when there is none. */
	private static List<String> detailValues(List<Detail> details, String detailType) {
		for (Detail d : details) {
			if (detailType.contentEquals(d.getDetailType()) && d.getDetailValues() != null) {
				return d.getDetailValues().getItem();
			}
		}
		return null;
	}

	private static BrightcovePlaylist brightcovePlaylist(JSONObject item) throws JSONException {
		BrightcovePlaylist playlist = new BrightcovePlaylist();
		playlist.pid = item.getString("id");
		playlist.name = item.optString("name", null);
		playlist.referenceId = item.optString("referenceId", null);
		playlist.shortDesc = item.optString("shortDescription", null);
		playlist.thumbUrl = item.optString("thumbnailURL", null);
		playlist.playlistType = item.optString("playlistType", null);
		JSONArray videos = item.optJSONArray("videos");
		for (int i = 0; videos != null && i < videos.length(); i++) {
			playlist.videos.add(brightcoveVideo(videos.getJSONObject(i)));
		}
		return playlist;
	}

	private static BrightcoveVideo brightcoveVideo(JSONObject item) throws JSONException {
		BrightcoveVideo video = new BrightcoveVideo();
		video.vid = item.getString("id");
		video.name = item.optString("name", null);
		video.shortDesc = item.optString("shortDescription", null);
		video.thumbUrl = item.optString("thumbnailURL", null);
		video.previewUrl = item.optString("videoStillURL", null);
		video.videoUrl = item.optString("FLVURL", null);
		return video;
	}

	/**
	 * One button a module for the drawer layout, carrying the same intent and extras as a home
	 * tile.
	 */
	public static ArrayList<View> generateDrawerButtons(Context context) {
		ArrayList<View> buttons = new ArrayList<View>();
		for (MyModule mod : getSortedModules(context)) {
			Intent intent = pairModuleIntent(mod, context);
			if (intent == null) {
				continue;
			}
			if (mod.getModuleName().contentEquals("media_sermons")) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString("streaming_audio_mod_id", mod.getModuleId()).commit();
			} else {
				intent.putExtra("com.AiReal.Android.ModID", mod.getModuleId());
			}
			intent.putExtra("com.AiReal.Android.ModName", mod.getModuleTitle());
			MyButton button = new MyButton(context);
			button.setText(mod.getModuleTitle());
			button.storeIntent(intent);
			button.setTag(R.string.mod_id_number, mod.getModuleId());
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Activity home = (Activity) v.getContext();
					Intent stored = ((MyButton) v).getIntent();
					if (HomeActivity.hasAndroidFlurry) {
						HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put("id", (String) v.getTag(R.string.mod_id_number));
						FlurryAgent.logEvent("Navigation", parameters);
					}
					home.startActivityForResult(stored, 0);
					if (stored.hasExtra("parentID")) {
						HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put("toChild", stored.getStringExtra("appID"));
						FlurryAgent.logEvent("aia_link", parameters);
						home.finish();
					}
				}
			});
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * Starts loading the module's banner into the view; null when the module has none.
	 */
	public static BannerDownloder setBanner(String moduleId, ImageView bannerView, Context context) {
		MyModule mod = getSingleModStringID(moduleId, context);
		if (mod == null || mod.getModuleBannerId() == null || mod.getModuleBannerId() == 0) {
			return null;
		}
		BannerDownloder downloader = new BannerDownloder(context.getApplicationContext(), mod.getModuleBannerId(),
				bannerView);
		downloader.execute();
		return downloader;
	}

	/**
	 * Downloads a banner image and shows it in its view.
	 */
	public static class BannerDownloder extends AsyncTask<Void, Void, Bitmap> {
		private final Context context;
		private final int bannerId;
		private final ImageView bannerView;

		public BannerDownloder(Context context, int bannerId, ImageView bannerView) {
			this.context = context;
			this.bannerId = bannerId;
			this.bannerView = bannerView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				getImageSingle(bannerId, context);
				return new BitmapScaler(new File(context.getFilesDir(), Integer.toString(bannerId)),
						bannerView.getResources().getDisplayMetrics().widthPixels).getScaled();
			} catch (Exception e) {
				Log.e("BannerDownloder", "Banner " + bannerId + " failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap banner) {
			if (banner != null) {
				bannerView.setImageBitmap(banner);
				bannerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches one page of a module's list in the background. It is executed with the screen, the
	 * operation, the class of its reply and the first and last rows; subclasses take the reply,
	 * an empty one on failure, in onPostExecute.
	 */
	public static class GeneralListAsyncTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			Context context = (Context) params[0];
			int start = (Integer) params[3];
			String requests = listParameters(context, start, (Integer) params[4] - start, moduleIdOf(context));
			try {
				return soapCall(context, (Class<?>) params[2], requests, (String) params[1]);
			} catch (Exception e) {
				Log.e("GeneralListAsyncTask", "List download failed", e);
			}
			// An empty reply, which the screens take as the end of the list.
			try {
				return ((Class<?>) params[2]).newInstance();
			} catch (Exception e) {
				return null;
			}
		}
	}

	//Media cache----------------------------------------------

	/**
	 * Marks every cached track as not in the latest download.
	 */
	public static void resetMediaDownloadState(Context context) {
		new MyDBAdapter(context).resetMediaStreamingDownloadRecord();
	}

	/**
	 * Caches a downloaded track as the last one, so that the cache keeps the download's order.
	 */
	public static void storeMusicItemIntoCache(MediaStreaming item, Context context) {
		MyDBAdapter db = new MyDBAdapter(context);
		db.deleteMediaStreaming(item.getStreamingUrl());
		db.storeToMediaTable(item);
	}

	/**
	 * Drops the cached tracks that the latest download no longer has.
	 */
	public static void deleteOldMediaItems(Context context) {
		new MyDBAdapter(context).clearOldMediaStreamingItems();
	}

	/**
	 * The cached track at the list position, counting the tracks in the latest download's order;
	 * null past either end.
	 */
	public static MediaStreaming getMediaStreamingAtPosition(int position, Context context) {
		MyDBAdapter db = new MyDBAdapter(context);
		int rowId = position < 0 ? -1 : db.getMediaStreamingRowId(position);
		return rowId < 0 ? null : db.getMediaStreamingAtPosition(rowId);
	}

	//Picture cache----------------------------------------------

	public static int getPicCount(Context context, String moduleId) {
		return new MyDBAdapter(context).queryPicThumbTableSize(moduleId);
	}

	public static ArrayList<ImageThumb> getPicturesFromCache(Context context, String moduleId) {
		return new MyDBAdapter(context).getPictures(moduleId);
	}

	/**
	 * Replaces the module's cached thumbnails with the downloaded ones.
	 */
	public static void storePicData(List<ImageThumb> thumbs, Context context, String moduleId) {
		MyDBAdapter db = new MyDBAdapter(context);
		db.resetDownloadRecord(moduleId);
		for (ImageThumb thumb : thumbs) {
			db.storeIntoPictureTable(thumb, moduleId);
		}
		db.clearOldPics(moduleId);
	}

	/**
	 * Drops the module's cached thumbnails.
	 */
	public static void dumpPicCache(Context context, String moduleId) {
		MyDBAdapter db = new MyDBAdapter(context);
		db.resetDownloadRecord(moduleId);
		db.clearOldPics(moduleId);
	}

	/**
	 * The picture that getImageSingle cached, scaled to fit the given width; null when it can't be
	 * read.
	 */
	public static Bitmap getParentImageDataFromCacheAfterDownload(String imageId, Context context, int width) {
		try {
			return new BitmapScaler(new File(context.getFilesDir(), imageId), width).getScaled();
		} catch (Exception e) {
			Log.e("AppSupport", "Picture " + imageId + " unreadable", e);
			return null;
		}
	}

	/**
	 * The image of Base64 data, for an image view.
	 */
	public static Drawable drawableFromBitMap(String base64Data, Resources res) {
		byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
		return new BitmapDrawable(res, BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	/**
	 * A fan wall picture from its Base64 data.
	 */
	public static Bitmap decodeFanwallImage(String base64Data, Context context) {
		byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * A picked picture file, sampled down so that its longer side is at most MAX_PICTURE_SIDE.
	 */
	public static Bitmap decodeFilePath(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Shows the cached home background in the view.
	 */
	public static void setHomeBackground(ImageView imageView) {
		String url = getInfo(imageView.getContext(), INFO_HOME_BACKGROUND);
		if (url != null && !url.contentEquals("Empty")) {
			new GoogleImageDownloader().download(url, imageView);
		}
	}

	//Dialogs and helpers----------------------------------------------

	/**
	 * The Connection Error dialog; closing it finishes the activity.
	 */
	public static Dialog generateInternetErrorDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Connection Error");
		builder.setMessage("Please check your network connection and try again.");
		builder.setNegativeButton(R.string.error_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishActivity(context);
			}
		});
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finishActivity(context);
			}
		});
		return builder.create();
	}

	private static void finishActivity(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static Dialog generateEmptyDataDialog(Context context) {
		return generateEmptyDataDialog(context, context.getString(R.string.module_default_empty_query));
	}

	/**
	 * Tells the user there is nothing to show, with the given message.
	 */
	public static Dialog generateEmptyDataDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.error_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	public static void openBrowser(String url, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Please install an internet browser application", Toast.LENGTH_LONG).show();
		}
	}

	public static String parseHTMLToString(String html) {
		return Html.fromHtml(html).toString();
	}

	/**
	 * Maps null to the "Empty" placeholder.
	 */
	public static String testNullness(String str) {
		return str == null ? "Empty" : str;
	}

	/**
	 * The object serialized into text that a preference can hold; "" when it can't be.
	 */
	public static String objectToString(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			Log.e("AppSupport", "Could not serialize", e);
			return "";
		}
	}

	/**
	 * The object that objectToString wrote; an empty list when the text can't be read.
	 */
	public static Object stringToObject(String data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("AppSupport", "Could not deserialize", e);
			return new ArrayList<Object>();
		}
	}

	public static int convertDpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
