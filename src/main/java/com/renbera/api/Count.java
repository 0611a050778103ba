/*
 * Holds two record counts from a count element, total_records and query_records.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "count", propOrder = {
})
public class Count {

    // These are primitive ints with no required flag. An absent element therefore leaves 0, which
    // reads the same as a real count of zero.
    @XmlElement(name = "total_records")
    protected int totalRecords;
    @XmlElement(name = "query_records")
    protected int queryRecords;

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int value) {
        this.totalRecords = value;
    }

    public int getQueryRecords() {
        return queryRecords;
    }

    public void setQueryRecords(int value) {
        this.queryRecords = value;
    }

}
