/*
 * Carries a user's available, earned and redeemed point counts as plain ints, bound from XML by
 * field. It computes nothing between them, so any relation such as available being earned minus
 * redeemed rests on the data received.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A user's points in a rewards module.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reward_points", propOrder = {
})
public class RewardPoints {

    protected int available;
    protected int earned;
    protected int redeemed;

    public int getAvailable() {
        return available;
    }

    public int getEarned() {
        return earned;
    }

    public int getRedeemed() {
        return redeemed;
    }

}
