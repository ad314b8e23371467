/*
 * Stand-in for AgentScape's Agent (AgentScape is a host platform and is not rebuilt). Its agents
 * live in this process: an agent registers objects under service URIs, and lookup finds the agents
 * that offer a URI.
 */
package org.iids.aos.agent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.iids.aos.systemservices.communicator.structs.AgentHandle;
import org.iids.aos.systemservices.communicator.structs.AgentScapeID;

public class Agent {

	static final AtomicInteger COUNT = new AtomicInteger();
	static final AgentScapeID LOCAL = new AgentScapeID("local");

	/** the objects each agent serves, by service URI */
	static final Map<AgentHandle, Map<String, Object>> SERVERS = new ConcurrentHashMap<AgentHandle, Map<String, Object>>();

	final AgentHandle handle = new AgentHandle("agent-" + COUNT.incrementAndGet());

	public AgentHandle getHandle() {
		return handle;
	}

	/** Offers the object under the service URI. */
	protected void register(String serviceUri, Object server) {
		SERVERS.computeIfAbsent(handle, h -> new ConcurrentHashMap<String, Object>()).put(serviceUri, server);
	}

	/** The agents that offer the service URI. */
	protected Map<AgentHandle, AgentScapeID> lookup(String serviceUri) {
		Map<AgentHandle, AgentScapeID> found = new LinkedHashMap<AgentHandle, AgentScapeID>();
		for (Map.Entry<AgentHandle, Map<String, Object>> e : SERVERS.entrySet()) {
			if (e.getValue().containsKey(serviceUri)) {
				found.put(e.getKey(), LOCAL);
			}
		}
		return found;
	}

	/** The objects the agent serves; for AgentProxy. */
	public static Map<String, Object> servedBy(AgentHandle server) {
		Map<String, Object> served = SERVERS.get(server);
		return served == null ? new HashMap<String, Object>() : served;
	}
}
