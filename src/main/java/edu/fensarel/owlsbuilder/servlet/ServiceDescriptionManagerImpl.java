package edu.fensarel.owlsbuilder.servlet;

import edu.fensarel.owlsbuilder.Configuration;
import edu.fensarel.owlsbuilder.Driver;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingCfg;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingProvider;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.cxf.common.util.CacheMap;
import org.mindswap.owl.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ServletContextAware;

/**
 * Could use instead a Spring exposed URL, but then lifecycle is hard to
 * separate Instead we will expose a filename consistently with the result of
 * the discovery engine and allow var in spring config
 * 
 * 
 */
public class ServiceDescriptionManagerImpl implements ServletContextAware,
		ServiceDescriptionManager {

	/**
	 * Keyed by AnnotatedService, so hits depend on its equals and hashCode. The map is
	 * synchronized because concurrent requests share this bean.
	 */
	Map<AnnotatedService, OWLOntology> cache = Collections
			.synchronizedMap(new CacheMap<AnnotatedService, OWLOntology>());

	Logger log = LoggerFactory.getLogger(ServiceDescriptionManagerImpl.class);

	ServletContext sctx;

	String hostBase = "http://localhost:8080";

	String serviceDescSuffix = "/owls/owls.do?service=";

	public void setServiceDescSuffix(String serviceDescSuffix) {
		this.serviceDescSuffix = serviceDescSuffix;
	}

	public void setHostBase(String hostBase) {
		this.hostBase = hostBase;
	}

	public void setServletContext(ServletContext sctx) {
		this.sctx = sctx;
	}

	public URI getServiceURI(AnnotatedService annService) {
		// Builds and caches the ontology when it is missing, so asking only for the URI can cost a
		// full OWL-S build.
		return getServiceDescription(annService).getURI();
	}

	public OWLOntology getServiceDescription(AnnotatedService annService) {
		OWLOntology ontology;

		// Does not handle changes well ideally we should check the lastmodified
		// date
		if (null != (ontology = cache.get(annService))) {
			return ontology;
		}

		Configuration config = new Configuration();

		// Set base WSDL grounding path

		WSDLGroundingProvider wsdlg = new WSDLGroundingProvider();

		config.addGroundingProvider(wsdlg);
		// Need WSDL loactator

		WSDLGroundingCfg gcfg = new WSDLGroundingCfg();
		// XXX should we set the wsdl as an absolute or non-absolute path -
		// provide some control over this in the annService
		config.setGroundingConfig(WSDLGroundingProvider.WSDL_GROUNDING_ID, gcfg);

		// Our internal WSDL locator
		// XXX WSDL locator for the Apache CXF JAXWS service would be nice
		URI wsdl = URI.create(annService.getWsdlURL());
		// An absolute location, such as an endpoint's explicit WSDL location, is used as it is.
		// Otherwise hostBase is prefixed as-is, so getWsdlURL is expected to be a path starting
		// with /, such as the Spring factory's default /app/ws/weather?wsdl.
		if (!wsdl.isAbsolute())
			wsdl = URI.create(hostBase + annService.getWsdlURL());
		log.debug("Setting WSDL location  for {} to {} ", annService
				.getServiceName(), wsdl);
		gcfg.setDefaultWSDLLocation(wsdl);

		Driver driver = new Driver();
		// XXX Does not handle changes well ideally we should check the
		// lastmodified date
		OWLOntology ont = driver.buildModelAll(annService.getServiceClass(),
				config);

		// Later calls with an equal AnnotatedService reuse this ontology.
		cache.put(annService, ont);
		return ont;
	}

	/**
	 * For example, context path /app and service name weather give hostBase +
	 * /app/owls/owls.do?service=weather.
	 */
	public URI getDescriptionURL(AnnotatedService annService) {
		return URI
				.create(hostBase  + sctx.getContextPath()
						+ serviceDescSuffix + annService.getServiceName());
	}

}
