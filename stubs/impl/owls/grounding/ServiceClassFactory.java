/*
 * Replacement for the ServiceClassFactory of a modified OWL-S API that no registry serves: hands
 * out the object that a Java grounding's calls go to. By default a new instance of the class.
 */
package impl.owls.grounding;

import java.net.URI;

public class ServiceClassFactory {

	public <T> T getServiceInstance(Class<T> clazz, URI uri) throws IllegalAccessException, InstantiationException {
		return clazz.newInstance();
	}
}
