/*
 * Replacement for the ALIVE discovery web service client, whose server can't be had here: the
 * repositories it makes keep their objects in a folder on this machine, by default the system
 * property discovery.repository.dir or discovery-repository under the temporary folder.
 */
package net.sf.ictalive.service.discovery.client;

import java.io.File;

import net.sf.ictalive.service.discovery.ObjectRepository;

public class WebServiceClientFactory implements RepositoryFactory {

	File repositoryDirectory = new File(System.getProperty("discovery.repository.dir",
			new File(System.getProperty("java.io.tmpdir"), "discovery-repository").getPath()));

	public ObjectRepository createRepository() {
		return new ObjectRepository(repositoryDirectory);
	}

	public String toString() {
		return "repository in " + repositoryDirectory;
	}
}
