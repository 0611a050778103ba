package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for post_wall complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "post_wall", propOrder = {

})
public class PostWall
{

    // An empty propOrder maps to an unordered group, so count and wall_posts may arrive in either
    // order. required only shapes the schema, so a missing element stays null unless a schema
    // validates the input.
    @XmlElement(required = true)
    protected Count count;
    // This has the same element layout as WallPosts but is bound to the post_wall type name.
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
