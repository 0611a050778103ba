/*
 * Binds one call_number element to three strings, its type, title and value, which are read and
 * written through plain accessors.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "call_number", propOrder = {
})
public class CallNumber {

    // Field access binds these under the snake_case element names given here. required marks each
    // one as mandatory in the schema view, and the empty propOrder lets them appear in any order.
    @XmlElement(name = "number_type", required = true)
    protected String numberType;
    @XmlElement(name = "number_title", required = true)
    protected String numberTitle;
    @XmlElement(name = "number_value", required = true)
    protected String numberValue;

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String value) {
        this.numberType = value;
    }

    public String getNumberTitle() {
        return numberTitle;
    }

    public void setNumberTitle(String value) {
        this.numberTitle = value;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(String value) {
        this.numberValue = value;
    }

}
