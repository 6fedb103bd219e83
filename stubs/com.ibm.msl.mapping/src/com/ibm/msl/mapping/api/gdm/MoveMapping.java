/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Copies the input to the output. */
public class MoveMapping extends Mapping {

	MoveMapping(String inputPath, String outputPath) {
		super("move", inputPath, outputPath); //$NON-NLS-1$
	}
}
