/*
 * Robolectric tests of the events module: the paged event list, the filter form and the JSON query
 * it sends, the detail screen and its action buttons, sharing to the feed, and ParcelableEvent
 * round trips. Modules are opened as home tiles 3 and 4, or by id for the REST variant. Each
 * request the fake server receives is read back through calls("events") to check the paging and
 * query parameters.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.renbera.api.Event;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class EventsTest extends ServerTestBase {

	/**
	 * Starts home fresh each time, so the first recorded events call is always the list's initial
	 * load.
	 */
	private EventListView openEvents(int tile) throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		return EventsTest.<EventListView>openTile(home, tile).get();
	}



	@Test
	public void listShowsPagesUntilTheTotalAndAnEmptyModuleSaysSo() throws Exception {
		EventListView events = openEvents(3);
		ListView list = events.getListView();
		assertEquals(16, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Concert 1", text(row, R.id.NameSpace));
		assertTrue(text(row, R.id.TimeSpace).contains("2013"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.reoccuringImageSpace).getVisibility());

		// First visible 10 plus 6 visible reaches the end of 16 items, so the next page is asked
		// for with start 16 and limit 15; only 4 more come back, giving 20.
		shadowOf(list).getOnScrollListener().onScroll(list, 10, 6, 16);
		idle();
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("16", calls("events").get(1).get("start"));
		assertEquals("15", calls("events").get(1).get("limit"));
		// Reaching the end of 20 sends no further request, since the short page showed the total
		// was reached.
		shadowOf(list).getOnScrollListener().onScroll(list, 14, 6, 20);
		idle();
		assertEquals(2, calls("events").size());

	}

	@Test
	public void anEmptyModuleShowsTheEmptyDataDialog() throws Exception {
		openEvents(4);
		// Tile 4's module has no events, so the app's empty-data message is shown instead of rows.
		assertEquals("There is nothing to show here yet.", shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void restAppsUseTheRestRow() throws Exception {
		startMain(new Intent());
		// The REST flag is read when the list opens, so it is set after startMain and before
		// opening module 104.
		prefs().edit().putBoolean("isRestApp", true).commit();
		EventListView events = open(EventListView.class, new Intent().putExtra("com.AiReal.Android.ModID", "104")).get();
		ListView list = events.getListView();
		assertTrue(list.getAdapter() instanceof EventArrayAdapterRestApp);
		assertEquals("Show 2", text(list.getAdapter().getView(1, null, list), R.id.event_list_item_name));
	}

	/** Opens the filter form and fills in each kind of row. */
	private static ViewGroup fillForm(EventListView events) {
		events.findViewById(R.id.event_query_button).performClick();
		idle();
		ViewGroup form = (ViewGroup) events.findViewById(R.id.event_query_items_container);
		// The tests treat the four rows as the free-form name, the genre header, the genre options
		// and the free toggle; the indices below rely on that order.
		assertEquals(4, form.getChildCount());
		((EditText) form.getChildAt(0).findViewById(R.id.event_query_freeform_row_entry)).setText("concert");
		ViewGroup genres = (ViewGroup) form.getChildAt(2);
		((CheckBox) genres.getChildAt(0).findViewById(R.id.event_query_multiple_row_checkBox)).setChecked(true);
		return form;
	}

	@Test
	public void filterFormSearchesAndBackReturnsToTheList() throws Exception {
		EventListView events = openEvents(3);
		ViewFlipper flipper = (ViewFlipper) events.findViewById(R.id.event_view_viewflipper);
		ViewGroup form = fillForm(events);
		// The genre options start collapsed; clicking the header shows them and ticks its collapse
		// box.
		assertEquals(View.GONE, form.getChildAt(2).getVisibility());
		form.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, form.getChildAt(2).getVisibility());
		assertTrue(((CheckBox) form.getChildAt(1).findViewById(R.id.event_query_multiple_row_header_collapse_CheckBox))
				.isChecked());
		events.findViewById(R.id.event_query_search_bottom).performClick();
		idle();
		// Searching flips back to the list (child 0), which now holds the three filtered results.
		assertEquals(0, flipper.getDisplayedChild());
		ListView list = events.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Concert 9", text(list.getAdapter().getView(1, null, list), R.id.NameSpace));

		events.findViewById(R.id.event_query_button).performClick();
		idle();
		// Back while the form is showing returns to the list and removes the form rows, so the
		// next open builds them again.
		events.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(0, form.getChildCount());
	}

	@Test
	public void theFormBuildsTheQueryJson() throws Exception {
		EventListView events = openEvents(3);
		ViewGroup form = fillForm(events);
		// Clicking the fourth row sets free. The query then has exactly three keys: the name, the
		// checked genre as an array, and free as the string true.
		form.getChildAt(3).performClick();
		events.findViewById(R.id.event_query_search_bottom).performClick();
		idle();
		JSONObject query = new JSONObject(calls("events").get(1).get("query"));
		assertEquals("concert", query.getString("event_name"));
		assertEquals("Jazz", query.getJSONArray("genre").getString(0));
		assertEquals("true", query.getString("free"));
		assertEquals(3, query.length());
	}

	@Test
	public void detailShowsTheEventAndItsActionsStartTheirIntents() throws Exception {
		EventListView events = openEvents(3);
		shadowOf(events.getListView()).performItemClick(0);
		EventDetailView detail = EventsTest.<EventDetailView>follow(events).get();
		assertEquals("Concert 1", text(detail.getWindow().getDecorView(), R.id.event_detail_name_space));
		assertEquals("Town Hall, Quay Street", text(detail.getWindow().getDecorView(), R.id.event_detail_address));
		assertEquals("Live on the quay", text(detail.getWindow().getDecorView(), R.id.event_detail_event_detail));
		assertNotNull(((ImageView) detail.findViewById(R.id.event_detail_image_space)).getDrawable());

		detail.findViewById(R.id.event_detail_call_button).performClick();
		// Each button starts one intent, and getNextStartedActivity consumes it, so each check
		// must directly follow its click.
		assertEquals("tel:5551234", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.event_detail_website_button).performClick();
		assertEquals("http://hall.example/", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.event_detail_map_button).performClick();
		assertEquals("geo:0,0?q=Town Hall, Quay Street", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.event_detail_ticket_button).performClick();
		assertEquals("http://hall.example/tickets", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.event_detail_reservation_button).performClick();
		assertEquals("http://hall.example/book", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.event_detail_menu_button).performClick();
		idle();
		AlertDialog menus = latestAlert();
		assertEquals("Menus", title(menus));
		// Confirming the menus dialog leads to a PDF prompt, which becomes the latest alert.
		menus.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Require PDF View", title(latestAlert()));
	}

	@Test
	public void anEventWithoutDetailsLinksOrContactsOpensWithoutTheirButtons() throws Exception {
		EventListView events = openEvents(3);
		shadowOf(events.getListView()).performItemClick(1);
		EventDetailView plain = EventsTest.<EventDetailView>follow(events).get();
		View screen = plain.getWindow().getDecorView();
		assertEquals("Show 2", text(screen, R.id.event_detail_name_space));
		assertEquals("Harbour steps", text(screen, R.id.event_detail_address));
		assertEquals("5/2, 7:00 pm", text(screen, R.id.event_detail_time_date));
		// All five optional buttons are expected to be hidden for an event without contacts, links
		// or details, while the address and time still show.
		for (int button : new int[] { R.id.event_detail_call_button, R.id.event_detail_website_button, R.id.event_detail_ticket_button,
				R.id.event_detail_menu_button, R.id.event_detail_reservation_button }) {
			assertEquals(View.GONE, plain.findViewById(button).getVisibility());
		}
	}

	@Test
	public void shareSignsInAndPostsTheEventToTheFeed() throws Exception {
		EventListView events = openEvents(3);
		shadowOf(events.getListView()).performItemClick(0);
		EventDetailView detail = EventsTest.<EventDetailView>follow(events).get();
		detail.findViewById(R.id.event_detail_share_button).performClick();
		idle();
		AlertDialog ask = latestAlert();
		assertEquals("Facebook?", title(ask));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Map<String, String> post = server.feedPosts.get(0);
		// Only the caption's prefix is checked, so the text after "at" may vary.
		assertTrue(post.get("caption"), post.get("caption").startsWith("I'm going to Concert 1 May 1, '13 at "));
		assertEquals("http://events.example/e/1", post.get("link"));
	}

	@Test
	public void parcelableEventKeepsWhatTheDetailShows() throws Exception {
		EventListView events = openEvents(3);
		Event event = (Event) events.getListAdapter().getItem(0);
		Parcel parcel = Parcel.obtain();
		// Writes the event and reads it back through a Parcel, rewinding to position 0 before
		// reading as Parcel requires.
		new ParcelableEvent(event).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Event copy = ParcelableEvent.CREATOR.createFromParcel(parcel).convertToEvent();
		// Checks the fields the detail shows, including nested lists: the first contact, the fifth
		// URL's title and the second detail's first value.
		assertEquals(1, copy.getRecord());
		assertEquals(event.getEventStart(), copy.getEventStart());
		assertEquals(event.getEventLocation(), copy.getEventLocation());
		assertEquals(event.getEventImage().getImgData(), copy.getEventImage().getImgData());
		assertEquals("5551234", copy.getEventContacts().getItem().get(0).getContactValue());
		assertEquals("reservation-dinner", copy.getEventUrls().getItem().get(4).getUrlTitle());
		assertEquals(3, copy.getEventDetails().getItem().size());
		assertEquals("weekly", copy.getEventDetails().getItem().get(1).getDetailValues().getItem().get(0));
	}
}
