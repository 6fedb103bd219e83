/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

import java.util.ArrayList;
import java.util.List;

/** A message flow (or subflow): its nodes, the connections between their terminals and sticky notes. */
public class MessageFlow {

	private final String name;
	private boolean subflow = false;
	private final List<Node> nodes = new ArrayList<Node>();
	private final List<Terminal[]> connections = new ArrayList<Terminal[]>();
	private final List<StickyNote> stickyNotes = new ArrayList<StickyNote>();

	public MessageFlow(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSubflow(boolean subflow) {
		this.subflow = subflow;
	}

	public boolean isSubflow() {
		return subflow;
	}

	public void addStickyNote(StickyNote note) {
		stickyNotes.add(note);
	}

	public List<StickyNote> getStickyNotes() {
		return stickyNotes;
	}

	/** Connects an output terminal to an input terminal; their nodes join the flow. */
	public void connect(Terminal source, Terminal target) {
		addNode(source.getNode());
		addNode(target.getNode());
		for (Terminal[] c : connections) {
			if (c[0] == source && c[1] == target) {
				return;
			}
		}
		connections.add(new Terminal[] { source, target });
	}

	private void addNode(Node node) {
		if (!nodes.contains(node)) {
			nodes.add(node);
		}
	}

	public List<Node> getNodes() {
		return nodes;
	}

	/** Pairs of source (output) and target (input) terminals. */
	public List<Terminal[]> getConnections() {
		return connections;
	}
}
