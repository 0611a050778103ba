/*
 * Holds a reward's title, point cost, image and terms. JAXB binds the fields directly, and the
 * class has getters but no setters, so values are set only by binding or by code that can reach
 * the protected fields.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The reward of a rewards module and the points it needs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reward_details", propOrder = {
})
public class RewardDetails {

    protected String title;
    protected int points;
    protected String image;
    protected String terms;

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public String getImage() {
        return image;
    }

    public String getTerms() {
        return terms;
    }

}
