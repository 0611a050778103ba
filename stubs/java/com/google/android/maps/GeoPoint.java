/*
 * Stand-in for the Google Maps v1 add-on library, a map renderer that cannot be had here: a plain
 * map view that keeps its centre and span, places overlays and child views by their GeoPoint on a
 * flat projection, and routes taps to the overlays. It draws no map tiles.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
