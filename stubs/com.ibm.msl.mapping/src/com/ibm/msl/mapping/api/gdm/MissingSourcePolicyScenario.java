/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Policy scenario: the source is missing. */
public class MissingSourcePolicyScenario extends GDMNode {

	MissingSourcePolicyScenario() {
		super("missingSource"); //$NON-NLS-1$
	}

	public void setDBColumnExcluded(boolean excluded) {
		attributes.put("dbColumnExcluded", String.valueOf(excluded)); //$NON-NLS-1$
	}
}
