/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev.nodes;

import com.ibm.broker.config.appdev.Node;
import com.ibm.broker.config.appdev.Terminal;

/** Reparses the message in another domain. */
public class ResetContentDescriptorNode extends Node {

	public final Terminal INPUT_TERMINAL_IN = new Terminal(this, "in"); //$NON-NLS-1$
	public final Terminal OUTPUT_TERMINAL_OUT = new Terminal(this, "out"); //$NON-NLS-1$

	/** How the XMLNSC parser keeps mixed content. */
	public enum ENUM_RESETCONTENTDESCRIPTOR_PARSERXMLNSCMIXEDCONTENTRETAINMODE {
		none, all
	}

	public void setMessageDomain(String domain) {
		setProperty("messageDomain", domain); //$NON-NLS-1$
	}

	public void setParserXmlnscMixedContentRetainMode(ENUM_RESETCONTENTDESCRIPTOR_PARSERXMLNSCMIXEDCONTENTRETAINMODE mode) {
		setProperty("parserXmlnscMixedContentRetainMode", mode); //$NON-NLS-1$
	}

	public void setResetMessageDomain(boolean reset) {
		setProperty("resetMessageDomain", reset); //$NON-NLS-1$
	}
}
