/*
 * Read-only JAXB record of one link's title and URL, filled from the link_title and link_url
 * elements.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry of a links module.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link", propOrder = {
})
public class Link {

    // With no setters, these are filled by JAXB through field access.
    @XmlElement(name = "link_title")
    protected String linkTitle;
    @XmlElement(name = "link_url")
    protected String linkUrl;

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

}
