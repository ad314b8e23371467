/*
 * Replacement for the ALIVE service tools' class path callback, which no registry serves: finds
 * an ontology URI's document by its last path segment (with or without ".owl") under the given
 * class path folders.
 */
package net.sf.ictalive.service.tool;

import com.hp.hpl.jena.util.Locator;
import com.hp.hpl.jena.util.TypedStream;

import java.io.InputStream;
import java.util.Arrays;

public class ClassPathRepositoryCallback implements Locator {

	final String[] classPaths;

	public ClassPathRepositoryCallback(String[] classPaths) {
		this.classPaths = classPaths;
	}

	public TypedStream open(String filenameOrURI) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		for (String base : classPaths) {
			String prefix = base.replaceFirst("^/+", "").replaceFirst("/*$", "/");
			for (String name : FileSystemRepositoryCallbackImpl.candidateNames(filenameOrURI)) {
				InputStream in = cl.getResourceAsStream(prefix + name);
				if (in != null) {
					return new TypedStream(in);
				}
			}
		}
		return null;
	}

	public String getName() {
		return "ClassPathRepositoryCallback" + Arrays.toString(classPaths);
	}
}
