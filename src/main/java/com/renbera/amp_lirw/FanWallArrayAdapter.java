/*
 * Turns WallPost items into list rows. getView inflates or reuses a row, then fills the author
 * name, the message passed through AppSupport.parseHTMLToString and a reformatted timestamp. It
 * also requests an avatar through ImageLoader and, when a url is titled "picture", shows a 100 dp
 * thumbnail decoded from the post's first embedded image. The two url predicates scan the post's
 * url list, and the row view's tag ends up holding a "full_post" link or null. The remaining
 * helpers fetch images over HTTP off the UI thread: an AsyncTask and a Thread each decode an
 * avatar stream and set it on an ImageView, and downloadImage decodes a base64 text body into a
 * Bitmap.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.ImageThumb;
import com.renbera.api.Url;
import com.renbera.api.WallPost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/* custom array adapter for the fan wall listview. Will contain <tt>WallPost</tt> objects */
public class FanWallArrayAdapter extends ArrayAdapter<WallPost>{

	private Context context;
	 ScheduledThreadPoolExecutor stpe = new ScheduledThreadPoolExecutor(20);
	/**
	 * Names the outer adapter so the Runnable posted by FacebookProfilePicThread can call
	 * notifyDataSetChanged on it.
	 */
	private FanWallArrayAdapter adapter = FanWallArrayAdapter.this;
	ImageLoader imageLoader; 
	Activity activity;

	
	/**
	 * constructor
	 */
	public FanWallArrayAdapter(Activity act, Context context, int textViewResourceId, ArrayList<WallPost> items) 
	{
		super(context, textViewResourceId, items); 
		imageLoader=new ImageLoader(context);//loads the facebook pictures
		this.context = context;
		this.activity = act;
		
		
	}

	/**
	 * does a wallpost contain a urltype of picture?
	 */
	private boolean doesWallPostHaveAPicture(WallPost wp)
	{
		 // Only an exact, case-sensitive "picture" title counts. The first match ends the scan. A
		 // post without a url container has none.
		 if (wp.getUrls() == null) return false;
		 for (Url u: wp.getUrls().getItem())
		 {
			 
			 if (u.getUrlTitle().contentEquals("picture"))
			 {
				 return true;
			 }
		 }
		 return false;
	}
	
