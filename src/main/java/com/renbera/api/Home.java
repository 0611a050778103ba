package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for home complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "home", propOrder = {

})
public class Home {

    // With no XmlElement annotations, the element names are the field names apps, info and
    // modules. Each is optional and accepted in any order.
    protected Apps apps;
    protected Info info;
    // A modules element that is present but empty still yields a Modules whose getItem returns an
    // empty list.
    protected Modules modules;

    /**
     * Gets the value of the apps property.
     * 
     * @return
     *     possible object is
     *     {@link Apps }
     *     
     */
    public Apps getApps() {
        // Returns null when the apps element was absent. The same holds for getInfo and
        // getModules.
        return apps;
    }

    /**
     * Sets the value of the apps property.
     * 
     * @param value
     *     allowed object is
     *     {@link Apps }
     *     
     */
    public void setApps(Apps value) {
        this.apps = value;
    }

    /**
     * Gets the value of the info property.
     * 
     * @return
     *     possible object is
     *     {@link Info }
     *     
     */
    public Info getInfo() {
        return info;
    }

    /**
     * Sets the value of the info property.
     * 
     * @param value
     *     allowed object is
     *     {@link Info }
     *     
     */
    public void setInfo(Info value) {
        this.info = value;
    }

    /**
     * Gets the value of the modules property.
     * 
     * @return
     *     possible object is
     *     {@link Modules }
     *     
     */
    public Modules getModules() {
        return modules;
    }

    /**
     * Sets the value of the modules property.
     * 
     * @param value
     *     allowed object is
     *     {@link Modules }
     *     
     */
    public void setModules(Modules value) {
        this.modules = value;
    }

}
