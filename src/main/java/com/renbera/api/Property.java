package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A property of a thing. The master list gives id, name, display and type; a thing gives id and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "property", propOrder = {
})
public class Property {

    protected int id;
    protected String name;
    protected String display;
    protected String type;
    protected String value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplay() {
        return display;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

}
