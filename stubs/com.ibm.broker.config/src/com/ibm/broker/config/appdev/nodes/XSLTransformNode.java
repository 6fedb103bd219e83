/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** Transforms (here: validates) the message with a style sheet. */
public class XSLTransformNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$

	public void setStylesheetName(String name) {
		setProperty("stylesheetName", name); //$NON-NLS-1$
	}

	public void setMessageDomainProperty(String domain) {
		setProperty("messageDomainProperty", domain); //$NON-NLS-1$
	}
}
