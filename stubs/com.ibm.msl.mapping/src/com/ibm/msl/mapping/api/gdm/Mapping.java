/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** A mapping from input paths to output paths, with an optional condition. */
public abstract class Mapping extends GDMNode implements IGDMMapping {

	Mapping(String tag, String inputPath, String outputPath) {
		super(tag);
		if (inputPath != null)
			children.add(new Designator(Designator.INPUT, inputPath, null));
		if (outputPath != null)
			children.add(new Designator(Designator.OUTPUT, outputPath, null));
	}

	public Designator getFirstInput() {
		return first(Designator.INPUT);
	}

	public Designator getFirstOutput() {
		return first(Designator.OUTPUT);
	}

	public void addPrimaryInput(String path, String variable) {
		children.add(new Designator(Designator.INPUT, path, variable));
	}

	public void addSupplementalInput(String path, String variable) {
		Designator input = new Designator(Designator.INPUT, path, variable);
		input.attributes.put("kind", "supplemental"); //$NON-NLS-1$ //$NON-NLS-2$
		children.add(input);
	}

	public void setCondition(String condition) {
		setTextChild("condition", condition); //$NON-NLS-1$
	}
}
