/*
 * Binds one event_category element to required name, display and type strings plus an optional
 * nested CategoryItems. It uses the same element names as Category but lacks Category's required
 * and autopopulate fields.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event_category", propOrder = {
})
public class EventCategory {

    // required=true marks these three fields as mandatory in the schema view, and the empty
    // propOrder accepts them in any order.
    @XmlElement(name = "category_name", required = true)
    protected String categoryName;
    @XmlElement(name = "category_display", required = true)
    protected String categoryDisplay;
    @XmlElement(name = "category_type", required = true)
    protected String categoryType;
    // Null when category_items is absent. The getter returns the stored reference, so changes made
    // through it alter this object.
    @XmlElement(name = "category_items")
    protected CategoryItems categoryItems;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String value) {
        this.categoryName = value;
    }

    public String getCategoryDisplay() {
        return categoryDisplay;
    }

    public void setCategoryDisplay(String value) {
        this.categoryDisplay = value;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String value) {
        this.categoryType = value;
    }

    public CategoryItems getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(CategoryItems value) {
        this.categoryItems = value;
    }

}
