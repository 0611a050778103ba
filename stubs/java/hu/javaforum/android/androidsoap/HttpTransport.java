/*
 * Stand-in for the AndroidSOAP library, which no registry serves: posts a SOAP 1.1 envelope over
 * HTTP, turns a SOAP Fault into an Exception and binds the reply's <return> element to the asked
 * class with JAXB, following the class's annotations.
 */
package hu.javaforum.android.androidsoap;

import hu.javaforum.android.androidsoap.soap.Envelope;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HttpTransport implements Transport {

	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();
	private final String url;

	public HttpTransport(String url) {
		this.url = url;
	}

	@Override
	public Object call(Envelope envelope, Class<?> resultClass, Map<String, String> headers) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			con.setRequestProperty(header.getKey(), header.getValue());
		}
		OutputStream out = con.getOutputStream();
		out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		if (in == null) {
			throw new Exception("HTTP " + con.getResponseCode() + " from " + url);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document reply;
		try {
			reply = factory.newDocumentBuilder().parse(in);
		} finally {
			in.close();
			con.disconnect();
		}
		NodeList faults = reply.getElementsByTagNameNS("*", "Fault");
		if (faults.getLength() > 0) {
			NodeList text = ((Element) faults.item(0)).getElementsByTagName("faultstring");
			throw new Exception(text.getLength() > 0 ? text.item(0).getTextContent() : "SOAP Fault");
		}
		NodeList result = reply.getElementsByTagNameNS("*", "return");
		if (result.getLength() == 0) {
			throw new Exception("No return element in the reply from " + url);
		}
		JAXBContext context = CONTEXTS.get(resultClass);
		if (context == null) {
			context = JAXBContext.newInstance(resultClass);
			CONTEXTS.put(resultClass, context);
		}
		return context.createUnmarshaller().unmarshal(result.item(0), resultClass).getValue();
	}
}
