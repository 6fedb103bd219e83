package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import org.eclipse.ui.IMemento;

/**
 * The options that user can select for filtering on Tree view.
 *
 */
public class TreeViewFilter {

	public enum CoexistNodesFilterOption {
		HIGHLIGHT,
		SHOW_ONLY,
		}
	
	public enum TimeHighlightType {
		CREATION_ONLY,
		CREATION_MODIFICATION,
		MODIFICATION_ONLY
	}
	
	public enum TreeNodeDisplayOrder {
		NONE,
		ASCENDING,
		DESCENDING
	}
	
	private boolean hideLeafNode = false;
	
	private boolean collapseSingletonNodes = false;
	
	private HashSet<Integer> excludeNodeListForHiddenLeafNode = new HashSet<Integer>();
	
	private boolean showTotalPercentage = false;
	
	private PathNode focusedNode = null;
	
	private StructureMap.Entry coexistNodes = null;
	
	/**
	 * Read through filterOptionOnCoexistNodes, which hides this value while no node is focused.
	 */
	private CoexistNodesFilterOption coexistNodesFilterOption = null;	// highlight/filter out
	
	private Collection<SampleDocuments.Document> sampleDocumentNodes = null;
	
	private Date beginTime = null;
	
	private Date endTime = null;
	
	/**
	 * The time highlight type starts as creation-only; a reset restores that, not null.
	 */
	private TimeHighlightType timeHighlightOption = TimeHighlightType.CREATION_ONLY;
	
	private boolean highlightChildNodeGrouping = false;
	
	private TreeNodeDisplayOrder displayOrder = TreeNodeDisplayOrder.NONE;

	/**
	 * Reset highlight options
	 */
	public void resetHighlightOptions() {
		// Only highlight state is cleared. Leaf hiding, collapsing, percentage display and display
		// order keep their values.
		coexistNodesFilterOption = null;
		coexistNodes = null;
		focusedNode = null;
		sampleDocumentNodes = null;
		highlightChildNodeGrouping = false;
		timeHighlightOption = TimeHighlightType.CREATION_ONLY;
		beginTime = null;
		endTime = null;
	}
	
	/**
	 * @return the hideLeafNode
	 */
	public boolean isHideLeafNode() {
		return hideLeafNode;
	}

	/**
	 * @param hideLeafNode the hideLeafNode to set
	 */
	public void setHideLeafNode(boolean hideLeafNode) {
		this.hideLeafNode = hideLeafNode;
		if (!this.hideLeafNode) {
			// Turning hiding off drops all exclusions, so turning it back on hides leaves under
			// every node again.
			excludeNodeListForHiddenLeafNode.clear();
		}
	}
	
	/**
	 * Return true if it is set to collapse singleton nodes
	 * @return
	 */
	public boolean isCollapseSingletonNodes () {
		return collapseSingletonNodes;
	}
	
	/**
	 * Set option to collapse singleton nodes
	 * @param doCollapse
	 */
	public void setCollapseSingletonNodes (boolean doCollapse) {
		this.collapseSingletonNodes = doCollapse;
	}
	
	/**
	 * Add the node to the exclusion list. So it will always show the children of the node.
	 * @param pathId
	 */
	public void addExcludeNodeListForHiddenLeafNode(Integer pathId) {
		excludeNodeListForHiddenLeafNode.add(pathId);
	}

