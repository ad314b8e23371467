package edu.fensarel.owlsbuilder;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves entity prefixes (such as &amp;xsd;) to URIs, rejecting
 * conflicting definitions of the same prefix.
 */
public class EntityResolver {

    public EntityResolver() {
        // Field initializers run before this body, so uriPrefixes and log already exist here.
        // Because xsd is defined at construction, adding xsd with any other URI throws.
        addPrefix("xsd", URI.create("http://www.w3.org/2001/XMLSchema"));
    }

    Logger log = LoggerFactory.getLogger(EntityResolver.class);

    // prefix => uri
    public Map<String, URI> uriPrefixes = new HashMap<String, URI>();

    public void addPrefix(String prefix, URI dest) {
        log.debug("adding prefix  {} -> {}", prefix, dest);
        URI other;
        // Adding a prefix again with an equal URI is accepted. Only a different URI throws.
        if (null != (other = uriPrefixes.get(prefix))) {
            if (!other.equals(dest)) {
                throw new OWLSBuilderException("Conflicting prefix. \"{}\" is already defined as \"{}\" " +
                        "cannot define as \"{}\"", prefix, other, dest);
            }
        }
        uriPrefixes.put(prefix, dest);
    }

    public Map<String, URI> getUriPrefixes() {
        return uriPrefixes;
    }

    /**
     * replace all known prefixes with their correct values
     *
     * @param inString the in string containing prefixes
     * @return a new string with the prefixes replaced
     */
    public String mapURIEntities(String inString) {
        String outString = inString;

        for (Map.Entry<String, URI> prefix : uriPrefixes.entrySet()) {
            // Every known prefix is replaced wherever it occurs. For example, "&xsd;int" becomes
            // the xsd URI text immediately followed by "int".
            outString = outString.replaceAll("&" + prefix.getKey() + ";",
                    prefix.getValue().toString());
        }

        return outString;
    }

    public URI getURI(String prefix) {
        // Returns null for an unknown prefix. Callers here treat the resulting
        // NullPointerException as an invalid name.
        return uriPrefixes.get(prefix);
    }

}
