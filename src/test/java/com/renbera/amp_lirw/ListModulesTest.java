/*
 * Opens the list-style modules (link lists, URL lists, web pages, notifications and member
 * details) and checks their rows, their clicks and their empty cases. Rows are built straight from
 * each list's adapter with getView rather than taken from laid-out children. Clicks go through the
 * list's item click listener or the home screen's tiles. The last test round-trips a module's URL
 * list through a Parcel to check that nothing is dropped or reordered.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.Url;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ListModulesTest extends ServerTestBase {

	/**
	 * Inflates the row at a position through the adapter with no recycled view and reads one
	 * TextView from it.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void linksListTheServersLinksAndOpenOne() throws Exception {
		UrlListView links = ListModulesTest.<UrlListView>openModule(11).get();
		ListView list = links.getListView();
		assertEquals("Ferry & bus", rowText(list, 1, R.id.url_list_item_URL_title));
		// Clicking row 1 starts a view intent whose data is that row's URL.
		list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals("http://ferry.example/", shadowOf(links).getNextStartedActivity().getDataString());
	}

	@Test
	public void aUrlListModuleListsItsOwnUrls() throws Exception {
		UrlListView sites = ListModulesTest.<UrlListView>openModule(12).get();
		ListView list = sites.getListView();
		// Module 12 carries its own three URLs; row 2's click opens that row's link.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Lifeboat", rowText(list, 1, R.id.url_list_item_URL_title));
		list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(2, null, list), 2, 0);
		assertEquals("http://lifeboat.example/crew", shadowOf(sites).getNextStartedActivity().getDataString());
	}

	@Test
	public void aWebModuleOpensItsUrl() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		// Tile 13 is a web module, which opens its URL as an ACTION_VIEW intent instead of a
		// screen of its own.
		tile(home, 13).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://webcam.example/quay", web.getDataString());
	}

	@Test
	public void notificationsListAndShowTheFullMessageOrSayThereAreNone() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		NotificationView notices = ListModulesTest.<NotificationView>openTile(home, 14).get();
		ListView list = (ListView) notices.findViewById(R.id.notificationsList);
		assertEquals("2013-05-01 09:01:00", rowText(list, 0, R.id.notification_item_time));
		assertEquals("2013-05-02 09:00:00", rowText(list, 1, R.id.notification_item_time));
		// Row 0's click opens a dialog whose scroll view holds the full notification text as its
		// first child.
		list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		AlertDialog dialog = latestAlert();
		assertEquals("Notification", title(dialog));
		ViewGroup scroll = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals("The market moves to Quay Street this week.", ((TextView) scroll.getChildAt(0)).getText().toString());

		// Tile 15's module has no notifications, so an alert says so instead of a list.
		openTile(home, 15);
		assertEquals("There is nothing to show here yet.", shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void theMemberScreenShowsWhatTheMemberHas() throws Exception {
		MemberDetailView member = ListModulesTest.<MemberDetailView>openModule(16).get();
		assertEquals("Captain Ahab", ((TextView) member.findViewById(R.id.members_detail_name_space)).getText().toString());
		assertEquals("ahab@sea.example", ((TextView) member.findViewById(R.id.members_detail_email_space)).getText().toString());
		// With no bio, the bio WebView is hidden and never loaded.
		assertEquals(View.INVISIBLE, member.findViewById(R.id.members_detail_bio_space).getVisibility());
		assertNull(shadowOf((WebView) member.findViewById(R.id.members_detail_bio_space)).getLastLoadData());
	}

	@Test
	public void aCachedUrlListComesBackWholeAndInOrder() throws Exception {
		startMain(new Intent());
		// Starting Main loads the module list; index 12 of the sorted list is a module with a
		// three-item URL list.
		MyModule sites = AppSupport.getSortedModules(RuntimeEnvironment.getApplication()).get(12);
		ArrayList<Url> urls = sites.getUrlListData();
		Parcel parcel = Parcel.obtain();
		new ParcelableUrlList(urls).writeToParcel(parcel, 0);
		// Rewinds the parcel so reading starts at the first written byte; without it
		// createFromParcel would start after the written data.
		parcel.setDataPosition(0);
		ArrayList<Url> copy = ParcelableUrlList.CREATOR.createFromParcel(parcel).getUrlList();
		assertEquals(3, copy.size());
		assertEquals("Harbour master", copy.get(0).getUrlTitle());
		assertEquals("http://lifeboat.example/", copy.get(1).getUrlLink());
		assertEquals("Lifeboat", copy.get(2).getUrlTitle());
	}
}
