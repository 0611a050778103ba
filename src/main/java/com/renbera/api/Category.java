/*
 * Binds one category element. Its name, display text and type are marked required, while the
 * category_required and category_autopopulate strings and the nested category_items are optional
 * and stay null when the response omits them.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "category", propOrder = {
})
public class Category {

    @XmlElement(name = "category_name", required = true)
    protected String categoryName;
    @XmlElement(name = "category_display", required = true)
    protected String categoryDisplay;
    @XmlElement(name = "category_type", required = true)
    protected String categoryType;
    // Kept as raw text; this class does no parsing of it into a boolean.
    @XmlElement(name = "category_required")
    protected String categoryRequired;
    @XmlElement(name = "category_autopopulate")
    protected String categoryAutopopulate;
    // Nested object bound from category_items. It is null when absent, so callers of
    // getCategoryItems must check it before use.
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

    public String getCategoryRequired() {
        return categoryRequired;
    }

    public void setCategoryRequired(String value) {
        this.categoryRequired = value;
    }

    public String getCategoryAutopopulate() {
        return categoryAutopopulate;
    }

    public void setCategoryAutopopulate(String value) {
        this.categoryAutopopulate = value;
    }

    // Returns the stored reference itself, so changes made through it alter this Category.
    public CategoryItems getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(CategoryItems value) {
        this.categoryItems = value;
    }

}
