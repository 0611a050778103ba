package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One thing of a things module, typed by its type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "thing", propOrder = {
})
public class Thing {

    protected String type;
    protected Properties properties;

    public String getType() {
        return type;
    }

    public Properties getProperties() {
        return properties;
    }

}
