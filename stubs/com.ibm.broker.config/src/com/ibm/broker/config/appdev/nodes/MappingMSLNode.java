/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.MessageMSLMap;
import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** Transforms the message with a message map. */
public class MappingMSLNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_OUT = new Terminal(this, "out"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_FAILURE = new Terminal(this, "failure"); //$NON-NLS-1$

	public void setMappingExpression(MessageMSLMap map) {
		setProperty("mappingExpression", map.getReference()); //$NON-NLS-1$
	}
}
