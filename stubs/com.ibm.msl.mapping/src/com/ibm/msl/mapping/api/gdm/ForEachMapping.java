/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Produces an output for each occurrence of the input. */
public class ForEachMapping extends ContainerMapping {

	ForEachMapping(String inputPath, String outputPath) {
		super("forEach", inputPath, outputPath); //$NON-NLS-1$
	}

	public void setAllowEmpty(boolean allowEmpty) {
		attributes.put("allowEmpty", String.valueOf(allowEmpty)); //$NON-NLS-1$
	}
}
