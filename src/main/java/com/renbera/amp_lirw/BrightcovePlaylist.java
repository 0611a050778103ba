/*
 * Data for one playlist: its ids and descriptive strings, its videos in order, and a lazily loaded
 * thumbnail. The fields are package-private and are read directly by code in the same package.
 */
package com.renbera.amp_lirw;

import java.util.ArrayList;

public class BrightcovePlaylist
{
	String playlistType;
	String name;
	String referenceId;
	String pid;
	String shortDesc;
	String thumbUrl;
	ArrayList<BrightcoveVideo> videos = new ArrayList<BrightcoveVideo>();
	BrightCoveLazyBitmap thumbImage = new BrightCoveLazyBitmap();	
}
