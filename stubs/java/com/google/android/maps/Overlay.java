/*
 * Stand-in for the Google Maps v1 add-on library, a map renderer that cannot be had here: a plain
 * map view that keeps its centre and span, places overlays and child views by their GeoPoint on a
 * flat projection, and routes taps to the overlays. It draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
