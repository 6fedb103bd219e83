/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A note on the flow canvas, possibly attached to nodes. */
public class StickyNote {

	private final String text;
	private int x;
	private int y;
	private final List<Node> associatedNodes = new ArrayList<Node>();

	public StickyNote(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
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

	public void setAssociatedNodes(Collection<? extends Node> nodes) {
		associatedNodes.clear();
		associatedNodes.addAll(nodes);
	}

	public List<Node> getAssociatedNodes() {
		return associatedNodes;
	}
}
