/*
 * Stand-in for the app's copy of the Caldroid month calendar, which no registry serves under this
 * package: a small working calendar on a support-v4 Fragment with joda-time dates, written from
 * what the app calls. Its layouts and colours are the app's resources.
 */
package com.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.renbera.amp_lirw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * One month of days; arguments "month" (1 to 12) and "year" choose the first month shown. The
 * listener hears of every month shown, the first one included, and of every day tapped.
 */
public class CaldroidFragment extends DialogFragment {

	public static int disabledTextColor = Color.GRAY;
	public static int disabledBackgroundDrawable = -1;
	public static int selectedBackgroundDrawable = -1;
	public static int selectedTextColor = Color.BLACK;

	protected int month = -1;
	protected int year = -1;
	protected ArrayList<DateTime> disableDates = new ArrayList<DateTime>();
	protected ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();
	protected DateTime minDateTime;
	protected DateTime maxDateTime;
	protected HashMap<String, Object> extraData = new HashMap<String, Object>();
	private CaldroidListener caldroidListener;
	private GridView dateGridView;

	/** The zone the calendar's days are in, so that equal days compare equal. */
	public static DateTimeZone getDefaultTimeZone() {
		return DateTimeZone.getDefault();
	}

	public HashMap<String, Object> getCaldroidData() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("disableDates", disableDates);
		data.put("selectedDates", selectedDates);
		data.put("minDateTime", minDateTime);
		data.put("maxDateTime", maxDateTime);
		return data;
	}

	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public void prevMonth() {
		showMonth(month == 1 ? 12 : month - 1, month == 1 ? year - 1 : year);
	}

	public void nextMonth() {
		showMonth(month == 12 ? 1 : month + 1, month == 12 ? year + 1 : year);
	}

	public void moveToDateTime(DateTime dateTime) {
		if (dateTime.getMonthOfYear() != month || dateTime.getYear() != year) {
			showMonth(dateTime.getMonthOfYear(), dateTime.getYear());
		}
	}

	/** Draws the month's days again. */
	public void refreshView() {
		if (dateGridView != null) {
			dateGridView.setAdapter(getNewDatesGridAdapter(month, year));
		}
	}

	private void showMonth(int newMonth, int newYear) {
		month = newMonth;
		year = newYear;
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DateTime now = new DateTime(getDefaultTimeZone());
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		View view = inflater.inflate(R.layout.calendar_view, container, false);
		((GridView) view.findViewById(R.id.weekday_gridview)).setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.date_cell, new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" }));
		dateGridView = (GridView) inflater.inflate(R.layout.date_grid_fragment, container, false);
		((ViewGroup) view.findViewById(R.id.months_infinite_pager)).addView(dateGridView);
		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				if (caldroidListener != null) {
					caldroidListener.onSelectDate(((CaldroidGridAdapter) parent.getAdapter()).getItem(position), cell);
				}
			}
		});
		// A swipe to the left shows the next month, one to the right the month before.
		final GestureDetector swipes = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					nextMonth();
				} else {
					prevMonth();
				}
				return true;
			}
		});
		dateGridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return swipes.onTouchEvent(event);
			}
		});
		showMonth(args.getInt("month", now.getMonthOfYear()), args.getInt("year", now.getYear()));
		return view;
	}
}
