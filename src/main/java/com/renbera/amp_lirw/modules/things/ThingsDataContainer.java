/*
 * Holds one property of a thing: a string value plus a numeric ID, an internal name, a display
 * label and a type. An instance can be built from strings, copied field by field, or created
 * empty.
 */
package com.renbera.amp_lirw.modules.things;

import java.io.Serializable;

public class ThingsDataContainer implements Serializable{

	private static final long serialVersionUID = 1L;
	private String propertyValue;
	private int propertyID;
	private String propertyName;
	private String propertyDisplay; // user friendly name of the property
	private String propertyType;
	
	public String getPropertyValue() {
		return propertyValue;
	}
	public int getPropertyID()
	{
		return propertyID;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public String getPropertyDisplay() {
		return propertyDisplay;
	}
	
	public String getPropertyType() {
		return propertyType;
	}
	
	@Override
	public String toString() {
		// Returns only the value, so an empty container gives null.
		return getPropertyValue();
	}

	public ThingsDataContainer(String propertyValue,String propertyID, String propertyName, String propertyDisplay, String propertyType) {
		this.propertyValue = propertyValue;
		// The ID arrives as text and is parsed here. A null or non-numeric string throws
		// NumberFormatException.
		this.propertyID = Integer.parseInt(propertyID);
		this.propertyName = propertyName;
		this.propertyDisplay = propertyDisplay;
		this.propertyType = propertyType;
	}
	
	public ThingsDataContainer(ThingsDataContainer toClone)
	{
		// new String(...) throws NullPointerException on null, so all four string fields of the
		// source must be non-null.
		this.propertyDisplay = new String(toClone.getPropertyDisplay());
		this.propertyValue = new String(toClone.getPropertyValue());
		this.propertyName = new String(toClone.getPropertyName());
		this.propertyType = new String(toClone.getPropertyType());
		this.propertyID = toClone.getPropertyID();
	}
	
	public ThingsDataContainer() // empty container with no property data
	{
		this.propertyValue = null;
		// -1 marks that no ID is set. propertyType is not assigned and keeps its default null.
		this.propertyID = -1;
		this.propertyName = null;
		this.propertyDisplay = null;
	}
}
