package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for media_streaming complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "media_streaming", propOrder = {

})
public class MediaStreaming {

    // An empty propOrder lets the elements appear in any order. The first five are required only
    // in the schema, so without validation a missing one stays null.
    @XmlElement(required = true)
    protected String record;
    @XmlElement(name = "streaming_title", required = true)
    protected String streamingTitle;
    // streaming_date is kept as the raw string. Nothing here parses it or checks its format.
    @XmlElement(name = "streaming_date", required = true)
    protected String streamingDate;
    @XmlElement(name = "streaming_summary", required = true)
    protected String streamingSummary;
    // Held as text. This class does not parse or check the URL.
    @XmlElement(name = "streaming_url", required = true)
    protected String streamingUrl;
    // The only optional element here, and a boxed Integer. A missing streaming_length is null, not
    // 0, and unboxing it without a check throws NullPointerException.
    @XmlElement(name = "streaming_length")
    protected Integer streamingLength;

    /**
     * Gets the value of the record property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRecord() {
        // record is a String here, whereas Notification binds its record element as an int.
        return record;
    }

    /**
     * Sets the value of the record property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRecord(String value) {
        this.record = value;
    }

    /**
     * Gets the value of the streamingTitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStreamingTitle() {
        return streamingTitle;
    }

    /**
     * Sets the value of the streamingTitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStreamingTitle(String value) {
        this.streamingTitle = value;
    }

    /**
     * Gets the value of the streamingDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStreamingDate() {
        return streamingDate;
    }

    /**
     * Sets the value of the streamingDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStreamingDate(String value) {
        this.streamingDate = value;
    }

    /**
     * Gets the value of the streamingSummary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStreamingSummary() {
        return streamingSummary;
    }

    /**
     * Sets the value of the streamingSummary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStreamingSummary(String value) {
        this.streamingSummary = value;
    }

    /**
     * Gets the value of the streamingUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStreamingUrl() {
        return streamingUrl;
    }

    /**
     * Sets the value of the streamingUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStreamingUrl(String value) {
        this.streamingUrl = value;
    }

    /**
     * Gets the value of the streamingLength property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getStreamingLength() {
        return streamingLength;
    }

    /**
     * Sets the value of the streamingLength property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setStreamingLength(Integer value) {
        // Passing null drops the streaming_length element from marshalled output, since JAXB omits
        // null fields.
        this.streamingLength = value;
    }

}
