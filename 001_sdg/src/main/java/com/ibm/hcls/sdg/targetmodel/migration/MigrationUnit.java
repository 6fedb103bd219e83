package com.ibm.hcls.sdg.targetmodel.migration;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a target model node that is unmapped for its specified
 * paths.
 * 
 */
public class MigrationUnit {
	/**
	 * A target node with path references that do not resolve, plus candidate source path nodes.
	 */
	private Node targetNode;
	private List<PathNode> possibleMatchNodes;

	public MigrationUnit(Node targetNode) {
		this.targetNode = targetNode;
		this.possibleMatchNodes = new ArrayList();
	}

	public Node getTargetNode() {
		return this.targetNode;
	}

	public List<PathNode> getPossibleMatchNodes() {
		return this.possibleMatchNodes;
	}

	/**
	 * Candidates are appended in call order without duplicate checks.
	 */
	public void addPossibleMatch(PathNode node) {
		this.possibleMatchNodes.add(node);
	}
}
