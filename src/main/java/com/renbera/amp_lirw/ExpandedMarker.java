/*
 * Extends the server's map pin with street, city, state and zip as plain text, each read and
 * written through its own getter and setter.
 */
package com.renbera.amp_lirw;

import com.renbera.api.Marker;

/**
 * A map pin with a postal address of its own.
 */
public class ExpandedMarker extends Marker {

	/**
	 * Kept apart from the inherited address, so setting these leaves getAddress unchanged.
	 */
	private String street;
	private String city;
	private String state;
	private String zip;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
