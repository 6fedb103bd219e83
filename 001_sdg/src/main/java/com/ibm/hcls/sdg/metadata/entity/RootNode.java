package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.metadata.MetadataRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.xsd.XSDConcreteComponent;

/**
 *  The root node of the detailed tree analysis
 *  The root node contains all generated path id in this tree.
 */
public class RootNode extends PathNode{

	private XSDConcreteComponent xsdComponent = null;
	private XSDConcreteComponent baseXSDComponent = null;
	private Map<String,PathNode> pathReferenceMap = new HashMap<String,PathNode>();
	private Map<Integer,PathNode> pathIdMap = new HashMap<Integer,PathNode>();
	private MetadataRepository mStore=null;
	
	// the next path id to be generated
	protected int gpathId=1;

	public RootNode(MetadataRepository mStore) {
		this.mStore=mStore;
	}
	
	public RootNode(StatisticInfo stats,Date timestamp,Date expiration) {
		// The root has empty names and order 0, and it generates path ids for the tree.
		super("","",0,"","",new MemberAttributes(),stats,timestamp,expiration,null);
		this.setGenerateId(true);
	}
	
	public MetadataRepository getMetadataStore() {
		return mStore;
	}

	public void setMetadataStore(MetadataRepository mStore) {
		this.mStore = mStore;
	}

	public XSDConcreteComponent getXSDComponent() {
		return xsdComponent;
	}

	public void setXSDComponent(XSDConcreteComponent xsdComponent) {
		this.xsdComponent = xsdComponent;
	}

	public XSDConcreteComponent getBaseXSDComponent() {
		return baseXSDComponent;
	}

	public void setBaseXSDComponent(XSDConcreteComponent baseXSDComponent) {
		this.baseXSDComponent = baseXSDComponent;
	}

	public void setPathNodeMap(Map<Integer,PathNode> pathIdMap){
		this.pathIdMap=pathIdMap;		
	}
	
	/**
	 * Find PathNode for the given pathId.
	 * 
	 * @param pathId
	 */
	public PathNode getPathNode(int pathId) {
		return pathIdMap.get(pathId);
	}
	
	/**
	 * Finds a path node by a reference made of sibling level keys separated by ".."
	 * @param reference the reference starting with the key of this root node
	 * @return the matching path node, or null if none is found
	 */
	public PathNode getPathNodeByReference(String reference) {
		// The cached map is tried first. Otherwise the tree is walked from this node.
		PathNode node = pathReferenceMap.get(reference);
		if(node == null) {
			// Example: "r..a..b" matches this root when its key is "r", then child "a", then its
			// child "b". The first child with a matching key wins.
			String[] references = reference.split("\\.\\.");
			if(references[0].equals(this.getSiblingLevelKey())) {
				PathNode currentNode = this;
				for(int i=1; i<references.length && currentNode != null; i++) {
					String td = references[i];
					PathNode foundNode = null;
					for(PathNode n : currentNode.getChildren()) {
						if(n.getSiblingLevelKey().equals(td)) {
							foundNode = n;
							break;
						}
					}
					// A missing level ends the walk, and null is returned.
					if(foundNode == null) {
						currentNode = null;
					} else {
						currentNode = foundNode;
					}
				}
				node = currentNode;
			}
		}
		return node;
	}
	
	public void removeAll() {
		super.removeAll();
		xsdComponent = null;
		pathIdMap.clear();
		pathReferenceMap.clear();
		// Ids restart at 1, so a new analysis reuses the same numbers.
		gpathId=1;
	}
	
	/**
	 * Gets the max path id
	 * @return the max path id
	 */
	public int getMaxPathId(){
		// This is the next id to hand out, one above the highest id issued. After ids 1, 2 and 3
		// it is 4.
		return gpathId;
	}
	
	/**
	 * Sets global max path id
	 * @param gpathId The global pathId
	 */
	public void setGlobalMaxPathId(int gpathId){
		this.gpathId=gpathId;
	}
	
	/**
	 * Generates a path id
	 * @return the generated path id
	 */
	protected int generatePathId(){
		// Returns the current id, then increments it, so the first id is 1. This matches
		// DocumentStructure, which ignores ids of zero or below.
		return (gpathId++);
	}
	
	/**
	 * Saves the path node
	 * @param pathId
	 * @param node
	 */
	protected void addNewPathNode(int pathId, PathNode node){
		pathIdMap.put(pathId, node);
	}
	
}
