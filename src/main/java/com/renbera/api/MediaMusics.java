package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for media_musics complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "media_musics", propOrder = {
    "item"
})
public class MediaMusics {

    // Each MediaMusic comes from a repeated "item" element. Field access lets JAXB bypass getItem.
    protected List<MediaMusic> item;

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
     * {@link MediaMusic }
     * 
     * 
     */
    public List<MediaMusic> getItem() {
        // Returns the live list, never null. It is empty when no item elements were present.
        if (item == null) {
            item = new ArrayList<MediaMusic>();
        }
        return this.item;
    }

}
