/*
 * Shows a scrolling list of wall posts fetched through AppSupport 15 at a time, and lets the user
 * write a post of up to 100 characters with an optional gallery or camera picture. The first page
 * replaces the list's adapter, and later pages are appended when the scroll listener sees the last
 * row. Posting authorizes with Facebook, reads the user's id and names from the "me" request, and
 * sends the message and a base64 JPEG through AppSupport.postToWall on a background task. The
 * returned posts then rebuild the list, and the user is offered a Facebook share: an image link
 * when a picture was sent, or a plain message otherwise. msgToPost carries the draft across
 * dialogs, picker activities and saved state, toUpload holds the chosen picture, and isDownloading
 * and isAtEndOfList gate paging.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.PostWall;
import com.renbera.api.Url;
import com.renbera.api.WallPost;
import com.renbera.api.WallPosts;
import com.ecs.android.facebook.Sample.FacebookConnector;
import com.ecs.android.facebook.Sample.SessionEvents;
import com.ecs.android.facebook.Sample.SessionStore;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import hu.javaforum.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class FanWall extends Activity {
	Facebook facebook;
	/**
	 * Request codes that let onActivityResult tell a gallery pick (IMG_REQ) from a camera capture
	 * (CAMERA_PIC_REQUEST).
	 */
	private final int IMG_REQ = 56;
	private final int CAMERA_PIC_REQUEST = 57;
	private SessionListener mSessionListener = new SessionListener();		
	/**
	 * Draft text of the post. It is set when Done or the attach button is pressed, cleared by
	 * Cancel and after a post finishes, and saved under "msg" across recreation.
	 */
	private String msgToPost;
	private final int SHOW_NO_ITEMS_DIALOG = 1357;
	/**
	 * Set on the background thread when picture data was sent with the post; onPostExecute reads
	 * it to choose the Facebook prompt and resets it.
	 */
	private boolean imgWasUploaded = false;
	private Context con;
	/**
	 * Posts returned by the latest successful post; message 1 on mHandler rebuilds the list from
	 * them.
	 */
	private ArrayList<WallPost> wps;
	/**
	 * Only what == 1 is handled: it swaps in a fresh adapter built from wps, and does nothing
	 * while wps is still null.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){				
			switch(msg.what){
				case 1:
					if(wps != null){
						Log.d("fanwall","updating list");
						setupNewDownloadList(wps);
					}
					break;
			}
			
		}
	};	
	private Bitmap toUpload;
	/**
	 * Starts true so the scroll listener asks for no page before the first download finishes; both
	 * list tasks set it false in onPostExecute.
	 */
	private boolean isDownloading = true;
	/**
	 * Set when a page comes back with no posts, after which scrolling to the bottom requests
	 * nothing more.
	 */
	private boolean isAtEndOfList = false;
	/**
	 * Ids passed to showDialog and removeDialog; onCreateDialog maps each one to the dialog it
	 * builds.
	 */
	private final int INTERNET_LOADING_ADDER = 104;
	private final int INTERNET_LOADING_DOWNLOADER = 14789;
	private final int SHOW_POST_DIALOG = 56124;
	private final int SHOW_INTERNET_ERROR = 65417;
	
	private void setupListListener(){
		ListView lv = (ListView) findViewById(R.id.fanwallList);
		if(lv != null){
			lv.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScroll(AbsListView view, int firstVisible, int visibleNum,
						int totItems) {
					
					Log.d("ev","firstvis: " + firstVisible + " visibleNum: "+ visibleNum + " totItems: "+ totItems);
					// Skips callbacks that report more visible rows than the list has items.
					if(visibleNum > totItems)
						return;
					// True when the last row is on screen, e.g. firstVisible 10, visibleNum 5,
					// totItems 15 gives 15 == 15, so the next page is requested from item 15 up to
					// 30.
					if(firstVisible + visibleNum == totItems){				
	                    if (!isDownloading){
	                    	Log.d("ev","loading more...");
							// Raised before the request so the repeated onScroll calls that arrive
							// while the bottom stays visible start no second request;
							// FanWallAsyncAdder clears it. Once the end is reached it stays true,
							// so later scrolls return here at once.
							isDownloading = true;    
							try{			
								if(!isAtEndOfList)
									AppSupport.getWallPosts(new FanWallAsyncAdder(), totItems, totItems + 15, FanWall.this);
							}		
							catch (Exception e){
								showDialog(SHOW_INTERNET_ERROR);
								e.printStackTrace();
							}	                    	
	                    }
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				
			});
		}
	}
	
	/**
	 * Removes both loading dialogs, each in its own try so a failure on the first still lets the
	 * second be removed. It runs before state is saved and again in onCreate, so a recreated
	 * activity does not bring back a spinner for a task it no longer owns.
	 */
	private void clearProgressDialogs(){
		try{
			this.removeDialog(INTERNET_LOADING_ADDER);
			Log.d(getClass().getSimpleName(),"Success dismissing loading dialog: INTERNET_LOADING_ADDER");
		}
		catch(Exception e){
			Log.d(getClass().getSimpleName(),"Failed dismissing loading dialog: INTERNET_LOADING_ADDER");
			e.printStackTrace();
		}
		try{
			this.removeDialog(INTERNET_LOADING_DOWNLOADER);
			Log.d(getClass().getSimpleName(),"Success dismissing loading dialog: INTERNET_LOADING_DOWNLOADER");
		}
		catch(Exception e){
			Log.d(getClass().getSimpleName(),"Failed dismissing loading dialog: INTERNET_LOADING_DOWNLOADER");
			e.printStackTrace();
		}
	}
	
	
	
	@Override 
	protected void onSaveInstanceState(Bundle outState){
		// The key must match the one onCreate reads back.
		final String key = "msg";
		if(msgToPost !=null)
			outState.putString(key, msgToPost);			
		// Loading dialogs are dropped before the managed dialog state is saved with the bundle.
		clearProgressDialogs();		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate so SessionEvents no longer calls into this
		// destroyed activity.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
		ListView lv = (ListView) findViewById(R.id.fanwallList);
		if(lv != null){
			FanWallArrayAdapter fwaa = (FanWallArrayAdapter) lv.getAdapter();
			if(fwaa != null){
				// Stops the image loader thread held by the current adapter, if a list and adapter
				// exist.
				fwaa.imageLoader.stopThread();
			}
		}
		
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanwall_layout);
        clearProgressDialogs();
        if(savedInstanceState != null){
        	if(savedInstanceState.containsKey("msg"))
        		msgToPost = (String) savedInstanceState.get("msg");	
        }

        // The Facebook object must exist before postToWall authorizes, and before
        // SessionStore.restore fills in the saved session below.
        facebook = new Facebook(AppSupport.getFBAppID(this));
        con=this;
        setBanner();
		try {			
			// First page, items 0 to 15, through the downloader task, which replaces the adapter
			// when it finishes. The scroll listener is attached only if this call did not throw.
			AppSupport.getWallPosts(new FanWallAsyncDownloader(), 0, 15, this);
			setupListListener();
		}		
		catch (Exception e){
			
			showDialog(SHOW_INTERNET_ERROR);
			e.printStackTrace();
		}
        hookUpButtons();        
        SessionStore.restore(facebook, con);
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);        
        
    }
    
    /**
     * Builds a button whose click asks the system for any image content, with the pick returned to
     * onActivityResult under IMG_REQ.
     */
    private void makeGalleryButton(){
    	Button btn = new Button(this);
    	btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, IMG_REQ);
			}
    		
    	});
    }
    
    private void hookUpButtons(){
    	ImageButton post = (ImageButton) findViewById(R.id.fanwall_layout_postButton);
    	// A click opens the post dialog and switches the bar, the button background and the icon
    	// to their "on" drawables; togglePostButtonToOffBackgroundState restores them when the
    	// dialog ends with Done or Cancel.
    	post.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog(SHOW_POST_DIALOG);
				((LinearLayout)v.getParent()).setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_background_on));
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_background_icon_background_on));
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.bar_icon_post_on));
			}
    		
    	});
    }
    
    private void togglePostButtonToOffBackgroundState(){
    	LinearLayout bar = (LinearLayout) findViewById(R.id.fanwall_layout_postButton_bar);
    	ImageButton ib = (ImageButton) findViewById(R.id.fanwall_layout_postButton);
    	
    	bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_background_off));
    	ib.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_background_icon_background_off));
    	ib.setImageDrawable(getResources().getDrawable(R.drawable.bar_icon_post_off));
    	
    }
    
	private void setBanner() {
		ImageView iv = (ImageView) findViewById(R.id.fanwallBannerSpace);
		// The banner is set only when the launching intent carries this extra.
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if(id != null)
			AppSupport.setBanner(id, iv, this);
	}
	
	private void setupListBackEnd(ArrayList<WallPost> list){		
		FanWallArrayAdapter fwaa = new FanWallArrayAdapter(this, this, R.layout.fanwall_list_item, list);
		setupListBackEnd(fwaa);
	}
	
	private void setupListBackEnd(FanWallArrayAdapter fwaa){
		ListView lv = (ListView) findViewById(R.id.fanwallList);
		// The old adapter is detached before the new one is attached, so the list rebuilds from
		// the new data.
		lv.setAdapter(null);
		lv.setAdapter(fwaa);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row view's tag is opened as the link; a post without one opens nothing.
				if (view.getTag() != null) {
					AppSupport.openBrowser((String)view.getTag(), con);
				}
			}
			
		});
	}
	
	/**
	 * Used by mHandler to replace the list with the posts returned after a post.
	 */
	private void setupNewDownloadList(ArrayList<WallPost> wp){
		FanWallArrayAdapter fwaa = new FanWallArrayAdapter(this, this, R.layout.fanwall_list_item, wp);
		setupListBackEnd(fwaa);
	}
	
	/**
	 * Shows the given bitmap in a padded, titled alert dialog with no buttons.
	 */
	public void openDialog(Bitmap bm){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		linearLayout.setPadding(30, 0, 30, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bm);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		dialog.setTitle("Image Retrieved");
		linearLayout.addView(iv);
		dialog.setView(linearLayout);
		dialog.show();
	}
	
	/**
	 * Yes shares the given text as a plain Facebook wall message; No only closes the prompt.
	 */
	private void askForFBPost(final String msgToPost){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Facebook?");
		dialog.setMessage("Would you like to post this to your Facebook wall?");
	    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialogInterface, int which) { 
	        	postToFacebookWall(msgToPost);
	        } 
	    }); 
	    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	            dialog.dismiss();
	        } 
	    });
	    
	    dialog.show();		
	}
	
	/**
	 * Each picker choice removes the post dialog before starting its activity. Because
	 * removeDialog discards the cached instance, the showDialog call in onActivityResult builds a
	 * new one through generatePostDialog, filled from msgToPost.
	 */
	public void attachPhotoDiaglog(){	
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Attach Picture");
	    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	        	
	        }		           
	    });
	    
	    dialog.setNeutralButton("Pick From Device", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				removeDialog(SHOW_POST_DIALOG);
				startActivityForResult(intent, IMG_REQ);
	        }		           
	    });
	    
	    
	    dialog.setPositiveButton("Use Camera", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	        	Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); 
	        	removeDialog(SHOW_POST_DIALOG);
				startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);  
	        }		           
	    });
	    dialog.show();
		
	}
	
	/**
	 * The text is cut at 100 characters by a LengthFilter, and the counter shows what is left,
	 * e.g. 37 typed characters show 63. The watcher is added before the setText calls below, so
	 * the counter is right as soon as the dialog opens.
	 */
	public Dialog generatePostDialog(){
		LayoutInflater liDialog = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		View dialogContent = liDialog.inflate(R.layout.fanwall_post_dialog_layout, null);
		final EditText saveas = (EditText) dialogContent.findViewById(R.id.fanwall_post_dialog_edittext);
		int maxLength = 100;
		final TextView characterLimit = (TextView) dialogContent.findViewById(R.id.fanwall_post_dialog_textCounter);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		saveas.setFilters(FilterArray);
		saveas.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				characterLimit.setText(Integer.toString(100 - s.length()));				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}					
		});
		if(msgToPost !=null){
			saveas.setText(msgToPost);
			// Puts the cursor after the restored draft.
			saveas.setSelection(saveas.getText().length());
		}
		else
			saveas.setText("");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Post");
		Button pictureButton = (Button) dialogContent.findViewById(R.id.fanwall_post_dialog_attachPicture);
		pictureButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Saves the draft before the picker replaces this dialog, so the text survives the
				// round trip to the other activity.
				msgToPost = saveas.getText().toString();
				attachPhotoDiaglog();						
			}
			
		});
	    dialog.setView(dialogContent);
	    dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialogInterface, int which) { 
	        	// Done keeps the text in msgToPost, resets the button look and starts Facebook
	        	// authorization; the post itself continues in LoginDialogListener.onComplete.
	        	msgToPost = saveas.getText().toString();
	        	saveas.setText("");
	        	togglePostButtonToOffBackgroundState();
	        	postToWall();
	        } 
	    }); 
	    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	        	// Cancel throws away the draft text.
	        	msgToPost = null;
	        	saveas.setText("");
	        	togglePostButtonToOffBackgroundState();
	            dialog.dismiss();
	        } 
	    }); 
	    return dialog.create();
	    
	}
	
	/**
	 * The login result goes to LoginDialogListener, which calls postMessage only on success.
	 */
	private void postToWall(){		
		facebook.authorize(this, new LoginDialogListener());
	}
	
	/**
	 * Keeps the stored Facebook session in step: it is saved on a successful login and cleared
	 * when logout finishes.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		@Override
		public void onAuthSucceed() {
			SessionStore.save(facebook, con);
		}

		@Override
		public void onAuthFail(String error) {
			Log.d("fanwall","FB Auth Error: " + error);
		}

		@Override
		public void onLogoutBegin() {			
		}

		@Override
		public void onLogoutFinish() {
			SessionStore.clear(con);
		}
		
	}
	
	/**
	 * On success it reports the login and sends the post; on a Facebook error, a dialog error or a
	 * cancel it only reports a login error, so nothing is posted.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener{

		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();	
			postMessage();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			SessionEvents.onLoginError(e.getMessage());			
		}

		@Override
		public void onError(DialogError e) {
			SessionEvents.onLoginError(e.getMessage());			
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}		
	}
	
	/**
	 * Does nothing without a valid session. It makes a blocking POST to /me/feed with the picture,
	 * caption, description, name and link fields, so it must run off the UI thread, as PicPost
	 * does. A response with an "id" counts as success; any other outcome is only logged.
	 */
	private void fbImageSubmit(String imageurl, String caption, String description, String name, String linkurl){
		if ((facebook != null) && (facebook.isSessionValid())){ 
			Bundle b = new Bundle();
			b.putString("picture", imageurl);
			b.putString("caption", caption);
			b.putString("description", description);
			b.putString("name", name);
			b.putString("link", linkurl);
			try{
				String strRet = facebook.request("/me/feed", b, "POST");
				try{
					JSONObject jsonObj = Util.parseJson(strRet);
					
					if (!jsonObj.isNull("id"))
						Log.i("Facebook","Image link submitted.");
					else
						Log.e("Facebook","Error: " + strRet);
				}
				catch (FacebookError e) {
					Log.e("Facebook","Error: " + e.getMessage());
				}
			} catch (Exception e){
				Log.e("Facebook","Error: " + e.getMessage());
			}			
		}		
	}	
	
	private void postMessage(){

		// An empty message lets a picture-only post go through.
		if(msgToPost==null){    // if no message has been typed, post an empty one
			msgToPost="";
		}

		Spanned span = new SpannableString(msgToPost); // make sure string input is html compatible
		// Html.toHtml wraps and escapes the plain text, so the server receives HTML, and msgToPost
		// holds that HTML from here on.
		msgToPost = Html.toHtml(span);
		// The picture is shrunk under the size limit and JPEG-encoded to base64; with no picture
		// the second argument is null, which PostHandlerTask treats as a text-only post.
		new PostHandlerTask().execute(new String[]{msgToPost, bitmapToBase64(downsizePicture(toUpload))});
	}
	
	public Dialog generateInternetErrorDialog(){
		return AppSupport.generateInternetErrorDialog(this);
	}
	
	/**
	 * Appends the next page to the current adapter. A response whose getWallPosts() is null marks
	 * the end of the list. The loading dialog is removed and isDownloading cleared in every case,
	 * which allows the next page request.
	 */
	private class FanWallAsyncAdder extends AppSupport.GeneralListAsyncTask{

		@Override
		protected void onPreExecute() {
			Log.d(getClass().getSimpleName(),"showing dialog: INTERNET_LOADING_ADDER");
			showDialog(INTERNET_LOADING_ADDER);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object resObj) {
			Object result = resObj;
			WallPosts wps = (WallPosts) result;
			if (wps.getWallPosts() == null)
				isAtEndOfList = true;
			else{
				ArrayList<WallPost> list = new ArrayList<WallPost>(wps.getWallPosts().getItem());
				ListView lv = (ListView) findViewById(R.id.fanwallList);
				if (lv != null){
					FanWallArrayAdapter fwaa = (FanWallArrayAdapter) lv.getAdapter();
					if(fwaa !=null){
						for (WallPost e : list){
							fwaa.add(e);
							fwaa.notifyDataSetChanged();
						}
					}					
				}
			}	
			try{
				removeDialog(INTERNET_LOADING_ADDER);
				Log.d(getClass().getSimpleName(),"successful dialog dismiss: INTERNET_LOADING_ADDER");
			}
			catch(Exception e){
				Log.d(getClass().getSimpleName(),"failed dialog dismiss: INTERNET_LOADING_ADDER");
			}			
			isDownloading = false;
		}
		
	}
	
	/**
	 * Builds a new adapter from the first page. A null result or a response without posts raises a
	 * NullPointerException, which is caught and shown as the no-items dialog. The finally block
	 * always removes the spinner and clears isDownloading so paging can start.
	 */
	private class FanWallAsyncDownloader extends AppSupport.GeneralListAsyncTask{

		@Override
		protected void onPreExecute() {
			showDialog(INTERNET_LOADING_DOWNLOADER);			
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object resObj) {
			Object result = resObj;
			ArrayList<WallPost> list;
			WallPosts wps;
			try{			
				wps = (WallPosts) result;
				list = new ArrayList<WallPost>(wps.getWallPosts().getItem());
				setupListBackEnd(list);			
			}
			catch (NullPointerException npe){
				showDialog(SHOW_NO_ITEMS_DIALOG);
			}
			finally{				
				try{
					removeDialog(INTERNET_LOADING_DOWNLOADER);
					Log.d(getClass().getSimpleName(),"successful dialog dismiss: INTERNET_LOADING_DOWNLOADER");
				}
				catch(Exception e)
				{
					Log.d(getClass().getSimpleName(),"failed dialog dismiss: INTERNET_LOADING_DOWNLOADER");
				}	
				isDownloading = false; 
			}
			
		}
		
	}
	
	/**
	 * Progress runs from 5 to 100 across the steps below, on a horizontal bar that cannot be
	 * cancelled. It returns the first post of the server's reply, or null when any step throws. An
	 * empty reply, for example, makes get(0) throw, so the result is null and the error dialog is
	 * shown.
	 */
	private class PostHandlerTask extends AsyncTask<String, Integer, WallPost>{
		ProgressDialog pd;
		String wallMsg;		

		@Override
		protected WallPost doInBackground(String... params) {			
			WallPost newWp = null;
			try{
				wallMsg = params[0];
				// The "me" reply must carry id, first_name and last_name, or getString throws and
				// the post is not sent.
				String data = facebook.request("me");
				publishProgress(5);
				Log.d("fanwall",data);
				// turn this into a jsonobject
				JSONObject job = new JSONObject(data);	
				publishProgress(15);
				String id = job.getString("id");
				String fname = job.getString("first_name");
				publishProgress(25);
				String lname = job.getString("last_name");
				Bundle dataBundle = new Bundle(); 
				publishProgress(30);
				dataBundle.putString("id", id);
				dataBundle.putString("fname", fname);
				dataBundle.putString("lname", lname);
				publishProgress(50);
				PostWall pw = AppSupport.postToWall(dataBundle, wallMsg, params[1], FanWall.this);		
				// A non-null second argument means picture data went with the post.
				if(params[1] != null){
					Log.d("fanwall","imgData: " + params[1]);
					imgWasUploaded = true;
				}
				publishProgress(70);
				ArrayList<WallPost> newList = new ArrayList<WallPost>();
				for(WallPost wp : pw.getWallPosts().getItem()){					
					newList.add(wp);
				}
				publishProgress(90);				
				// Stored for mHandler, which rebuilds the list from it in onPostExecute.
				wps = newList;
				publishProgress(100);
				newWp = newList.get(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return newWp;
		}
		
		@Override
		protected void onPreExecute(){
			pd = new ProgressDialog(FanWall.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("Posting...");
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values){
			pd.setProgress(values[0]);
		}	
		
		@Override
		protected void onPostExecute(final WallPost result)
		{  
			pd.dismiss();			
			Message messg = Message.obtain();
			messg.what = 1;
			// Called directly, so the list rebuild runs at once on the UI thread before either
			// prompt is shown.
			mHandler.handleMessage(messg);
			// A post that failed says so, and nothing is offered to Facebook.
			if(result == null){
				imgWasUploaded = false;
				showDialog(SHOW_INTERNET_ERROR);
			}
			else if(imgWasUploaded){
				imgWasUploaded = false;
				AlertDialog.Builder dialog = new AlertDialog.Builder(FanWall.this);
				dialog.setTitle("Facebook?");
				dialog.setMessage("Would you like to post this to your Facebook wall?");
			    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface dialogInterface, int which) {
			        	Log.d("fanwall","msg before thread: " + msgToPost);

			        	new PicPost().execute(result, wallMsg);
			        } 
			    }); 
			    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface dialog, int which) { 
			            dialog.dismiss();
			        } 
			    });
			    dialog.show();
			}
			else
				askForFBPost(msgToPost);
			// Clears the picture and draft so the next post dialog starts empty.
			toUpload = null;	
			msgToPost = null;
		}		
	}
	
	/**
	 * Looks for the "picture" and "full_post" URLs of the returned post, with the last match
	 * winning and a missing one left null. It then submits them with the caption, the app's
	 * Facebook message and "<first name>'s Post" as the name, off the UI thread.
	 */
	private class PicPost extends AsyncTask<Object, Integer, Void>{
		WallPost result;
		String postMsg;
		@Override
		protected Void doInBackground(Object... params) {			
			result = (WallPost) params[0];
			postMsg = (String) params[1];
			String imageurl = null, linkurl = null;
			for(Url u : result.getUrls().getItem()){
				if(u.getUrlTitle().contentEquals("picture"))
					imageurl = u.getUrlLink();
				else
					if(u.getUrlTitle().contentEquals("full_post"))
						linkurl = u.getUrlLink();
			}
			Log.d("fanwall","pic: " + imageurl+" post: " + linkurl);
			fbImageSubmit(imageurl, postMsg, 
					AppSupport.getFbPostMessage(FanWall.this),
					result.getFname()+"'s Post", linkurl);
			return null;
		}
		
	}
	
	/**
	 * Runs the same URL lookup and Facebook submit as PicPost, but on a plain thread.
	 */
	private class PicPostThread extends Thread implements Runnable{
		WallPost result;
		String postMsg;
		public PicPostThread(WallPost wp, String msg){
			result = wp; 
			postMsg = msg;
		}
		@Override
		public void run(){
			String imageurl = null, linkurl = null;
			for(Url u : result.getUrls().getItem()){
				if(u.getUrlTitle().contentEquals("picture"))
					imageurl = u.getUrlLink();
				else
					if(u.getUrlTitle().contentEquals("full_post"))
						linkurl = u.getUrlLink();
			}
			Log.d("fanwall","pic: " + imageurl+" post: " + linkurl);
			fbImageSubmit(imageurl, postMsg, 
					AppSupport.getFbPostMessage(FanWall.this),
					result.getFname()+"'s Post", linkurl);
		}
	}
	
	/**
	 * Measures the pixel buffer as row bytes times height, e.g. a 1000x800 ARGB_8888 bitmap is
	 * 4000 * 800 = 3,200,000 bytes, and compares it with the cameraSizeLimitInBytes resource.
	 */
	private boolean isResizeNeeded(Bitmap img)
	{
		int byteCount = img.getRowBytes()*img.getHeight();
		return byteCount > getResources().getInteger(R.integer.cameraSizeLimitInBytes);
	}
	
	/**
	 * Each cycle cuts both sides by a tenth using integer division, e.g. 1000x800 becomes 900x720,
	 * about 81% of the previous bytes.
	 */
	private Bitmap resizeCycle(Bitmap toReSize){
		int initWidth = toReSize.getWidth();
		int initHeight = toReSize.getHeight();
		int scaledWidth = initWidth / 10;
		int scaledHeight = initHeight / 10;
		int desiredWidth = initWidth - scaledWidth;
		int deiredHeight = initHeight - scaledHeight;
		return Bitmap.createScaledBitmap(toReSize, desiredWidth, deiredHeight, true);		
	}
	
	/**
	 * Repeats resizeCycle until the bitmap fits the limit; a null or small enough bitmap is
	 * returned unchanged.
	 */
	private Bitmap downsizePicture(Bitmap img){
		Bitmap bitmap = img;
		if(bitmap != null && isResizeNeeded(bitmap)){
			Log.d(getClass().getSimpleName(),"Before bytes: "+(bitmap.getRowBytes()*bitmap.getHeight()));
			do{
				bitmap = resizeCycle(bitmap);
			}
			while(isResizeNeeded(bitmap));
			Log.d(getClass().getSimpleName(),"After bytes: "+(bitmap.getRowBytes()*bitmap.getHeight()));
		}
		return bitmap;
	}
	
	/**
	 * Builds a new connector that asks for the publish_stream permission and posts the text to the
	 * user's wall.
	 */
	private void postToFacebookWall(String msg){
		String appID = AppSupport.getFBAppID(this);
		FacebookConnector facebook=new FacebookConnector(appID,this,this,new String[] {"publish_stream"});
		facebook.postMessageOnWall(msg);
	}

	/**
	 * Replaces any earlier choice, so only the last picked or captured picture is sent.
	 */
	private void storeChoosenPicture(Bitmap bm){  
		if(toUpload!=null){
			toUpload=null;
		}
		toUpload = bm;
	}

	@Override
	protected Dialog onCreateDialog(int dialogType, Bundle params){
		Dialog dialog = null;
		switch (dialogType){
			case INTERNET_LOADING_ADDER:
				dialog = MyProgressDialog.show(this, "", "", false, true);
				break;				
			case INTERNET_LOADING_DOWNLOADER:
				dialog = MyProgressDialog.show(this, "", "", false, true);
				break;
			case SHOW_NO_ITEMS_DIALOG:
				dialog = AppSupport.generateEmptyDataDialog(this);				
				break;
			case SHOW_POST_DIALOG:
				dialog = this.generatePostDialog();
				break;
			case SHOW_INTERNET_ERROR:				
				dialog = this.generateInternetErrorDialog();
				break;
		}
		return dialog;
	}
	
	/**
	 * Compresses at JPEG quality 100 and base64-encodes the bytes; it returns null when there is
	 * no bitmap.
	 */
	private String bitmapToBase64(Bitmap bm){
		String data = null;
		if(bm != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Log.d("fanwall","Success is: " + bm.compress(Bitmap.CompressFormat.JPEG, 100, bos));
			byte[] array = bos.toByteArray();
			data = String.copyValueOf(Base64Encoder.encode(array));
			Log.d("fanwall",data);
		}
		else
		{
			Log.d("fanwall","bm was null");
		}
		return data;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
		Bitmap data;
		switch(requestCode){
		// A gallery pick is turned into a file path through the MediaStore DATA column and
		// decoded. Whether the pick succeeds or not, the post dialog reopens so the draft can
		// continue; on a cancel the earlier picture is kept.
		case IMG_REQ:
		{ 
			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = { android.provider.MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				data = AppSupport.decodeFilePath(filePath);
				downsizePicture(data);		
				storeChoosenPicture(data);				
				if(toUpload == null)
					Log.d("fanwall","upload null");
				showDialog(SHOW_POST_DIALOG);
			}
			else{
				showDialog(SHOW_POST_DIALOG);
			}

			break;
		}

		case CAMERA_PIC_REQUEST:
		{  
			if (resultCode == RESULT_OK) {
				// A capture started without an output location returns its small bitmap in the
				// "data" extra.
				data = (Bitmap) imageReturnedIntent.getExtras().get("data");
				storeChoosenPicture(data);
				if(toUpload==null){
					Log.d("fanwall","toUpload null");
				}
				else{
					Log.d("fanwall","toUpload not null");
				}
				showDialog(SHOW_POST_DIALOG);
			}
			else{
				showDialog(SHOW_POST_DIALOG);
			}

			break;
		}
		}
	}
}
