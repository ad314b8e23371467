package edu.fensarel.owlsbuilder;

import java.io.File;

import net.sf.ictalive.service.tool.AliveRepoManagerHook;
import net.sf.ictalive.service.tool.FileSystemRepositoryCallbackImpl;

/**
 * Has the tests read ontologies from one folder, as the command line's -t does.
 */
public class Ontologies {

	public static void readFrom(String dir) {
		AliveRepoManagerHook.setup(true);
		AliveRepoManagerHook.addLocatorCallback(new FileSystemRepositoryCallbackImpl(new File[] { new File(dir) }));
	}
}
