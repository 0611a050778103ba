package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for module complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "module", propOrder = {

})
public class Module {

    // An empty propOrder lets the elements arrive in any order. The three required strings are
    // checked only under schema validation; otherwise a missing one is null.
    @XmlElement(name = "module_id", required = true)
    protected String moduleId;
    @XmlElement(name = "module_title", required = true)
    protected String moduleTitle;
    @XmlElement(name = "module_name", required = true)
    protected String moduleName;
    // This is a primitive int, so a module without module_order reads as 0 and cannot be told
    // apart from one that states 0.
    @XmlElement(name = "module_order")
    protected int moduleOrder;
    // This is a boxed Integer, so an absent module_banner_id is null. Unboxing it without a check
    // throws NullPointerException.
    @XmlElement(name = "module_banner_id")
    protected Integer moduleBannerId;
    // module_tile and module_type are free text. This class enforces no set of allowed values.
    @XmlElement(name = "module_tile")
    protected String moduleTile;
    @XmlElement(name = "module_type")
    protected String moduleType;
    // The three nested lists are optional. When an element is missing its getter returns null, but
    // when present its getItem is never null.
    @XmlElement(name = "module_urls")
    protected UrlList moduleUrls;
    @XmlElement(name = "module_numbers")
    protected NumberList moduleNumbers;
    @XmlElement(name = "module_details")
    protected ItemDetails moduleDetails;

    /**
     * Gets the value of the moduleId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Sets the value of the moduleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleId(String value) {
        this.moduleId = value;
    }

    /**
     * Gets the value of the moduleTitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleTitle() {
        return moduleTitle;
    }

    /**
     * Sets the value of the moduleTitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleTitle(String value) {
        this.moduleTitle = value;
    }

    /**
     * Gets the value of the moduleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Sets the value of the moduleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleName(String value) {
        this.moduleName = value;
    }

    /**
     * Gets the value of the moduleOrder property.
     * 
     */
    public int getModuleOrder() {
        return moduleOrder;
    }

    /**
     * Sets the value of the moduleOrder property.
     * 
     */
    public void setModuleOrder(int value) {
        this.moduleOrder = value;
    }

    /**
     * Gets the value of the moduleBannerId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getModuleBannerId() {
        return moduleBannerId;
    }

    /**
     * Sets the value of the moduleBannerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setModuleBannerId(Integer value) {
        this.moduleBannerId = value;
    }

    /**
     * Gets the value of the moduleTile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleTile() {
        return moduleTile;
    }

    /**
     * Sets the value of the moduleTile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleTile(String value) {
        this.moduleTile = value;
    }

    /**
     * Gets the value of the moduleType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleType() {
        return moduleType;
    }

    /**
     * Sets the value of the moduleType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleType(String value) {
        this.moduleType = value;
    }

    /**
     * Gets the value of the moduleUrls property.
     * 
     * @return
     *     possible object is
     *     {@link UrlList }
     *     
     */
    public UrlList getModuleUrls() {
        // Returns null when module_urls was absent, so check before calling getItem.
        return moduleUrls;
    }

    /**
     * Sets the value of the moduleUrls property.
     * 
     * @param value
     *     allowed object is
     *     {@link UrlList }
     *     
     */
    public void setModuleUrls(UrlList value) {
        // Setting null drops module_urls from marshalled output, since JAXB omits null fields.
        this.moduleUrls = value;
    }

    /**
     * Gets the value of the moduleNumbers property.
     * 
     * @return
     *     possible object is
     *     {@link NumberList }
     *     
     */
    public NumberList getModuleNumbers() {
        // The same applies to module_numbers: it is null when absent.
        return moduleNumbers;
    }

    /**
     * Sets the value of the moduleNumbers property.
     * 
     * @param value
     *     allowed object is
     *     {@link NumberList }
     *     
     */
    public void setModuleNumbers(NumberList value) {
        this.moduleNumbers = value;
    }

    /**
     * Gets the value of the moduleDetails property.
     * 
     * @return
     *     possible object is
     *     {@link ItemDetails }
     *     
     */
    public ItemDetails getModuleDetails() {
        // module_details is null when absent. Otherwise it is an ItemDetails whose list may still
        // be empty.
        return moduleDetails;
    }

    /**
     * Sets the value of the moduleDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemDetails }
     *     
     */
    public void setModuleDetails(ItemDetails value) {
        this.moduleDetails = value;
    }

}
