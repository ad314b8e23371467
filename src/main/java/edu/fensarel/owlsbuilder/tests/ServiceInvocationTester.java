package edu.fensarel.owlsbuilder.tests;

import edu.fensarel.owlsbuilder.Configuration;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.wsdlgrounding.JAXWSInfoProvider;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingCfg;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingInfoProvider;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingProvider;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.junit.After;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLValue;
import org.mindswap.owls.OWLSFactory;
import org.mindswap.owls.process.execution.ProcessExecutionEngine;
import org.mindswap.owls.process.variable.Input;
import org.mindswap.owls.process.variable.Output;
import org.mindswap.owls.service.Service;
import org.mindswap.query.ValueMap;

/**
 * A test case support class that sets up a cxf server, then invokes the 
 * resulting semantic services using a suitable invocation driver.
 * <p>
 * The service class and the client interface obtained from the CXF server
 * need to be the same class.
 * </p>
 *
 * @param <T> Type of the web service interface to be tested.
 */
@SuppressWarnings("all")
public abstract class ServiceInvocationTester<T> {

	/**
	 * Fixed default port. Testers running at the same time on one port collide, so call
	 * setHTTP_PORT before setupService to change it.
	 */
	int HTTP_PORT = 38081;

	Server server;
	T serviceInstance;
	Class<T> serviceClass;

	Service service;
	QName serviceQname;
	QName servicePortQname;

	AnnotationTester tester;
	OWLKnowledgeBase kb;

	Configuration config;
	String serviceURL;

	public ServiceInvocationTester() {
		config = new Configuration();
		// Only this default config gets the WSDL grounding provider. A config passed to setConfig
		// must bring its own.
		config.addGroundingProvider(new WSDLGroundingProvider());
	}

	public void setHTTP_PORT(int httpPort) {
		HTTP_PORT = httpPort;
	}

	public int getHTTP_PORT() {
		return HTTP_PORT;
	}

	public Server getServer() {
		return server;
	}

	public T getServiceInstance() {
		return serviceInstance;
	}

	public Class<T> getSercviceClass() {
		return serviceClass;
	}

	@SuppressWarnings("cast")
	public Collection<Class<?>> getJAXBContextClasses() {
		// Valid only after setupService, and only while the endpoint uses a JAXB data binding; any
		// other binding fails the cast.
		JAXBDataBinding binding = (JAXBDataBinding) server.getEndpoint().getService().getDataBinding();
		return binding.getContextClasses();
	}

	public Service getService() {
		return service;
	}

	public AnnotationTester getTester() {
		return tester;
	}

	public OWLKnowledgeBase getKb() {
		return kb;
	}

	public Configuration getConfig() {
		return config;
	}

	public void setConfig(Configuration config) {
		this.config = config;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	/**
	 * Sets up the annotation tester (creates a semantic model from the annotated class)
	 * and sets up the http-based cxf server running on localhost and the
	 * particular port defined in {@link #HTTP_PORT}.
	 * 
	 * @param serviceclass - the service class (may implement an interface, but doesn't need to)
	 * @param instance - instance of the service implementation class annotated with owl-s annotations
	 * @param name - path to serve on underneath the  http server mentioned above. No prefixed slashes
	 * @param serviceQname - {@link QName} of the service (can be null)
	 * @param servicePortQName - port name on that service (can be null)
	 * @throws Exception
	 */
	public void setupService(Class<T> serviceclass,
			T instance, String name, QName serviceQname, QName servicePortQName)throws Exception {
		// Uses the first public @OwlsService method, and fails the test if the class has none.
		setupService(serviceclass, 
				AnnotationTester.getDefaultTestMethod(serviceclass), 
				instance, name, serviceQname, servicePortQName);
	}

	@After
	public void tearDown(){
		if (server!=null){
			// Frees the port for the next test. The server is null when setup failed before it was
			// created.
			server.stop();
		}
	}

	/**
	 * Sets up the service
	 * @param serviceclass
	 * @param serviceMethod
	 * @param instance
	 * @param name
	 * @param serviceName
	 * @param servicePort
	 * @throws Exception
	 */
	public void setupService(Class<T> serviceclass, Method serviceMethod, T instance, String name,
			QName serviceName, QName servicePort)throws Exception {

		this.serviceQname = serviceName;
		this.servicePortQname = servicePort;
		this.serviceClass = serviceclass;
		this.serviceInstance = instance;

		JaxWsServerFactoryBean svrFactory = new JaxWsServerFactoryBean();
		svrFactory.getInInterceptors().add(new LoggingInInterceptor());
		svrFactory.getOutInterceptors().add(new LoggingOutInterceptor());
		svrFactory.setServiceClass(serviceclass);
		svrFactory.setServiceBean(serviceInstance);

		// Assume we can address the server locally. If server trouble, check this.
		svrFactory.setAddress(serviceURL = "http://localhost:" + HTTP_PORT + "/" + name);

		server = svrFactory.create();
		server.start();

		WSDLGroundingCfg gconfig = new WSDLGroundingCfg();
		gconfig.setGroundingInfoProvider(new WSDLGroundingCfg.GroundingInfoProviderFactory() {

			@Override
			public WSDLGroundingInfoProvider getGroundingInfoProvider(final ParserContext.OpDesc operation, final Service service) {
				// Reads the live server's endpoint, so the server must be created and started
				// before buildModel runs.
				return new JAXWSInfoProvider(operation, server.getEndpoint().getService());
			}
		});

		// Must be registered before buildModel below, which reads this config.
		config.setGroundingConfig("WSDL_GROUNDING", gconfig);

		// New tester per setup, starting from an empty knowledge base.
		tester = new AnnotationTester();
		tester.setup();
		service = tester.buildModel(serviceclass, serviceMethod, config);
		kb = tester.getKB();

		// sleep so that the wsdl can be acquired
		Thread.sleep(2000);
	}

	/**
	 * Sets up the client for the service. Requires the service to be up.
	 * @return
	 */
	public T getClient() throws MalformedURLException {

		// service is assigned only after the server has started, so a non-null value means
		// setupService got that far.
		if (service == null) {
			throw new IllegalStateException("Service not set up");
		}

		javax.xml.ws.Service service = javax.xml.ws.Service.create(new URL(serviceURL+"?wsdl"), serviceQname);
		return service.getPort(servicePortQname, serviceClass);
	}

	/**
	 * Invokes the semantic service and sends inputs in the value map Input,OWLValue.
	 * OWLValue on key input is replaced with OWLValues on outputs.
	 *
	 * @param inputs
	 * @return
	 * @throws Exception
	 */
	public ValueMap<Output,OWLValue> invokeSemantic(final ValueMap<Input,OWLValue> inputs) throws Exception {
		ProcessExecutionEngine exec = OWLSFactory.createExecutionEngine();

		getService().getProcess();
		ValueMap<Output,OWLValue> outMap =
			exec.execute(getService().getProcess(), inputs, getKb());
		return outMap;
	}

	/**
	 * Sends a single input object to the (assumed)
	 * one input one output semantic service.
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public OWLValue invokeSemantic(OWLValue in) throws Exception {

		ValueMap<Input,OWLValue> inputs = new ValueMap<Input, OWLValue>();
		// Relies on the process having a single input and a single output.
		inputs.setValue(getService().getProcess().getInput(), in);

		ValueMap<Output,OWLValue> outputs = invokeSemantic(inputs);
		return outputs.getValue(getService().getProcess().getOutput());
	}

	public static void main(String[] args) {
	}
}
