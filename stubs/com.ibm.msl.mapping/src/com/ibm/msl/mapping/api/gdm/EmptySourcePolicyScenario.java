/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Policy scenario: the source is empty. */
public class EmptySourcePolicyScenario extends GDMNode {

	EmptySourcePolicyScenario() {
		super("emptySource"); //$NON-NLS-1$
	}

	public void setDBColumnExcluded(boolean excluded) {
		attributes.put("dbColumnExcluded", String.valueOf(excluded)); //$NON-NLS-1$
	}

	public void setDBColumnToEmptyString(boolean emptyString) {
		attributes.put("dbColumnToEmptyString", String.valueOf(emptyString)); //$NON-NLS-1$
	}
}
