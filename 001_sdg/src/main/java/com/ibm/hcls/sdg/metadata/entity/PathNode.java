/*
 * Models one element path of a parsed XML document as a tree node: its local name, namespace,
 * schema type taken from Xerces PSVI, attributes, occurrence and arity statistics, and its
 * children. Adding a child either appends it or, when findChild finds a compatible existing child,
 * merges it in. Merging recursively folds attributes, statistics, timestamps and line positions
 * into the surviving node, adopts unmatched children and prunes the merged node. Path ids come
 * from the RootNode at the top of the tree. Several values are cached on the node: pathReference,
 * siblingLevelKey and descendentLevel, with -1 marking the level as stale.
 */
package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.metadata.change.ChangeTracking;
import com.ibm.hcls.sdg.metadata.collector.LineNumberMap;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xerces.xs.PSVIProvider;
import org.apache.xerces.xs.XSTypeDefinition;
import org.xml.sax.Attributes;

/**
 * The PathNode class represents a node in the data graph of a document.
 * It has a name, a namespaceURI, its XSD type and a set of member attributes.
 * Each PathNode is also decorated by statistical info that gives the number of
 * occurrences of this node (within its parent) and the arity of its occurrence.
 * All PathNodes except for leaf nodes have child PathNodes, which in turn
 * represent nested elements; this denotes the data structure for a document.
 * The PathNode class also takes responsibility for maintaining the hierarchical
 * relationships between the nested PathNodes.
 */
public class PathNode {
	/**
	 * Joins a parent's path reference to the child's sibling level key in getPathReference.
	 */
	protected static final String EXTERNAL_REFERENCE_FIELD_SERIALIZE_SEPARATOR =
		"..";

	/**
	 * The same two dots escaped for regular-expression use, so that as a pattern it matches the
	 * literal ".." rather than any two characters.
	 */
	protected static final String EXTERNAL_REFERENCE_FIELD_DESERIALIZE_SEPARATOR =
		"\\.\\.";

	/**
	 * Separates the name, schema type and discriminator id inside a sibling level key, and also
	 * ends each key.
	 */
	protected static final String SIBLING_LEVEL_KEY_SEPARATOR = "^^";
	/**
	 * Put into a sibling level key in place of an empty schema type namespace, so an empty
	 * namespace still yields a visible key part.
	 */
	protected static final String EMPTY_TYPE_NAMESPACE_URI_VALUE =
		"__EMPTY_NSURI__";

	/**
	 * Put into a sibling level key in place of an empty schema type name.
	 */
	protected static final String EMPTY_TYPE_VALUE = "__EMPTY_TYPE__";

	/**
	 * Starts an empty, unattached node with pathId 0 and statistics from the field initializer. It
	 * is the only constructor that sets generateId to true; nodes from the other constructors
	 * leave it false unless setGenerateId is called.
	 */
	protected PathNode()
	{
		children = new ArrayList<PathNode>();
		attributes = new MemberAttributes();
		nsURI = "";
		name = "";
		parentNode = null;
		discriminatorElement = null;
		generateId = true;

		xsdTypeName = "";
		xsdTypeNamespace = "";

		creationTime = new Date();
		lastModifiedTime = new Date();

		childGroupMap = new SiblingGroupMap();
	}

	/**
	 * Rebuilds a node from stored values: the id and statistics are taken as given. The parent
	 * stays null until the node is attached, and the discriminator stays null. The child group map
	 * is rebuilt from its key, with this node as owner.
	 */
	public PathNode(String nsURI, String elementName, int id,
		String xsdTypeName, String xsdTypeNamespace, MemberAttributes attrs,
		StatisticInfo stats, Date creationTime, Date lastModifiedTime,
		String childGroupMapKey)
	{
		children = new ArrayList<PathNode>();

		this.name = elementName;
		this.nsURI = nsURI;
		this.pathId = id;
		this.stats = stats;

		this.xsdTypeName = xsdTypeName;
		this.xsdTypeNamespace = xsdTypeNamespace;

		this.attributes = attrs;

		this.creationTime = creationTime;
		this.lastModifiedTime = lastModifiedTime;

		childGroupMap = new SiblingGroupMap(childGroupMapKey, this);
	}

