/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** Propagates to first, then to second. */
public class FlowOrderNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_FIRST = new Terminal(this, "first"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_SECOND = new Terminal(this, "second"); //$NON-NLS-1$
}
