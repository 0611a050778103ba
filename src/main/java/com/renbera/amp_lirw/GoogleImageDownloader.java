package com.renbera.amp_lirw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from URLs into ImageViews off the UI thread. The view is tagged with its URL, so a
 * recycled view only shows the image it was last asked for.
 */
public class GoogleImageDownloader {

	private final boolean blackFrame;
	private final int placeholderResId;

	public GoogleImageDownloader() {
		this(false, 0);
	}

	/**
	 * @param blackFrame Frames each image in black.
	 */
	public GoogleImageDownloader(boolean blackFrame) {
		this(blackFrame, 0);
	}

	/**
	 * @param blackFrame Frames each image in black.
	 * @param placeholderResId A drawable shown while the image loads; 0 for none.
	 */
	public GoogleImageDownloader(boolean blackFrame, int placeholderResId) {
		this.blackFrame = blackFrame;
		this.placeholderResId = placeholderResId;
	}

	public void download(String url, ImageView imageView) {
		imageView.setTag(url);
		if (placeholderResId != 0) {
			imageView.setImageResource(placeholderResId);
		}
		if (blackFrame) {
			imageView.setBackgroundColor(Color.BLACK);
		}
		new BitmapDownloaderTask(imageView).execute(url);
	}

	/**
	 * The picture at the URL, or null when it can't be loaded. It blocks, so it is for background
	 * threads.
	 */
	static Bitmap downloadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("GoogleImageDownloader", "Could not load " + url, e);
			return null;
		}
	}

	private static class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private String url;

		BitmapDownloaderTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			return downloadBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
