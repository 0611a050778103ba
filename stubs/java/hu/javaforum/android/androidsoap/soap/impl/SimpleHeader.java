/*
 * Stand-in for the AndroidSOAP library, which no registry serves: an empty SOAP header.
 */
package hu.javaforum.android.androidsoap.soap.impl;

public class SimpleHeader {

	public String toXml() {
		return "<soapenv:Header/>";
	}
}