	/**
	 * Whether the leaf children of the given node should be hidden.
	 * 
	 * @param pathId
	 * @return true if leaf nodes are hidden and the node is not in the exclusion list
	 */
	public boolean hideLeafNode(Integer pathId) {
		// Hiding applies only when the option is on and the node was not excluded through
		// addExcludeNodeListForHiddenLeafNode.
		if (hideLeafNode && !excludeNodeListForHiddenLeafNode.contains(pathId))
		{
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Get the filter option on coexistent nodes.
	 * 
	 * @return SHOW_ONLY or HIGHLIGHT, or null if
	 *         filter option is not ready.
	 */
	public CoexistNodesFilterOption filterOptionOnCoexistNodes() {
		// A coexist option is in effect only while a node is focused. Setting one with no focus
		// leaves labels and children unfiltered.
		return focusedNode != null ? coexistNodesFilterOption : null;
	}
	
	/**
	 * Set the filter option on focused node. After re-assigned filter option,
	 * that the Tree should be reloaded and updated.
	 * 
	 * @param option
	 */
	public void setCoexistNodesFilterOption(CoexistNodesFilterOption option) {
		coexistNodesFilterOption = option;
	}

	/**
	 * Set the focused node. After re-assigned focused node, that the Tree view should be reloaded.
	 * 
	 * @param node
	 * @param coexist the coexistent nodes of the focused node
	 */
	public void setFocusedNode(PathNode node, StructureMap.Entry coexist) {
		focusedNode = node;
		coexistNodes = coexist;
	}
	
	/**
	 * Get the focused node ID.
	 * 
	 * @return the focusedNode's ID, or null if there is no focused node.
	 */
	public Integer getFocusedNodeId() {
		return focusedNode != null ? Integer.valueOf(focusedNode.getPathId()) : null;
	}

	/**
	 * Get the focused node.
	 * 
	 * @return the referenced PathNode
	 */
	public PathNode getFocusedNode() {
		return focusedNode;
	}

	/**
	 * Get the coexistent node count of the given node ID
	 * @param nodeId
	 * @return the count, or -1 if there is no focused node
	 */
	public long getCoexistNodesCount(Integer nodeId){
		long count = -1;
		
		// This returns -1 unless both the focus and its coexist entry are set. The SHOW_ONLY
		// filter relies on this value not being positive.
		if (coexistNodes != null && focusedNode != null) {
			count = coexistNodes.getPeerCount(nodeId);
		}
		
		return count;
	}
	
	/**
	 * Get coexistent node count of the focused node
	 */
	public long getFocusedNodeCount() {
		// This returns -1 when no coexist entry is set, even if a node is focused.
		return coexistNodes != null ? coexistNodes.getCount() : -1;
	}
	
	/**
	 * getSampleDocumentNodes
	 * @return the sampleDocumentNodes
	 */
	public Collection<SampleDocuments.Document> getSampleDocumentNodes() {
		return sampleDocumentNodes;
	}
	
	/**
	 * setSampleDocumentNodes
	 * @param sampleDocumentNodes the sampleDocumentNodes to set
	 */
	public void setSampleDocumentNodes(Collection<SampleDocuments.Document> sampleDocumentNodes) {
		this.sampleDocumentNodes = sampleDocumentNodes;
	}
	
	/**
	 * getBeginTime
	 * @return the beginTime
	 */
	public Date getBeginTime() {
		return beginTime;
	}
	
	/**
	 * setBeginTime
	 * @param beginTime the beginTime to set
	 */
	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}
	
	/**
	 * getEndTime
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}
	
	/**
	 * setEndTime
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * getTimeHighlightOption
	 * @return the timeHighlightOption
	 */
	public TimeHighlightType getTimeHighlightOption() {
		return timeHighlightOption;
	}
	
	/**
	 * setTimeHighlightOption
	 * @param timeHighlightOption the timeHighlightOption to set
	 */
	public void setTimeHighlightOption(TimeHighlightType timeHighlightOption) {
		this.timeHighlightOption = timeHighlightOption;
	}
	
	/**
	 * isHighlightChildNodeGrouping
	 * @return the highlightChildNodeGrouping
	 */
	public boolean isHighlightChildNodeGrouping() {
		return highlightChildNodeGrouping;
	}
	
	/**
	 * setHighlightChildNodeGrouping
	 * @param highlightChildNodeGrouping the highlightChildNodeGrouping to set
	 */
	public void setHighlightChildNodeGrouping(boolean highlightChildNodeGrouping) {
		this.highlightChildNodeGrouping = highlightChildNodeGrouping;
	}

	/**
	 * @return Returns whether labels should show the node's percentage of
	 *         the total document count.
	 */
	public boolean isShowTotalPercentage() {
		return showTotalPercentage;
	}

	/**
	 * @param showTotalPercentage
	 *            The flag value to set whether labels should show the node's
	 *            percentage of the total document count.
	 */
	public void setShowTotalPercentage(boolean showTotalPercentage) {
		this.showTotalPercentage = showTotalPercentage;
	}
	
	/**
	 * getDisplayOrder
	 * @return the displayOrder
	 */
	public TreeNodeDisplayOrder getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * setDisplayOrder
	 * @param displayOrder the displayOrder to set
	 */
	public void setDisplayOrder(
			TreeNodeDisplayOrder displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Keys to store/retrieve the state of filters
	 */
	private static final String SHOW_NODE_PERCENTAGE_KEY = "showNodePercentage";
	private static final String SORT_NODE_ORDER_KEY = "sortNodeOrder";
	
	/**
	 * Restore the state of filters
	 * 
	 * @param memento
	 */
	public void retrieveState(IMemento memento) {
		// Only the percentage flag and display order are persisted. Keys missing from the memento
		// leave the current values unchanged.
		if (memento != null) {
			Boolean booleanValue = memento.getBoolean(SHOW_NODE_PERCENTAGE_KEY);
			if (booleanValue != null) {
				showTotalPercentage = booleanValue.booleanValue();
			}
			String sortTreeNodeOption = memento.getString(SORT_NODE_ORDER_KEY);
			if (sortTreeNodeOption != null) {
				// The stored string must be a constant name of TreeNodeDisplayOrder. valueOf
				// throws IllegalArgumentException for anything else.
				displayOrder = TreeNodeDisplayOrder.valueOf(sortTreeNodeOption);
			}
		}
	}
	
	/**
	 * Save the state of filters
	 * 
	 * @param memento
	 */
	public void saveState(IMemento memento) {
		if (memento != null) {
			memento.putBoolean(SHOW_NODE_PERCENTAGE_KEY, showTotalPercentage);
			// For these enums toString gives the constant name, which retrieveState parses back.
			memento.putString(SORT_NODE_ORDER_KEY, displayOrder.toString());
		}
	}
}
