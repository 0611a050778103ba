/*
 * Wraps a list of Url so it can cross in a Parcel as a count followed by each title and link;
 * CREATOR reads them back in the same order into new Url objects inside a new list.
 */
package com.renbera.amp_lirw;

import android.os.Parcel;
import android.os.Parcelable;

import com.renbera.api.Url;

import java.util.ArrayList;

/**
 * Carries a module's list of URLs, titles and links in order, to the URL list screen.
 */
public class ParcelableUrlList implements Parcelable {

	private final ArrayList<Url> urlList;

	/**
	 * Keeps the caller's list itself, so later changes to it show in getUrlList and in what is
	 * written.
	 */
	public ParcelableUrlList(ArrayList<Url> urlList) {
		this.urlList = urlList;
	}

	public ArrayList<Url> getUrlList() {
		return urlList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(urlList.size());
		for (Url u : urlList) {
			out.writeString(u.getUrlTitle());
			out.writeString(u.getUrlLink());
		}
	}

	public static final Parcelable.Creator<ParcelableUrlList> CREATOR = new Parcelable.Creator<ParcelableUrlList>() {
		public ParcelableUrlList createFromParcel(Parcel in) {
			ArrayList<Url> urls = new ArrayList<Url>();
			for (int n = in.readInt(); n > 0; n--) {
				Url u = new Url();
				u.setUrlTitle(in.readString());
				u.setUrlLink(in.readString());
				urls.add(u);
			}
			return new ParcelableUrlList(urls);
		}

		public ParcelableUrlList[] newArray(int size) {
			return new ParcelableUrlList[size];
		}
	};
}
