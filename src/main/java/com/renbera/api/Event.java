/*
 * Binds one event element: a record number, a required name and start, optional end and location
 * texts, and nested URL, image, contact and detail objects. Every field is bound directly by field
 * access under the snake_case names given. The empty propOrder lets elements arrive in any order,
 * and all accessors simply read or replace the stored values.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event", propOrder = {
})
public class Event {

    // Has no @XmlElement, so it binds under its own field name, record. As a primitive int it
    // stays 0 when the element is absent.
    protected int record;
    // Only name and start carry required=true; the schema view treats every other element as
    // optional.
    @XmlElement(name = "event_name", required = true)
    protected String eventName;
    @XmlElement(name = "event_start", required = true)
    protected String eventStart;
    // event_end and event_end_string are kept as separate raw strings. Nothing here derives one
    // from the other or parses either one as a date.
    @XmlElement(name = "event_end")
    protected String eventEnd;
    @XmlElement(name = "event_end_string")
    protected String eventEndString;
    // The address parts and the combined location texts are independent fields. This class neither
    // builds eventLocation from them nor checks that they agree.
    @XmlElement(name = "event_loc_addr1")
    protected String eventLocAddr1;
    @XmlElement(name = "event_loc_addr2")
    protected String eventLocAddr2;
    @XmlElement(name = "event_loc_city")
    protected String eventLocCity;
    @XmlElement(name = "event_loc_state")
    protected String eventLocState;
    @XmlElement(name = "event_loc_zip")
    protected String eventLocZip;
    @XmlElement(name = "event_location")
    protected String eventLocation;
    @XmlElement(name = "event_location_string")
    protected String eventLocationString;
    // The nested objects below are null when their element is absent, so callers should check them
    // before reading.
    @XmlElement(name = "event_urls")
    protected UrlList eventUrls;
    @XmlElement(name = "event_image")
    protected Image eventImage;
    // When eventContacts is present, its getItem never returns null, but eventContacts itself can
    // be null.
    @XmlElement(name = "event_contacts")
    protected ContactDetails eventContacts;
    @XmlElement(name = "event_details")
    protected ItemDetails eventDetails;

    public int getRecord() {
        return record;
    }

    public void setRecord(int value) {
        this.record = value;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String value) {
        this.eventName = value;
    }

    public String getEventStart() {
        return eventStart;
    }

    public void setEventStart(String value) {
        this.eventStart = value;
    }

    public String getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(String value) {
        this.eventEnd = value;
    }

    public String getEventEndString() {
        return eventEndString;
    }

    public void setEventEndString(String value) {
        this.eventEndString = value;
    }

    public String getEventLocAddr1() {
        return eventLocAddr1;
    }

    public void setEventLocAddr1(String value) {
        this.eventLocAddr1 = value;
    }

    public String getEventLocAddr2() {
        return eventLocAddr2;
    }

    public void setEventLocAddr2(String value) {
        this.eventLocAddr2 = value;
    }

    public String getEventLocCity() {
        return eventLocCity;
    }

    public void setEventLocCity(String value) {
        this.eventLocCity = value;
    }

    public String getEventLocState() {
        return eventLocState;
    }

    public void setEventLocState(String value) {
        this.eventLocState = value;
    }

    public String getEventLocZip() {
        return eventLocZip;
    }

    public void setEventLocZip(String value) {
        this.eventLocZip = value;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String value) {
        this.eventLocation = value;
    }

    public String getEventLocationString() {
        return eventLocationString;
    }

    public void setEventLocationString(String value) {
        this.eventLocationString = value;
    }

    public UrlList getEventUrls() {
        return eventUrls;
    }

    public void setEventUrls(UrlList value) {
        this.eventUrls = value;
    }

    // Returns the stored Image reference itself, so changes made through it alter this Event.
    public Image getEventImage() {
        return eventImage;
    }

    public void setEventImage(Image value) {
        this.eventImage = value;
    }

    public ContactDetails getEventContacts() {
        return eventContacts;
    }

    public void setEventContacts(ContactDetails value) {
        this.eventContacts = value;
    }

    public ItemDetails getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(ItemDetails value) {
        this.eventDetails = value;
    }

}
