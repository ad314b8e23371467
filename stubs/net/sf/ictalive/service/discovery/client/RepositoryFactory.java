/*
 * Replacement for the ALIVE discovery client's repository factory, which no registry serves.
 */
package net.sf.ictalive.service.discovery.client;

import net.sf.ictalive.service.discovery.ObjectRepository;

public interface RepositoryFactory {

	ObjectRepository createRepository();
}
