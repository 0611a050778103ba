/*
 * Wraps a list of Category items. getItem creates the list lazily, so it never returns null, and
 * changes to the returned list are what marshalling sees.
 */
package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "categories", propOrder = {
    "item"
})
public class Categories {

    protected List<Category> item;

    public List<Category> getItem() {
        if (item == null) {
            item = new ArrayList<Category>();
        }
        return this.item;
    }

}
