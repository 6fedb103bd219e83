/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** Propagates to try; when that fails, to catch. */
public class TryCatchNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_TRY = new Terminal(this, "try"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_CATCH = new Terminal(this, "catch"); //$NON-NLS-1$
}
