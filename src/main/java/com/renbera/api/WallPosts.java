package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wall_posts complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wall_posts", propOrder = {

})
public class WallPosts
{

    // This class has the same fields and element names as PostWall, under the wall_posts type
    // name. The two classes do not share a superclass, so a change must be made in both.
    @XmlElement(required = true)
    protected Count count;
    // The wallPosts field binds to the wall_posts element, which shares its name with this type.
    @XmlElement(name = "wall_posts", required = true)
    protected WallPostList wallPosts;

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
     * Gets the value of the wallPosts property.
     * 
     * @return
     *     The value of the wallPosts property.
     */
    public WallPostList getWallPosts()
    {
        return wallPosts;
    }

    /**
     * Sets the value of the wallPosts property.
     * 
     * @param value
     *     The value of the wallPosts property.
     */
    public void setWallPosts(WallPostList value)
    {
        this.wallPosts = value;
    }

}
