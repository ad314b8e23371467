package edu.fensarel.owlsbuilder;

import static org.junit.Assert.assertEquals;

import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsProfile;
import edu.fensarel.owlsannotations.OwlsService;

import java.net.URI;

import org.junit.Test;
import org.mindswap.owls.profile.Profile;
import org.mindswap.owls.service.Service;

/**
 * The label and process name of @OwlsService and the members of @OwlsProfile reach the service.
 */
public class ServiceAnnotationsTest {

	@OwlsClass(owlsLocation = "http://fensarel.edu/services/Thermometer")
	public static class Thermometer {
		@OwlsService(name = "CelsiusToFahrenheit", label = "Celsius to Fahrenheit", processName = "convert")
		@OwlsProfile(serviceName = "Thermometer", textDescription = "Converts Celsius to Fahrenheit")
		@OwlsOutParam(name = "fahrenheit", owlType = "&xsd;#double")
		public double toFahrenheit(@OwlsInParam(name = "celsius", owlType = "&xsd;#double") double celsius) {
			return celsius * 9 / 5 + 32;
		}
	}

	@Test
	public void labelProcessNameAndProfileAreSet() throws Exception {
		Service svc = new Driver().buildModel(Thermometer.class, Thermometer.class.getMethod("toFahrenheit", double.class),
				Configuration.NOGRONDING_CONFIG);
		assertEquals("Celsius to Fahrenheit", svc.getLabel(null));
		assertEquals(URI.create("http://fensarel.edu/services/Thermometer#convert"), svc.getProcess().getURI());
		Profile profile = svc.getProfile();
		assertEquals("Thermometer", profile.getServiceName());
		assertEquals("Converts Celsius to Fahrenheit", profile.getTextDescription());
	}
}