	/**
	 * Builds a node for an element met during parsing; psvi.getElementPSVI() must return non-null
	 * here. The id stays 0 until generateId runs.
	 */
	public PathNode(String nsURI, String elementName, PathNode parentNode,
		DiscriminatedElement discriminatorElement, PSVIProvider psvi,
		Attributes attrs, boolean retainAttrVal, Date creationTime)
	{
		XSTypeDefinition xsdType =
			psvi.getElementPSVI().getTypeDefinition();
		// With no schema type both name and namespace become "unknown". A type whose getName()
		// returns null, such as an anonymous type, gets an empty string instead.
		xsdTypeName = (xsdType != null) ? xsdType.getName() : "unknown";
		if (xsdTypeName == null)
			xsdTypeName = "";
		xsdTypeNamespace = (xsdType != null) ?
			xsdType.getNamespace() : "unknown";
		if (xsdTypeNamespace == null)
			xsdTypeNamespace = "";

		children = new ArrayList<PathNode>();
		this.attributes = new MemberAttributes(attrs, psvi, retainAttrVal);
		this.nsURI = nsURI;
		this.name = elementName;
		this.parentNode = parentNode;
		this.discriminatorElement = discriminatorElement;

		// Copies the caller's Date so that later setTime calls in merge cannot change it.
		this.creationTime = new Date(creationTime.getTime());
		this.lastModifiedTime = new Date(creationTime.getTime());

		//Initialize stats.
		this.stats.incrementCount(1);
		// A freshly parsed node counts as one occurrence in one document, and its occurrence range
		// is set through setValue(1, 1).
		this.stats.incrementDocumentCount(1);
		this.stats.getOccurrences().setValue(1, 1);

		childGroupMap = new SiblingGroupMap();
	}

	/**
	 * Shorthand with no DocumentStructure and no RootNode. With rootNode null, merge takes its
	 * simpler branch for lastSingletonAncestorNode.
	 */
	public PathNode addChildNode(PathNode node, boolean singleLevelLoad,
		ChangeTracking changeTracking, LineNumberMap lineNumberMap,
		LoadEntry loadEntry, MetadataConfiguration config)
	{
		return addChildNode(node, singleLevelLoad, changeTracking, null,
			lineNumberMap, loadEntry, config, null);
	}

	/**
	 * Adds a new child path node. If the child node is found to be already
	 * present among the current node's children, the old found child path
	 * node will be updated to subsume the given new node instead.
	 *
	 * @param node	the child node to add
	 * @return			the pathnode that is actually added
	 */
	public PathNode addChildNode(PathNode node, boolean singleLevelLoad,
		ChangeTracking changeTracking, DocumentStructure documentStructure,
		LineNumberMap lineNumberMap, LoadEntry loadEntry,
		MetadataConfiguration config, RootNode rootNode)
	{
		PathNode childNode = null;

		// A non-null result means the node is merged into an existing child, not added.
		childNode = this.findChild(node, config);
		if(childNode == null)
		{
			// Assigns ids to the node and its whole subtree in preorder from the root's counter.
			if(generateId)
				//Gives node an Id.
				node.generateId(rootNode);

			node.parentNode = this;
			this.children.add(node);
			childNode = node;

			//Increment original node's arity.
			this.stats.getArity().incMax(1);
			this.stats.getArity().incMin(1);

			// Logs the new child and each of its descendants as change entries flagged true.
			if(changeTracking != null)
				createChangeEntryForDescendent(changeTracking, childNode);

			// Counts and records the new subtree. This does nothing if the node's id is still 0.
			if(documentStructure != null || loadEntry != null)
				node.retrieveDocumentStructureAndLoadStatsInfo(
					documentStructure, loadEntry, lineNumberMap);

			childGroupMap.addNewNode(node);
		}
		else
		{
			// With no root, an existing child is made its own last singleton ancestor before
			// merging.
			if(rootNode == null)
				childNode.lastSingletonAncestorNode = childNode;

			// Maps each merged-away node to its surviving counterpart. It is seeded with this pair
			// so that lastSingletonAncestorNode references can be translated during the merge.
			Map<PathNode, PathNode> pathNodeMap =
				new HashMap<PathNode, PathNode>();

			pathNodeMap.put(node, childNode);
			// After this call the passed node is pruned, so callers must use the returned node.
			childNode.merge(
				node, generateId, singleLevelLoad, changeTracking,
				documentStructure, lineNumberMap, loadEntry, config, rootNode,
				childNode, pathNodeMap, false);
		}

		// Clears the cached depth so the next getDescendentLevel call recomputes it.
		descendentLevel = -1;
		return childNode;
	}

	/**
	 * Plain attach: no matching, ids, statistics, arity or change tracking.
	 */
	public void addChildNode(PathNode node) {
		node.parentNode = this;
		this.children.add(node);
		descendentLevel = -1;
	}

	protected void setGenerateId(boolean generateId) {
		this.generateId = generateId;
	}

	/**
	 * Detaches and clears this node and, recursively, every descendant.
	 */
	public void removeAll()
	{
		removeAll(true);
	}

	public List<PathNode> getChildren() {
		return children;
	}

	public MemberAttributes getAttributes() {
		return attributes;
	}

	public int getPathId() {
		return pathId;
	}

