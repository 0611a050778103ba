/*
 * Tests the events calendar of the things module on home tile 23, against content whose event days
 * are set relative to today. Every expected day is computed from the single today field. The
 * checks read the day grid's adapter, the dots in a day's cell, the event list's names and the
 * title text. The server's recorded "things" calls show which month range was requested. The tests
 * cover opening on today, picking a day, changing month by arrow and by swipe, and how many events
 * fall on days around today.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.caldroid.CaldroidGridAdapter;
import com.renbera.amp_lirw.modules.things.ThingsModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Test;

/** The events calendar of a things module, on content whose days count from today. */
public class ThingsCalendarTest extends ServerTestBase {

	/**
	 * Read once when the test instance is made; every expected date in the test derives from it,
	 * so they agree with each other.
	 */
	private final LocalDate today = LocalDate.now();

	private ThingsModule openDiary() throws Exception {
		return ThingsCalendarTest.<ThingsModule>openModule(23).get();
	}

	private static GridView days(Activity things) {
		return (GridView) things.findViewById(R.id.calendar_gridview);
	}

	/** The grid position of the day, or -1 when the month shown doesn't hold it. */
	private static int position(GridView days, LocalDate day) {
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			if (((DateTime) days.getAdapter().getItem(i)).toLocalDate().equals(day)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts how many of the cell's three dot views are visible, from 0 to 3.
	 */
	private static int dots(View cell) {
		int shown = 0;
		for (int id : new int[] { R.id.point1, R.id.point2, R.id.point3 }) {
			shown += cell.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	/**
	 * Builds each row through the adapter's getView, so names are read without the list having
	 * laid out any rows.
	 */
	private static List<String> listed(Activity things) {
		ListView list = (ListView) things.findViewById(R.id.things_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.things_list_view_item_event_name));
		}
		return names;
	}

	/**
	 * Formats the date as an abbreviated month, an unpadded day and a four-digit year, in the
	 * default locale, to match the calendar's title.
	 */
	private static String title(LocalDate day) {
		return new SimpleDateFormat("MMM d, yyyy").format(day.toDate());
	}

	private static String shownTitle(Activity things) {
		return text(things.getWindow().getDecorView(), R.id.calendar_month_year_textview_thing_list_view);
	}

	@Test
	public void theCalendarOpensOnThisMonthWithTodayMarkedAndTodaysEvents() throws Exception {
		ThingsModule diary = openDiary();
		// The title shows today's full date, not just the month.
		assertEquals(title(today), shownTitle(diary));
		GridView days = days(diary);
		assertEquals(3, dots(days.getAdapter().getView(position(days, today), null, days)));
		assertEquals(today, CaldroidGridAdapter.currentselected.toLocalDate());
		assertEquals(Arrays.asList("Morning swim", "Boat show", "Harbour exhibition"), listed(diary));
		JSONObject query = new JSONObject(calls("things").get(0).get("query")).getJSONObject("query");
		LocalDate before = today.minusMonths(1);
		// The first query starts on day 1 of the previous month, with an unpadded month number.
		// Taking the year from before makes January roll back to December of the previous year.
		assertEquals(before.getYear() + "-" + before.getMonthOfYear() + "-1", query.getString("start"));
	}

	@Test
	public void pickingADayListsItsEvents() throws Exception {
		ThingsModule diary = openDiary();
		GridView days = days(diary);
		// Tomorrow is picked when the grid holds it, and yesterday otherwise. Both days list the
		// same two events.
		LocalDate pick = position(days, today.plusDays(1)) >= 0 ? today.plusDays(1) : today.minusDays(1);
		int at = position(days, pick);
		days.performItemClick(days.getAdapter().getView(at, null, days), at, at);
		idle();
		assertEquals(title(pick), shownTitle(diary));
		assertEquals(pick, CaldroidGridAdapter.currentselected.toLocalDate());
		assertEquals(Arrays.asList("Boat show", "Harbour exhibition"), listed(diary));
	}

	@Test
	public void theArrowsAndASwipeChangeTheMonthAndSelectItsFirstDay() throws Exception {
		ThingsModule diary = openDiary();
		// Moving forward a month selects that month's first day, not today's day number.
		LocalDate next = today.plusMonths(1).withDayOfMonth(1);
		diary.findViewById(R.id.calendar_right_arrow_thing_list_view).performClick();
		idle();
		assertEquals(title(next), shownTitle(diary));
		assertEquals(next, CaldroidGridAdapter.currentselected.toLocalDate());
		assertTrue(listed(diary).contains("Harbour exhibition"));
		JSONObject query = new JSONObject(calls("things").get(1).get("query")).getJSONObject("query");
		// The second query starts on the first of the current month, one month before the month
		// now shown, as the first query was.
		assertEquals(today.getYear() + "-" + today.getMonthOfYear() + "-1", query.getString("start"));

		GridView days = days(diary);
		long now = SystemClock.uptimeMillis();
		// A left-to-right swipe from x 50 to x 350 goes back a month, to today's month, selects
		// its first day and triggers a third query.
		days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
		days.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		days.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 350, 100, 0));
		idle();
		assertEquals(title(today.withDayOfMonth(1)), shownTitle(diary));
		assertEquals(3, calls("things").size());
	}

	@Test
	public void eachEventIsListedOnEveryDayFromItsStartToItsEnd() throws Exception {
		ThingsModule diary = openDiary();
		// counts[i] is the expected number of events on today plus offsets[i]. For example, today
		// has 3 events, tomorrow 2, and the days 41 back and 71 ahead have none.
		int[] counts = { 0, 2, 3, 2, 2, 1, 0 };
		int[] offsets = { -41, -1, 0, 1, 2, 3, 71 };
		for (int i = 0; i < offsets.length; i++) {
			assertEquals("day " + offsets[i], counts[i],
					diary.getListThingInDay(today.plusDays(offsets[i]).toDateTimeAtStartOfDay().toDate()).size());
		}
	}
}
