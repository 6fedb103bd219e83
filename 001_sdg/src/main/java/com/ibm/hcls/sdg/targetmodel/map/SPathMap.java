/*
 * Works out, for the source paths that a target model tree references, which positional spath
 * index each path node gets and which type casts the mapping input needs. analyzeSPaths walks the
 * target nodes. addNode files each referenced path node, ancestors first, in a four-level tree:
 * parent path key, then child element name, then namespace, then XSD type. generateSPathIndices
 * then numbers the types of each element name from 1 across its namespaces into indexMap.
 * generateCasts uses those numbers to add a cast to mapDecl's first input for every type after the
 * first in a namespace.
 */
package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.msl.mapping.api.gdm.MappingDeclaration;
import com.ibm.msl.mapping.xml.util.XSDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

public class SPathMap {
	final private MappingGlobals mappingGlobals;
	final private MappingDeclaration mapDecl;
	/**
	 * Distinct path nodes of one XSD type under one element name and namespace; addNode ignores a
	 * node already in the list, so repeats add no entries.
	 */
	private class PathNodeInfo {
		public final XSDTypeDefinition type;
		private List<PathNode> nodes = new ArrayList<PathNode>();

		public PathNodeInfo(XSDTypeDefinition type) {
			this.type = type;
		}

		public void addNode(PathNode node) {
			if (nodes.contains(node) == false) {
				nodes.add(node);
			}
		}

		public List<PathNode> getNodes() {
			return nodes;
		}
	}

	/**
	 * Types seen for one element name in one namespace, in insertion order; that order gives each
	 * type its offset from the namespace's base index. A null namespace is stored as an empty
	 * string, so the namespace used in comparisons is never null.
	 */
	private class QualifiedElementInfo {
		private final String elementNameSpace;
		private final List<PathNodeInfo> typeNodes = new ArrayList<PathNodeInfo>();

		public QualifiedElementInfo(final String nameSpace) {
			if (nameSpace == null) {
				this.elementNameSpace = "";
			} else {
				this.elementNameSpace = nameSpace;
			}
		}

		public String getNameSpace() {
			return elementNameSpace;
		}

		public List<PathNodeInfo> getTypes() {
			return typeNodes;
		}

		public PathNodeInfo findType(XSDTypeDefinition type) {
			for (PathNodeInfo nodeInfo : typeNodes) {
				if (type.equals(nodeInfo.type)) {
					return nodeInfo;
				}
			}
			return null;
		}

		/**
		 * A type matched by equals reuses its entry. A null node only reserves the type's slot,
		 * which is how the declared type is placed first.
		 */
		public void addType(XSDTypeDefinition type, PathNode node) {
			PathNodeInfo nodeInfo = findType(type);

			if (nodeInfo == null) {
				nodeInfo = new PathNodeInfo(type);
				typeNodes.add(nodeInfo);
			}

			if (node != null) {
				nodeInfo.addNode(node);
			}
		}
	}

	private class ElementInfo {
		private final String elementName;
		private final List<QualifiedElementInfo> qElementList = new ArrayList<>();

		public ElementInfo(final String elementName) {
			this.elementName = elementName;
		}

		public String getElementName() {
			return elementName;
		}

		public List<QualifiedElementInfo> getQualifiedElementList() {
			return qElementList;
		}

		public QualifiedElementInfo findQualifiedElement(PathNode pathNode) {
			for (QualifiedElementInfo elementInfo : qElementList) {
				if (elementInfo.getNameSpace()
						.equals(pathNode.getNamespaceURI())) {
					return elementInfo;
				}
			}
			return null;
		}

		/**
		 * Returns the first index of a namespace: 1 plus the type counts of all earlier
		 * namespaces, or 0 if the namespace is absent. With namespace A holding 2 types and B
		 * holding 1, B starts at 3, matching generateSPathIndices.
		 */
		public int findBaseIndex(String nameSpace) {
			int index = 1;

			for (QualifiedElementInfo elementInfo : qElementList) {
				if (elementInfo.getNameSpace().equals(nameSpace) == true) {
					return index;
				}
				index += elementInfo.getTypes().size();
			}

			return 0;
		}
		
