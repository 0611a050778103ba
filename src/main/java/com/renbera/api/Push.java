package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for push complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "push", propOrder = {

})
public class Push
{

    // Both values are plain strings stored as read. required is not enforced when unmarshalling
    // without a schema, so either getter may return null.
    @XmlElement(name = "ua_key", required = true)
    protected String uaKey;
    // The element name ua_secret is fixed by the annotation, so renaming the field leaves the XML
    // unchanged.
    @XmlElement(name = "ua_secret", required = true)
    protected String uaSecret;

    /**
     * Gets the value of the uaKey property.
     * 
     * @return
     *     The value of the uaKey property.
     */
    public String getUaKey()
    {
        return uaKey;
    }

    /**
     * Sets the value of the uaKey property.
     * 
     * @param value
     *     The value of the uaKey property.
     */
    public void setUaKey(String value)
    {
        this.uaKey = value;
    }

    /**
     * Gets the value of the uaSecret property.
     * 
     * @return
     *     The value of the uaSecret property.
     */
    public String getUaSecret()
    {
        return uaSecret;
    }

    /**
     * Sets the value of the uaSecret property.
     * 
     * @param value
     *     The value of the uaSecret property.
     */
    public void setUaSecret(String value)
    {
        this.uaSecret = value;
    }

}
