/*
 * Shows one member's name, email and HTML bio from the memberData bundle in the launching intent,
 * plus an optional banner chosen by module id. The intent must carry extras, and any field missing
 * from the bundle hides its view instead.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class MemberDetailView extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members_detail_layout);
		setBanner();
		setupGUI(getIntent().getExtras().getBundle("memberData"));
	}
	
	private void setupGUI(Bundle b)
	{
		TextView nameSpace = (TextView) findViewById(R.id.members_detail_name_space);
		TextView emailSpace = (TextView) findViewById(R.id.members_detail_email_space);
		WebView bioSpace = (WebView) findViewById(R.id.members_detail_bio_space);
		
		if(b.containsKey("name"))
		{
			nameSpace.setText(b.getString("name"));
		}else
		{
			nameSpace.setVisibility(View.INVISIBLE);
		}
		
		if(b.containsKey("email"))
		{
			emailSpace.setText(b.getString("email"));
		}else
		{
			emailSpace.setVisibility(View.INVISIBLE);
		}
		
		// The bio is rendered as HTML with JavaScript enabled and no base URL.
		if(b.containsKey("bio"))
		{
			bioSpace.getSettings().setJavaScriptEnabled(true);
			bioSpace.loadDataWithBaseURL(null, b.getString("bio"), "text/html", "utf-8", null);
		}else
		{
			bioSpace.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setBanner()
	{
		ImageView iv = (ImageView)findViewById(R.id.members_detail_banner_space);
		// No banner is set when the module id extra is absent.
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if(id != null)
			AppSupport.setBanner(id, iv, this);
	}
}
