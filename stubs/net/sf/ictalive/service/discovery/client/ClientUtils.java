/*
 * Replacement for the ALIVE discovery client's utilities, which no registry serves.
 */
package net.sf.ictalive.service.discovery.client;

import java.util.Base64;

public class ClientUtils {

	public static String encodeFromBytes(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
