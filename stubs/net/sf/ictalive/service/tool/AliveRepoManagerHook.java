/*
 * Replacement for the ALIVE service tools' repository hook, which no registry serves. It lets the
 * OWL-S API read ontologies through locator callbacks: the OWL-S API reads through Jena's
 * OntDocumentManager, whose FileManager asks this hook before its own locators.
 */
package net.sf.ictalive.service.tool;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.util.Locator;
import com.hp.hpl.jena.util.TypedStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliveRepoManagerHook implements Locator {

	static final AliveRepoManagerHook HOOK = new AliveRepoManagerHook();

	final List<Locator> callbacks = new CopyOnWriteArrayList<Locator>();

	/**
	 * Puts the hook first in the file manager that Jena's document manager reads with.
	 *
	 * @param reset drop the callbacks added before
	 */
	public static synchronized void setup(boolean reset) {
		if (reset) {
			HOOK.callbacks.clear();
		}
		FileManager fm = OntDocumentManager.getInstance().getFileManager();
		List<Locator> others = new ArrayList<Locator>();
		for (Iterator<Locator> it = fm.locators(); it.hasNext();) {
			others.add(it.next());
		}
		for (Locator l : others) {
			fm.remove(l);
		}
		fm.addLocator(HOOK);
		for (Locator l : others) {
			if (l != HOOK) {
				fm.addLocator(l);
			}
		}
		fm.resetCache();
	}

	public static void addLocatorCallback(Locator callback) {
		HOOK.callbacks.add(callback);
	}

	public TypedStream open(String filenameOrURI) {
		for (Locator callback : callbacks) {
			TypedStream in = callback.open(filenameOrURI);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	public String getName() {
		return "AliveRepoManagerHook";
	}
}
