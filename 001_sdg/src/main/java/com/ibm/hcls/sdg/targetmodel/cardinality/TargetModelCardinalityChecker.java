/*
 * Finds target model nodes whose occurrence bounds differ from the bounds the operation processor
 * would generate for the same data guide paths, and returns one CardinalityUnit per differing
 * node. getCardinalityChanges walks each top-level node of the target root and skips nodes that a
 * migration unit already targets. examineNodeForCommonCardinality then recurses depth first,
 * passing each node as the parent of its children. Path references resolve against the
 * repository's global data guide, and results accumulate, in visit order, in one list shared
 * through the recursion.
 */
package com.ibm.hcls.sdg.targetmodel.cardinality;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.targetmodel.migration.MigrationUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TargetModelCardinalityChecker {
	private static TargetModelCardinalityChecker	instance			= null;
	public static String							UNBOUNDED_OCC_LITERAL	= "unbounded";

	public static final String	XSI_NSURI		= "http://www.w3.org/2001/XMLSchema-instance";
	public static final String	XSI_TYPE_NAME	= "type";
	public static final String	XSI_NAME		= "xmlns:xsi";
	public static final String	PATH_SEPARATOR	= "/";
	public static final String	XMLNS_PREFIX	= "xmlns:";
	public static final String	XMLNS_ATTR		= "xmlns";

	private TargetModelCardinalityChecker() {
	}

	/**
	 * Creates the shared instance on first use; synchronized so that concurrent first calls get
	 * the same object.
	 */
	synchronized public static TargetModelCardinalityChecker getInstance() {
		if (instance == null) {
			instance = new TargetModelCardinalityChecker();
		}
		return instance;
	}

	public List<CardinalityUnit> getCardinalityChanges(MetadataRepository repository, TargetRoot root,
			List<MigrationUnit> migrationUnits) {
		List<CardinalityUnit> newList = new ArrayList<CardinalityUnit>();
		List<Node> processedNodeList = new ArrayList<Node>();
		for (MigrationUnit mu : migrationUnits) {
			processedNodeList.add(mu.getTargetNode());
		}
		for (Iterator<? extends Node> it = root.getNode().iterator(); it.hasNext();) {
			Node node = it.next();
			// Only top-level nodes are checked against this list; a match skips that node and its
			// whole subtree, while deeper nodes are never compared to it.
			if (!processedNodeList.contains(node)) {
				examineNodeForCommonCardinality(newList, root, node, repository.getGlobalDataGuide());
			}
		}

		return newList;
	}

	private void examineNodeForCommonCardinality(List<CardinalityUnit> newList, Object targetParent, Node node,
			RootNode globalDataguide) {
		List<String> pathRefs = null;
		// Descendent elements use relative path references and other source elements use absolute
		// ones; any other node type leaves pathRefs null, so only its children are examined.
		if (node instanceof SourceDescendentElement) {
			pathRefs = ((SourceDescendentElement) node).getRelativePathRefs();
		} else if (node instanceof SourceElement) {
			pathRefs = ((SourceElement) node).getPathRefs();
		}
		if (pathRefs != null) {
			// get the cardinality from the value to set
			Collection<PathNode> pathRefObjects = new ArrayList<PathNode>();
			PathNode refObject = null;
			for (int i = 0; i < pathRefs.size(); i++) {
				refObject = globalDataguide.getPathNodeByReference(pathRefs.get(i));
				// References the data guide cannot resolve are dropped; if none resolve, this node
				// gets no comparison.
				if (refObject != null) {
					pathRefObjects.add(refObject);
				}
			}
			String oldMaxOccur = null;
			String oldMinOccur = null;
			if (!pathRefObjects.isEmpty()) {
				Collection<?> mapTargetObjects = TargetModelOperationProcessor.getInstance().generateTargetObject(
						targetParent, pathRefObjects, new ArrayList<Object>(), false);
				// we can only target elements with a single cardinality
				if (mapTargetObjects.size() == 1) {
					String newMaxOccur = null;
					String newMinOccur = null;
					// Runs exactly once, since the size check above admits a single object; that
					// object is cast to SourceDescendentElement whenever it is not a
					// SourceElement.
					for (Iterator<?> it = mapTargetObjects.iterator(); it.hasNext();) {
						Object item = it.next();
						if (item instanceof SourceElement) {
							newMaxOccur = ((SourceElement) item).getMaxOccur();
							newMinOccur = ((SourceElement) item).getMinOccur();
						} else {
							newMaxOccur = ((SourceDescendentElement) item).getMaxOccur();
							newMinOccur = ((SourceDescendentElement) item).getMinOccur();
						}
						if (node instanceof SourceElement) {
							oldMaxOccur = ((SourceElement) node).getMaxOccur();
							oldMinOccur = ((SourceElement) node).getMinOccur();
						} else {
							oldMaxOccur = ((SourceDescendentElement) node).getMaxOccur();
							oldMinOccur = ((SourceDescendentElement) node).getMinOccur();
						}

						// A unit is recorded when either bound differs as text, for example old
						// [0..1] against new [1..1]; equal bounds record nothing.
						if (!(newMinOccur.contentEquals(oldMinOccur) && newMaxOccur.contentEquals(oldMaxOccur))) {
							CardinalityUnit cu = new CardinalityUnit(node);
							cu.setOldMinOccur(oldMinOccur);
							cu.setOldMaxOccur(oldMaxOccur);
							cu.setNewMinOccur(newMinOccur);
							cu.setNewMaxOccur(newMaxOccur);
							newList.add(cu);
						}
					}
				}

			}
		}
		// Recursion continues whether or not a unit was recorded, with this node passed to the
		// processor as the parent of its children.
		List<? extends Node> nodes = node.getNode();
		for (Iterator<? extends Node> it = nodes.iterator(); it.hasNext();) {
			Node n = it.next();
			examineNodeForCommonCardinality(newList, node, n, globalDataguide);
		}

	}

}
