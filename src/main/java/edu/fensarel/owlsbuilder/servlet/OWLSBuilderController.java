/*
 * Serves the web front end for annotated services, with Spring dispatching each request to one of
 * four handler methods. list writes an HTML index, show hands one service to a view, disco writes
 * an XML discovery document through JAXB, and owls streams one service's OWL-S ontology. Each
 * handler asks the factory for a fresh provider and uses the description manager for URLs, URIs
 * and ontologies. Both setters must be called before any request. disco is the only handler that
 * changes shared state: currentServices and lastUpdate, under the controller's lock.
 */
package edu.fensarel.owlsbuilder.servlet;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import net.sf.ictalive.service.discovery.DiscoveryDocument;
import net.sf.ictalive.service.discovery.ObjectDescriptor;

import org.mindswap.owl.OWLOntology;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Web controller for servlet based OWLS Builder
 * 
 *
 */
public class OWLSBuilderController extends MultiActionController implements
		ServletContextAware {

	/**
	 * Queried again on every request, so this controller keeps no service list of its own.
	 */
	AnnotatedServiceManagerFactory serviceManagerFactory;

	/**
	 * The setter accepts only ServiceDescriptionManagerImpl, so wiring must supply that class.
	 */
	ServiceDescriptionManager serviceDescriptionManager;

	/**
	 * The time disco last saw the service set change; it is read and written only inside
	 * synchronized(this).
	 */
	Date lastUpdate;

	/**
	 * The service set disco last saw. It is compared by set equality, so change detection depends
	 * on AnnotatedService equals and hashCode.
	 */
	Set<AnnotatedService> currentServices = new HashSet();

	public OWLSBuilderController() {
		super();
	}

	public void setServiceDescriptionManager(
			ServiceDescriptionManagerImpl serviceDescriptionManager) {
		this.serviceDescriptionManager = serviceDescriptionManager;
	}

	public void setServiceManagerFactory(
			AnnotatedServiceManagerFactory serviceManagerFactory) {
		this.serviceManagerFactory = serviceManagerFactory;
	}

	/**
	 * Resolves every description URL before writing any output. It returns null because the HTML
	 * is already written to the response and no view is rendered.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Keyed by the service objects themselves, so the lookup in the output loop depends on
		// AnnotatedService equals and hashCode.
		Map<AnnotatedService, java.net.URI> serviceDescURLs = new HashMap<AnnotatedService, java.net.URI>();
		List<AnnotatedService> services = serviceManagerFactory
				.getServiceManager().listAnnotatedServices();
		for (AnnotatedService asvc : services) {
			serviceDescURLs.put(asvc, serviceDescriptionManager
					.getDescriptionURL(asvc));
		}
		// go old fashioned

		response.setContentType("text/html");
		ServletOutputStream out = response.getOutputStream();
		out
				.println("<html><body><h1>Semantically annotated services:</h1><ul>");
		for (AnnotatedService svc : services) {

			out.println("<li>" + svc.getServiceName() + "- (<a href=\""
					+ serviceDescURLs.get(svc).toASCIIString() + "\"> OWL-S</a>)"  
					+ " (<a href=\"" + svc.getWsdlURL()
					+ "\">WSDL</a>)</li> ");
		}

		out.println("</ul>");
		// A relative link that resolves against the current request path, so disco.do must be
		// mapped beside list.
		out.println("<a href=\"disco.do\">Discovery data</a>");

		
		
		out.println("</body> </html>");

		return null;
	}

	/**
	 * Strips the first path segment and its slashes, so path info "/show/weather" becomes
	 * "weather". That name is looked up as a bean, and the result is handed to view "show" as
	 * model key "service".
	 */
	public ModelAndView show(HttpServletRequest request,
			HttpServletResponse response) {
		// Get bean from path info
		String service = request.getPathInfo().replaceFirst("/[^/]+/", "");
		return new ModelAndView("show", "service", serviceManagerFactory
				.getServiceManager().getServiceByLocalName(service));

	}

	public ModelAndView disco(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Get the set of current services
		// Defensive copy
		Set<AnnotatedService> allServices = new HashSet<AnnotatedService>();

		// Copying into a HashSet makes the comparison below independent of list order.
		allServices.addAll(serviceManagerFactory.getServiceManager()
				.listAnnotatedServices());
		Date updateDate;
		synchronized (this) {
			// An equal set keeps the earlier timestamp, so descriptors report an unchanged
			// lastUpdate until services are added or removed.
			if (allServices.equals(currentServices)) {
				// unchanged services
				updateDate = lastUpdate;
			} else {
				currentServices = allServices;
				// Both fields are updated together, under the lock, so later unchanged calls
				// reuse this date.
				updateDate = lastUpdate = new Date();
			}
		}

		// One descriptor is built per service, and all of them share the same updateDate.
		List<ObjectDescriptor> objects = new LinkedList<ObjectDescriptor>();
		for (AnnotatedService as : allServices) {
			ObjectDescriptor od = new ObjectDescriptor();
			od.setDescription(as.getServiceName());
			od.setLabel(as.getServiceName());
			od.setLastUpdate(updateDate);
			od.setMimeType("application/rdf+xml");// should really be obtained
													// from the service

			od.setOwnerURI(URI.create(request.getRequestURL().toString()));
			od.setSection("semanticservices");

			// With ServiceDescriptionManagerImpl, getServiceURI builds the ontology on its first
			// call for a service, so the first disco request can be slow. Later calls reuse the
			// manager's cache.
			od.setResourceURL(serviceDescriptionManager.getDescriptionURL(as));
			od.setUri(serviceDescriptionManager.getServiceURI(as));

			// Should skip this and optimisitically update so the clients go
			// away from us

			objects.add(od);
		}

		// put stuff in to bean
		JAXBContext jaxb = JAXBContext
				.newInstance(ObjectDescriptor.class.getPackage().getName());

		response.setContentType("application/xml");

		DiscoveryDocument result = new DiscoveryDocument();

		result.setUploadContents(false);
		// The document's generation time is the time of this response, separate from the
		// per-object lastUpdate.
		result.setGeneratedAt(new Date());
		result.setObjects(objects);
		result.setSourceURI(URI.create(request.getRequestURL().toString()));

		// JAXB writes straight into the response stream. The context is built from the package
		// that holds both ObjectDescriptor and DiscoveryDocument.
		Marshaller m = jaxb.createMarshaller();
		m.marshal(result, response.getOutputStream());

		return null;
	}

	public ModelAndView owls(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Matches the description URL format in ServiceDescriptionManagerImpl, whose suffix ends
		// in "?service=" followed by the service name. That name is the bean's local name.
		String service = request.getParameter("service");

		AnnotatedService annservice = serviceManagerFactory.getServiceManager()
				.getServiceByLocalName(service);

		// could only this once per object

		response.setContentType("application/rdf+xml");
		response.setHeader("Content-Disposition", "inline; filename="
				+ service + ".owl");
		// The manager builds the ontology on first request and serves it from its cache
		// afterwards.
		OWLOntology ont = serviceDescriptionManager
				.getServiceDescription(annservice);
		ont.write(response.getOutputStream(), ont.getURI());
		response.getOutputStream().flush();
		// Flushing and closing ends the response body, so nothing else can append to the RDF.
		response.getOutputStream().close();

		return null;
	}

}
