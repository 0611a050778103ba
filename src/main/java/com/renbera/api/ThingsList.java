package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for things_list complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "things_list", propOrder = {
    "item"
})
public class ThingsList
{

    // This field maps to repeated item elements, filled directly by JAXB through field access.
    protected List<Thing> item;

    /**
     * Gets the value of the item property.
     * 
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
     * {@link Thing }
     * 
     * 
     * @return
     *     The value of the item property.
     */
    public List<Thing> getItem()
    {
        // Lazy creation keeps getItem from returning null. A things_list with no item elements
        // gives an empty list.
        if (item == null) {
            item = new ArrayList<Thing>();
        }
        return this.item;
    }

}
