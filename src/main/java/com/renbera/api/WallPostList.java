package com.renbera.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wall_post_list complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wall_post_list", propOrder = {
    "item"
})
public class WallPostList
{

    // This field maps to repeated item elements, filled directly by JAXB through field access.
    protected List<WallPost> item;

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WallPost }
     * 
     * 
     * @return
     *     The value of the item property.
     */
    public List<WallPost> getItem()
    {
        // Lazy creation keeps getItem from returning null. An empty wall_posts element gives an
        // empty list, not null.
        if (item == null) {
            item = new ArrayList<WallPost>();
        }
        return this.item;
    }

}
