/*
 * Per-parser configuration for WSDL grounding: an optional default WSDL location and a factory
 * that turns an operation into a WSDLGroundingInfoProvider. The built-in factory reads
 * defaultWSDLLocation each time it is called, so a location set after construction still applies.
 * It also ignores its service argument.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import edu.fensarel.owlsbuilder.GroundingConfig;
import edu.fensarel.owlsbuilder.ParserContext;

import java.net.URI;

import org.mindswap.owls.service.Service;

public class WSDLGroundingCfg implements GroundingConfig<WSDLGroundingProvider> {
    URI defaultWSDLLocation;

    /**
     * Replaced through setGroundingInfoProvider to change how grounding info is obtained for each
     * operation.
     */
    public  static interface GroundingInfoProviderFactory {
        WSDLGroundingInfoProvider getGroundingInfoProvider(ParserContext.OpDesc operation, Service svc);
    };
    
    public URI getDefaultWSDLLocation() {
        return defaultWSDLLocation;
    }

    public void setDefaultWSDLLocation(URI defaultWSDLLocation) {
        this.defaultWSDLLocation = defaultWSDLLocation;
    }

    public WSDLGroundingInfoProvider getDefaultGroundingInfoProvider() {
        return defaultGroundingInfoProvider;
    }

    public void setDefaultGroundingInfoProvider(WSDLGroundingInfoProvider defaultGroundingInfoProvider) {
        this.defaultGroundingInfoProvider = defaultGroundingInfoProvider;
    }

    WSDLGroundingInfoProvider defaultGroundingInfoProvider;

    /**
     * Builds a new JAXWSInfoProvider, and with it a new CXF service model, on every call.
     */
    GroundingInfoProviderFactory groundingInfoProvider = new GroundingInfoProviderFactory() {
        public WSDLGroundingInfoProvider getGroundingInfoProvider(ParserContext.OpDesc operation, Service svc) {
            if ( defaultWSDLLocation != null )
                return new JAXWSInfoProvider(operation,defaultWSDLLocation);
            else
                return new JAXWSInfoProvider(operation);
        }
    };

    public GroundingInfoProviderFactory getGroundingInfoProvider() {
        return groundingInfoProvider;
    }

    public void setGroundingInfoProvider(GroundingInfoProviderFactory groundingInfoProvider) {
        this.groundingInfoProvider = groundingInfoProvider;
    }



}
