/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** A named map of a mapping root. */
public class MappingDeclaration extends Mapping {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
