package edu.fensarel.owlsbuilder.servlet.cxf.disco;

import edu.fensarel.owlsbuilder.servlet.AnnotatedService;
import edu.fensarel.owlsbuilder.servlet.AnnotatedServiceManagerFactory;
import edu.fensarel.owlsbuilder.servlet.AnnotatedServiceProvider;
import edu.fensarel.owlsbuilder.servlet.ServiceDescriptionManagerImpl;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import net.sf.ictalive.service.discovery.ObjectDescriptor;
import net.sf.ictalive.service.discovery.ObjectListResult;
import net.sf.ictalive.service.discovery.ObjectRepository;
import net.sf.ictalive.service.discovery.client.ClientUtils;
import net.sf.ictalive.service.discovery.client.WebServiceClientFactory;
import net.sf.ictalive.service.discovery.query.DiscoverySearch;

import org.mindswap.owl.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.context.ServletContextAware;

/**
 * This object handles updating and managing the repository of descriptions
 * storing the service description in the discovery repository, and undeploying "old" services.
 *
 * The refresh method needs to be called either programmatically or through some
 * other trigger (say a web call).
 *
 * Note on the refresh process:
 * It does a "full refresh" each time the method is called: every registered
 * service description is stored again, and repository entries of this owner
 * that no longer match a registered service are removed.
 */
public class DiscoveryRefreshService implements ServletContextAware {

    /**
     * Servlet context, read only when no owner URI is set, to build the default one.
     */
    ServletContext sctx;
    Set<AnnotatedService> knownServices = new HashSet<AnnotatedService>();
    WebServiceClientFactory repositoryFactory;

    Logger log = LoggerFactory.getLogger(DiscoveryRefreshService.class);
    URI ownerURI;
    long lastRefresh;
    /**
     * 5*60*1000 = 300000 ms, i.e. five minutes.
     */
    long refreshFrequency = 5*60*1000;
    AnnotatedServiceManagerFactory serviceManagerFactory;
    ServiceDescriptionManagerImpl serviceDescriptionManager;

    /**
     * Should the upload go through the discovery service (true) or should
     * the descriptions be directly referenced from their own web location (false)?
     */
    boolean uploadDescriptions = true;
    String repoSection = "semanticservices";

    @Required
    public void setServiceDescriptionManager(ServiceDescriptionManagerImpl serviceDescriptionManager) {
        this.serviceDescriptionManager = serviceDescriptionManager;
    }

    @Required
    public void setRepositoryFactory(WebServiceClientFactory repository) {
        this.repositoryFactory = repository;
    }

    public void setServletContext(ServletContext sctx) {
        this.sctx = sctx;
    }

    public void setOwnerURI(URI ownerURI) {
        this.ownerURI = ownerURI;
    }

    /**
     * Generates a deployment-specific owner URI if one has not been explicitly set
     * TODO this should use a URI scheme
     */
    public URI getOwnerURI() {

        // Generate
        if (this.ownerURI == null) {
            try {
                // Rebuilt on every call while no owner URI is set, so the host name is looked up
                // again each time. Host "alpha" with context path "/app" gives "urn:alpha/app";
                // the root context ("") gives "urn:alpha".
                String uri = "urn:" + InetAddress.getLocalHost().getHostName() + sctx.getContextPath();
                return URI.create(uri);
            } catch (Exception e) {
                // Any failure, such as an unresolvable local host name, becomes unchecked and
                // aborts the caller.
                throw new RuntimeException(e);
            }
        }
        return this.ownerURI;
    }

    /**
     * Time in milliseconds between each full refresh of the repository descriptions
     * @param refreshFrequency
     * default is 5 minutes
     */
    public void setRefreshFrequency(long refreshFrequency) {
        this.refreshFrequency = refreshFrequency;
    }

    @Required
    public void setServiceManagerFactory(AnnotatedServiceManagerFactory serviceManagerFactory) {
        this.serviceManagerFactory = serviceManagerFactory;
    }

    /**
     * Stores all registered service descriptions and removes stale entries of this owner.
     */
    public void refreshRepository() {

        AnnotatedServiceProvider asm = serviceManagerFactory.getServiceManager();
        List<AnnotatedService> registeredServices = asm.listAnnotatedServices();

        log.trace("Full refresh of service descriptions");
        ObjectRepository repository = repositoryFactory.createRepository();
        Map<URI, OWLOntology> newServices = new HashMap<URI, OWLOntology>();

        // Searched before anything is stored, so the result holds only entries that existed before
        // this refresh. These are the candidates for removal below.
        ObjectListResult result =
                repository.search(DiscoverySearch.search()
                        .fieldMatches("ownerUri", getOwnerURI().toString()));

        // An exception for any one service ends the refresh here, so no stale entries are removed
        // on that run.
        for (AnnotatedService asvc : registeredServices) {
            OWLOntology ont = serviceDescriptionManager.getServiceDescription(asvc);

            if (uploadDescriptions) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Serialises the ontology to RDF/XML in memory so it can be sent inline as base64
                // content.
                ont.write(bos, ont.getURI());

                repository.storeObject(
                        ont.getURI(), // uri
                        getOwnerURI(), // ownerUri
                        repoSection, // section
                        asvc.getServiceName(), // serviceBriefName
                        asvc.getServiceName(), // serviceTechName
                        "application/rdf+xml", // contentType
                        ClientUtils.encodeFromBytes(bos.toByteArray())); // contentAsBase64
            } else {
                // Stores only the description's URL, so the repository holds no copy of the
                // content.
                repository.storeObjectDescription(
                        ont.getURI(),
                        getOwnerURI(),
                        repoSection,
                        asvc.getServiceName(),
                        asvc.getServiceName(),
                        "application/rdf+xml",
                        serviceDescriptionManager.getDescriptionURL(asvc)); // uploads the URI to description
            }

            // Keyed by ontology URI. Two services sharing a URI collapse into one key, and entries
            // are matched only by this URI, not by service name.
            newServices.put(ont.getURI(), ont);
        }

        // must unregister objects not required any more
        for (ObjectDescriptor od : result.getObjects()) {
            // A get() of null means the URI was not stored in this run. Stored values are never
            // null, since a null ontology fails earlier.
            if (null == newServices.get(od.getUri())) {
                log.info("Unregistering service {}", od.getUri());
                repository.removeObject(od.getUri());
            }
        }
    }

}
