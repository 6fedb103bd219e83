/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Maps the content of the input to the content of the output by its nested mappings. */
public class LocalMapping extends ContainerMapping {

	LocalMapping(String inputPath, String outputPath) {
		super("local", inputPath, outputPath); //$NON-NLS-1$
	}
}
