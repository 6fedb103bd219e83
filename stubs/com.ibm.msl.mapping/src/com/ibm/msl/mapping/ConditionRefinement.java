/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** The condition under which a mapping applies. */
public class ConditionRefinement {
	private Code code;

	public void setCode(Code code) {
		this.code = code;
	}
}
