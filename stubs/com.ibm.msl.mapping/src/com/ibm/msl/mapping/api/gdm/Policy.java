/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** What a mapping does in the scenarios of its policy (missing, empty or nil source). */
public class Policy extends GDMNode {

	Policy() {
		super("policy"); //$NON-NLS-1$
	}
}
