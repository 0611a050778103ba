/*
 * Hosts two tabs, Books and Streaming Audio, each running its own activity, with Books selected
 * first. Each tab's intent is a copy of the one that started this screen, retargeted to the tab's
 * class, so extras such as the module ID read by MediaBooksActivity reach the child activities.
 */
package com.renbera.amp_lirw;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

public class MediaScreen extends TabActivity {
	private static ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediatabhost);

		generateTabs();
	}

	public static void changeBanner() {
	}

	private void generateTabs() {

		TabHost tabHost = getTabHost();

		Intent booksIntent = new Intent(getIntent()).setClass(this, MediaBooksActivity.class);
		addTabToHost(booksIntent, tabHost, "Books");
		addTabToHost(new Intent(getIntent()).setClass(this, MediaStreamingAudioActivity.class), tabHost, "Streaming Audio");
		tabHost.setCurrentTab(0);
	}

	private void addTabToHost(Intent intent, final TabHost tabHost, String tabName) {
		// The tab's tag is its lowercased label, e.g. "books".
		TabHost.TabSpec spec = tabHost.newTabSpec(tabName.toLowerCase()).setIndicator(tabName).setContent(intent);
		tabHost.addTab(spec);
	}
}
