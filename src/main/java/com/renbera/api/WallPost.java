package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wall_post complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wall_post", propOrder = {

})
public class WallPost
{

    // record, fname and lname carry no name attribute, so their element names equal the field
    // names. Renaming these fields changes the XML.
    @XmlElement(required = true)
    protected String record;
    @XmlElement(required = true)
    protected String fname;
    @XmlElement(required = true)
    protected String lname;
    // The timestamp is kept as the raw string from the XML; no parsing or time zone handling
    // happens here.
    @XmlElement(name = "post_timestamp", required = true)
    protected String postTimestamp;
    @XmlElement(name = "post_body", required = true)
    protected String postBody;
    // fb_id is a plain string. Like every field here it is required only in the schema, so it can
    // be null after unmarshalling.
    @XmlElement(name = "fb_id", required = true)
    protected String fbId;
    // urls and images are wrapper objects, each holding a lazily created item list. The wrapper
    // itself is null when its element is absent, so check it before calling getItem.
    @XmlElement(required = true)
    protected UrlList urls;
    @XmlElement(required = true)
    protected PictureThumbs images;

    /**
     * Gets the value of the record property.
     * 
     * @return
     *     The value of the record property.
     */
    public String getRecord()
    {
        return record;
    }

    /**
     * Sets the value of the record property.
     * 
     * @param value
     *     The value of the record property.
     */
    public void setRecord(String value)
    {
        this.record = value;
    }

    /**
     * Gets the value of the fname property.
     * 
     * @return
     *     The value of the fname property.
     */
    public String getFname()
    {
        return fname;
    }

    /**
     * Sets the value of the fname property.
     * 
     * @param value
     *     The value of the fname property.
     */
    public void setFname(String value)
    {
        this.fname = value;
    }

    /**
     * Gets the value of the lname property.
     * 
     * @return
     *     The value of the lname property.
     */
    public String getLname()
    {
        return lname;
    }

    /**
     * Sets the value of the lname property.
     * 
     * @param value
     *     The value of the lname property.
     */
    public void setLname(String value)
    {
        this.lname = value;
    }

    /**
     * Gets the value of the postTimestamp property.
     * 
     * @return
     *     The value of the postTimestamp property.
     */
    public String getPostTimestamp()
    {
        return postTimestamp;
    }

    /**
     * Sets the value of the postTimestamp property.
     * 
     * @param value
     *     The value of the postTimestamp property.
     */
    public void setPostTimestamp(String value)
    {
        this.postTimestamp = value;
    }

    /**
     * Gets the value of the postBody property.
     * 
     * @return
     *     The value of the postBody property.
     */
    public String getPostBody()
    {
        return postBody;
    }

    /**
     * Sets the value of the postBody property.
     * 
     * @param value
     *     The value of the postBody property.
     */
    public void setPostBody(String value)
    {
        this.postBody = value;
    }

    /**
     * Gets the value of the fbId property.
     * 
     * @return
     *     The value of the fbId property.
     */
    public String getFbId()
    {
        return fbId;
    }

    /**
     * Sets the value of the fbId property.
     * 
     * @param value
     *     The value of the fbId property.
     */
    public void setFbId(String value)
    {
        this.fbId = value;
    }

    /**
     * Gets the value of the urls property.
     * 
     * @return
     *     The value of the urls property.
     */
    public UrlList getUrls()
    {
        return urls;
    }

    /**
     * Sets the value of the urls property.
     * 
     * @param value
     *     The value of the urls property.
     */
    public void setUrls(UrlList value)
    {
        // This stores the reference, so the inner list stays shared with any other holder of the
        // same UrlList.
        this.urls = value;
    }

    /**
     * Gets the value of the images property.
     * 
     * @return
     *     The value of the images property.
     */
    public PictureThumbs getImages()
    {
        return images;
    }

    /**
     * Sets the value of the images property.
     * 
     * @param value
     *     The value of the images property.
     */
    public void setImages(PictureThumbs value)
    {
        this.images = value;
    }

}
