/*
 * Robolectric tests of the things module, built on the helpers of ServerTestBase: each test opens
 * a module by its home-screen tile number and drives its list, query form and detail pages. Those
 * pages are children of one ViewFlipper, and the test reads which child is shown: 0 for the list,
 * 1 for the query form, and 2 to 12 for detail pages. The tests check the views they find and the
 * requests recorded under "things". Those requests are counted across the whole test, so a call
 * index in a later assertion also counts the page loads made when the module opened.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ViewFlipper;

import com.renbera.amp_lirw.modules.things.ThingsModule;

import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ThingsTest extends ServerTestBase {

	private ActivityController<ThingsModule> openThings(int tile) throws Exception {
		return openModule(tile);
	}

	private static ListView list(Activity things) {
		return (ListView) things.findViewById(R.id.things_listview);
	}

	/**
	 * Gives the index of the flipper child that is shown. The tests expect 0 after opening or
	 * going back, 1 while the query form is up, and a detail index after a tap.
	 */
	private static int page(Activity things) {
		return ((ViewFlipper) things.findViewById(R.id.things_list_layout_view_flipper)).getDisplayedChild();
	}

	/**
	 * Builds a fresh row with no view to recycle, so it reflects the adapter's data and not
	 * whatever rows the list has laid out. It serves both ListView and GridView because both are
	 * AbsListView.
	 */
	private static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's item and returns the detail page it shows. */
	private static ViewGroup tap(Activity things, int position) {
		ListView list = list(things);
		// The position also serves as the row id. The page returned is whichever flipper child is
		// shown right after the click, so tap depends on the click switching the flipper before it
		// returns.
		list.performItemClick(row(list, position), position, position);
		ViewFlipper flipper = (ViewFlipper) things.findViewById(R.id.things_list_layout_view_flipper);
		return (ViewGroup) flipper.getChildAt(flipper.getDisplayedChild());
	}

	private static ViewGroup form(Activity things) {
		things.findViewById(R.id.things_query_button).performClick();
		idle();
		// Every test that calls this indexes the container's children at once, so the rows must
		// already be built once idle() has run.
		return (ViewGroup) things.findViewById(R.id.things_query_items_container);
	}

	@Test
	public void theListLoadsPagesUntilTheTotal() throws Exception {
		ListView list = list(openThings(19).get());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Harbour Cafe", text(row(list, 0), R.id.things_list_view_item_place_name));
		assertEquals("Cafe, Bar", text(row(list, 0), R.id.things_list_view_item_place_extra_info));
		assertEquals("Hill Cafe", text(row(list, 3), R.id.things_list_view_item_place_name));
		// The first recorded call carries a limit of 3, and the second carries a start of 3 and a
		// limit of 15. Together they account for the 4 rows above.
		assertEquals("3", calls("things").get(0).get("limit"));
		assertEquals("3", calls("things").get(1).get("start"));
		assertEquals("15", calls("things").get(1).get("limit"));
		// The standard onScroll arguments are first visible 0, visible count 4 and total 4, which
		// reports all 4 rows shown. The count staying at 2 shows that this scroll sends no third
		// request.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 4, 4);
		idle();
		assertEquals(2, calls("things").size());
	}

	@Test
	public void aTileModuleShowsItsThingsAsTiles() throws Exception {
		ThingsModule list = openThings(19).get();
		// Tile 21 lays its things out in a GridView, while tile 19's activity exposes an adapter
		// with the same 4 items.
		GridView grid = (GridView) openThings(21).get().findViewById(R.id.things_gridview);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Silver Ring", text(row(grid, 0), R.id.things_tile_view_item_tivol_product_name));
		assertEquals("£40", text(row(grid, 0), R.id.things_tile_view_item_tivol_product_price));
		// INVISIBLE, not GONE, so the second tile's empty price still holds its space in the
		// layout.
		assertEquals(View.INVISIBLE, row(grid, 1).findViewById(R.id.things_tile_view_item_tivol_product_price).getVisibility());
	}

	@Test
	public void theQueryFormSearchesWithTheChosenValuesAndClearReloads() throws Exception {
		setLocation(LocationManager.NETWORK_PROVIDER, 50.199, -4.901);
		ThingsModule things = openThings(19).get();
		ViewGroup form = form(things);
		assertEquals(1, page(things));
		// The 6 rows are: a freeform entry prefilled with "Hilltop", a header, the hidden group of
		// multiple-choice rows it opens, a boolean row, a select row with a sub header, and its
		// group of area rows.
		assertEquals(6, form.getChildCount());
		assertEquals("Hilltop", ((EditText) form.getChildAt(0).findViewById(R.id.things_query_freeform_row_entry)).getText().toString());
		((EditText) form.getChildAt(0).findViewById(R.id.things_query_freeform_row_entry)).setText("Harbour Town");
		assertEquals(View.GONE, form.getChildAt(2).getVisibility());
		// Clicking the header at index 1 is the only step between the two checks, and it turns the
		// group at index 2 from GONE to VISIBLE.
		form.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, form.getChildAt(2).getVisibility());
		((CheckBox) ((ViewGroup) form.getChildAt(2)).getChildAt(0).findViewById(R.id.things_query_multiple_row_checkBox)).setChecked(true);
		((CheckBox) form.getChildAt(3).findViewById(R.id.things_query_boolean_row_checkBox)).setChecked(true);
		ViewGroup areas = (ViewGroup) form.getChildAt(5);
		((CheckBox) areas.getChildAt(1).findViewById(R.id.things_query_select_row_checkBox)).setChecked(true);
		((CheckBox) areas.getChildAt(0).findViewById(R.id.things_query_select_row_checkBox)).setChecked(true);
		// Checking area 0 after area 1 leaves area 1 unchecked, so these select rows hold one
		// choice at a time.
		assertFalse(((CheckBox) areas.getChildAt(1).findViewById(R.id.things_query_select_row_checkBox)).isChecked());
		// The sub header shows "Quay", the same value the search later sends as "areas" for the
		// area chosen above.
		assertEquals("Quay", text(form.getChildAt(4), R.id.things_query_select_row_sub_header));

		things.findViewById(R.id.things_query_search_bottom).performClick();
		idle();
		assertEquals(0, page(things));
		// Index 2 is the search, because calls 0 and 1 were the two page loads made on opening.
		// Its "query" parameter is JSON whose own "query" object holds the chosen fields.
		JSONObject query = new JSONObject(calls("things").get(2).get("query")).getJSONObject("query");
		assertEquals("Harbour Town", query.getString("city"));
		assertEquals("Cafe", query.getJSONArray("types").getString(0));
		assertTrue(query.getBoolean("featured"));
		assertEquals("Quay", query.getString("areas"));
		assertEquals(1, list(things).getAdapter().getCount());
		assertEquals("Harbour Cafe", text(row(list(things), 0), R.id.things_list_view_item_place_name));

		things.findViewById(R.id.things_query_clear_button).performClick();
		idle();
		// Clear sends a fourth call without any "query" member, and the list goes back to the full
		// 4 rows.
		assertFalse(new JSONObject(calls("things").get(3).get("query")).has("query"));
		assertEquals(4, list(things).getAdapter().getCount());
	}

	@Test
	public void aRequiredEmptyFieldShowsItsDialogAndAForcedFilterOpensTheForm() throws Exception {
		ThingsModule things = openThings(19).get();
		form(things);
		// No location is set and no field is filled before searching here, unlike the test above.
		things.findViewById(R.id.things_query_search_bottom).performClick();
		assertEquals("Required field", title(latestAlert()));
		assertEquals("Please fill in Town.", shadowOf(latestAlert()).getMessage().toString());
		assertEquals(1, page(things));

		ThingsModule finder = openThings(22).get();
		assertEquals(1, page(finder));
		// The count of 2 equals the two requests tile 19 made on opening, so tile 22 sends none
		// while it opens on its form.
		assertEquals(2, calls("things").size());
		// Back on the form page returns the flipper to the list at page 0.
		things.onBackPressed();
		assertEquals(0, page(things));
	}

	@Test
	public void aPlaceShowsItsDetailPageWithItsActions() throws Exception {
		ThingsModule things = openThings(19).get();
		ViewGroup place = tap(things, 0);
		// The place detail is flipper child 4; the other types use pages 2, 3 and 5 to 12, as the
		// last test checks.
		assertEquals(4, page(things));
		assertEquals("Harbour Cafe", text(place, R.id.things_detail_place_name));
		assertEquals(View.VISIBLE, place.findViewById(R.id.things_detail_place_featured_imageview).getVisibility());
		assertTrue(text(place, R.id.things_detail_place_address).contains("2 Quay Street"));
		ViewGroup bars = (ViewGroup) place.findViewById(R.id.things_detail_place_actionbar_container);
		assertEquals("What we serve", text(bars.getChildAt(0), R.id.things_detail_actionbar_text_context));
		assertEquals("Map View", text(bars.getChildAt(2), R.id.things_detail_actionbar_text_context));
		assertEquals("Other branches", text(bars.getChildAt(3), R.id.things_detail_actionbar_text_context));
		// The bar shows "555-123-4567", but the dial intent below expects "tel:5551234567", with
		// the dashes dropped.
		assertEquals("555-123-4567", text(bars.getChildAt(4), R.id.things_detail_actionbar_text_context));
		String[] expected = { "android.intent.action.VIEW geo:0,0?q=", "android.intent.action.DIAL tel:5551234567",
				"android.intent.action.VIEW http://cafe.example/", "android.intent.action.VIEW http://cafe.example/menu",
				"android.intent.action.VIEW http://cafe.example/book" };
		for (int i = 0; i < expected.length; i++) {
			// i = 0 clicks bar 2 (map). Every later i clicks bar i + 3, so i = 1 to 4 clicks bars
			// 4 to 7. Bars 1 and 3 are never clicked.
			bars.getChildAt(i == 0 ? 2 : i + 3).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent that its own click started.
			Intent started = shadowOf(things).getNextStartedActivity();
			// Only a prefix is compared, so the map query text after "q=" is left unchecked. The
			// expected string doubles as the failure message.
			assertTrue(expected[i], (started.getAction() + " " + started.getData()).startsWith(expected[i]));
		}
		assertEquals(8, bars.getChildCount());
		things.onBackPressed();
		assertEquals(0, page(things));
	}

	@Test
	public void theMenuBarListsTheMenuAndShowsTheChosenItem() throws Exception {
		ThingsModule things = openThings(19).get();
		ViewGroup place = tap(things, 0);
		// The menu bar is found by the plain id 1 rather than an R.id, so the lookup depends on
		// the bar keeping that id.
		place.findViewById(1).performClick();
		AlertDialog menu = latestAlert();
		assertEquals("What we serve", title(menu));
		assertEquals("Cream tea", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		View contents = place.findViewById(R.id.things_menu_contents_layout_container);
		assertEquals(View.VISIBLE, contents.getVisibility());
		assertEquals("Cream tea", text(contents, R.id.things_menu_contents_name));
		// The second choice is read from the same contents view found above, so a new choice
		// replaces the earlier text in that view.
		place.findViewById(1).performClick();
		shadowOf(latestAlert()).clickOnItem(0);
		assertEquals("Crab sandwich", text(contents, R.id.things_menu_contents_name));
		assertEquals("Fresh & local", text(contents, R.id.things_menu_contents_description));
		assertEquals("Ask for brown bread", text(contents, R.id.things_menu_contents_special_request));
		TableLayout facts = (TableLayout) contents.findViewById(R.id.things_menu_contents_fact_container);
		assertEquals(2, facts.getChildCount());
		assertEquals(2, ((TableRow) facts.getChildAt(0)).getChildCount());
		assertEquals("Fat", text(((TableRow) facts.getChildAt(0)).getChildAt(1), R.id.things_menu_table_cell_value_name));
		assertEquals("1 g", text(((TableRow) facts.getChildAt(1)).getChildAt(0), R.id.things_menu_table_cell_value));
	}

	@Test
	public void aModuleLinkOpensThatModuleWithItsQuery() throws Exception {
		HomeActivity home = startHome(new Intent()).get();
		tile(home, 20).performClick();
		// peek, unlike get, leaves the intent queued. This keeps it for follow and lets it name
		// the request when the result is handed back below.
		Intent toGuide = shadowOf(home).peekNextStartedActivity();
		ThingsModule guide = ThingsTest.<ThingsModule>follow(home).get();
		ViewGroup designer = tap(guide, 7);
		ViewGroup buttons = (ViewGroup) designer.findViewById(R.id.things_detail_tivol_designer_linear);
		assertEquals("Shop Jo's rings", text(buttons.getChildAt(1), R.id.thing_button_text_context));
		buttons.getChildAt(1).performClick();
		assertTrue(guide.isFinishing());
		// The guide finished itself when the button was clicked. Its result code and intent are
		// now delivered to home as the answer to the intent that opened the guide.
		shadowOf(home).receiveResult(toGuide, shadowOf(guide).getResultCode(),
				shadowOf(guide).getResultIntent());
		Thread.sleep(1500);
		idle();
		ThingsModule shop = ThingsTest.<ThingsModule>follow(home).get();
		assertEquals("122", shop.getIntent().getStringExtra("com.AiReal.Android.ModID"));
		GridView grid = (GridView) shop.findViewById(R.id.things_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Index 1 shows the guide module made one things request before the shop's request, which
		// carries {"name":"Ring"} as its query.
		assertEquals("{\"name\":\"Ring\"}", new JSONObject(calls("things").get(1).get("query")).getJSONObject("query").toString());
	}

	@Test
	public void savedPlacesShowAgainOnTheNextStartBeforeTheDownload() throws Exception {
		openThings(19).pause().stop().destroy();
		server.stop();
		// The server is stopped and the earlier module fully destroyed. The 4 rows and the first
		// name match the first test's download, so they come from what that earlier open kept.
		ListView list = list(open(ThingsModule.class, new Intent().putExtra("com.AiReal.Android.ModID", "120")).get());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Harbour Cafe", text(row(list, 0), R.id.things_list_view_item_place_name));
	}

	@Test
	public void eachTypeShowsItsRowAndItsDetailPage() throws Exception {
		ThingsModule guide = openThings(20).get();
		ListView list = list(guide);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Ann Lee", text(row(list, 0), R.id.things_list_view_item_person_name));
		assertEquals("Regatta", text(row(list, 1), R.id.things_list_view_item_event_name));
		assertEquals("7/06 10:00 AM", text(row(list, 1), R.id.things_list_view_item_event_start));
		assertEquals("£9", text(row(list, 2), R.id.things_list_view_item_menu_price));
		assertEquals("Vegetarian", text(row(list, 2), R.id.things_list_view_item_menu_extra_info));
		assertEquals("Sea chart", text(row(list, 3), R.id.things_list_view_item_wishlist_name));
		assertEquals("Quay White", text(row(list, 4), R.id.things_list_view_item_drink_name));
		assertEquals("Ring Shop", text(row(list, 5), R.id.things_list_view_item_place_name));
		assertEquals("Ring fair", text(row(list, 9), R.id.things_list_view_item_event_name));
		// The birthday is read with the JVM-wide default zone set to New York, and the zone is set
		// to UTC again right after going back.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		assertEquals("Apr 12,1980", text(tap(guide, 0), R.id.things_detail_person_birthday_date));
		guide.onBackPressed();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Row i opens page pages[i] and shows shown[i] in the view names[i]. Rows 0 and 7 are both
		// people, but row 7 opens page 11 rather than 2, and both pages use the same name view id.
		int[] pages = { 2, 3, 5, 6, 7, 8, 9, 10, 11, 12 };
		int[] names = { R.id.things_detail_person_name, R.id.things_detail_event_name, R.id.things_detail_menu_name,
				R.id.things_detail_wishlist_name, R.id.things_detail_drink_name, R.id.things_detail_tivol_store_name,
				R.id.things_detail_tivol_product_name, R.id.things_detail_person_name, R.id.things_detail_tivol_guide_name,
				R.id.things_detail_tivol_event_name };
		String[] shown = { "Ann Lee", "Regatta", "Fish pie", "Sea chart", "Quay White", "Ring Shop", "Silver Ring",
				"Jo Smith", "Ring sizes", "Ring fair" };
		for (int i = 0; i < pages.length; i++) {
			ViewGroup detail = tap(guide, i);
			assertEquals(pages[i], page(guide));
			assertEquals(shown[i], text(detail, names[i]));
			// Going back to the list after each row lets the next tap start from page 0.
			guide.onBackPressed();
		}
		ViewGroup fair = tap(guide, 9);
		assertTrue(text(fair, R.id.things_detail_event_address).contains("4 Quay Street"));
		ViewGroup bars = (ViewGroup) fair.findViewById(R.id.things_detail_tivol_events_actionbar_container);
		assertEquals("RSVP", text(bars.getChildAt(1), R.id.things_detail_actionbar_text_context));
	}
}
