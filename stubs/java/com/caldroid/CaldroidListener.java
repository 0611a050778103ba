/*
 * Stand-in for the app's copy of the Caldroid month calendar, which no registry serves under this
 * package: a small working calendar on a support-v4 Fragment with joda-time dates, written from
 * what the app calls. Its layouts and colours are the app's resources.
 */
package com.caldroid;

import android.view.View;

import org.joda.time.DateTime;

public abstract class CaldroidListener {

	public abstract void onSelectDate(DateTime date, View view);

	/** Called with the month (1 to 12) and year the calendar shows now. */
	public void onChangeMonth(int month, int year) {
	}
}
