package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for reward_history_item complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reward_history_item", propOrder = {

})
public class RewardHistoryItem
{

    // earned is a primitive int with no name attribute, so it binds to the element earned. When
    // that element is absent the field stays 0, which cannot be told apart from an explicit 0.
    protected int earned;
    @XmlElement(name = "earned_stamp", required = true)
    protected String earnedStamp;
    // redeemed is boxed, so an absent redeemed element leaves null rather than 0, unlike earned.
    protected Integer redeemed;
    // This is an optional element and stays null until a redeemed stamp is read. Both stamp fields
    // are kept as raw strings and are never parsed here.
    @XmlElement(name = "redeemed_stamp")
    protected String redeemedStamp;

    /**
     * Gets the value of the earned property.
     * 
     */
    public int getEarned()
    {
        return earned;
    }

    /**
     * Sets the value of the earned property.
     * 
     */
    public void setEarned(int value)
    {
        this.earned = value;
    }

    /**
     * Gets the value of the earnedStamp property.
     * 
     * @return
     *     The value of the earnedStamp property.
     */
    public String getEarnedStamp()
    {
        return earnedStamp;
    }

    /**
     * Sets the value of the earnedStamp property.
     * 
     * @param value
     *     The value of the earnedStamp property.
     */
    public void setEarnedStamp(String value)
    {
        this.earnedStamp = value;
    }

    /**
     * Gets the value of the redeemed property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRedeemed()
    {
        return redeemed;
    }

    /**
     * Sets the value of the redeemed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRedeemed(Integer value)
    {
        this.redeemed = value;
    }

    /**
     * Gets the value of the redeemedStamp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRedeemedStamp()
    {
        return redeemedStamp;
    }

    /**
     * Sets the value of the redeemedStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRedeemedStamp(String value)
    {
        this.redeemedStamp = value;
    }

}