	/**
	 * true whenever the wallpost has any urls at all
	 */
	private boolean doesWallPostHaveWebURL(WallPost wp)
	{
		if (wp.getUrls()!= null){
		if (!wp.getUrls().getItem().isEmpty())
		{
			 for (Url u: wp.getUrls().getItem())
			 {
				 if (u.getUrlTitle().contentEquals("full_post"))
					 return true;
			 }
			 // Both the match inside the loop and this fall-through return true, so any non-empty
			 // url list yields true; getView's own loop then decides which link, if any, becomes
			 // the row tag.
			 return true;
		}
		}
		
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		// Rows are recycled: a null convertView means a fresh row is inflated without a parent,
		// otherwise the old row is refilled and every field below must be overwritten.
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.fanwall_list_item, null);	
		}
		
		// When the adapter's first item is null, the row is returned without being filled,
		// whatever the requested position.
		if (getItem(0) != null) {
		// existing entry or a null convertView - use the same code

		WallPost wp = getItem(position);

		if (wp != null) {
			


			/*
			 * now populate that view with information from the wallPost object
			 */
			ImageView profilePic = (ImageView) v
					.findViewById(R.id.fanwall_list_item_profile_pic);			

			/*
			 * PROFILE PICTURE
			 */
			String fbAvatarUrl = "http://graph.facebook.com/" + wp.getFbId() + "/picture?=normal";
			profilePic.setTag(fbAvatarUrl);
			imageLoader.DisplayImage(fbAvatarUrl, activity, profilePic);
				
			
			/*
			 * NAME
			 */
			TextView nameSpace = (TextView) v
					.findViewById(R.id.fanwall_list_item_name);
			nameSpace.setText(wp.getFname() + " " + wp.getLname());

			/*
			 * MESSAGE
			 */
			TextView msgSpace = (TextView) v
					.findViewById(R.id.fanwall_list_item_message_text);
			msgSpace.setText(AppSupport.parseHTMLToString(wp.getPostBody()));
			
			/*
			 * TIME
			 */
			TextView timeSpace = (TextView) v
					.findViewById(R.id.fanwall_list_item_message_time);			
			timeSpace.setText(formatTime(wp.getPostTimestamp()));
			
			/*
			 * IMAGE THUMB
			 */

			if (doesWallPostHaveAPicture(wp))
			{
				// Visibility is set in both branches because a recycled row may still be showing
				// the previous post's thumbnail.
				ImageView iv = (ImageView) v.findViewById(R.id.fanwall_list_item_image_thumb_space);
				iv.setVisibility(View.VISIBLE);
				
				ImageThumb tb = wp.getImages().getItem().get(0);				

				// The decoded thumbnail is stretched to a 100 by 100 dp square converted to
				// pixels, with filtering on, so its aspect ratio is not kept.
				iv.setImageBitmap(Bitmap.createScaledBitmap
						(AppSupport.decodeFanwallImage(tb.getImgThumbData(), context),
							AppSupport.convertDpToPx(100, getContext()), 
								AppSupport.convertDpToPx(100, getContext()), 
									true));
				
				
			}
			else
			{
				ImageView iv = (ImageView) v.findViewById(R.id.fanwall_list_item_image_thumb_space);
				iv.setVisibility(View.GONE);
				
			}
			
			/*
			 * WEBLINK
			 */
			v.setTag(null);
			// The tag was cleared just above so a reused row never keeps an earlier post's link
			// when this post has none.
			if (doesWallPostHaveWebURL(wp))
			{
				// If several links are titled "full_post", the last one becomes the row tag. If
				// none is, the row has no tag.
				for (Url u: wp.getUrls().getItem())
				 {
					 if (u.getUrlTitle().contentEquals("full_post"))
						 v.setTag(u.getUrlLink());//set the tag of the row to be the URL.
				 }			
				
			}





		}
		}
		return v;
	}
	
	/**
	 * format a timestamp string to be human readable
	 */
	private String formatTime (String str)
	{
		String newTime;

		// The input is read as UTC in the form "yyyy-MM-dd HH:mm:ss"; the output pattern has no
		// zone set, so it prints in the device's default zone.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The calendar starts at the current time, so when parsing fails the current moment is
		// formatted instead of the post's time.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateFormatter.parse(str));
		} catch (ParseException e) {
			Log.d("FWAA", "Time Parse Error");
			e.printStackTrace();
		}
		SimpleDateFormat dateFormatter1 = new SimpleDateFormat("MMM d ''yy, h:mm aa");

		newTime = dateFormatter1.format(cal.getTime());

		return newTime;	
	}
	
	
	/**
	 * Split a string into lines of at most 34 characters, up to three lines
	 */
	private String splitIntoThreeLines (String str)
	{
		String returnStr = str;
				
		int charCount = str.length();

		// Pieces are cut at fixed character offsets 34 and 67, ignoring word boundaries: a
		// 50-character string becomes 34 + 16 characters, an 80-character one becomes 34 + 33 +
		// 13, and the last piece is never shortened.
		if (charCount > 34)
		{
			if (charCount <= 67)
			{

				returnStr = str.substring(0, 34) + "\n" +
						str.substring(34, str.length());
			}
			else
			{
				returnStr = str.substring(0, 34) + "\n" +
						str.substring(34, 67) +	"\n" +
						str.substring(67, str.length());				

			}
		}
		
		
		
		
		return returnStr;
	}
	
	/**
	 * Reads the whole response as UTF-8 text, base64-decodes it and decodes the bytes with
	 * BitmapFactory; a malformed URL or an I/O error is logged and null is returned.
	 */
	private Bitmap downloadImage (String imgURL)
	{
		Log.d("wall", "Downloading: " + imgURL);
		
		
		  InputStream is = null; 
		  URL urlToImg = null;
		  Bitmap imgToReturn = null;
		
		try {
			urlToImg = new URL(imgURL);
			is = urlToImg.openConnection().getInputStream();
			
			 if (is != null) {
		            Writer writer = new StringWriter();

		            char[] buffer = new char[1024];
		            Reader reader = new BufferedReader(
		                    new InputStreamReader(is, "UTF-8"));
		            int n;
		            while ((n = reader.read(buffer)) != -1) {
		                writer.write(buffer, 0, n);
		            }
		            
		            // the response body is the base64 encoded image
		            String s = writer.toString();
		            Log.d("wall", s);
		            if (s != null){
		            	byte[] data = Base64.decode(s, Base64.DEFAULT);
		            	
		            	imgToReturn = BitmapFactory.decodeByteArray(data, 0, (int)data.length);
		            }
		        }
		} catch (MalformedURLException e) 
		{
			Log.d("wall", "error 1");
			e.printStackTrace();
		} catch (IOException e)
		{
			Log.d("wall", "error 2");
			e.printStackTrace();
		} finally {
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("wall", String.valueOf(imgToReturn));
		return imgToReturn;
	}
	
	/**
	 * Callers must pass the target ImageView first and the id String second, since doInBackground
	 * casts params by position.
	 */
	private class avatarDownloader extends AsyncTask<Object, Void, Bitmap> {
		 ImageView iv;
		 

        @Override
        protected void onPreExecute() {
            
        }

		@Override
		protected Bitmap doInBackground(Object... params) {
			iv = (ImageView) params[0];
			String ID = (String) params[1];
			Bitmap fbAvatarBitmap = null;
			try {
				URL fbAvatarUrl = new URL(
						"http://graph.facebook.com/" + ID + "/picture");
				fbAvatarBitmap = BitmapFactory.decodeStream
						(fbAvatarUrl.openConnection().getInputStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fbAvatarBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread after doInBackground has stored iv; a failed download passes
            // null and clears the image.
            iv.setImageBitmap(result);
        }
	
	}
	
	private class FacebookProfilePicThread extends Thread implements Runnable {
		String facebookID;
		ImageView ivToSet;
		Bitmap fbAvatarBitmap;
		
		public FacebookProfilePicThread(ImageView iv, String fbID)
		{
			this.ivToSet = iv;
			this.facebookID = fbID;
		}
		
		@Override
		public void run() {
			// Reset before each fetch so a failed download posts null rather than an earlier
			// bitmap.
			fbAvatarBitmap = null;
			try {
				URL fbAvatarUrl = new URL(
						"http://graph.facebook.com/" + facebookID + "/picture");
				fbAvatarBitmap = BitmapFactory.decodeStream
						(fbAvatarUrl.openConnection().getInputStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The bitmap is applied through post so the ImageView is changed on the UI thread, and
			// the adapter is then told its data changed.
			ivToSet.post(new Runnable() {
				@Override
				public void run() {
					ivToSet.setImageBitmap(fbAvatarBitmap);
					adapter.notifyDataSetChanged();
					
				}
			});
			
		
			
		}
	}
}
