/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

/** An input or output terminal of a node. */
public class Terminal {

	private final Node node;
	private final String name;

	public Terminal(Node node, String name) {
		this.node = node;
		this.name = name;
	}

	public Node getNode() {
		return node;
	}

	public String getName() {
		return name;
	}
}
