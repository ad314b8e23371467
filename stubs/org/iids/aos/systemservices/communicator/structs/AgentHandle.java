/*
 * Stand-in for AgentScape's agent handle (AgentScape is a host platform and is not rebuilt): names
 * one agent of the stand-in platform.
 */
package org.iids.aos.systemservices.communicator.structs;

public class AgentHandle {

	final String id;

	public AgentHandle(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}
}
