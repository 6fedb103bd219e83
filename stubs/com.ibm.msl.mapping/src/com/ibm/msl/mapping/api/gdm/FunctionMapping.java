/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Sets the output to the result of a function called with named parameters. */
public class FunctionMapping extends Mapping {

	FunctionMapping(String inputPath, String outputPath) {
		super("function", inputPath, outputPath); //$NON-NLS-1$
	}

	public void setFunctionName(String functionName) {
		attributes.put("name", functionName); //$NON-NLS-1$
	}

	public void addParameter(String name, String value) {
		GDMNode parameter = new GDMNode("parameter"); //$NON-NLS-1$
		parameter.attributes.put("name", name); //$NON-NLS-1$
		parameter.attributes.put("value", value); //$NON-NLS-1$
		children.add(parameter);
	}
}