	public String getPathReference() {
		// Built once and cached: the parent's reference, then "..", then this node's sibling level
		// key. For example, a first-level node "a" of type "T" in its own namespace "n", with no
		// discriminator, contributes "a^^T^^^^". A later change of parent does not rebuild the
		// cached value.
		if(this.pathReference == null)
		{
			StringBuffer refs = new StringBuffer();

			if(this.parentNode != null)
				refs.append(this.parentNode.getPathReference() +
					EXTERNAL_REFERENCE_FIELD_SERIALIZE_SEPARATOR);

			refs.append(getSiblingLevelKey());
			this.pathReference = refs.toString();
		}

		return pathReference;
	}

	public PathNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(PathNode parentNode) {
		this.parentNode = parentNode;
	}

	public int getDescendentLevel(){
		// Depth of the deepest descendant, computed recursively and cached: 0 for a node with no
		// children, and 1 for a node whose children are all leaves.
		if(this.descendentLevel == -1)
		{
			int maxLevel = 0;
			Iterator<PathNode> it = this.getChildren().iterator();
			while(it.hasNext())
			{
				PathNode child = it.next();
				int maxChildLevel = child.getDescendentLevel();
				if(maxLevel < maxChildLevel + 1)
					maxLevel = maxChildLevel + 1;
			}

			this.descendentLevel = maxLevel;
		}
		return descendentLevel;
	}

	public String getName() {
		return name;
	}

	public String getDiscriminatedName() {
		return generateDisplayName(false);
	}

	public String getQName() {
		// With an empty namespace this gives ":a" for element "a".
		return nsURI + ":" + name;
	}

	public String getXSDTypeName() {
		return xsdTypeName;
	}

	public String getXSDTypeNamespace() {
		return xsdTypeNamespace;
	}

	public String getNonSingletonParentName() {
		// Walks up while each parent has exactly one child, prepending "name/" each time. If c
		// sits under b under a, a and b each have one child, and a's parent has two, the result is
		// "a/b/".
		PathNode parent = this.getParentNode();
		StringBuffer parentName = new StringBuffer();
		while(parent != null &&
			  parent.getChildren().size() == 1) {
			parentName.insert(0, (parent.getName() + "/"));
			parent = parent.getParentNode();
		}
		return parentName.toString();
	}

	public PathNode getNonSingletonParentNode() {
		// Same walk as getNonSingletonParentName, but it returns the first ancestor whose child
		// count is not one, or null.
		PathNode parent = this.getParentNode();
		while(parent != null &&
			  parent.getChildren().size() == 1)
			parent = parent.getParentNode();
		return parent;
	}

	/**
     * Retrieve document structure and load stats info.
	 * Calling DocumentStructure and LoadEntry objects
     * are updated here as a side effect of retrieving the
	 * document structure.
	 *
     * @param documentStructure the document structure object to update.
	 * @param loadEntry the load entry object, that collects stats on number of SDG nodes processed.
	 * @param lineNumberMap source of the line positions recorded for each node.
     */
	public void retrieveDocumentStructureAndLoadStatsInfo(
		DocumentStructure documentStructure, LoadEntry loadEntry,
		LineNumberMap lineNumberMap)
	{
		// An id of 0 or less means no id was assigned, and the whole subtree is skipped. A
		// non-null documentStructure also needs a non-null lineNumberMap.
		if(pathId <= 0) return;
		else {
			if(loadEntry != null)
				loadEntry.addNumNewSDGNode(1);
			if(documentStructure != null)
				documentStructure.addNodeId(pathId, lineNumberMap.getPositions(this));
			for(PathNode child : this.children)
				child.retrieveDocumentStructureAndLoadStatsInfo(documentStructure, loadEntry, lineNumberMap);
		}
	}

	public void incrementCount(int i) {
		stats.incrementCount(i);
	}

	public void incrementDocumentCount(int i) {
		stats.incrementDocumentCount(i);
	}

	public boolean mergeStats(StatisticInfo statToMerge, boolean singleLevel)
	{
		boolean wasChanged = true;

		// The total count is always added, whatever the level mode.
		this.stats.incrementCount(statToMerge.getCount());

		// Single-level loads count one more document and merge the occurrence and arity ranges.
		if(singleLevel)
		{
			this.stats.incrementDocumentCount(1);
			this.stats.getOccurrences().merge(statToMerge.getOccurrences());
			this.stats.getArity().merge(statToMerge.getArity());
		}
		else
		{
			// The parent has no parent of its own, so this node sits directly under the top node.
			// Here the incoming min and max occurrences are passed to the increment methods, and
			// the parent's arity grows by one. This path needs a non-null parentNode.
			if(this.parentNode.parentNode == null)
			{
				this.stats.incrementMinOccurrences(statToMerge.getOccurrences().getMin());
				this.stats.incrementMaxOccurrences(statToMerge.getOccurrences().getMax());

				this.parentNode.stats.getArity().incMax(1);
				this.parentNode.stats.getArity().incMin(1);
			}
			else{
				this.stats.getOccurrences().merge(statToMerge.getOccurrences());
				this.stats.getArity().merge(statToMerge.getArity());
			}
		}

		return wasChanged;
	}

