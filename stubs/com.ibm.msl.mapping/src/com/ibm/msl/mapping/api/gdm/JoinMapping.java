/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Iterates over inputs joined on a condition. */
public class JoinMapping extends ContainerMapping {

	JoinMapping(String inputPath, String outputPath) {
		super("join", inputPath, outputPath); //$NON-NLS-1$
	}
}
