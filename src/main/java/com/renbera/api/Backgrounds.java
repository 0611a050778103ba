/*
 * Carries two string values, home and more, bound by field from the backgrounds element. The empty
 * propOrder leaves their element order unconstrained, and either value is null when its element is
 * absent.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "backgrounds", propOrder = {
})
public class Backgrounds {

    protected String home;
    protected String more;

    public String getHome() {
        return home;
    }

    public void setHome(String value) {
        this.home = value;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String value) {
        this.more = value;
    }

}
