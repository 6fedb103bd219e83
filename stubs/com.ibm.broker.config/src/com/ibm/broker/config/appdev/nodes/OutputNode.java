/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** An output of a subflow. */
public class OutputNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$
}