	public long getCount() {
		return stats.getCount();
	}

	public String getNamespaceURI() {
		return nsURI;
	}

	public StatisticInfo getStats() {
		return stats;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public String getDiscriminatorEntryId() {
		return ((discriminatorElement != null) ?
			discriminatorElement.getHashKey() : null);
	}

	public DiscriminatedElement getDiscriminatorElement() {
		return this.discriminatorElement;
	}

	public void setDiscriminatorElement(
		DiscriminatedElement discrimiantorElement)
	{
		this.discriminatorElement = discrimiantorElement;
	}

	@Override
	public String toString() {
		return toString(0, true);
	}

	public String toString(boolean includeDescendants) {
		return toString(0, includeDescendants);
	}

	public String getPathName() {
		// The top node contributes an empty string, so a path reads "/a/b". A discriminated step
		// shows its suffix in angle brackets, as in "/a<x>".
		return (((parentNode != null) ?
				(parentNode.getPathName() + "/" +
				 generateDisplayName(false)) : ""));
	}

	public String getUndiscriminatedPathKey() {
		// Like getPathName but each step uses name, ":", type namespace, ":" and type name. For
		// example "a:n:T" ignores the discriminator, so discriminated variants of one element
		// share this key.
		return (((parentNode != null) ?
				(parentNode.getUndiscriminatedPathKey() + "/" +
			     generateUndiscriminatedNameKey()) : ""));
	}

	public boolean isLeafNode() {
		// A leaf is decided by the arity statistics, not by the children list. A node whose arity
		// is 0..0 counts as a leaf.
		if(this.stats.getArity().getMin() == 0 &&
		   this.stats.getArity().getMax() == 0)
			return true;
		return false;
	}

	public boolean isOptional() {
		// Optional means the occurrence range is not fixed. For example, min 0 and max 1 is
		// optional, while 1..1 is not.
		if(this.stats.getOccurrences().getMax() !=
			this.stats.getOccurrences().getMin())
			return true;
		return false;
	}

	public boolean isDescendantOf(PathNode parent)
	{
		boolean isDescendant = false;
		PathNode ancestor = this;
		while(ancestor != null)
		{
			if(ancestor.pathId == parent.pathId)
			{
				isDescendant = true;
				break;
			}
			ancestor = ancestor.parentNode;
		}
		return isDescendant;
	}

	public boolean isAncestorOf(PathNode descendent){
		return descendent.isDescendantOf(this);
	}

	public RootNode getRootNode() {
		// Climbs to the topmost node. The cast throws ClassCastException if that node is not a
		// RootNode.
		PathNode node = this;
		while(node != null &&
			  node.parentNode != null)
			node = node.parentNode;
		return (RootNode)node;
	}

	public List<PathNode> getSameNameSiblings()
	{
		List<PathNode> siblings = new ArrayList<PathNode>();
		PathNode parent = this.getParentNode();
		if(parent != null)
		{
			Iterator<PathNode> childrenIt =	parent.getChildren().iterator();
			while(childrenIt.hasNext())
			{
				PathNode sibling = childrenIt.next();
				if(sibling.getName().equals(this.getName()))
					siblings.add(sibling);
			}
		}
		else
			siblings.add(this);
		return siblings;
	}

	public PathNode getFirstLevelNode()
	{
		PathNode firstLevelNode = null;

		if(!(this instanceof RootNode))
		{
			firstLevelNode = this;

			while(firstLevelNode.getParentNode() != null && !(firstLevelNode.getParentNode() instanceof RootNode))
				firstLevelNode = firstLevelNode.getParentNode();

			if(firstLevelNode == null || firstLevelNode.getParentNode() == null || !(firstLevelNode.getParentNode() instanceof RootNode))
				firstLevelNode = null;
		}

		return firstLevelNode;
	}

	public boolean isCompatibleNode(PathNode comparisonNode)
	{
		if(!(this.getName().equals(comparisonNode.getName())))
			return false;

		if(!((this.getXSDTypeName() == null && comparisonNode.getXSDTypeName() == null) ||
				(this.getXSDTypeName() != null && comparisonNode.getXSDTypeName() != null &&
				this.getXSDTypeName().equals(comparisonNode.getXSDTypeName()) &&
				ObjectUtil.stringEquals(this.getXSDTypeNamespace(),comparisonNode.getXSDTypeNamespace()))))
			return false;

		if(!((this.getDiscriminatorEntryId() == null && comparisonNode.getDiscriminatorEntryId() == null) ||
				(this.getDiscriminatorEntryId() != null && comparisonNode.getDiscriminatorEntryId() != null &&
				this.getDiscriminatorEntryId().equals(comparisonNode.getDiscriminatorEntryId()))))
			return false;

		return true;
	}

	public SiblingGroupMap getChildGroupMap()
	{
		return childGroupMap;
	}

	public String getSiblingLevelKey()
	{
		// The key is cached only for a RootNode or a node under a first-level node. A detached
		// node rebuilds it on each call.
		String key = null;

		if(this.siblingLevelKey != null)
			key = this.siblingLevelKey;
		else
		{
			String nsURIPrefix = "";
			String xsdNSURIPrefix = "";
			String xsdTypeKey = "";

			PathNode firstLevelNode = getFirstLevelNode();

			if(!(this instanceof RootNode))
			{
				String firstLevelNSURI = null;
				if(firstLevelNode != null)
					firstLevelNSURI = firstLevelNode.getNamespaceURI();
				// The element namespace is left out when it matches the first-level node's
				// namespace, which keeps keys short within one document.
				nsURIPrefix = ObjectUtil.stringEquals(firstLevelNSURI, this.getNamespaceURI()) ? "" : this.getNamespaceURI() + ":";
				// The type namespace is left out when it equals the element namespace. When it is
				// empty, the placeholder value is used instead.
				xsdNSURIPrefix = StringUtil.isNotEmpty(this.getXSDTypeNamespace())? this.getNamespaceURI().equals(this.getXSDTypeNamespace()) ? "" : this.getXSDTypeNamespace() + ":" : EMPTY_TYPE_NAMESPACE_URI_VALUE + ":";
				xsdTypeKey = StringUtil.isNotEmpty(this.getXSDTypeName()) ? this.getXSDTypeName() : EMPTY_TYPE_VALUE;
			}

			key = nsURIPrefix + this.getName()
				  + SIBLING_LEVEL_KEY_SEPARATOR + xsdNSURIPrefix
				  + xsdTypeKey
				  + SIBLING_LEVEL_KEY_SEPARATOR + (this.getDiscriminatorEntryId() != null ?
				  this.getDiscriminatorEntryId() : "") + SIBLING_LEVEL_KEY_SEPARATOR;

			if(!(this instanceof RootNode) && firstLevelNode == null)
				this.siblingLevelKey = null;
			else
				this.siblingLevelKey = key;
		}

		return key;
	}

	public PathNode getLastSingletonAncestorNode() {
		return lastSingletonAncestorNode;
	}

	public void setLastSingletonAncestorNode(PathNode lastSingletonAncestorNode) {
		this.lastSingletonAncestorNode = lastSingletonAncestorNode;
	}

	private void merge(PathNode toMerge, boolean generateId,
		boolean singleLevel, ChangeTracking changeTracking,
		DocumentStructure documentStructure, LineNumberMap lineNumberMap,
		LoadEntry loadEntry, MetadataConfiguration config, RootNode rootNode,
		PathNode lastSingletonAncestorNode,
		Map<PathNode, PathNode> pathNodeMap, boolean changed)
	{
		// Detaches the merged-away node from its discriminator element before that node is
		// cleared.
		if(toMerge.discriminatorElement != null)
			toMerge.discriminatorElement.removePath(toMerge);

		//Merge attributes.
		if(this.attributes.merge(toMerge.getAttributes()))
			changed = true;

		if(this.childGroupMap.mergeInto(toMerge.childGroupMap))
			changed = true;

		if(this.mergeStats(toMerge.stats, singleLevel))
			changed = true;

		// Keeps the earlier of the two creation times, changing this node's own Date in place.
		if(toMerge.creationTime.before(this.creationTime))
			this.creationTime.setTime(toMerge.creationTime.getTime());

		if(changeTracking != null)
			changeTracking.addChange(this, false,
				ChangeTracking.DuplicateOption.OVERWRITE,
				"MRAP",
				Integer.toString(getPathId()));

		if(lineNumberMap != null)
			lineNumberMap.mergeEntries(this, toMerge);

		// Needs a non-null lineNumberMap whenever documentStructure is given.
		if(documentStructure != null)
			documentStructure.addNodeId(pathId, lineNumberMap.getPositions(this));

		Iterator<PathNode> mergeIt = toMerge.children.iterator();
		// Snapshot of the existing children. Those matched below are removed from it, so the rest
		// are the ones absent from toMerge.
		List<PathNode> nonMergedPathNodes = new ArrayList<PathNode>(children);

		//Merge node children.
		while(mergeIt.hasNext())
		{
			PathNode childToMerge = mergeIt.next();
			// this.children grows as unmatched nodes are adopted, so a later incoming child can
			// match one adopted earlier in this loop.
			PathNode matchingNode = this.findChild(childToMerge, config);

			if(matchingNode != null)
			{
				pathNodeMap.put(childToMerge, matchingNode);

				boolean ancestorNodeChanged = false;

				// Without a root, only an unset ancestor is filled in, using the ancestor passed
				// down.
				if(rootNode == null)
				{
					if(matchingNode.lastSingletonAncestorNode == null)
					{
						matchingNode.lastSingletonAncestorNode =
							lastSingletonAncestorNode;
						ancestorNodeChanged = true;
					}
				}
				else
				{
					// With a root, the incoming child's ancestor is translated through
					// pathNodeMap. It replaces the existing one when that one is unset, or when it
					// is a different, higher ancestor of the translated node, which moves the
					// reference deeper.
					if(childToMerge.lastSingletonAncestorNode != null)
					{
						PathNode updatedAncestorNode =
							pathNodeMap.get(childToMerge.lastSingletonAncestorNode);
						if(matchingNode.lastSingletonAncestorNode == null)
						{
							matchingNode.lastSingletonAncestorNode =
								updatedAncestorNode;
							ancestorNodeChanged = true;
						}
						else if(matchingNode.lastSingletonAncestorNode.getPathId() !=
								updatedAncestorNode.getPathId() &&
								 matchingNode.lastSingletonAncestorNode.isAncestorOf(updatedAncestorNode))
						{
							matchingNode.lastSingletonAncestorNode =
								updatedAncestorNode;
							ancestorNodeChanged = true;
						}
					}
				}

				nonMergedPathNodes.remove(matchingNode);

				//Recursively merge children.
				matchingNode.merge(childToMerge, generateId, singleLevel,
					changeTracking, documentStructure, lineNumberMap,
					loadEntry, config, rootNode,
					(lastSingletonAncestorNode == null) ? matchingNode :
						lastSingletonAncestorNode,
					pathNodeMap, ancestorNodeChanged);
			}
			else{
				// No match, so the incoming subtree moves under this node as it is.
				matchingNode = childToMerge;

				//Gives node an Id.
				if(generateId)
					matchingNode.generateId(rootNode);

				matchingNode.parentNode = this;
				this.children.add(matchingNode);
				// The adopted node was missing from the existing tree until now, so its minimum
				// occurrences drop to 0.
				matchingNode.stats.getOccurrences().setMin(0);

				// Repoints ancestor references in the adopted subtree from merged-away nodes to
				// their surviving counterparts.
				switchToNewLastSingletonNodeReferenceForMRAPedNodeTree(
					pathNodeMap, matchingNode);

				// Detaches the adopted child from toMerge so the pruned node no longer lists it.
				mergeIt.remove();
				toMerge.children.remove(childToMerge);

				if(changeTracking != null)
					matchingNode.logAllChildNodeChanges(changeTracking);

				if(documentStructure != null || loadEntry != null)
					matchingNode.retrieveDocumentStructureAndLoadStatsInfo(
						documentStructure, loadEntry, lineNumberMap);

				changed = true;
			}
		}

		Iterator<PathNode> nonMergedIt = nonMergedPathNodes.iterator();
		while(nonMergedIt.hasNext()) {
			PathNode nonMergedPathNode = nonMergedIt.next();
			// Existing children that toMerge lacked become optional by setting their minimum
			// occurrences to 0.
			nonMergedPathNode.stats.getOccurrences().setMin(0);
			changed = true;
		}

		//Determine most recently modified time.
		if(changed && toMerge.lastModifiedTime.after(this.lastModifiedTime))
			this.lastModifiedTime.setTime(
				toMerge.lastModifiedTime.getTime());

		//Prune merge data from node tree.
		toMerge.removeAll(false);

		descendentLevel = -1;
	}

	private void removeAll(boolean removeAll)
	{
		this.discriminatorElement = null;

		this.parentNode = null;
		this.attributes.clear();

		this.lastSingletonAncestorNode = null;

		if(removeAll) {
			if(children != null) {
				for(PathNode child : children)
					child.removeAll(removeAll);
			}
		}

		if(children != null)
			children.clear();

		this.stats.reset();

		this.childGroupMap.clear();
	}

	private void generateId(RootNode rootNode)
	{
		pathId = rootNode.generatePathId();
		rootNode.addNewPathNode(pathId, this);
		Iterator<PathNode> it = this.children.iterator();
		PathNode pathNode = null;
		while(it.hasNext())
		{
			pathNode = it.next();
			pathNode.generateId(rootNode);
		}
	}

	private String generateNameKey(String elementKeyName,
		String elementTypeDiscriminators, String discriminatorSuffix,
		boolean generateLabelAttribute)
	{
		String name = ((elementKeyName.length() == 0) ?
			"root" : elementKeyName);
		String xsdTypeDiscriminator =
			((elementTypeDiscriminators == null) ? "" : elementTypeDiscriminators);

		String typeDiscriminatorSuffix = "";
		if(discriminatorSuffix != null &&
		   discriminatorSuffix.length() != 0) {
			if(generateLabelAttribute) {
				typeDiscriminatorSuffix =
					" label=\"" + discriminatorSuffix + "\" ";

			}
			else
			{
				typeDiscriminatorSuffix =
					"<" + discriminatorSuffix + ">";
			}
		}

		return name + xsdTypeDiscriminator + typeDiscriminatorSuffix;
	}

	private String generateDisplayName(boolean discriminatePath)
	{
		if(discriminatorElement == null ||
		   discriminatorElement.getAllDiscriminatorEntryHashKeys().size() == 0)
			return generateNameKey(name, null, "", discriminatePath);
		else
			return generateNameKey(name, null,
				discriminatorElement.getDisplayName(discriminatePath),
				discriminatePath);
	}

	private String generateUndiscriminatedNameKey()
	{
		String xsdType = ":" + getXSDTypeNamespace() + ":" + getXSDTypeName();
		return generateNameKey(name, xsdType, null, false);
	}

	private String toString(int indentLevel, boolean includeDescendants)
	{
		StringBuffer buffer = new StringBuffer();
		StringBuffer indent = new StringBuffer();
		for(int i=0; i<indentLevel; i++) {
			if(i == indentLevel-1)
				indent.append("|");
			else
				indent.append(" ");
		}

		buffer.append(indent + "-" + generateDisplayName(false) +
					  " (type: " + xsdTypeName +
					  ", attributes: " + attributes + ", id: " + pathId +
					  ", stats: {" + stats + "})\n");

		if(includeDescendants)
			for(PathNode child : children)
				buffer.append(child.toString(indentLevel + 1, includeDescendants));

		return buffer.toString();
	}

	private void createChangeEntryForDescendent(ChangeTracking changeTracking,
		PathNode node)
	{
		if(changeTracking != null)
			changeTracking.addChange(node, true,
			ChangeTracking.DuplicateOption.OVERWRITE,
			"MRAP",
			Integer.toString(node.getPathId()));

		for(PathNode child : node.getChildren())
			createChangeEntryForDescendent(changeTracking, child);
	}

	private void switchToNewLastSingletonNodeReferenceForMRAPedNodeTree(
		Map<PathNode, PathNode> newMRAPToMRAPedNodePathNodeMap,
		PathNode nodeToUpdate)
	{
		PathNode lastSingletonAncestorNode =
			nodeToUpdate.lastSingletonAncestorNode;

		if(lastSingletonAncestorNode != null)
		{
			PathNode updatedPathNode =
				newMRAPToMRAPedNodePathNodeMap.get(lastSingletonAncestorNode);

			if(updatedPathNode != null)
				nodeToUpdate.lastSingletonAncestorNode = updatedPathNode;
		}

		for(PathNode child : nodeToUpdate.children)
			switchToNewLastSingletonNodeReferenceForMRAPedNodeTree(
				newMRAPToMRAPedNodePathNodeMap, child);
	}

	private void logAllChildNodeChanges(ChangeTracking changeTracking)
	{
		changeTracking.addChange(this, true,
			ChangeTracking.DuplicateOption.OVERWRITE,
			"MRAP",
			Integer.toString(getPathId()));

		List<PathNode> children = getChildren();

		for(PathNode child : children)
			child.logAllChildNodeChanges(changeTracking);
	}

	public String toXMLString(boolean showAttributeTags) {

		StringBuffer xmlDisplayString = new StringBuffer();
		xmlDisplayString.append("<" + generateDisplayName(true) + " " +
			TYPE_ATTR_TAG + "=\"" + this.xsdTypeNamespace + ":" +
			this.xsdTypeName + "\" " +
			ID_ATTR_TAG + "=\"" + pathId + "\" " +
			ATTRSET_ATTR_TAG + "=\"" + this.attributes + "\" " +
			TOTAL_COUNT_ATTR_TAG + "=\"" + stats.getCount() + "\" " +
			DOC_COUNT_ATTR_TAG + "=\"" + stats.getDocumentCount() + "\" " +
			MIN_OCCURRENCES_ATTR_TAG + "=\"" +
			stats.getOccurrences().getMin() + "\" " +
			MAX_OCCURRENCES_ATTR_TAG + "=\"" +
			stats.getOccurrences().getMax() + "\" " +
			MIN_ARITY_ATTR_TAG + "=\"" + stats.getArity().getMin() + "\" " +
			MAX_ARITY_ATTR_TAG + "=\"" + stats.getArity().getMax() + "\" "
			);

		Iterator<PathNode> it = this.children.iterator();
		ArrayList<PathNode> nonSingletonChildren = new ArrayList<PathNode>();

		// With attribute tags on, leaf children are listed by display name in an atomicElements
		// attribute and are not written as nested elements.
		if(showAttributeTags == true)
			xmlDisplayString.append(" atomicElements" + "=\"");
		else
			xmlDisplayString.append(">\n");

		while(it.hasNext())
		{
			PathNode cur = it.next();
			if(showAttributeTags == true && cur.isLeafNode() == true) {
				xmlDisplayString.append(cur.generateDisplayName(true) + " ");
			} else {
				nonSingletonChildren.add(cur);
			}
		}
		if(showAttributeTags == true)
			xmlDisplayString.append("\">\n");

		Iterator<PathNode> nonSingletonIt = nonSingletonChildren.iterator();
		while(nonSingletonIt.hasNext())
		{
			PathNode cur = nonSingletonIt.next();
			xmlDisplayString.append(cur.toXMLString(showAttributeTags));
		}

		xmlDisplayString.append("</" +
			((name.length() == 0) ? "root" : name) + ">\n");
		return xmlDisplayString.toString();
	}

	// Returns the last compatible existing child that matches under the configured discriminator rule.
	private PathNode findChild(PathNode childNode,
		MetadataConfiguration config)
	{
		// SELF matches any compatible child. CHILD also requires the two children lists to pair
		// off one to one by compatibility. For example, existing children {b, c} against incoming
		// {b} leave c unpaired, so there is no match. Any other rule never matches, so the node is
		// always added as new.
		MetadataConfiguration.DiscriminatorRule discRule =
			config.getDiscriminatorRule();

		PathNode matchingChild = null;

		for(PathNode existingChild : this.children)
		{
			if(existingChild.isCompatibleNode(childNode))
			{
				if(discRule == MetadataConfiguration.DiscriminatorRule.SELF)
				{
					matchingChild = existingChild;
				}
				else if(discRule == MetadataConfiguration.DiscriminatorRule.CHILD)
				{
					// An exception while comparing prints its stack trace and skips that
					// candidate.
					try
					{
						ArrayList<PathNode> compareFromChildren = new ArrayList<PathNode>(childNode.children);
						ArrayList<PathNode> compareToChildren = new ArrayList<PathNode>(existingChild.children);

						Iterator<PathNode> compareFromChildrenIt = compareFromChildren.iterator();
						while(compareFromChildrenIt.hasNext())
						{
							PathNode compareFromChild = compareFromChildrenIt.next();
							Iterator<PathNode>compareToChildrenIt = compareToChildren.iterator();
							while(compareToChildrenIt.hasNext())
							{
								PathNode compareToChild = compareToChildrenIt.next();
								if(compareToChild.isCompatibleNode(compareFromChild))
								{
									compareToChildrenIt.remove();
									compareFromChildrenIt.remove();
									break;
								}
							}
						}

						// Both lists empty means every child was paired. Two childless nodes also
						// pass this test.
						if(compareFromChildren.size() == 0 && compareToChildren.size() == 0)
						{
							matchingChild = existingChild;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		return matchingChild;
	}

	/**
	 * 0 until generateId assigns one, and 0 makes retrieveDocumentStructureAndLoadStatsInfo skip
	 * the node.
	 */
	private int pathId = 0;
	/**
	 * Cache for getPathReference.
	 */
	private String pathReference = null;
	/**
	 * Cache for getSiblingLevelKey.
	 */
	private String siblingLevelKey = null;
	private String name = null;
	private String nsURI = null;

	private PathNode parentNode = null;
	private ArrayList<PathNode> children = null;
	private MemberAttributes attributes = null;
	private DiscriminatedElement discriminatorElement = null;

	private StatisticInfo stats = new StatisticInfo();
	/**
	 * -1 marks the cached depth as stale.
	 */
	private int descendentLevel = -1;

	private String xsdTypeName = null;
	private String xsdTypeNamespace = null;

	private Date creationTime = null;
	private Date lastModifiedTime = null;

	private SiblingGroupMap childGroupMap = null;
	/**
	 * When true, children added or adopted through this node get ids from the root.
	 */
	private boolean generateId = false;

	/**
	 * Set and translated during merges, and cleared by removeAll.
	 */
	private PathNode lastSingletonAncestorNode = null;

	//XML tags.
    private static final String TYPE_ATTR_TAG = "type";
    /**
     * Attribute names written on each element by toXMLString.
     */
    private static final String ID_ATTR_TAG = "id";
    private static final String TOTAL_COUNT_ATTR_TAG = "totalCount";
    private static final String DOC_COUNT_ATTR_TAG = "documentCount";
    private static final String MIN_OCCURRENCES_ATTR_TAG = "minOcc";
    private static final String MAX_OCCURRENCES_ATTR_TAG = "maxOcc";
    private static final String MIN_ARITY_ATTR_TAG = "minArity";
    private static final String MAX_ARITY_ATTR_TAG = "maxArity";
    private static final String ATTRSET_ATTR_TAG = "attributes";
}
