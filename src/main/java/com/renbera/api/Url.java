package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for url complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "url", propOrder = {

})
public class Url
{

    // Title and link are kept as plain strings. The link is not parsed or checked as a URL, and
    // either value may be null if its element is missing.
    @XmlElement(name = "url_title", required = true)
    protected String urlTitle;
    // The element name url_link is fixed by the annotation, independent of the field name.
    @XmlElement(name = "url_link", required = true)
    protected String urlLink;

    /**
     * Gets the value of the urlTitle property.
     * 
     * @return
     *     The value of the urlTitle property.
     */
    public String getUrlTitle()
    {
        return urlTitle;
    }

    /**
     * Sets the value of the urlTitle property.
     * 
     * @param value
     *     The value of the urlTitle property.
     */
    public void setUrlTitle(String value)
    {
        this.urlTitle = value;
    }

    /**
     * Gets the value of the urlLink property.
     * 
     * @return
     *     The value of the urlLink property.
     */
    public String getUrlLink()
    {
        return urlLink;
    }

    /**
     * Sets the value of the urlLink property.
     * 
     * @param value
     *     The value of the urlLink property.
     */
    public void setUrlLink(String value)
    {
        this.urlLink = value;
    }

}
