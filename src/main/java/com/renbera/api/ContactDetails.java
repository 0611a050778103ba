/*
 * Wraps the Contact entries of a contact_details element. getItem creates the list lazily, never
 * returns null, and hands back the live list for adding entries.
 */
package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contact_details", propOrder = {
    "item"
})
public class ContactDetails {

    protected List<Contact> item;

    public List<Contact> getItem() {
        if (item == null) {
            item = new ArrayList<Contact>();
        }
        return this.item;
    }

}
