/*
 * Holds the item strings that JAXB reads into the field, and exposes them through one list that is
 * created lazily.
 */
package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The choices of a filter category.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "category_items", propOrder = {
    "item"
})
public class CategoryItems {

    protected List<String> item;

    public List<String> getItem() {
        // The field is null when no item arrived; an empty list is then made and kept, so items
        // added later through the getter stay on this object.
        if (item == null) {
            item = new ArrayList<String>();
        }
        return this.item;
    }

}
