/*
 * Turns each streamed track into a list row with its title, summary and formatted duration. It
 * tags the row's share buttons with a Bundle of title and summary, which the activity's click
 * handler reads. Rows are reused through convertView and drawn from the same list handed to the
 * ArrayAdapter superclass.
 */
package com.renbera.amp_lirw;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.api.MediaStreaming;

import java.util.ArrayList;

public class MediaStreamingAudioArrayAdapter extends ArrayAdapter<MediaStreaming> {
    private ArrayList<MediaStreaming> items;
    
    private Context con;
    public MediaStreamingAudioArrayAdapter(Context context, int textViewResourceId, ArrayList<MediaStreaming> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            con = context;
    }

    /**
     * Every shown field of a recycled row is rewritten, so a reused row keeps no stale text. Null
     * strings become empty. The duration label is shown only for a non-zero length and hidden
     * otherwise.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.media_streaming_audio_item, null);
            }
                
            
            if (items != null) {
            	MediaStreaming ms = items.get(position);
                if (ms != null) {
                		setTextViewText(v, R.id.media_streaming_item_track_title, testNullNess(ms.getStreamingTitle()));
                	
                		setTextViewText(v, R.id.media_streaming_item_track_subtitle, AppSupport.parseHTMLToString(testNullNess(ms.getStreamingSummary())));
                		
                		int duration = ms.getStreamingLength();
                		TextView durationTV = ((TextView)v.findViewById(R.id.media_streaming_item_duration));
                		if(duration != 0){
                		    if(durationTV.getVisibility() == View.GONE){
                			    durationTV.setVisibility(View.VISIBLE);
                		    }
                		    durationTV.setText(convertTime(ms.getStreamingLength()));
                		}
                		else if(durationTV.getVisibility() == View.VISIBLE){
                		    durationTV.setVisibility(View.GONE);
                		}
                		
                		Log.d(getClass().getSimpleName(), "For :" + ms.getStreamingTitle() + " position is: " + position);
                		// The row itself is tagged with its position; both share buttons get the
                		// name Bundle, in which the summary serves as the artist.
                		v.setTag(position);
                		Bundle nameBundle = new Bundle();
            			nameBundle.putString("msName", ms.getStreamingTitle());
            			nameBundle.putString("msArtist", ms.getStreamingSummary());
                		v.findViewById(R.id.media_streaming_item_facebookbutton).setTag(nameBundle);
                		v.findViewById(R.id.media_streaming_item_emailbutton).setTag(nameBundle);
                		
                		ms.getStreamingUrl();
                }
            }
            return v;
    }
    
    private void tagURLToButton(Button b, final MediaStreaming m){
	b.setTag(m);
    }
    
    /**
     * Treats the value as whole seconds and pads seconds below 10 with a leading zero, so 125
     * gives "Duration: 2:05".
     */
    private String convertTime(Integer val){
	int timeInSeconds = val;
	int minutes = timeInSeconds / 60;
	int secondsToShow = timeInSeconds % 60;
	String secondsString;
	if(secondsToShow < 10){
	    secondsString = "0" + Integer.toString(secondsToShow);
	}
	else{
	    secondsString = Integer.toString(secondsToShow);
	}
	return "Duration: " + minutes + ":" + secondsString;
    }
    
    /**
     * Maps null to an empty string, so the labels get empty text rather than null.
     */
    private String testNullNess(String str){
	
	String finalStr = "";
	if(str == null){
	    finalStr = "";
	}
	else{
	    finalStr =  str;
	}
	return finalStr;
    }
    /**
     * Does nothing when the row has no view with that id.
     */
    private void setTextViewText(View v, int viewId, String textToSet){
	TextView tv =((TextView)v.findViewById(viewId));
	if(tv != null){
	    tv.setText(textToSet);
	}
    }
}
