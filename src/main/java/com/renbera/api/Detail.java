/*
 * Binds one detail element to a required detail_type string and an optional nested DetailValues
 * object, which is null when its element is absent.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detail", propOrder = {
})
public class Detail {

    @XmlElement(name = "detail_type", required = true)
    protected String detailType;
    // The getter returns this same reference, so edits made through it change this Detail.
    @XmlElement(name = "detail_values")
    protected DetailValues detailValues;

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String value) {
        this.detailType = value;
    }

    public DetailValues getDetailValues() {
        return detailValues;
    }

    public void setDetailValues(DetailValues value) {
        this.detailValues = value;
    }

}
