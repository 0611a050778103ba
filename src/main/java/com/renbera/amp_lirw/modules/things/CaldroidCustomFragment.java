package com.renbera.amp_lirw.modules.things;

import com.caldroid.CaldroidFragment;
import com.caldroid.CaldroidGridAdapter;

import org.joda.time.DateTime;

/**
 * The events calendar of a things module: its day cells come from CaldroidCustomAdapter, which
 * marks the days that have things of the module.
 */
public class CaldroidCustomFragment extends CaldroidFragment {

	private ThingsModule module;

	public void setModule(ThingsModule module) {
		this.module = module;
	}

	/** Marks the day as the chosen one. */
	public void setCurrentSelectedDate(DateTime date) {
		CaldroidGridAdapter.currentselected = date;
	}

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData, module);
	}
}
