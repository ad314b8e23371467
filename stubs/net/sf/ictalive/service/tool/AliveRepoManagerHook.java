/*
 * Replacement for the ALIVE service tools' repository hook, which no registry serves. It lets the
 * OWL-S API read ontologies through locator callbacks: the OWL-S API reads through Jena's
 * OntDocumentManager, whose read hook this is. A document that a callback finds is mapped to an
 * "alive:" name that this hook, as the file manager's first locator, opens; the ontology keeps its
 * own URI as the base. Anything no callback finds is read as before.
 */
package net.sf.ictalive.service.tool;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.util.Locator;
import com.hp.hpl.jena.util.LocationMapper;
import com.hp.hpl.jena.util.TypedStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliveRepoManagerHook implements Locator, OntDocumentManager.ReadHook {

	static final String SCHEME = "alive:";

	static final AliveRepoManagerHook HOOK = new AliveRepoManagerHook();

	final List<Locator> callbacks = new CopyOnWriteArrayList<Locator>();

	/**
	 * Installs the hook on Jena's document manager.
	 *
	 * @param reset drop the callbacks added before
	 */
	public static synchronized void setup(boolean reset) {
		if (reset) {
			HOOK.callbacks.clear();
		}
		OntDocumentManager odm = OntDocumentManager.getInstance();
		odm.setReadHook(HOOK);
		FileManager fm = odm.getFileManager();
		if (fm.getLocationMapper() == null) {
			fm.setLocationMapper(new LocationMapper());
		}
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
	}

	public static void addLocatorCallback(Locator callback) {
		HOOK.callbacks.add(callback);
	}

	TypedStream find(String uri) {
		for (Locator callback : callbacks) {
			TypedStream in = callback.open(uri);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	public String beforeRead(Model model, String source, OntDocumentManager odm) {
		TypedStream in = find(source);
		if (in != null) {
			try {
				in.getInput().close();
			} catch (IOException e) {
				// only probed
			}
			odm.getFileManager().getLocationMapper().addAltEntry(source, SCHEME + source);
		}
		return source;
	}

	public void afterRead(Model model, String source, OntDocumentManager odm) {
	}

	public TypedStream open(String filenameOrURI) {
		return filenameOrURI.startsWith(SCHEME) ? find(filenameOrURI.substring(SCHEME.length())) : null;
	}

	public String getName() {
		return "AliveRepoManagerHook";
	}
}
