/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** An input or output of a mapping: a path, the variable naming it and the casts applied below it. */
public class Designator extends GDMNode {
	static final String INPUT = "input"; //$NON-NLS-1$
	static final String OUTPUT = "output"; //$NON-NLS-1$

	Designator(String tag, String path, String variable) {
		super(tag);
		attributes.put("path", path); //$NON-NLS-1$
		attributes.put("var", variable); //$NON-NLS-1$
	}

	public void setVariableName(String variable) {
		attributes.put("var", variable); //$NON-NLS-1$
	}

	public void addCast(String path, String castType) {
		GDMNode cast = new GDMNode("cast"); //$NON-NLS-1$
		cast.attributes.put("path", path); //$NON-NLS-1$
		cast.attributes.put("type", castType); //$NON-NLS-1$
		children.add(cast);
	}
}
