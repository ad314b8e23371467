/*
 * Stand-in for AgentScape's location identifier (AgentScape is a host platform and is not
 * rebuilt): the stand-in platform runs in this one process.
 */
package org.iids.aos.systemservices.communicator.structs;

public class AgentScapeID {

	final String location;

	public AgentScapeID(String location) {
		this.location = location;
	}

	public String toString() {
		return location;
	}
}
