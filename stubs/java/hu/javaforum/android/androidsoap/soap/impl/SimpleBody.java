/*
 * Stand-in for the AndroidSOAP library, which no registry serves: the body element is named by
 * the operation, and each parameter becomes a child element whose value goes in as written.
 */
package hu.javaforum.android.androidsoap.soap.impl;

import java.util.Map;

public class SimpleBody {

	private final String operationName;
	private final Map<?, ?> parameters;

	public SimpleBody(String operationName, Map<?, ?> parameters) {
		this.operationName = operationName;
		this.parameters = parameters;
	}

	public String toXml(String namespace) {
		int colon = operationName.indexOf(':');
		String prefix = colon < 0 ? "xmlns" : "xmlns:" + operationName.substring(0, colon);
		StringBuilder xml = new StringBuilder("<").append(operationName).append(' ').append(prefix)
				.append("=\"").append(namespace).append("\">");
		for (Map.Entry<?, ?> parameter : parameters.entrySet()) {
			xml.append('<').append(parameter.getKey()).append('>').append(parameter.getValue())
					.append("</").append(parameter.getKey()).append('>');
		}
		return xml.append("</").append(operationName).append('>').toString();
	}
}
