package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for image complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "image", propOrder = {

})
public class Image {

    // This is a boxed Integer, so a missing img_thumb_id stays null rather than becoming 0.
    // Compare imgId below.
    @XmlElement(name = "img_thumb_id")
    protected Integer imgThumbId;
    // This is a primitive int, so an absent img_id unmarshals as 0, which cannot be told apart
    // from an explicit zero.
    @XmlElement(name = "img_id")
    protected int imgId;
    // Required in the schema only. Without validation, a missing img_data still leaves this null.
    @XmlElement(name = "img_data", required = true)
    protected String imgData;
    // Bound to a "caption" element by field name. It is optional here, unlike ImageThumb, where
    // caption is required.
    protected String caption;

    /**
     * Gets the value of the imgThumbId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getImgThumbId() {
        return imgThumbId;
    }

    /**
     * Sets the value of the imgThumbId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setImgThumbId(Integer value) {
        this.imgThumbId = value;
    }

    /**
     * Gets the value of the imgId property.
     * 
     */
    public int getImgId() {
        return imgId;
    }

    /**
     * Sets the value of the imgId property.
     * 
     */
    public void setImgId(int value) {
        this.imgId = value;
    }

    /**
     * Gets the value of the imgData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImgData() {
        return imgData;
    }

    /**
     * Sets the value of the imgData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImgData(String value) {
        this.imgData = value;
    }

    /**
     * Gets the value of the caption property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Sets the value of the caption property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaption(String value) {
        this.caption = value;
    }

}
