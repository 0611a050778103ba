package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for image_thumb complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "image_thumb", propOrder = {

})
public class ImageThumb {

    // Both ids are primitive int, so an absent img_parent_id or img_thumb_id reads as 0 rather
    // than null.
    @XmlElement(name = "img_parent_id")
    protected int imgParentId;
    @XmlElement(name = "img_thumb_id")
    protected int imgThumbId;
    // Marked required, but JAXB enforces that only when a schema is set on the unmarshaller.
    // Otherwise this can be null.
    @XmlElement(name = "img_thumb_data", required = true)
    protected String imgThumbData;
    // Required here, while Image leaves caption optional. Without validation, callers handling
    // either type must still allow null.
    @XmlElement(required = true)
    protected String caption;

    /**
     * Gets the value of the imgParentId property.
     */
    public int getImgParentId() {
        return imgParentId;
    }

    /**
     * Sets the value of the imgParentId property.
     */
    public void setImgParentId(int value) {
        this.imgParentId = value;
    }

    /**
     * Gets the value of the imgThumbId property.
     */
    public int getImgThumbId() {
        return imgThumbId;
    }

    /**
     * Sets the value of the imgThumbId property.
     */
    public void setImgThumbId(int value) {
        this.imgThumbId = value;
    }

    /**
     * Gets the value of the imgThumbData property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getImgThumbData() {
        return imgThumbData;
    }

    /**
     * Sets the value of the imgThumbData property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setImgThumbData(String value) {
        this.imgThumbData = value;
    }

    /**
     * Gets the value of the caption property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Sets the value of the caption property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCaption(String value) {
        this.caption = value;
    }

}
