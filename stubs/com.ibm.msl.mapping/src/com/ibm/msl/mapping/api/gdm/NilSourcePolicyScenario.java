/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Policy scenario: the source is nil. */
public class NilSourcePolicyScenario extends GDMNode {

	NilSourcePolicyScenario() {
		super("nilSource"); //$NON-NLS-1$
	}

	public void setDBColumnToNull(boolean toNull) {
		attributes.put("dbColumnToNull", String.valueOf(toNull)); //$NON-NLS-1$
	}
}
