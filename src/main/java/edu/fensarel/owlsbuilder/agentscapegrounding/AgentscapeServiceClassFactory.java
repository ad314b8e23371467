package edu.fensarel.owlsbuilder.agentscapegrounding;

import impl.owls.grounding.ServiceClassFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Map;

import org.iids.aos.agent.Agent;
import org.iids.aos.agent.proxy.AgentProxy;
import org.iids.aos.systemservices.communicator.structs.AgentHandle;
import org.iids.aos.systemservices.communicator.structs.AgentScapeID;

/**
 * Extend the JOWLS service class factory so we can obtain handles to services
 * provided through the AgentScape middleware.
 * 
 */
public class AgentscapeServiceClassFactory extends ServiceClassFactory
{
	private AgentHandle localHandle;
	private Agent agent;
	
	public AgentscapeServiceClassFactory(AgentHandle local, Agent agent) 
	{
		this.localHandle = local;
		this.agent = agent;
	}

	/**
	 * Return an instance of the java interface clazz that is bound to an
	 * Agentscape service.
	 */
    @SuppressWarnings("unchecked")
	@Override
    public <T> T getServiceInstance(Class<T> clazz, URI uri)
    	throws IllegalAccessException, InstantiationException
    {
		System.err.println("OWLSBUILDER: Looking up clazz '" + clazz.getCanonicalName() + "',"
				+ " URI '" + uri.toString() + "'.");

		Object proxy = null;

		// Find out which servers support this service
		Map<AgentHandle, AgentScapeID> servers = null;
		
		// Use reflection so we can invoke the Agent lookup() function (normally protected).
		try {
			// lookup is not public on Agent, so it is found by reflection and opened with
			// setAccessible. getDeclaredMethod only sees methods declared on Agent itself, so the
			// lookup must be found on Agent.class and not on a subclass.
			Method m = Agent.class.getDeclaredMethod("lookup", String.class);
			System.err.println("OWLSBUILDER: m is " + ((m == null) ? "null" : "not null"));
			m.setAccessible(true);
			Object[] args = { uri.toString() };

			System.err.println("OWLSBUILDER: Looking up '" + args[0].toString() + "' in AgentScape.");
			// The URI string is the lookup key. The result is cast unchecked to a map from server
			// handles to their AgentScape IDs.
			servers = (Map<AgentHandle, AgentScapeID>) m.invoke(this.agent, args);
			
			System.err.println("OWLSBUILDER: servers is " + ((servers == null) ? "null" : "not null"));
		}
		catch (NoSuchMethodException e) {
			System.err.println("AgentScapeServiceClassFactory: No such method: " + e.toString());
		}
		catch (SecurityException e) {
			System.err.println("AgentScapeServiceClassFactory: Security exception: " + e.toString());
		}
		catch (IllegalAccessException e) {
			System.err.println("AgentScapeServiceClassFactory: Illegal access: " + e.toString());
		}
		catch (IllegalArgumentException e) {
			System.err.println("AgentScapeServiceClassFactory: Illegal argument: " + e.toString());
		}
		catch (InvocationTargetException e) {
			System.err.println("AgentScapeServiceClassFactory: Invocation target: " + e.toString());
		}
		catch (NullPointerException e) {
			System.err.println("AgentScapeServiceClassFactory: Null pointer: " + e.toString());
		}
		catch (ExceptionInInitializerError e) {
			System.err.println("AgentScapeServiceClassFactory: Initialisation error: " + e.toString());
		}
		// Each failure above leaves servers null, and no instance can be made.
		if (servers == null)
			throw new InstantiationException("AgentScape lookup of '" + uri + "' failed");
				
		System.err.println("AgentScapeServiceClassFactory: Found " +	servers.size() + " server(s)");
		
		// For all servers, get an instance of this clazz.
		for (AgentHandle server : servers.keySet()) {
	    	proxy = AgentProxy.bind(clazz, localHandle, server);
	    	
	    	System.err.println("AgentScapeServiceClassFactory: " +
	    		"Got object of type '" + proxy.getClass().getName() + "'.");
		}
	
		return (T)proxy;
    }
}
