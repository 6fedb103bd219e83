/*
 * Turns a selection of source path nodes into target-model nodes under an owner, which is either a
 * target node or the target root. generateTargetObject folds every selected path node into one new
 * element and gives it a name that is unique among the owner's children. It collects the paths and
 * references, copies the attributes and derives the min and max occurrence through
 * calculateOccurrenceWRTAncestorAndPeerElement. generateDescendentTargetObject can then mirror the
 * child path nodes recursively, reusing a matching child node where one exists. A single nameMap
 * is passed down the whole call; its keys join a container's hashCode and a name, so each name
 * counter is scoped to one container.
 */
package com.ibm.hcls.sdg.targetmodel.generation;

import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.PathNodeUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class TargetModelOperationProcessor {
	/**
	 * Written as maxOccur whenever the derived maximum exceeds one.
	 */
	public static String UNBOUNDED_OCC_LITERAL = "unbounded";
	/**
	 * Attributes in this namespace, and attributes named xmlns, xmlns:xsi or xmlns:*, are skipped
	 * by copyAttributes.
	 */
	public static final String XSI_NSURI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSI_TYPE_NAME = "type";
	public static final String XSI_NAME = "xmlns:xsi";
	public final static String PATH_SEPARATOR = "/";
	public final static String XMLNS_PREFIX = "xmlns:";
	public final static String XMLNS_ATTR = "xmlns";
	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	private static TargetModelOperationProcessor operationProcessor = null;
	private TargetModelOperationProcessor() {}
	
	public static synchronized TargetModelOperationProcessor getInstance() {
		if (operationProcessor == null) {
			operationProcessor = new TargetModelOperationProcessor();
		}
		return operationProcessor;
	}
	
	/**
	 * Drag and drop always builds the full descendant subtree.
	 */
	public Collection<Object> processDragAndDropOperation(
			Object owner, Collection<PathNode> pathNodes,
			Collection<Object> existingNodes) {
		return generateTargetObject(owner, pathNodes, existingNodes, true);
	}
	
	/**
	 * Builds the path of the given path node relative to the first path reference
	 * of the node that is one of its ancestors, or returns null if there is none.
	 */
	private String calculateRelativePathValue(Node node, PathNode pathNode) {
		String relativePath = null;
		if (node != null) {
			List pathRefs = null;
			if (node instanceof SourceElement) {
				pathRefs = ((SourceElement)node).getPathRefs();
			} else if (node instanceof SourceDescendentElement) {
				pathRefs = ((SourceDescendentElement)node).getRelativePathRefs();
			}
			// Only the first reference that is a strict ancestor is used; the node's own reference
			// is excluded by the second test below.
			Iterator it = pathRefs.iterator();
			while (it.hasNext()) {
				String pathRef = (String) it.next();
				PathNode anscestorPathNode = pathNode.getRootNode().getPathNodeByReference(pathRef);
				if (anscestorPathNode.isAncestorOf(pathNode) && !pathRef.equals(pathNode.getPathReference())) {
					StringBuffer buff = new StringBuffer();
					PathNode currPathNode = pathNode;
					// Walks up from the path node, prepending discriminated names until it reaches
					// the ancestor, which is not included: ancestor a and node a/b/c give "b/c".
					do {
						if (buff.length() > 0)
	buff.insert(0, PATH_SEPARATOR);
						StringBuffer k = new StringBuffer(currPathNode.getDiscriminatedName());
					buff.insert(0, k.toString());
					currPathNode = currPathNode.getParentNode();} while (! currPathNode.getPathReference().equals(pathRef));
					relativePath = buff.toString();
					break;
				}
			}
		}
		return relativePath;
	}

	public Collection<Object> generateTargetObject(
			Object owner, Collection<PathNode> pathNodes, Collection<Object> existingNodes, boolean generateDescendant) {
		// An attribute cannot own child nodes, so nothing is generated.
		if (owner instanceof Attribute) {
			return Collections.EMPTY_SET;
		}
		Node node = null;
		Map nameMap = new HashMap();
		Node parentNode = null;
		EList existingArray = null;
		if (owner instanceof Node) {
			existingArray = ((Node)owner).getNode();
			EObject p = (EObject) owner;
			// Starting at the owner itself, climbs the containment chain to the nearest source
			// element; that element sets the relative paths and occurrence context.
			do {
				if (p instanceof SourceElement || p instanceof SourceDescendentElement) {
					break;
				}
			} while ((p = p.eContainer()) != null);
			if (p != null && (p instanceof SourceElement || p instanceof SourceDescendentElement)) {
				parentNode = (Node) p;
			}
		} else if (owner instanceof TargetRoot) {
			existingArray = ((TargetRoot)owner).getNode();
		}
		Iterator existingIter = existingArray.iterator();
		while (existingIter.hasNext()) {
			Node n = (Node)existingIter.next();
			// Marks existing child names as taken so the new node cannot reuse them.
			nameMap.put(owner.hashCode()+n.getName(), new Integer(1));
		}
		// Nodes produced earlier in the same operation but not yet attached also reserve their
		// names.
		if (existingNodes != null) {
			existingIter = existingNodes.iterator();
			while (existingIter.hasNext()) {
				nameMap.put(owner.hashCode()+ ((Node)existingIter.next()).getName(), new Integer(1));
			}
		}
		Collection result = new ArrayList();
		ArrayList pathNames = new ArrayList();
		ArrayList pathRefs = new ArrayList();
		ArrayList relativePathRefs = new ArrayList();
		Iterator it = pathNodes.iterator();
		Range occ = new Range();
		// With max 0 the first path node always passes the max <= 1 test below, so an occurrence
		// range is computed for it.
		occ.setMax(0);
		occ.setMin(Long.MAX_VALUE);
		// The index also counts skipped any-type nodes, so it stays aligned with positions in
		// pathNodes for the peer check.
		for (int i = 0; it.hasNext(); i++) {
			PathNode pathNode = (PathNode) it.next();
			if (PathNodeUtil.isAnyType(pathNode)) {
				// Any-type path nodes contribute nothing; if every one is skipped, the result is
				// empty.
				continue;
			}
			String relativePath = calculateRelativePathValue(parentNode, pathNode);
			if (node == null) {
				// The first usable path node decides the element kind: no ancestor reference gives
				// a top-level SourceElement, otherwise a descendant element.
				if (relativePath == null) {
					node = com.ibm.hcls.sdg.targetmodel.TargetModelFactory.eINSTANCE.createSourceElement();					
				} else {
					node = com.ibm.hcls.sdg.targetmodel.TargetModelFactory.eINSTANCE.createSourceDescendentElement();										
				}
			}
			// Only the first path node names the element.
			if (pathNames.isEmpty()) {
				String discriminatedName = getPathNodeName(pathNode);
				String name = discriminatedName;
				Integer ii = new Integer(0);
				String s = owner.hashCode() + discriminatedName;
				// Appends 1, 2, ... until the key is free; if "item" and "item1" are taken, the
				// node becomes "item2".
				while (nameMap.get(s) != null) {
					ii = new Integer(ii.intValue() + 1);
					name = discriminatedName + ii;
					s = owner.hashCode()+name;
				}
				node.setName(name);
				ii = new Integer(ii.intValue() + 1);
				String key = owner.hashCode()+discriminatedName;
				// Only presence matters here, but the counter is stored under both the base and
				// the chosen key for descendant naming.
				nameMap.put(key, ii);
				nameMap.put(s, ii);
			}
			// Stores a relative path when one exists, otherwise the absolute path name.
			pathNames.add(relativePath == null? pathNode.getPathName() : relativePath);
			pathRefs.add(pathNode.getPathReference());
			copyAttributes(node, pathNode);
			// One optional source makes the merged element optional.
			if (pathNode.getStats().getOccurrences().getMin() == 0) {
				occ.setMin(0);
			}
			// The range is recomputed unless min is already nonzero and max already above one.
			if (occ.getMin() == 0 || occ.getMax() <= 1) {
				Range r = calculateOccurrenceWRTAncestorAndPeerElement(parentNode, pathNode, pathNodes, i);
				occ.merge(r);
			}
			if (generateDescendant) {
				generateDescendentTargetObject(node, pathNode, nameMap);
			}
		}
		// Min above 0 becomes "1", otherwise "0"; max above 1 becomes unbounded, otherwise "1".
		if (! pathNames.isEmpty()) {
			if (node instanceof SourceElement) {
				((SourceElement)node).setPaths(pathNames);
				((SourceElement)node).setPathRefs(pathRefs);
				((SourceElement)node).setMinOccur(occ.getMin() > 0? "1" : "0");
				((SourceElement)node).setMaxOccur(occ.getMax() > 1? UNBOUNDED_OCC_LITERAL : "1");
			} else {
				((SourceDescendentElement)node).setRelativePath((String) pathNames.get(0));
				relativePathRefs.addAll(pathRefs);
				((SourceDescendentElement)node).setRelativePathRefs(relativePathRefs);
				((SourceDescendentElement)node).setMinOccur(occ.getMin() > 0? "1" : "0");
				((SourceDescendentElement)node).setMaxOccur(occ.getMax() > 1? UNBOUNDED_OCC_LITERAL : "1");
			}
			result.add(node);
		}
		return result;
	}

	/**
	 * Each non-any child path node either creates a child element or is merged into a matching
	 * one, then the same is done for its own children.
	 */
	private void generateDescendentTargetObject(Node parent,
			PathNode pathNode, Map<String, Integer> nameMap) {
		Iterator pathNodeIter = pathNode.getChildren().iterator();
		while (pathNodeIter.hasNext()) {
			PathNode childPathNode = (PathNode) pathNodeIter.next();
			if (! PathNodeUtil.isAnyType(childPathNode)) {
				String discriminatedName = getPathNodeName(childPathNode);
				Node childNode = findChildNode(parent, discriminatedName, childPathNode);
				if (childNode == null) {
					childNode = com.ibm.hcls.sdg.targetmodel.TargetModelFactory.eINSTANCE.createSourceDescendentElement();					
					// The counter is keyed by the parent, so a second distinct "addr" under the
					// same parent becomes "addr1".
					String s = parent.hashCode() + discriminatedName;
					Integer ii = nameMap.get(s);
					if (ii == null) {
						childNode.setName(discriminatedName); 
						ii = new Integer(0);
					} else {
						discriminatedName = discriminatedName + ii;
						childNode.setName(discriminatedName);
					}
					nameMap.put(s, new Integer(ii.intValue() + 1));
					((SourceDescendentElement)childNode).setRelativePath(childPathNode.getDiscriminatedName());
					ArrayList r = new ArrayList();
					r.add(childPathNode.getPathReference());
					((SourceDescendentElement)childNode).setRelativePathRefs(r);
					Range occ = childPathNode.getStats().getOccurrences();
					((SourceDescendentElement)childNode).setMinOccur(occ.getMin() > 0? "1" : "0");
					((SourceDescendentElement)childNode).setMaxOccur(occ.getMax() > 1? UNBOUNDED_OCC_LITERAL : "1");
					((EList) parent.getNode()).add(childNode);
				} else {
		((SourceDescendentElement)childNode).getRelativePathRefs().add(childPathNode.getPathReference());
		Range occ = childPathNode.getStats().getOccurrences();
		String minOccur = ((SourceDescendentElement)childNode).getMinOccur();
		if (occ.getMin() == 0 && minOccur.equals("1")) {
			((SourceDescendentElement)childNode).setMinOccur("0");
		}
		String maxOccur = ((SourceDescendentElement)childNode).getMaxOccur();
		if (occ.getMax()> 1 && maxOccur.equals("1")) {
			((SourceDescendentElement)childNode).setMaxOccur(UNBOUNDED_OCC_LITERAL);
		}
				}
				// Attributes and recursion apply to both new and reused children.
				copyAttributes(childNode, childPathNode);
				generateDescendentTargetObject(childNode, childPathNode, nameMap);
			}
		}
	}


	private String getPathNodeName(PathNode pathNode) {
		// A discriminator element's display name takes precedence over the plain name.
		return pathNode.getDiscriminatorElement() != null ? pathNode.getDiscriminatorElement().getDisplayName(false) : pathNode.getName();
	}

	private void copyAttributes(Node node, PathNode pathNode) {
		Iterator iter = pathNode.getAttributes().getAttributes().iterator();
		while (iter.hasNext()) {
			MemberAttributes.Item a = (MemberAttributes.Item) iter.next();
			
			Attribute targetAttr = null;
			// Namespace declarations and XML Schema instance attributes are not data attributes,
			// so they are not copied.
			if (a.getNamespaceURI().equals(XSI_NSURI) || (a.getQName() != null && a.getQName().equals(XMLNS_ATTR)) || (a.getQName() != null && (a.getQName().equals(XSI_NAME) || a.getQName().startsWith(XMLNS_PREFIX)))){
				continue;
			} 
			
			// An attribute matches by its original local name and namespace, not by its possibly
			// suffixed target name.
			if ((targetAttr = findAttributeNode(node, a.getLocalName(), a.getNamespaceURI())) == null) {
				targetAttr = com.ibm.hcls.sdg.targetmodel.TargetModelFactory.eINSTANCE.createAttribute();
				String targetAttrName = a.getLocalName();
				int index = 0;
				// On a name clash, suffixes start at 0: if "id" is taken, the attribute becomes
				// "id0", then "id1".
				while (TargetModelUtil.isAttributeNameUsed(node, targetAttrName)) {
					targetAttrName = a.getLocalName() + Integer.toString(index++);
				}
				targetAttr.setName(targetAttrName);
				targetAttr.setOrigName(a.getLocalName());
				targetAttr.setType(a.getType().toString());
				targetAttr.setRequired(!a.isOptional());
				if (node instanceof SourceElement) {
					((SourceElement)node).getAttribute().add(targetAttr);
				} else if (node instanceof SourceDescendentElement){
					((SourceDescendentElement)node).getAttribute().add(targetAttr);
				}
				if (StringUtil.isNotEmpty(a.getNamespaceURI())) {
					targetAttr.setOrigNamespaceURI(a.getNamespaceURI());
				}
			} else {
				// If any occurrence is optional, the merged attribute stays optional.
				if (targetAttr != null && a.isOptional() && targetAttr.isRequired()) {
					targetAttr.setRequired(false);
				}
			}
		}
	}	

	/**
	 * Only descendant-element siblings are matched, either by holding the child's exact reference
	 * or by a compatible path node.
	 */
	private Node findChildNode(Node node, String discriminatedName, PathNode childPathNode) {
		Node ret = null;
		Iterator siblings = node.getNode().iterator();
		RootNode rootNode = childPathNode.getRootNode();
		String pathRef = childPathNode.getPathReference();
		while (siblings.hasNext()) {
			Node sibling = (Node) siblings.next();
			if (sibling instanceof SourceDescendentElement) {
				List pathRefs = ((SourceDescendentElement)sibling).getRelativePathRefs();
				if (pathRefs.contains(pathRef)) {
					ret = sibling;
					// An exact reference match ends the search, but a compatible match only ends
					// that sibling's inner loop, so a later sibling can replace it.
					break;
				} else {
					Iterator it = pathRefs.iterator();
					while (it.hasNext()) {
						String id = (String) it.next();
						PathNode p = rootNode.getPathNodeByReference(id);
						if (p.isCompatibleNode(childPathNode)) {
							ret = sibling;
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	private Attribute findAttributeNode(Node node, String attributeName, String attributeNamespace) {
		Attribute ret = null;
		List attrList = null;
		if (node instanceof SourceElement) {
			attrList = ((SourceElement) node).getAttribute();
		} else if (node instanceof SourceDescendentElement) {
			attrList = ((SourceDescendentElement) node).getAttribute();
		}
		Iterator iter = attrList.iterator();
		while (iter.hasNext()) {
			Attribute attr = (Attribute) iter.next();
			if (attr.getOrigName().equals(attributeName) && ObjectUtil.stringEquals(attr.getOrigNamespaceURI(), attributeNamespace)) {
				ret = attr;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns a fresh range for one path node, judged by the parent's references and by the other
	 * selected peers.
	 */
	private Range calculateOccurrenceWRTAncestorAndPeerElement(
			Node parent, PathNode pathNode, Collection<PathNode> pathNodes, int pathNodeIndex) {
		Range occ = null;
		boolean hasAnscestorRef = false;
		PathNode lastSingletonAncestor =  pathNode.getLastSingletonAncestorNode();
		// A lone selection with no singleton ancestor occurs exactly once.
		if (lastSingletonAncestor == null && pathNodes.size() == 1) {
			occ = new Range(1, 1);
		} else {
			List pathRefs = null;
			if (parent instanceof SourceElement) {
				pathRefs = ((SourceElement) parent).getPathRefs();
			} else if (parent instanceof SourceDescendentElement) {
				pathRefs = ((SourceDescendentElement) parent).getRelativePathRefs();
			}
			if (pathRefs != null) {
				Iterator it = pathRefs.iterator();
				while (it.hasNext()) {
					String pathRef = (String) it.next();
					PathNode anscestorPathNode = pathNode.getRootNode().getPathNodeByReference(pathRef);
					// A parent reference below the last singleton ancestor pins the range to
					// exactly one.
					if (lastSingletonAncestor != null && anscestorPathNode.isDescendantOf(lastSingletonAncestor)) {
						occ = new Range(1, 1);
					}
					if (anscestorPathNode.isAncestorOf(pathNode)) {
						hasAnscestorRef = true;
					}
				}
			}
			// Max 2 stands for repeatable, which generateTargetObject later writes as unbounded.
			if (occ == null) {
				if (lastSingletonAncestor != null) {
					occ = new Range(1, 2);
				} else {
					occ = new Range(1, 1);
				}
			}
		}
		// When several path nodes are merged and the range is still single, a peer recorded as
		// coexisting with this node raises max to 2.
		if (pathNodes.size() > 1	&& occ.getMax() <= 1 && (parent == null || !hasAnscestorRef)) {
			StructureMap.Entry coexistStats =  pathNode.getRootNode().getMetadataStore().getStructureMap().getCoexistNodeMap(pathNode.getPathId());
			int count_ = 0;
			for (Iterator it = pathNodes.iterator(); it.hasNext();) {
				PathNode peerPathNode = (PathNode) it.next();
				// The node's own position is skipped so it does not count as its own peer.
				if (count_++ != pathNodeIndex && coexistStats.getPeerCount(peerPathNode.getPathId())> 0) {
					occ.setMax(2);
					break;
				}
			}			
		}
		List pathRefs = null;
		if (parent instanceof SourceElement) {
			pathRefs = ((SourceElement) parent).getPathRefs();
		} else if (parent instanceof SourceDescendentElement) {
			pathRefs = ((SourceDescendentElement) parent).getRelativePathRefs();
		}
		if (pathRefs != null) {
			// Min drops to 0 when no parent reference shares the path node's document-level node.
			boolean globalLevel = true;
			Iterator pRefsIter = pathRefs.iterator();
			RootNode node = pathNode.getRootNode();
			
			PathNode siblingDocNode = PathNodeUtil.getDocumentLevelNode(pathNode);
			while (pRefsIter.hasNext()) {
				String pRef = (String) pRefsIter.next();
				if (siblingDocNode.equals(PathNodeUtil.getDocumentLevelNode(node.getPathNodeByReference(pRef)))) {
					globalLevel = false;
					break;
				}
			}
			if (globalLevel) {
				occ.setMin(0);	
			}
		}
		return occ;
	}
}
