/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** The input of a subflow. */
public class InputNode extends Node {

	public final Terminal OUTPUT_TERMINAL_OUT = new Terminal(this, "out"); //$NON-NLS-1$
}
