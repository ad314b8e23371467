/*
 * Turns each CXF EndpointImpl bean in the Spring context, or in its parent when useParentFactory
 * is set, into an AnnotatedService. getServiceManager returns a new provider on each call, and
 * that provider reads the context at call time, so no list is cached. The application context and
 * the servlet context must both be injected before use; the servlet context supplies the context
 * path for derived WSDL URLs.
 */
package edu.fensarel.owlsbuilder.servlet.cxf;

import edu.fensarel.owlsbuilder.servlet.AnnotatedService;
import edu.fensarel.owlsbuilder.servlet.AnnotatedServiceManagerFactory;
import edu.fensarel.owlsbuilder.servlet.AnnotatedServiceProvider;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.cxf.jaxws.EndpointImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;
import org.springframework.web.context.ServletContextAware;

/**
 * Scan the Spring context for EndPointImpl beans
 * 
 * 
 */
public class SpringServiceManagerFactory implements ApplicationContextAware,
		AnnotatedServiceManagerFactory, ServletContextAware {

	ServletContext sctx;

	ApplicationContext ctx;

	Logger log = LoggerFactory.getLogger(SpringServiceManagerFactory.class);

	/**
	 * The path placed between the servlet context path and the endpoint address when building a
	 * WSDL URL.
	 */
	String wsBase = "/ws";

	/**
	 * Set this when endpoints live in the parent of the injected context, for example a root
	 * context above a web context.
	 */
	boolean useParentFactory = false;

	public void setUseParentFactory(boolean useParentFactory) {
		this.useParentFactory = useParentFactory;
	}

	public void setWsBase(String wsBase) {
		this.wsBase = wsBase;
	}

	public void setServletContext(ServletContext sctx) {
		this.sctx = sctx;
	}

	public void setApplicationContext(ApplicationContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * An explicit WSDL location is kept as given. Otherwise it is derived: with context path
	 * "/app", wsBase "/ws" and address "/weather", the result is "/app/ws/weather?wsdl".
	 */
	AnnotatedService fromEndPoint(String beanName, EndpointImpl svcimpl) {

		AnnotatedService asvc = new AnnotatedService();
		asvc.setServiceClass(svcimpl.getImplementorClass());

		// Absolute path for wsdl
		String wsdlloc = svcimpl.getWsdlLocation();
		if (wsdlloc == null) {
			wsdlloc = sctx.getContextPath() + wsBase + svcimpl.getAddress()
					+ "?wsdl";
		}
		asvc.setWsdlURL(wsdlloc);

		// The bean name becomes the service name. That name is what getServiceByLocalName and the
		// owls URL use to find the service again.
		asvc.setServiceName(beanName);

		return asvc;
	}

	ApplicationContext getAppropriateContext() {
		if (useParentFactory) {
			return ctx.getParent();
		} else {
			return ctx;
		}
	}

	public AnnotatedServiceProvider getServiceManager() {

		return new AnnotatedServiceProvider() {

			public AnnotatedService getServiceByLocalName(String localname) {

				log.debug("getting service from {}", localname);
				ApplicationContext actx = getAppropriateContext();

				EndpointImpl endpoint = actx.getBean(localname,
						EndpointImpl.class);
				if (endpoint == null) {
					throw new IllegalArgumentException("Service " + localname
							+ " not found");
				}
				return fromEndPoint(localname, endpoint);
			}

			public List<AnnotatedService> listAnnotatedServices() {
				List<AnnotatedService> svcs = new LinkedList<AnnotatedService>();
				ApplicationContext actx;
				if (useParentFactory) {
					actx = ctx.getParent();
				} else {
					actx = ctx;
				}

				Assert.notNull(ctx);

				// The two true flags include non-singleton beans and allow eager initialisation.
				// Map keys are bean names.
				for (Map.Entry<String, EndpointImpl> entry : actx
						.getBeansOfType(EndpointImpl.class, true, true)
						.entrySet()) {
					String name = entry.getKey();
					EndpointImpl svcimpl = entry.getValue();
					svcs.add(fromEndPoint(name, svcimpl));
				}

				return svcs;
			}

		};
	}

}
