/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** A mapping whose nested mappings work in its context. */
public abstract class ContainerMapping extends Mapping implements IGDMContainerMapping {

	ContainerMapping(String tag, String inputPath, String outputPath) {
		super(tag, inputPath, outputPath);
	}
}
