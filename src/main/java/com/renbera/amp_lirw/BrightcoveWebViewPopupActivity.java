package com.renbera.amp_lirw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows a page linked from a video's content page, with a button that closes it.
 */
public class BrightcoveWebViewPopupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bc_popup_webview);
		((WebView) findViewById(R.id.bc_popup_webview)).loadUrl(getIntent().getStringExtra("com.AiReal.Android.contenturl"));
		findViewById(R.id.bc_popup_closebutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
