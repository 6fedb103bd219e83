package com.ibm.hcls.sdg.ui.model.contextpath;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Representative element for context path view in SDG perspective
 *
 */
public class ContextPathNode {
	private String name = null;
	private PathNode node = null;
	private ContextPathNode parent = null;
	private List<ContextPathNode> children = null;
	private boolean focusNode = false;
	private boolean isDiscriminated = false;
	private boolean belowFocusNode = false;  // node is under focus node 
	private ContextPathNode tempParent = null;
	private String immediateParentPath =  null;  

	/**
	 * constructor
	 */
	public ContextPathNode() {
		// Has no PathNode, so getChildren returns an empty list and the label is always "/".
		name = "/" ; //$NON-NLS-1$
	}

	/**
	 * constructor
	 * @param node
	 */
	public ContextPathNode(PathNode node) {
		this.node =  node ;
		this.name = node.getDiscriminatedName();
		// Needs a non-null discriminator element, or this line throws NullPointerException.
		isDiscriminated = ! node.getDiscriminatorElement().getAllDiscriminators().isEmpty();
	}

	/**
	 * constructor 
	 * @param node
	 * @param focusNode
	 */
	public ContextPathNode(PathNode node , boolean focusNode ) {
		this.node = node;
		this.name = node.getDiscriminatedName();
		this.focusNode = focusNode;
		isDiscriminated = ! node.getDiscriminatorElement().getAllDiscriminators().isEmpty();
	}
	
	/**
	 * constructor 
	 * @param node
	 * @param parent
	 * @param belowFocusNode
	 */
	protected ContextPathNode(PathNode node , ContextPathNode parent, boolean belowFocusNode) {
		// Leaves name null, so getLabel reads the name from the PathNode on every call.
		// isDiscriminated stays false.
		this.node =  node;
		this.parent = parent;
		this.belowFocusNode = belowFocusNode;
	}

	/** getLabel   */
	public String getLabel() {
		String name = null;
		if ( this.name != null ) {
			name = this.name;
		} else {
			name = node.getDiscriminatedName();
		}
		return name;
	}

	/** addChild
	 * @param child */
	public void addChild(ContextPathNode child ) {
		// Once a child is added here, the lazy fill in getChildren is skipped. Nodes built by
		// ContextPathNodeFactory therefore list only the next node on the path, not all PathNode
		// children.
		if ( children == null ){
			children = new ArrayList<ContextPathNode>();
		}
		children.add(child);
		child.parent = this;
	}

	/** getChildren */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<ContextPathNode> getChildren() {
			// Built once, on first call. Nodes made here are marked below the focus, so the
			// adapter's skip loop never passes through them.
			if ( children == null ) {
				children = new ArrayList<ContextPathNode>();
				if ( node != null ) {
					for ( PathNode n1: (List<PathNode>) (List) node.getChildren() ) {
						children.add(new ContextPathNode(n1, this, true ));
					}
				}
			}	
		return children;
	}

	/** getParent */
	public ContextPathNode getParent() {
		return parent;
	}

	/** getPathNode */
	public PathNode getPathNode() {
		return node;
	}
	
	public boolean isDiscriminated() {
		return this.isDiscriminated;
	}
	
	public boolean isFocusNode() {
		return this.focusNode;
	}

	/**
	 * 
	 * @return whether the node is under the focus node
	 */
	public boolean isBelowFocusNode() {
		return belowFocusNode;
	}

	/**
	 * @return the tempParent
	 */
	public ContextPathNode getTempParent() {
		return tempParent;
	}

	/**
	 * @param tempParent the parent to set
	 */
	public void setTempParent(ContextPathNode tempParent) {
		this.tempParent = tempParent;
	}

	/**
	 * @return the immediateParentPath
	 */
	public String getImmediateParentPath() {
		return immediateParentPath;
	}

	/**
	 * @param immediateParentPath the immediateParentPath to set
	 */
	public void setImmediateParentPath(String immediateParentPath) {
		this.immediateParentPath = immediateParentPath;
	}

	/**
	 * Clear object memory
	 */
	public void clear() {
		// Clears the subtree depth first, then drops the list so the next getChildren rebuilds it.
		if ( children != null ) {
			for (ContextPathNode child : children ) {
				child.clear();
			}
			parent = null;
			children.clear();
			children = null;
		}
	}
	
	
}
