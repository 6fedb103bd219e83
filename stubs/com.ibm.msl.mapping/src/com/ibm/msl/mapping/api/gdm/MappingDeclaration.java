/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** A named map of a mapping root, from an input root element to output root elements. */
public class MappingDeclaration extends ContainerMapping {

	MappingDeclaration(String name, String inputNamespace, String inputPath, String outputNamespace, String outputPath) {
		super("mappingDeclaration", inputPath, outputPath); //$NON-NLS-1$
		attributes.put("name", name); //$NON-NLS-1$
		getFirstInput().attributes.put("namespace", inputNamespace); //$NON-NLS-1$
		if (outputPath != null)
			getFirstOutput().attributes.put("namespace", outputNamespace); //$NON-NLS-1$
	}

	public void addOutput(String path, String variable) {
		children.add(new Designator(Designator.OUTPUT, path, variable));
	}
}
