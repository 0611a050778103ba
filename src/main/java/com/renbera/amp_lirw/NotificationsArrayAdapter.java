package com.renbera.amp_lirw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbera.api.Notification;

import java.util.ArrayList;

/**
 * Rows of past notifications: the message and when it was delivered. Each row is tagged with its
 * message, which the screen shows in full when the row is tapped.
 */
public class NotificationsArrayAdapter extends ArrayAdapter<Notification> {

	private final int layoutResource;

	public NotificationsArrayAdapter(Context context, int layoutResource, ArrayList<Notification> items) {
		super(context, layoutResource, items);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layoutResource, null);
		}
		Notification n = getItem(position);
		((TextView) v.findViewById(R.id.notification_item_text)).setText(AppSupport.parseHTMLToString(n.getMessage()));
		((TextView) v.findViewById(R.id.notification_item_time)).setText(n.getDelivered() != null ? n.getDelivered()
				: n.getScheduled());
		v.setTag(n.getMessage());
		return v;
	}
}
