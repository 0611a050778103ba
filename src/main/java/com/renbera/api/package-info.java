/**
 * Gives the JAXB schema types of this package their XML namespace.
 */
@XmlSchema(namespace = "https://mobileapps.example/api/")
package com.renbera.api;

import javax.xml.bind.annotation.XmlSchema;
