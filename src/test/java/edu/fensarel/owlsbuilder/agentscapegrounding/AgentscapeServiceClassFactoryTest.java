/*
 * Checks that AgentscapeServiceClassFactory reaches an object that another agent registered under
 * a URI, returns null for a URI no one offers, and reports a lookup failure as
 * InstantiationException.
 */
package edu.fensarel.owlsbuilder.agentscapegrounding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;
import java.util.Map;

import org.iids.aos.agent.Agent;
import org.iids.aos.systemservices.communicator.structs.AgentHandle;
import org.iids.aos.systemservices.communicator.structs.AgentScapeID;
import org.junit.Test;

public class AgentscapeServiceClassFactoryTest {

	public interface Greeter {
		String greet(String name);
	}

	static class Server extends Agent {
		Server(String uri) {
			// The greeter is registered under the URI when the agent is constructed, so creating a
			// Server is enough for the later lookup.
			register(uri, (Greeter) name -> "hello " + name);
		}
	}

	@Test
	public void callsReachTheObjectThatAnAgentOffers() throws Exception {
		new Server("urn:test:greeter");
		Agent client = new Agent();
		AgentscapeServiceClassFactory factory = new AgentscapeServiceClassFactory(client.getHandle(), client);
		assertEquals("hello ada", factory.getServiceInstance(Greeter.class, URI.create("urn:test:greeter")).greet("ada"));
		// An unregistered URI gives null rather than an exception.
		assertNull(factory.getServiceInstance(Greeter.class, URI.create("urn:test:nobody")));
	}

	static class Unreachable extends Agent {
		@Override
		protected Map<AgentHandle, AgentScapeID> lookup(String serviceUri) {
			throw new IllegalStateException("lookup service down");
		}
	}

	@Test(expected = InstantiationException.class)
	public void aFailedLookupIsReported() throws Exception {
		Agent client = new Unreachable();
		new AgentscapeServiceClassFactory(client.getHandle(), client).getServiceInstance(Greeter.class, URI.create("urn:test:greeter"));
	}
}
