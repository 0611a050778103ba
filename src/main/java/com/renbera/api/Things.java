package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for things complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "things", propOrder = {

})
public class Things
{

    // count is a separate element. Nothing in this class ties it to the number of entries in
    // things, so the two can disagree.
    @XmlElement(required = true)
    protected Count count;
    // The element names default to the field names properties and things, so renaming either field
    // changes the XML it reads and writes.
    @XmlElement(required = true)
    protected Properties properties;
    @XmlElement(required = true)
    protected ThingsList things;

    /**
     * Gets the value of the count property.
     * 
     * @return
     *     The value of the count property.
     */
    public Count getCount()
    {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     * @param value
     *     The value of the count property.
     */
    public void setCount(Count value)
    {
        this.count = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     The value of the properties property.
     */
    public Properties getProperties()
    {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     The value of the properties property.
     */
    public void setProperties(Properties value)
    {
        this.properties = value;
    }

    /**
     * Gets the value of the things property.
     * 
     * @return
     *     The value of the things property.
     */
    public ThingsList getThings()
    {
        return things;
    }

    /**
     * Sets the value of the things property.
     * 
     * @param value
     *     The value of the things property.
     */
    public void setThings(ThingsList value)
    {
        this.things = value;
    }

}
