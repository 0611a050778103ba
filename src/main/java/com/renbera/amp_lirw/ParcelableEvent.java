/*
 * Wraps an Event for a Parcel: writeToParcel flattens it into ints and strings in a fixed order,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that order into
 * a new Event. The public constructor first fills absent url, contact and detail lists so that
 * writing can walk them.
 */
package com.renbera.amp_lirw;

import android.os.Parcel;
import android.os.Parcelable;

import com.renbera.api.Contact;
import com.renbera.api.ContactDetails;
import com.renbera.api.Detail;
import com.renbera.api.DetailValues;
import com.renbera.api.Event;
import com.renbera.api.Image;
import com.renbera.api.ItemDetails;
import com.renbera.api.Url;
import com.renbera.api.UrlList;

import java.util.ArrayList;

/**
 * Carries an event to the detail screen through an intent: the fields that screen shows, its
 * links, contacts and details.
 */
public class ParcelableEvent implements Parcelable {

	/**
	 * The caller's own object, changed in place by the constructor; convertToEvent returns it, not
	 * a copy.
	 */
	private final Event event;

	public ParcelableEvent(Event event) {
		this.event = event;
		// A list that the server left out is handed on empty, as a trip through a Parcel gives it.
		if (event.getEventUrls() == null) event.setEventUrls(new UrlList());
		if (event.getEventContacts() == null) event.setEventContacts(new ContactDetails());
		if (event.getEventDetails() == null) event.setEventDetails(new ItemDetails());
	}

	public Event convertToEvent() {
		return event;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(event.getRecord());
		out.writeString(event.getEventName());
		out.writeString(event.getEventStart());
		out.writeString(event.getEventLocation());
		out.writeString(event.getEventLocationString());
		// Only the image's data string is written; null marks no image, and reading then leaves
		// the image unset.
		out.writeString(event.getEventImage() == null ? null : event.getEventImage().getImgData());
		UrlList urls = event.getEventUrls();
		// Each list goes out as its size and then its entries, so the reader knows how many to
		// take; two urls write 2, title, link, title, link.
		out.writeInt(urls.getItem().size());
		for (Url u : urls.getItem()) {
			out.writeString(u.getUrlTitle());
			out.writeString(u.getUrlLink());
		}
		ContactDetails contacts = event.getEventContacts();
		out.writeInt(contacts.getItem().size());
		for (Contact c : contacts.getItem()) {
			out.writeString(c.getContactType());
			out.writeString(c.getContactTitle());
			out.writeString(c.getContactValue());
		}
		ItemDetails details = event.getEventDetails();
		out.writeInt(details.getItem().size());
		for (Detail d : details.getItem()) {
			out.writeString(d.getDetailType());
			// A detail without values is written as an empty list, so the reader gets empty
			// DetailValues, not null.
			out.writeStringList(d.getDetailValues() == null ? new ArrayList<String>() : d.getDetailValues().getItem());
		}
	}

	/**
	 * Must read in exactly the order writeToParcel wrote; a field added or moved on one side alone
	 * shifts every later read.
	 */
	private ParcelableEvent(Parcel in) {
		event = new Event();
		event.setRecord(in.readInt());
		event.setEventName(in.readString());
		event.setEventStart(in.readString());
		event.setEventLocation(in.readString());
		event.setEventLocationString(in.readString());
		String imgData = in.readString();
		if (imgData != null) {
			Image image = new Image();
			image.setImgData(imgData);
			event.setEventImage(image);
		}
		// Lists are rebuilt empty and then filled, so a received event has all three lists, even
		// with no entries.
		event.setEventUrls(new UrlList());
		for (int n = in.readInt(); n > 0; n--) {
			Url u = new Url();
			u.setUrlTitle(in.readString());
			u.setUrlLink(in.readString());
			event.getEventUrls().getItem().add(u);
		}
		event.setEventContacts(new ContactDetails());
		for (int n = in.readInt(); n > 0; n--) {
			Contact c = new Contact();
			c.setContactType(in.readString());
			c.setContactTitle(in.readString());
			c.setContactValue(in.readString());
			event.getEventContacts().getItem().add(c);
		}
		event.setEventDetails(new ItemDetails());
		for (int n = in.readInt(); n > 0; n--) {
			Detail d = new Detail();
			d.setDetailType(in.readString());
			d.setDetailValues(new DetailValues());
			// Fills the list that DetailValues creates on the first getItem call.
			in.readStringList(d.getDetailValues().getItem());
			event.getEventDetails().getItem().add(d);
		}
	}

	public static final Parcelable.Creator<ParcelableEvent> CREATOR = new Parcelable.Creator<ParcelableEvent>() {
		public ParcelableEvent createFromParcel(Parcel in) {
			return new ParcelableEvent(in);
		}

		public ParcelableEvent[] newArray(int size) {
			return new ParcelableEvent[size];
		}
	};
}
