package com.renbera.amp_lirw;

import android.content.Context;
import android.widget.LinearLayout;

import com.renbera.api.Event;

public class EventCustomListItem extends LinearLayout {

	/**
	 * @param con context of the Application.
	 * @param e the {@link Event} to be placed in this view.
	 */
	public EventCustomListItem(Context con, Event e) {
		// The event argument is not kept. Only the context is passed on.
		super(con);
		
	}
}
