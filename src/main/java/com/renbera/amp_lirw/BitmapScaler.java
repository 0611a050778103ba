package com.renbera.amp_lirw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads an image that the app cached as Base64 text and scales it so that its longer side is at
 * most the given size. It is decoded at a power-of-two sample first, so a large picture never
 * fills memory.
 */
public class BitmapScaler {

	private final Bitmap sampled;
	private final int size;

	public BitmapScaler(File file, int size) throws IOException {
		this.size = size;
		byte[] text = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			for (int read = 0; read < text.length;) {
				read += in.read(text, read, text.length - read);
			}
		} finally {
			in.close();
		}
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public Bitmap getScaled() {
		int longer = Math.max(sampled.getWidth(), sampled.getHeight());
		if (longer <= size) {
			return sampled;
		}
		return Bitmap.createScaledBitmap(sampled, sampled.getWidth() * size / longer, sampled.getHeight() * size / longer,
				true);
	}
}
