/*
 * Builds services from small annotated classes without groundings and checks that the @OwlsService
 * label and process name, the @OwlsProfile fields, and parameters declared in groups all reach the
 * built service. Each test passes the class and its reflected method straight to
 * Driver.buildModel.
 */
package edu.fensarel.owlsbuilder;

import static org.junit.Assert.assertEquals;

import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsInParams;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsOutParams;
import edu.fensarel.owlsannotations.OwlsProfile;
import edu.fensarel.owlsannotations.OwlsService;

import java.net.URI;

import org.junit.Test;
import org.mindswap.owls.profile.Profile;
import org.mindswap.owls.service.Service;

/**
 * The label and process name of @OwlsService, the members of @OwlsProfile and grouped parameters
 * reach the service.
 */
public class ServiceAnnotationsTest {

	/**
	 * owlsLocation is the base of the service's URIs, so the process gets the URI
	 * location#processName.
	 */
	@OwlsClass(owlsLocation = "http://fensarel.edu/services/Thermometer")
	public static class Thermometer {
		/**
		 * The name, label and processName each differ here, so the assertions show which one feeds
		 * the label and which one feeds the process URI.
		 */
		@OwlsService(name = "CelsiusToFahrenheit", label = "Celsius to Fahrenheit", processName = "convert")
		@OwlsProfile(serviceName = "Thermometer", textDescription = "Converts Celsius to Fahrenheit")
		@OwlsOutParam(name = "fahrenheit", owlType = "&xsd;#double")
		public double toFahrenheit(@OwlsInParam(name = "celsius", owlType = "&xsd;#double") double celsius) {
			// For example, 100 °C gives 100 * 9 / 5 + 32 = 212; the tests only build the model and
			// never call this method.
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

	public static class Range {
		@OwlsService
		@OwlsOutParams({ @OwlsOutParam(name = "low", owlType = "&xsd;#double"),
				@OwlsOutParam(name = "high", owlType = "&xsd;#double") })
		public double spread(@OwlsInParams({ @OwlsInParam(name = "from", owlType = "&xsd;#double"),
				@OwlsInParam(name = "to", owlType = "&xsd;#double") }) double value) {
			return value;
		}
	}

	@Test
	public void groupedParametersAreAllDefined() throws Exception {
		Service svc = new Driver().buildModel(Range.class, Range.class.getMethod("spread", double.class),
				Configuration.NOGRONDING_CONFIG);
		assertEquals(2, svc.getProcess().getInputs().size());
		assertEquals(2, svc.getProcess().getOutputs().size());
	}
}
