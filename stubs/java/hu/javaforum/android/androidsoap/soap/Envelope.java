/*
 * Stand-in for the AndroidSOAP library, which no registry serves: a SOAP 1.1 envelope of one
 * header and one body.
 */
package hu.javaforum.android.androidsoap.soap;

import hu.javaforum.android.androidsoap.soap.impl.SimpleBody;
import hu.javaforum.android.androidsoap.soap.impl.SimpleHeader;

public abstract class Envelope {

	protected SimpleHeader header;
	protected SimpleBody body;

	public void setHeader(SimpleHeader header) {
		this.header = header;
	}

	public void setBody(SimpleBody body) {
		this.body = body;
	}

	/** The envelope as the text that goes on the wire. */
	public abstract String toXml();
}
