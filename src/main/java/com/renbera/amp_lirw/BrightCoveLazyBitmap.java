package com.renbera.amp_lirw;

import android.graphics.Bitmap;

/*Lazy Brightcove objects for images and thumbnail images.*/
public class BrightCoveLazyBitmap
 implements FillImageTaskInterface {
    public Bitmap bitmap;
    
	public void setBitmap(Bitmap bm) {
        bitmap = bm;
	}
    public boolean isEmpty() {
        // Empty until setBitmap gets a non-null bitmap; passing null empties it again.
        return bitmap == null;
    }
	public Bitmap getBitmap() {
		return bitmap;
	}
}
