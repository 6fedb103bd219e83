package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

/**
 * Wrapper for the PathNode whose leaf nodes this entry stands for in the tree.
 */
public class LeafNode {

	private PathNode parentNode = null;
	
	public LeafNode(PathNode parentNode) {
		this.parentNode = parentNode;
	}

	public PathNode getParentNode() {
		return parentNode;
	}
	
	/**
	 * The id is read from the wrapped parent node, so a null parent fails here.
	 */
	public int getParentNodeId() {
		return parentNode.getPathId();
	}
	
}
