/*
 * Wraps the EventCategory list returned by the eventCategories call. getItem creates the list on
 * first use, so it never returns null, and it returns the live list.
 */
package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event_categories", propOrder = {
    "item"
})
public class EventCategories {

    protected List<EventCategory> item;

    public List<EventCategory> getItem() {
        if (item == null) {
            item = new ArrayList<EventCategory>();
        }
        return this.item;
    }

}
