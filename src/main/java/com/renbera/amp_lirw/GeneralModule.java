package com.renbera.amp_lirw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple module screen showing the module banner and the module name
 */
public class GeneralModule extends Activity {
	
	
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
				
		
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		
		ImageView iv = new ImageView(this);
		
		TextView tv   = new TextView(this);
		
		// getExtras() is null when the intent has no extras, so this screen must be started with
		// extras attached.
		String modName = this.getIntent().getExtras().
				getString("com.AiReal.Android.ModName");
		
		
		
		//get the module ID from the intent
		String id = this.getIntent().getExtras().getString("com.AiReal.Android.ModID");
		// Without a module ID no banner is set and the image view stays empty.
		if (id != null)
			AppSupport.setBanner(id, iv, this);
		
		tv.setText(modName);
		
		// Added in this order so the banner sits above the name.
		lay.addView(iv);
		lay.addView(tv);
		
		this.setContentView(lay);
	}

}
