/*
 * Stand-in for the app's copy of the Caldroid month calendar, which no registry serves under this
 * package: a small working calendar on a support-v4 Fragment with joda-time dates, written from
 * what the app calls. Its layouts and colours are the app's resources.
 */
package com.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbera.amp_lirw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

/** The days of one month in whole weeks from Sunday, with the days of the months around it. */
public class CaldroidGridAdapter extends BaseAdapter {

	/** The day the app marks as chosen, or null. */
	public static DateTime currentselected;
	/** Today at midnight; null until the next getToday works it out again. */
	public static DateTime today;

	protected Context context;
	protected ArrayList<DateTime> datetimeList = new ArrayList<DateTime>();
	protected int month;
	protected int year;
	protected DateTime minDateTime;
	protected DateTime maxDateTime;
	protected ArrayList<DateTime> disableDates;
	protected ArrayList<DateTime> selectedDates;

	@SuppressWarnings("unchecked")
	public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData,
			HashMap<String, Object> extraData) {
		this.context = context;
		this.month = month;
		this.year = year;
		disableDates = (ArrayList<DateTime>) caldroidData.get("disableDates");
		selectedDates = (ArrayList<DateTime>) caldroidData.get("selectedDates");
		minDateTime = (DateTime) caldroidData.get("minDateTime");
		maxDateTime = (DateTime) caldroidData.get("maxDateTime");
		DateTime first = new DateTime(year, month, 1, 0, 0, CaldroidFragment.getDefaultTimeZone());
		DateTime last = first.plusMonths(1).minusDays(1);
		// joda numbers the days Monday 1 to Sunday 7, so a Sunday start is 7 % 7 = 0 days back.
		DateTime day = first.minusDays(first.getDayOfWeek() % 7);
		DateTime end = last.plusDays(6 - last.getDayOfWeek() % 7);
		for (; !day.isAfter(end); day = day.plusDays(1)) {
			datetimeList.add(day);
		}
	}

	protected DateTime getToday() {
		if (today == null) {
			today = new DateTime(CaldroidFragment.getDefaultTimeZone()).withTimeAtStartOfDay();
		}
		return today;
	}

	@Override
	public int getCount() {
		return datetimeList.size();
	}

	@Override
	public DateTime getItem(int position) {
		return datetimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.date_cell, parent, false));
		DateTime day = datetimeList.get(position);
		cell.setText(Integer.toString(day.getDayOfMonth()));
		cell.setTextColor(day.getMonthOfYear() == month ? Color.BLACK : Color.GRAY);
		return cell;
	}
}
