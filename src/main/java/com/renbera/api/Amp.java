/*
 * Client entry point for the amp SOAP service. A static block resolves the WSDL location once, and
 * the constructors pass either that location or a caller-chosen location and service name to
 * Service. getAmpPort then builds an AmpPortType proxy for the ampPort endpoint, optionally
 * configured with features.
 */
package com.renbera.api;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "amp",
                  wsdlLocation = "http://service-host.example/api/?wsdl&v=043",
                  targetNamespace = "https://service-host.example/api/")
public class Amp
    extends Service
{

    /**
     * Set once by the static block below, and null if building the URL threw.
     */
    private final static URL AMP_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.renbera.api.Amp.class.getName());

    public Amp(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Amp() {
        super(AMP_WSDL_LOCATION, new QName("https://service-host.example/api/", "amp"));
    }

    /**
     * 
     * @return
     *     returns AmpPortType
     */
    @WebEndpoint(name = "ampPort")
    public AmpPortType getAmpPort() {
        // The port QName's namespace and local name must match the port in the service
        // description, or getPort cannot find the endpoint.
        return super.getPort(new QName("https://service-host.example/api/", "ampPort"), AmpPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns AmpPortType
     */
    @WebEndpoint(name = "ampPort")
    public AmpPortType getAmpPort(WebServiceFeature... features) {
        return super.getPort(new QName("https://service-host.example/api/", "ampPort"), AmpPortType.class, features);
    }

    static {
        URL url = null;
        try {
            URL baseUrl;
            // getResource may return null, which new URL accepts here because the spec string is
            // an absolute URL that ignores the base.
            baseUrl = com.renbera.api.Amp.class.getResource(".");
            url = new URL(baseUrl, "http://service-host.example/api/?wsdl&v=043");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://service-host.example/api/?wsdl&v=043', retrying as a local file");
            logger.warning(e.getMessage());
        }
        AMP_WSDL_LOCATION = url;
    }

}
