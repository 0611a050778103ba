/*
 * Adapter that flattens captioned sections into one list, where each section contributes a header
 * row followed by the rows of its own adapter. Every position method walks the sections in order,
 * subtracting the section's size plus one for each section it passes. Subclasses draw the headers
 * through getHeaderView, and sections can only be added, in display order.
 */
package com.renbera.amp_lirw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.renbera.api.Event;

import java.util.ArrayList;

public abstract class EventListSectioned extends BaseAdapter {
	/**
	 * Header rows use view type 0, and isEnabled treats any row of this type as not selectable.
	 */
	private static int TYPE_SECTION_HEADER = 0;

	private ArrayList<Section> sections;

	/**
	 * Written by getView and passed to getHeaderView as the header's section number.
	 */
	int sectionIndex = 0;

	class Section {
		String caption;
		Adapter adapter;

		Section(String c, Adapter a) {
			caption = c;
			adapter = a;
		}
	}

	public EventListSectioned() {
		sections = new ArrayList<Section>();
	}

	public void addSection(String caption, Adapter adapter) {
		sections.add(new Section(caption, adapter));
	}

	/**
	 * With sections of 2 and 3 items, position 0 is a header, 1–2 are the first section, 3 is a
	 * header and 4–6 are the second; position 4 becomes 4 − 3 = 1 and returns the second section's
	 * item 0.
	 */
	public Event getItem(int position) {
		int sum = 0;
		
		for (Section s : sections) {
			sum += s.adapter.getCount();
		}
		
		Log.d("eef", "sum: " + sum);
		
		// Walks the sections as getView does; a header row has no event.
		for (Section section : sections) {
			int size = section.adapter.getCount();
			if (position == 0) {
				return null;
			} else if (position <= size) {
				return (Event) section.adapter.getItem(position - 1);
			}
			position -= size + 1;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;

		for (Section section : sections) {
			total += section.adapter.getCount() + 1; // add one for header
		}

		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 to count the header type before adding each section's types.
		int total = 1;

		for (Section section : sections) {
			total += section.adapter.getViewTypeCount();
		}

		return total;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers take type 0, and each section's own types follow those of the sections before.
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Section section : sections) {
			int size = section.adapter.getCount();
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			} else if (position <= size) {
				return typeOffset + section.adapter.getItemViewType(position - 1);
			}
			position -= size + 1;
			typeOffset += section.adapter.getViewTypeCount();
		}
		// Positions beyond the last section fall through to -1.
		return -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Counts the sections this row's position skips.
		sectionIndex = 0;
		for (Section section : sections) {
			if (position == 0) {
				convertView = getHeaderView(section.caption, sectionIndex, convertView, parent);
				break;
			} else {
				int size = section.adapter.getCount(); 

				if (position <= size) {
					convertView = section.adapter.getView(position - 1, convertView, parent);
					break;
				} else {
					position -= size + 1; // skip this section's header and items
					sectionIndex ++;
				}
			}
		}
		
		return convertView;
	}

	public long getItemId(int position) {
		// The id is the flat position itself, so it changes whenever sections change.
		return position;
	}
	
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);
}
