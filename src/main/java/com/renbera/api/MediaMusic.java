package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One item of a music module; the app reads none of its fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "media_music", propOrder = {
})
public class MediaMusic {


}
