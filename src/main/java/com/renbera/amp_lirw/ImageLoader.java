package com.renbera.amp_lirw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads pictures from URLs on one background thread and keeps them in memory. A view gets its
 * picture only while its tag still names that URL, so recycled list rows show the right one.
 */
public class ImageLoader {

	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final LinkedBlockingQueue<PictureToLoad> queue = new LinkedBlockingQueue<PictureToLoad>();
	private final Thread loader = new Thread() {
		@Override
		public void run() {
			try {
				while (true) {
					load(queue.take());
				}
			} catch (InterruptedException e) {
				// stopThread ends the loader.
			}
		}
	};

	public ImageLoader(Context context) {
		loader.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loader.getState() == Thread.State.NEW) {
			loader.start();
		}
		queue.add(new PictureToLoad(url, activity, imageView));
	}

	public void stopThread() {
		loader.interrupt();
	}

	private void load(final PictureToLoad picture) {
		final Bitmap bitmap = GoogleImageDownloader.downloadBitmap(picture.url);
		if (bitmap == null) {
			return;
		}
		synchronized (cache) {
			cache.put(picture.url, bitmap);
		}
		picture.activity.runOnUiThread(new Runnable() {
			public void run() {
				if (picture.url.equals(picture.imageView.getTag())) {
					picture.imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	private static class PictureToLoad {
		final String url;
		final Activity activity;
		final ImageView imageView;

		PictureToLoad(String url, Activity activity, ImageView imageView) {
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}
	}
}
