package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for image_thumb_single complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "image_thumb_single", propOrder = {
        "item"
})
public class ImageThumbSingle {

    // Holds the ImageThumb values from repeated "item" elements, in document order. JAXB sets the
    // field directly.
    protected List<ImageThumb> item;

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
     * {@link ImageThumb }
     */
    public List<ImageThumb> getItem() {
        // Never returns null. The list is created on the first call and stays attached to this
        // object.
        if (item == null) {
            item = new ArrayList<ImageThumb>();
        }
        return this.item;
    }

}
