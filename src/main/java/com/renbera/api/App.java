/*
 * Holds the id, key and name of an app as JAXB binds them from the app element; there are only
 * getters, so the values come from unmarshalling.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One app a user may open after logging in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "app", propOrder = {
})
public class App {

    // Each field maps to the snake_case element named in its annotation.
    @XmlElement(name = "app_id")
    protected String appId;
    @XmlElement(name = "app_key")
    protected String appKey;
    @XmlElement(name = "app_name")
    protected String appName;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

}
