package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for picture_thumbs complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "picture_thumbs", propOrder = {
    "item"
})
public class PictureThumbs
{

    // This field maps to repeated item elements. Field access lets JAXB fill it directly, without
    // a setter.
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
     * 
     * 
     * @return
     *     The value of the item property.
     */
    public List<ImageThumb> getItem()
    {
        // getItem never returns null. An absent list and an empty one look the same to callers,
        // and both marshal with no item elements.
        if (item == null) {
            item = new ArrayList<ImageThumb>();
        }
        return this.item;
    }

}
