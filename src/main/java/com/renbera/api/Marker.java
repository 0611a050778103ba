/*
 * JAXB-bound map pin: coordinates, title and subtitle as text, plus image, contacts and address.
 * Only lat, lng and title can also be set in code; the rest come from unmarshalling alone.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One map pin. lat and lng are decimal degrees kept as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "marker", propOrder = {
})
public class Marker {

    // Text, not numbers, so a caller has to parse them before placing the pin, and a missing value
    // stays null.
    protected String lat;
    protected String lng;
    protected String title;
    // Bound to sub_title; the other fields use their own names as element names.
    @XmlElement(name = "sub_title")
    protected String subTitle;
    protected Image image;
    protected ContactDetails contacts;
    protected PhysicalAddress address;

    public String getLat() {
        return lat;
    }

    public void setLat(String value) {
        this.lat = value;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String value) {
        this.lng = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Image getImage() {
        return image;
    }

    public ContactDetails getContacts() {
        return contacts;
    }

    public PhysicalAddress getAddress() {
        return address;
    }

}
