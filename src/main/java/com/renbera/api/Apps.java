/*
 * Holds the item list of an apps response. getItem creates an empty list on first call and returns
 * the live list, so callers add items to it directly.
 */
package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apps", propOrder = {
    "item"
})
public class Apps {

    protected List<App> item;

    public List<App> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return this.item;
    }

}
