/*
 * Read-only JAXB record of a postal address with two street lines, city, postal code, county and
 * country; each getter returns null when its element was absent.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A postal address of a map pin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "physical_address", propOrder = {
})
public class PhysicalAddress {

    protected String street1;
    protected String street2;
    protected String city;
    // Only postal_code needs a name mapping; the other elements share their field names.
    @XmlElement(name = "postal_code")
    protected String postalCode;
    protected String county;
    protected String country;

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCounty() {
        return county;
    }

    public String getCountry() {
        return country;
    }

}
