package com.renbera.amp_lirw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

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
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(this, "Could not load " + urls[0] + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			cache.setBitmap(bitmap);
			target.setImageBitmap(bitmap);
		}
	}
}
