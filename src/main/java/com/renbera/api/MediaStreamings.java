package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for media_streamings complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "media_streamings", propOrder = {
    "item"
})
public class MediaStreamings {

    // Each MediaStreaming comes from a repeated "item" element, kept in document order. JAXB sets
    // the field directly.
    protected List<MediaStreaming> item;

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
     * {@link MediaStreaming }
     * 
     * 
     */
    public List<MediaStreaming> getItem() {
        // Created on the first call, so the result is never null. Edits to it persist in this
        // object.
        if (item == null) {
            item = new ArrayList<MediaStreaming>();
        }
        return this.item;
    }

}
