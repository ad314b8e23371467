/*
 * Replacement for the ALIVE service tools' file-system callback, which no registry serves: finds
 * an ontology URI's document by its last path segment (with or without ".owl") in the directories.
 */
package net.sf.ictalive.service.tool;

import com.hp.hpl.jena.util.Locator;
import com.hp.hpl.jena.util.TypedStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FileSystemRepositoryCallbackImpl implements Locator {

	final File[] directories;

	public FileSystemRepositoryCallbackImpl(File[] directories) {
		this.directories = directories;
	}

	/**
	 * The names a document for the URI may have: "http://x/onto/bank#" gives bank and bank.owl.
	 */
	static List<String> candidateNames(String uri) {
		String path = uri.replaceFirst("#.*$", "").replaceFirst("/+$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		return Arrays.asList(name, name + ".owl");
	}

	public TypedStream open(String filenameOrURI) {
		for (File dir : directories) {
			for (String name : candidateNames(filenameOrURI)) {
				File f = new File(dir, name);
				if (f.isFile()) {
					try {
						return new TypedStream(new FileInputStream(f));
					} catch (IOException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	public String getName() {
		return "FileSystemRepositoryCallback" + Arrays.toString(directories);
	}
}
