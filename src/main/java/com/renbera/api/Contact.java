/*
 * JAXB-bound record of one contact with type, title and value, each readable and settable;
 * ParcelableEvent copies these three fields through a Parcel.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A way to reach someone; contact_type is "phone" or "email".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contact", propOrder = {
})
public class Contact {

    // The element names differ from the field names, so renaming a field keeps the binding, but
    // changing a name string changes which XML element fills it.
    @XmlElement(name = "contact_type")
    protected String contactType;
    @XmlElement(name = "contact_title")
    protected String contactTitle;
    @XmlElement(name = "contact_value")
    protected String contactValue;

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String value) {
        this.contactType = value;
    }

    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle(String value) {
        this.contactTitle = value;
    }

    public String getContactValue() {
        return contactValue;
    }

    public void setContactValue(String value) {
        this.contactValue = value;
    }

}
