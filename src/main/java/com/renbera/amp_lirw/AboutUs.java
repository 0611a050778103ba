package com.renbera.amp_lirw;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AboutUs extends Activity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		// check to see if we have a banner, add it if we do.
		setBanner();
		setText();
	}
	
	private void setText() {
		
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.about_us_rootlinearlayout);
		
		//create the webview
		WebView wv = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wv.setLayoutParams(params);
		rootLayout.addView(wv);
		// set up the webview
		wv.getSettings().setJavaScriptEnabled(true);
		
		// The HTML is loaded with no base URL, and about:blank stands as the history URL.
		// JavaScript is switched on just above, so scripts in the about text will run.
		wv.loadDataWithBaseURL(null, AppSupport.getAboutUs(this), "text/html", "utf-8", "about:blank");
		
	}
	
	/**
	 * Sets the banner for the activity.
	 */
	private void setBanner() {
		ImageView image = (ImageView)findViewById(R.id.aboutusBannerSpace);
		// A missing module ID, or an intent with no extras, only skips the banner.
		String moduleID = getIntent().getStringExtra("com.AiReal.Android.ModID");
		if (moduleID != null) {
			AppSupport.setBanner(moduleID, image, this);
		}
	}

}
