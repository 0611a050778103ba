/*
 * A button that carries one Intent: storeIntent keeps the reference, and getIntent returns it, or
 * null before any store.
 */
package com.renbera.amp_lirw;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

public class MyButton extends Button{ 
	private Intent i;
	
	public MyButton(Context context) {
		super(context);
	}

	public void storeIntent(Intent i)
	{
		this.i = i;
	}
	
	public Intent getIntent(){
		return i;
	}
	
}
