package edu.fensarel.owlsbuilder.servlet;

import java.util.Objects;

/**
 * One annotated service of the web application: its name, its class and where its WSDL is.
 * Equal services are the same cache key and the same member of a set of known services.
 */
public class AnnotatedService {

	String serviceName;

	Class<?> serviceClass;

	String wsdlURL;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Class<?> getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(Class<?> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String getWsdlURL() {
		return wsdlURL;
	}

	public void setWsdlURL(String wsdlURL) {
		this.wsdlURL = wsdlURL;
	}

	@Override
	public int hashCode() {
		return Objects.hash(serviceName, serviceClass, wsdlURL);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AnnotatedService)) return false;
		AnnotatedService other = (AnnotatedService) obj;
		return Objects.equals(serviceName, other.serviceName)
				&& Objects.equals(serviceClass, other.serviceClass)
				&& Objects.equals(wsdlURL, other.wsdlURL);
	}

	public String toString() {
		return serviceName + " (" + (serviceClass == null ? null : serviceClass.getName()) + ", " + wsdlURL + ")";
	}
}
