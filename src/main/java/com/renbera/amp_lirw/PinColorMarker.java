package com.renbera.amp_lirw;

import com.renbera.api.Marker;

/**
 * A map pin drawn in a colour of its own, given as the pin's drawable resource.
 */
public class PinColorMarker extends Marker {

	private int pinColor;

	public int getPinColor() {
		return pinColor;
	}

	public void setPinColor(int pinColor) {
		this.pinColor = pinColor;
	}
}
