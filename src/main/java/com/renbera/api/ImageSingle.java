package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for image_single complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "image_single", propOrder = {
    "item"
})
public class ImageSingle {

    // Each Image is read from a repeated "item" element. JAXB fills this field directly and
    // bypasses the getter.
    protected List<Image> item;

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
     * {@link Image }
     * 
     * 
     */
    public List<Image> getItem() {
        // Because of lazy creation, getItem never returns null. With no item elements the result
        // is an empty, modifiable list.
        if (item == null) {
            item = new ArrayList<Image>();
        }
        return this.item;
    }

}
