/*
 * Registers resource locator callbacks with the static AliveRepoManagerHook once Spring has set
 * this bean's properties. Up to three kinds are added, and each is optional: filesystem
 * directories, classpath locations and a remote repository. The hook is set up before any callback
 * is added, and registration state lives in the hook, not in this bean.
 */
package edu.fensarel.owlsbuilder.servlet;

import java.io.File;

import net.sf.ictalive.service.discovery.client.RepositoryFactory;
import net.sf.ictalive.service.tool.AliveRepoManagerHook;
import net.sf.ictalive.service.tool.ClassPathRepositoryCallback;
import net.sf.ictalive.service.tool.FileSystemRepositoryCallbackImpl;
import net.sf.ictalive.service.tool.RemoteWebServiceRepositoryCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Configure IO based repository callbacks
 * Surely replace with url callback
 * 
 *
 */
public class RepoCallbackConfigurer implements InitializingBean {
	
	Logger log = LoggerFactory.getLogger(RepoCallbackConfigurer.class);

	public RepoCallbackConfigurer() {
		super();
		
	}

	
	/**
	 * Classpath locations to search; when null, no classpath callback is registered.
	 */
	String[] classPaths;
	
	
	public String[] getClassPaths() {
		return classPaths;
	}


	public void setClassPaths(String[] classPaths) {
		this.classPaths = classPaths;
	}


	RepositoryFactory serviceRepositoryFactory;
	
	/**
	 * Directories searched for ontologies; when null, the filesystem callback is skipped.
	 */
	File[] ontologyDirectories;


	public RepositoryFactory getServiceRepositoryFactory() {
		return serviceRepositoryFactory;
	}


	public void setServiceRepositoryFactory(
			RepositoryFactory serviceRepository) {
		this.serviceRepositoryFactory = serviceRepository;
	}


	public File[] getOntologyDirectories() {
		return ontologyDirectories;
	}


	public void setOntologyDirectories(File[] ontologyDirectories) {
		this.ontologyDirectories = ontologyDirectories;
	}


	/**
	 * Spring calls this after all setters. setup runs first, then callbacks are added in a fixed
	 * order: filesystem, classpath, remote.
	 */
	public void afterPropertiesSet() throws Exception {
//		  SHould really find some way to reset the static here
		  AliveRepoManagerHook.setup(true);
		if( ontologyDirectories !=null) {
//		Add callbacks paths
		FileSystemRepositoryCallbackImpl fsc=new FileSystemRepositoryCallbackImpl(ontologyDirectories);
		AliveRepoManagerHook.addLocatorCallback(fsc);
		log.info("configured filesystem repository callbacks {}", ontologyDirectories);
		}
		
		if( classPaths != null ) {
			ClassPathRepositoryCallback cprcb = new ClassPathRepositoryCallback(classPaths);
			AliveRepoManagerHook.addLocatorCallback(cprcb);
			// The cast passes the array as SLF4J varargs instead of as a single object.
			log.info("configured classpath searches {}", (Object[])classPaths);
		} 
		
		// Search for repository files in a remote
		if(serviceRepositoryFactory !=null){
			RemoteWebServiceRepositoryCallback rwscb = new RemoteWebServiceRepositoryCallback(serviceRepositoryFactory);
			AliveRepoManagerHook.addLocatorCallback(rwscb);
			log.info("configured remote repository callback to  {}", serviceRepositoryFactory);
		}
		
	}

}
