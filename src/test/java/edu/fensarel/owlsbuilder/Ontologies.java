package edu.fensarel.owlsbuilder;

import java.io.File;

import net.sf.ictalive.service.tool.AliveRepoManagerHook;
import net.sf.ictalive.service.tool.FileSystemRepositoryCallbackImpl;

/**
 * Has the tests read ontologies from folders, as the command line's -t does.
 */
public class Ontologies {

	public static void readFrom(String... dirs) {
		AliveRepoManagerHook.setup(true);
		File[] folders = new File[dirs.length];
		for (int i = 0; i < dirs.length; i++) {
			folders[i] = new File(dirs[i]);
		}
		AliveRepoManagerHook.addLocatorCallback(new FileSystemRepositoryCallbackImpl(folders));
	}
}
