/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

/** An ESQL module a node runs, named by its main routine's module. */
public class ESQLModule {

	private String esqlMain;

	public void setEsqlMain(String esqlMain) {
		this.esqlMain = esqlMain;
	}

	public String getEsqlMain() {
		return esqlMain;
	}

	/** The reference written in the flow: the module's Main function. */
	public String getReference() {
		return "esql://routine/#" + esqlMain + ".Main"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
