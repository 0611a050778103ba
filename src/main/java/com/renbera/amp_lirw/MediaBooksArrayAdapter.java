package com.renbera.amp_lirw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbera.api.MediaBook;

import java.util.ArrayList;

public class MediaBooksArrayAdapter extends ArrayAdapter<MediaBook> {

	ArrayList<MediaBook> items;
	Context con;

	public MediaBooksArrayAdapter(Context context, int textViewResourceId, ArrayList<MediaBook> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.con = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {// inflate xml if you are brand new
			LayoutInflater vi = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.media_books_list_item, null);
		}
		if (this.items != null && !items.isEmpty()) {
				MediaBook b = this.items.get(position);
				TextView author = (TextView) v.findViewById(R.id.media_books_item_author_space);
				TextView title = (TextView) v.findViewById(R.id.media_books_item_title_space);
				author.setText(AppSupport.parseHTMLToString(b.getBookAuthor()));
				title.setText(AppSupport.parseHTMLToString(b.getBookTitle()));
				// The below is to store the Book link in the tag so we can
				// access it when the list item is clicked.
				v.setTag(b.getBookUrl());
		}

		return v;

	}

}
