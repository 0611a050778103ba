/*
 * Stand-in for the AndroidSOAP library, which no registry serves: a transport sends an envelope
 * and binds the reply's <return> element to the asked class.
 */
package hu.javaforum.android.androidsoap;

import hu.javaforum.android.androidsoap.soap.Envelope;

import java.util.Map;

public interface Transport {

	Object call(Envelope envelope, Class<?> resultClass, Map<String, String> headers) throws Exception;
}