		public void addQualifiedElement(PathNode pathNode) {
			final XSDSchema srcSchema = mappingGlobals.getSrcSchema();

			// On the first node for this name, seeds one namespace entry per matching schema
			// declaration with its declared type, so declared types take the lowest index in each
			// namespace and differing node types come after them.
			if (qElementList.size() ==0) {
				PathNode parentNode =  pathNode.getParentNode();

				// A child of the root is looked up as a global element; otherwise every element of
				// the parent's complex type with this name is taken, resolving references, so
				// several namespaces can share one name.
				if (parentNode instanceof RootNode) {
					XSDElementDeclaration element = XSDUtils.getElementDecl(srcSchema, pathNode.getName());
					QualifiedElementInfo qEleInfo = new QualifiedElementInfo(element.getTargetNamespace());
					qElementList.add(qEleInfo);
					qEleInfo.addType(element.getTypeDefinition(), null);
				} else {
					XSDTypeDefinition parentType = XSDUtil.findXSDTypeDefinition(srcSchema, parentNode);
					
					for (Object part : XSDUtils
							.getAllElements((XSDComplexTypeDefinition) parentType)) {
						if (part instanceof XSDElementDeclaration) {
							XSDElementDeclaration element = ((XSDElementDeclaration) part)
									.getResolvedElementDeclaration();
							
							if (element.getName().equals(pathNode.getName())) {
								QualifiedElementInfo qEleInfo = new QualifiedElementInfo(element.getTargetNamespace());
								qElementList.add(qEleInfo);
								qEleInfo.addType(element.getTypeDefinition(), null);
							}
						}
					}
				}
			}

			// The node's own type is then filed under its namespace entry: if it equals the
			// declared type it joins that slot, otherwise it adds a new one.
			XSDTypeDefinition type = XSDUtil.findXSDTypeDefinition(srcSchema, pathNode);
			
			QualifiedElementInfo qEleInfo = findQualifiedElement(pathNode);
			qEleInfo.addType(type, pathNode);
		}
	}

	private class ParentPathNodeInfo {
		private final List<ElementInfo> childElementList = new ArrayList<>();
		
		public ParentPathNodeInfo() {
		}
		
		public ElementInfo findElementInfo(PathNode pathNode) {
			for (ElementInfo elementInfo : childElementList) {
				if (elementInfo.getElementName().equals(pathNode.getName())) {
					return elementInfo;
				}
			}
			return null;
		}
		
		public void addElement(PathNode pathNode) {
			ElementInfo ele = findElementInfo(pathNode);
			if (ele == null) {
				ele = new ElementInfo(pathNode.getName());
				childElementList.add(ele);
			}
			ele.addQualifiedElement(pathNode);
		}

		public List<ElementInfo> getChildElementInfo() {
			return childElementList;
		}
	}

	/**
	 * Keyed by the parent's undiscriminated path key; insertion order is kept, so indices and
	 * casts are produced in the order nodes were first seen.
	 */
	private final Map<String, ParentPathNodeInfo> pathNodeMap = new LinkedHashMap<>();
	/**
	 * Spath index for each filed path node, filled by generateSPathIndices.
	 */
	private final Map<PathNode, Integer> indexMap = new HashMap<>();

	public SPathMap(final MappingGlobals mappingGlobals, final MappingDeclaration mapDecl) {
		this.mappingGlobals = mappingGlobals;
		this.mapDecl = mapDecl;
	}

	/**
	 * Files ancestors before the node itself, so every parent node also has an entry under its own
	 * parent when indices and cast paths are built.
	 */
	public void addNode(PathNode node) {
		PathNode parentNode = node.getParentNode();
		if (parentNode instanceof RootNode == false) {
			addNode(parentNode);
		}
		
		String pathKey = parentNode.getUndiscriminatedPathKey();
		ParentPathNodeInfo nodeInfo = pathNodeMap.get(pathKey);
		if (nodeInfo == null) {
			nodeInfo = new ParentPathNodeInfo();
			pathNodeMap.put(pathKey, nodeInfo);
		}
		
		nodeInfo.addElement(node);
	}

	/**
	 * Gives every node of the i-th type base + i and returns the number of types, which the caller
	 * adds to reach the next namespace's base.
	 */
	private int generateElementIndices(QualifiedElementInfo qEleInfo, int baseIndex) {
		int index = 0;
		for (PathNodeInfo typeInfo : qEleInfo.getTypes()) {
			for (PathNode node : typeInfo.getNodes()) {
				if (node != null) {
					indexMap.put(node, baseIndex + index);
				}
			}
			++index;
		}

		return index;
	}
	
	private void generateSPathIndices() {
		for (Map.Entry<String, ParentPathNodeInfo> nodeInfo : pathNodeMap.entrySet()) {
			for (ElementInfo eleInfo : nodeInfo.getValue().getChildElementInfo()) {
				// Numbering restarts at 1 for each element name under each parent.
				int index = 1;
				for (QualifiedElementInfo qEleInfo : eleInfo.getQualifiedElementList()) {
					int nameSpaceBaseIndex = index;
					index += generateElementIndices(qEleInfo, nameSpaceBaseIndex);
				}
			}
		}
	}

