/*
 * A plain View that carries a URL string, given at construction or set later through setURL.
 */
package com.renbera.amp_lirw;

import android.content.Context;
import android.view.View;

public class MyMediaListItem extends View{
		
	private String URL;
	
	public MyMediaListItem(Context context) {
		super(context);
	}

	public MyMediaListItem(Context con, String url)
	{
		this(con);
		this.URL = url;
	}
	

	public String getURL() {
		return URL;
	}

	public void setURL(String url) {
		URL = url;
	}
	
}
