/*
 * Lists media books fetched in the background and opens each one's link in a browser on tap.
 * onCreate sets the layout, loads the banner for the module ID extra and starts Downloader.
 * Downloader shows a loading dialog, then binds a MediaBooksArrayAdapter or shows an error or
 * empty-list dialog. The click handler relies on the adapter having stored each book's URL as the
 * row view's tag.
 */
package com.renbera.amp_lirw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renbera.api.MediaBook;
import com.renbera.api.MediaBooks;

import java.util.ArrayList;

public class MediaBooksActivity extends ListActivity {
	/**
	 * Yields null on any failure and an empty list when there are no books, so onPostExecute can
	 * tell the two cases apart.
	 */
	private class Downloader extends AsyncTask<Void, Void, ArrayList<MediaBook>> {
		@Override
		protected void onPreExecute() {
			showDialog(INTERNET_LOADING);
		}

		@Override
		protected ArrayList<MediaBook> doInBackground(Void... params) {

			try {
				MediaBooks mb = AppSupport.getMediaBooks(((Context) MediaBooksActivity.this));
				// Items are copied into an ArrayList because MediaBooksArrayAdapter takes that
				// type.
				ArrayList<MediaBook> list = new ArrayList<MediaBook>();
				for (MediaBook m : mb.getItem()) {
					list.add(m);
				}
				return list;
			} catch (Exception e) {
				try {
					// TODO Handle the error if there is one
					e.printStackTrace();
				}catch (Exception e1) {}
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<MediaBook> result) {
			removeDialog(INTERNET_LOADING);
			if (result == null) {
				showDialog(INTERNET_ERROR, null);
			} else if (result.isEmpty()) {
				showDialog(EMPTY_ITEMS);
			} else {
				MediaBooksArrayAdapter mbaa = new MediaBooksArrayAdapter(MediaBooksActivity.this,
						R.layout.media_books_list_item, result);
				setListAdapter(mbaa);
				final ListView lv = getListView();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tag is the book URL set in the adapter's getView.
						AppSupport.openBrowser((String) view.getTag(), MediaBooksActivity.this);
					}
				});
			}
		}
	}

	private final int INTERNET_ERROR = 41;

	private final int INTERNET_LOADING = 23;
	private final int EMPTY_ITEMS = 1231;

	private Context con;

	private void setBanner() {
		ImageView iv = (ImageView) findViewById(R.id.mediabooksBannerSpace);
		// Assumes the intent carries extras; only a missing module ID skips the banner.
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if (id != null) {
			AppSupport.setBanner(id, iv, this);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog d = null;
		switch (id) {
		case EMPTY_ITEMS:
			d = AppSupport.generateEmptyDataDialog(this);
			break;
		case INTERNET_ERROR:
			d = AppSupport.generateInternetErrorDialog(this);
			break;
		case INTERNET_LOADING:
			d = MyProgressDialog.show(this, "", "", false, true);
			break;
		default:
			break;
		}
		return d;
	}

	/**
	 * Builds a connection error dialog whose OK button and cancel both close this activity.
	 */
	public Dialog generateInternetErrorDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Connection Error");
		ad.setMessage("Please check your network connection and try again.");
		ad.setNegativeButton(R.string.error_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MediaBooksActivity.this.finish();
			}
		});
		ad.setCancelable(true);
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				MediaBooksActivity.this.finish();
			}
		});
		return ad.create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mediabookslayout);
		setBanner();
		setupList();
		con = this;
	}

	private void setupList() {

		new Downloader().execute();
	
	}
}
