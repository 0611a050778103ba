package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for number_list complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "number_list", propOrder = {
    "item"
})
public class NumberList {

    // Holds CallNumber values from repeated "item" elements. JAXB fills the field directly and
    // bypasses the getter.
    protected List<CallNumber> item;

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
     * {@link CallNumber }
     * 
     * 
     */
    public List<CallNumber> getItem() {
        // Lazy creation gives a non-null, modifiable list, which is empty when the number_list
        // element had no items.
        if (item == null) {
            item = new ArrayList<CallNumber>();
        }
        return this.item;
    }

}
