/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Inserts a row; its nested mappings set the columns of the insert it references. */
public class RDBInsertMapping extends ContainerMapping {

	RDBInsertMapping(String inputPath, String outputPath) {
		super("rdbInsert", inputPath, outputPath); //$NON-NLS-1$
	}

	public void setReference(String reference) {
		attributes.put("reference", reference); //$NON-NLS-1$
	}
}
