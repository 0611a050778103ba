/*
 * Carries a detail's item strings, which JAXB sets directly on the field because access is by
 * field.
 */
package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of one module or event detail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detail_values", propOrder = {
    "item"
})
public class DetailValues {

    protected List<String> item;

    // Returns the stored list itself, so changes made through it stay in this object; when no list
    // is stored, an empty one is created and kept.
    public List<String> getItem() {
        if (item == null) {
            item = new ArrayList<String>();
        }
        return this.item;
    }

}
