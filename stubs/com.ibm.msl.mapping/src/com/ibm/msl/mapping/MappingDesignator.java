/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** Designates the object (a node of the mapped model) an input or output of a mapping refers to. */
public class MappingDesignator {
	private String refName;
	private MappingDesignator parent;
	private String variable;
	private Object object;

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public void setParent(MappingDesignator parent) {
		this.parent = parent;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
