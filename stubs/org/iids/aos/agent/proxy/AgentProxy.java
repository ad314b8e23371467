/*
 * Stand-in for AgentScape's AgentProxy (AgentScape is a host platform and is not rebuilt): binds an
 * interface to the object of that type that the server agent serves, through a dynamic proxy.
 */
package org.iids.aos.agent.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.iids.aos.agent.Agent;
import org.iids.aos.systemservices.communicator.structs.AgentHandle;

public class AgentProxy {

	public static <T> T bind(Class<T> clazz, AgentHandle local, AgentHandle server) {
		Object target = null;
		for (Object served : Agent.servedBy(server).values()) {
			if (clazz.isInstance(served)) {
				target = served;
			}
		}
		if (target == null) {
			throw new IllegalArgumentException("agent " + server + " serves no " + clazz.getName());
		}
		final Object bound = target;
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz },
				(proxy, method, args) -> {
					try {
						return method.invoke(bound, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
	}
}