	/**
	 * Walks the target tree depth-first; each path reference is resolved against the global data
	 * guide and filed with addNode.
	 */
	private void analyzeSPaths(Node node) {
		List<String> sPathBuf = null;
		
		if (node instanceof SourceElement) {
			sPathBuf = ((SourceElement)node).getPathRefs();
		} else if (node instanceof SourceDescendentElement) {
			sPathBuf = ((SourceDescendentElement)node).getRelativePathRefs();
		}
		
		if (sPathBuf != null) {
			for (String sPath : sPathBuf) {
				PathNode pathNode = mappingGlobals.getGlobalDataGuide().getPathNodeByReference(sPath);
				addNode (pathNode);
			}
		}

		for (Node childNode: node.getNode()) {
			analyzeSPaths(childNode);
		}
	}

	/**
	 * Only the first non-null node of the type is examined, since the loop breaks after it, so at
	 * most one cast per type is added; an index of 1 needs no cast.
	 */
	private void addCast(PathNodeInfo pnInfo, SDG2TargetMapBuilder.MapType mapType, ElementInfo eleInfo) {
		for (PathNode node : pnInfo.getNodes()) {
			if (node == null) {
				continue;
			}

			if (indexMap.get(node) > 1) {
				final String pathStr = MappingUtil.buildRelativePathWithCasts(
						node.getParentNode(),
						mappingGlobals.getGlobalDataGuide(), this, null, null, mappingGlobals.getSrcSchema());
				String srcRelativePath = pathStr;
				
				// For map types other than MB_MAP, the leading segment up to and including the
				// first '/' is dropped; with no '/', indexOf gives -1 and the path stays whole.
				if (mapType != SDG2TargetMapBuilder.MapType.MB_MAP) {
					srcRelativePath = pathStr.substring(pathStr.indexOf("/") + 1);		
				}
				
				String nodeSelector = null;
				
				// In the first namespace (base 1) the bare name selects the element; elsewhere
				// spath('name',base) selects it by position, e.g. spath('item',3).
				int baseIndex = eleInfo.findBaseIndex(node.getNamespaceURI());
				if (baseIndex == 1) {
					nodeSelector = node.getName();
				} else {
					nodeSelector = "spath('" + node.getName() + "',"
							+ baseIndex + ")";
				}
				
				String castTo = srcRelativePath
						+ nodeSelector
						+ "/type('" + node.getXSDTypeName() + "')";
				// The cast type is written as {namespace}localName.
				String castType = "{" + node.getXSDTypeNamespace() + "}"
						+ node.getXSDTypeName();
				mapDecl.getFirstInput().addCast(castTo, castType);
			}
			break;
		}
	}

	/**
	 * Types at position 0 of each namespace are skipped, since that slot holds the type seeded
	 * from the schema declaration.
	 */
	private void generateCasts(SDG2TargetMapBuilder.MapType mapType) {
		for (Map.Entry<String, ParentPathNodeInfo> nodeInfo : pathNodeMap.entrySet()) {
			ParentPathNodeInfo pnInfo = nodeInfo.getValue();
			
			for (ElementInfo eleInfo : pnInfo.getChildElementInfo()) {
				for (QualifiedElementInfo qEleInfo : eleInfo.getQualifiedElementList()) {
					List<PathNodeInfo> list = qEleInfo.getTypes();
	
					for (int i = 0; i < list.size(); ++i) {
						if (i > 0) {
							PathNodeInfo pnInfo2 = list.get(i);
							addCast(pnInfo2, mapType, eleInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Order matters: collecting must finish before numbering, and addCast reads indexMap, so
	 * indices must exist before casts are built.
	 */
	public void analyzeSPaths(TargetRoot target, SDG2TargetMapBuilder.MapType mapType) {
		for (Iterator<? extends Node> it = target.getNode().iterator(); it.hasNext(); ) {
			Node node = it.next();
			analyzeSPaths(node);
		}

		generateSPathIndices();
		generateCasts(mapType);
	}

	/**
	 * Null yields 0. A non-null node that was never filed has no entry, and unboxing the missing
	 * value throws NullPointerException.
	 */
	public int getSPathIndex(PathNode node) {
		if (node != null)
			return indexMap.get(node);
		else
			return 0;
	}
}
