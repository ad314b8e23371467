package edu.fensarel.owlsbuilder.agentscapegrounding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;

import org.iids.aos.agent.Agent;
import org.junit.Test;

public class AgentscapeServiceClassFactoryTest {

	public interface Greeter {
		String greet(String name);
	}

	static class Server extends Agent {
		Server(String uri) {
			register(uri, (Greeter) name -> "hello " + name);
		}
	}

	@Test
	public void callsReachTheObjectThatAnAgentOffers() throws Exception {
		new Server("urn:test:greeter");
		Agent client = new Agent();
		AgentscapeServiceClassFactory factory = new AgentscapeServiceClassFactory(client.getHandle(), client);
		assertEquals("hello ada", factory.getServiceInstance(Greeter.class, URI.create("urn:test:greeter")).greet("ada"));
		assertNull(factory.getServiceInstance(Greeter.class, URI.create("urn:test:nobody")));
	}
}
