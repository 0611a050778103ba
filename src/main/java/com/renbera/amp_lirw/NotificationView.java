/*
 * Lists notifications fetched through AppSupport and shows the chosen one's HTML message in a
 * dialog. Each onStart runs Downloader, which shows a loading dialog and fetches on a background
 * thread. It then shows an error dialog or an empty-data dialog, or fills the list through
 * NotificationsArrayAdapter. All four dialogs are managed by id through showDialog and
 * onCreateDialog.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbera.api.Notification;
import com.renbera.api.Notifications;

import java.util.ArrayList;

public class NotificationView extends Activity{

	/**
	 * Dialog ids passed to showDialog; they only need to differ from each other.
	 */
	private final int INTERNET_ERROR = 12123;
	private final int INTERNET_LOADING = 1231;
	private final int EMPTY_ITEMS = 12231;
	
	private final int SHOW_NOTIFICATION = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationslayout);
		setBanner();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the activity fetches the list again.
		new Downloader().execute();
	}

	private void setBanner()
	{
		ImageView iv = (ImageView)findViewById(R.id.notificationsBannerSpace);
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if(id != null)
			AppSupport.setBanner(id, iv, this);
	}
	
	/**
	 * doInBackground returns null only when fetching throws. It returns an empty list when
	 * AppSupport gives null or no items, and onPostExecute uses that difference to choose the
	 * error or the empty dialog.
	 */
	private class Downloader extends AsyncTask<Void, Void, ArrayList<Notification>>{
		
		@Override
		protected void onPreExecute() {
			showDialog(INTERNET_LOADING);
		}
		@Override
		protected ArrayList<Notification> doInBackground(Void... params) {
			try {
				Notifications ms = AppSupport.getNotifications(NotificationView.this);
				ArrayList<Notification> list = new ArrayList<Notification>();
				if(ms != null)
				{
					for (Notification n : ms.getItem()) {
						list.add(n);
					}
					return list;
				}
				return list;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ArrayList<Notification> result) {
			// removeDialog rather than dismissDialog, so a later showDialog of the loading id
			// builds a fresh dialog.
			removeDialog(INTERNET_LOADING);
			
			if(result == null)
				showDialog(INTERNET_ERROR);
			else if(result.isEmpty())
				showDialog(EMPTY_ITEMS);
			else
			{
			 NotificationsArrayAdapter msAdapter = new NotificationsArrayAdapter(NotificationView.this, 
					 R.layout.notification_item_layout, result);
			 ListView lv = (ListView) findViewById(R.id.notificationsList);
			 lv.setAdapter(msAdapter);
			 lv.setTextFilterEnabled(true);
			 
			 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// The previous message dialog is removed first because managed dialogs are
					// cached by id; without this, showDialog would show the first message again
					// instead of calling onCreateDialog with the new one.
					try
					{removeDialog(SHOW_NOTIFICATION);}
					catch(Exception e){}
					
					Bundle b = new Bundle();
					// The message is the clicked row's tag, which must be a String or the cast
					// throws.
					b.putString("msg", (String)(view.getTag()));
					
					showDialog(SHOW_NOTIFICATION, b);
				}
				
			 });
			 
			 /*
			  * enable for "latest" feature
			  */
			boolean openLatest = false;
			
			if(openLatest)
			{
				Log.d(getClass().getSimpleName(), "latest True");
				
				View topChild = lv.getChildAt(0);
			
				/**
				 * Open the newest notification automatically
				 */
				if(topChild != null)
					{
					topChild.performClick();
					Log.d(getClass().getSimpleName(), "latest value clicked");
					}
				else
					Log.d(getClass().getSimpleName(), "latest value null");
				
			}else
				Log.d(getClass().getSimpleName(), "latest false");
			}
		}
	}
	
	/**
	 * Parses the HTML message to text and puts it in a scroll view inside a padded vertical
	 * layout, so long messages scroll; the Ok button only closes the dialog.
	 */
	public Dialog openDialog(String message){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		linearLayout.setPadding(30, 0, 30, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    TextView text = new TextView(this);
	    text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	    text.setText(AppSupport.parseHTMLToString(message)); 
	    
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    dialog.setTitle("Notification");
	    
	    ScrollView sv = new ScrollView(this);
	    sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	    sv.addView(text); 
	    linearLayout.addView(sv);
	    
	    dialog.setView(linearLayout);
	    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int buttons) {}
		});
	    
		return dialog.create();
	}
	
	/**
	 * Called the first time each id is shown after creation or removal; args carries the message
	 * only for SHOW_NOTIFICATION, and an unknown id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch(id)
		{
		case INTERNET_ERROR:
			dialog = AppSupport.generateInternetErrorDialog(this);
			break;
		case INTERNET_LOADING:
			dialog =  MyProgressDialog.show(this, "", "", false, true);
			break;
		case EMPTY_ITEMS:	
			dialog = AppSupport.generateEmptyDataDialog(this);
			break;
		case SHOW_NOTIFICATION:
			dialog = openDialog(args.getString("msg"));
			break;
		}
		return dialog;
	}
}
