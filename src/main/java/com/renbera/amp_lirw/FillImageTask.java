package com.renbera.amp_lirw;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Downloads a picture off the UI thread, then hands it to the cache that keeps it and shows it in
 * the view.
 */
public class FillImageTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageView target;
	private final FillImageTaskInterface cache;

	public FillImageTask(ImageView target, FillImageTaskInterface cache) {
		this.target = target;
		this.cache = cache;
		// The view shows nothing until this image arrives, unless it is given to another image
		// first, as a recycled list cell is.
		target.setImageDrawable(null);
		target.setTag(cache);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return GoogleImageDownloader.downloadBitmap(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			cache.setBitmap(bitmap);
			if (target.getTag() == cache) {
				target.setImageBitmap(bitmap);
			}
		}
	}
}
