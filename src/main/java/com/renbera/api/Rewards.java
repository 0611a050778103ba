package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rewards complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rewards", propOrder = {

})
public class Rewards
{

    // Both children are required in the schema, yet unmarshalling without validation leaves either
    // one null if it is missing. The elements may appear in any order because propOrder is empty.
    @XmlElement(required = true)
    protected RewardDetails details;
    // The setters store the reference as given, so later changes to the passed object show through
    // this one.
    @XmlElement(required = true)
    protected RewardProgress progress;

    /**
     * Gets the value of the details property.
     * 
     * @return
     *     possible object is
     *     {@link RewardDetails }
     *     
     */
    public RewardDetails getDetails()
    {
        return details;
    }

    /**
     * Sets the value of the details property.
     * 
     * @param value
     *     allowed object is
     *     {@link RewardDetails }
     *     
     */
    public void setDetails(RewardDetails value)
    {
        this.details = value;
    }

    /**
     * Gets the value of the progress property.
     * 
     * @return
     *     possible object is
     *     {@link RewardProgress }
     *     
     */
    public RewardProgress getProgress()
    {
        return progress;
    }

    /**
     * Sets the value of the progress property.
     * 
     * @param value
     *     allowed object is
     *     {@link RewardProgress }
     *     
     */
    public void setProgress(RewardProgress value)
    {
        this.progress = value;
    }

}
