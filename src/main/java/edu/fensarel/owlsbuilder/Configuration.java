/*
 * Bundles grounding providers and per-type grounding configurations, both keyed by grounding type;
 * Builder runs every provider returned by getGroundingProviders. The four static configurations
 * are shared, mutable instances: WSDL only, Java only, both, and none. The WSDL and Java provider
 * objects are shared between them.
 */
package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsbuilder.javagrounding.JavaGroundingProvider;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the grounding providers and grounding configurations used when
 * building services, with predefined static configurations.
 */
public class Configuration {

    public static final Configuration WSDL_CONFIG = new Configuration();
    public static final Configuration JAVA_CONFIG = new Configuration();
    public static final Configuration WSDLJAVA_CONFIG = new Configuration();
    public static final Configuration NOGRONDING_CONFIG = new Configuration();

    static {
        WSDLGroundingProvider wsdlg = new WSDLGroundingProvider();
        JavaGroundingProvider javag = new JavaGroundingProvider();
        WSDL_CONFIG.addGroundingProvider(wsdlg);
        JAVA_CONFIG.addGroundingProvider(javag);
        WSDLJAVA_CONFIG.addGroundingProvider(wsdlg);
        WSDLJAVA_CONFIG.addGroundingProvider(javag);
    }

    /**
     * Because both maps are keyed by grounding type, adding a second provider or configuration
     * with an existing type replaces the earlier one.
     */
    Map<String, GroundingProvider> groundings = new HashMap<String, GroundingProvider>();
    Map<String, GroundingConfig> groundingConfigs = new HashMap<String, GroundingConfig>();

    public Collection<GroundingProvider> getGroundingProviders() {
        return groundings.values();
    }

    public void addGroundingProvider(GroundingProvider provider) {
        groundings.put(provider.getGroundingType(), provider);
    }

    /**
     * The cast is unchecked: a stored configuration of another type fails with ClassCastException
     * only where the caller uses it as V, and a missing type yields null.
     */
    @SuppressWarnings("unchecked")
    public <GP extends GroundingProvider, V extends GroundingConfig<GP>> V getGroundingConfig(GP groundingProvider) {
        return (V) groundingConfigs.get(groundingProvider.getGroundingType());
    }

    public <T extends GroundingProvider> void setGroundingConfig(T wsdlgrounding, GroundingConfig<T> config) {
        groundingConfigs.put(wsdlgrounding.getGroundingType(), config);
    }

    public void setGroundingConfig(String id, GroundingConfig config) {
        groundingConfigs.put(id, config);
    }


}
