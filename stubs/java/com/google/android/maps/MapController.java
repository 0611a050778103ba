/*
 * Stand-in for the Google Maps v1 add-on library, a map renderer that cannot be had here: a plain
 * map view that keeps its centre and span, places overlays and child views by their GeoPoint on a
 * flat projection, and routes taps to the overlays. It draws no map tiles.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}

	/** Shows at least the given span, in microdegrees. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latSpanE6 = Math.max(1, latSpanE6);
		mapView.lonSpanE6 = Math.max(1, lonSpanE6);
		mapView.requestLayout();
	}
}
