/*
 * Stand-in for the AndroidSOAP library, which no registry serves: the envelope binds the prefix
 * of the body's operation name to the namespace it is given.
 */
package hu.javaforum.android.androidsoap.soap.impl;

import hu.javaforum.android.androidsoap.soap.Envelope;

public class SimpleEnvelope extends Envelope {

	private final String namespace;

	public SimpleEnvelope(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		xml.append(header == null ? "" : header.toXml());
		xml.append("<soapenv:Body>").append(body.toXml(namespace)).append("</soapenv:Body>");
		return xml.append("</soapenv:Envelope>").toString();
	}
}
