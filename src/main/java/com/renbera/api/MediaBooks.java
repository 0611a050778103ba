package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for media_books complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "media_books", propOrder = {
		"item"
})
public class MediaBooks {

	// Filled from repeated "item" elements of type MediaBook. Unmarshalling sets the field
	// directly.
	protected List<MediaBook> item;

	/**
	 * Gets the value of the item property.
	 * <p/>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the item property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getItem().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MediaBook }
	 */
	public List<MediaBook> getItem() {
		// Created on first use, so callers need no null check. Changes go straight into this
		// object.
		if (item == null) {
			item = new ArrayList<MediaBook>();
		}
		return this.item;
	}

}
