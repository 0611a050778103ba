package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for reward_progress complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reward_progress", propOrder = {

})
public class RewardProgress
{

    // The identifier is stored as a string exactly as read; nothing here checks its format.
    @XmlElement(name = "facebook_id", required = true)
    protected String facebookId;
    // points is marked required, but a missing points element still yields null unless a schema
    // validates the input.
    @XmlElement(required = true)
    protected RewardPoints points;
    // history is an optional element. getHistory returns null when it is absent, so check for null
    // before calling getItem on the result.
    protected RewardHistory history;

    /**
     * Gets the value of the facebookId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFacebookId()
    {
        return facebookId;
    }

    /**
     * Sets the value of the facebookId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFacebookId(String value)
    {
        this.facebookId = value;
    }

    /**
     * Gets the value of the points property.
     * 
     * @return
     *     possible object is
     *     {@link RewardPoints }
     *     
     */
    public RewardPoints getPoints()
    {
        return points;
    }

    /**
     * Sets the value of the points property.
     * 
     * @param value
     *     allowed object is
     *     {@link RewardPoints }
     *     
     */
    public void setPoints(RewardPoints value)
    {
        this.points = value;
    }

    /**
     * Gets the value of the history property.
     * 
     * @return
     *     possible object is
     *     {@link RewardHistory }
     *     
     */
    public RewardHistory getHistory()
    {
        return history;
    }

    /**
     * Sets the value of the history property.
     * 
     * @param value
     *     allowed object is
     *     {@link RewardHistory }
     *     
     */
    public void setHistory(RewardHistory value)
    {
        this.history = value;
    }

}
