/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Groups database inserts that run in one transaction. */
public class RDBTransactionGroup extends GDMNode implements IGDMContainerMapping {

	RDBTransactionGroup() {
		super("rdbTransactionGroup"); //$NON-NLS-1$
	}
}
