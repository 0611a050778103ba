/*
 * Stand-in for the AndroidSOAP library's Base64 helper, which no registry serves: plain Base64
 * without line breaks, through the JDK's codec.
 */
package hu.javaforum;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Encoder {

	private Base64Encoder() {
	}

	public static byte[] decode(String data) {
		return Base64.getMimeDecoder().decode(data);
	}

	public static char[] encode(byte[] data) {
		return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII).toCharArray();
	}
}
