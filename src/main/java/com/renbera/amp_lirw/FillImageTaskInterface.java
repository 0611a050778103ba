/*
 * Declares one callback through which a finished Bitmap is handed to an implementer.
 */
package com.renbera.amp_lirw;

import android.graphics.Bitmap;

public interface FillImageTaskInterface {
	
	
	public void setBitmap(Bitmap b);
}
