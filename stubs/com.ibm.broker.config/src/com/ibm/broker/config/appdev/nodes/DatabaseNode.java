/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.ESQLModule;
import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** Runs an ESQL module against a database. */
public class DatabaseNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_OUT = new Terminal(this, "out"); //$NON-NLS-1$

	public void setStatement(ESQLModule module) {
		setProperty("statement", module.getReference()); //$NON-NLS-1$
	}
}
