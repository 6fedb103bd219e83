/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

import java.io.File;

/** A message map a mapping node runs: a .map file or a map URI. */
public class MessageMSLMap {

	private final String reference;

	public MessageMSLMap(File mapFile) {
		String name = mapFile.getName();
		this.reference = "msl://{default}#" + (name.endsWith(".map") ? name.substring(0, name.length() - 4) : name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public MessageMSLMap(String mapUri) {
		this.reference = mapUri;
	}

	public String getReference() {
		return reference;
	}
}
