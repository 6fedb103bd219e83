/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** The test of an if branch of a mapping. */
public class IfRefinement {
	private Code code;

	public void setCode(Code code) {
		this.code = code;
	}
}
