/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

import java.util.LinkedHashMap;
import java.util.Map;

/** A node of a message flow: a name, a location on the canvas and properties. */
public abstract class Node {

	private String nodeName;
	private int x;
	private int y;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/** The node type written in the flow file. */
	public String getTypeName() {
		return getClass().getSimpleName().replaceFirst("Node$", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void setProperty(String name, Object value) {
		properties.put(name, String.valueOf(value));
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
