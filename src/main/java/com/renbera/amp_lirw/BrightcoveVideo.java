package com.renbera.amp_lirw;

/**
 * One video of a module. thumbImage and previewImage fill in once their URLs are downloaded.
 */
public class BrightcoveVideo
{
	String vid;
	String name;
	String shortDesc;
	String videoUrl;
	String thumbUrl;
	String previewUrl;
	BrightCoveLazyBitmap thumbImage = new BrightCoveLazyBitmap();
	BrightCoveLazyBitmap previewImage = new BrightCoveLazyBitmap();
}
