package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for item_details complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "item_details", propOrder = {
		"item"
})
public class ItemDetails {

	// Each Detail comes from a repeated "item" element. With field access, the getter is bypassed
	// during unmarshalling.
	protected List<Detail> item;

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
	 * {@link Detail }
	 */
	public List<Detail> getItem() {
		// Guarantees a non-null list, which is empty when no items were present.
		if (item == null) {
			item = new ArrayList<Detail>();
		}
		return this.item;
	}

}
