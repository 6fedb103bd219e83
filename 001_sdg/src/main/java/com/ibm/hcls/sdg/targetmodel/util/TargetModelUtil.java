package com.ibm.hcls.sdg.targetmodel.util;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.util.EMFUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.common.util.AbstractTreeIterator;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class TargetModelUtil {
	
	private static final String UNBOUNDED_LITERAL = TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL;
	/**
	 * Extract Range information from the given node whose cardinality is
	 * represented by maxOccurs/minOccurs
	 * @param node An EMF object whose type is either SourceElement or LocalElement extracted from target model
	 * @return Range
	 */
	public static Range extractOccurrence(Node node) {
		
		String maxOccurs = null;
		String minOccurs = null;
		
		if (node instanceof LocalElement) {
			maxOccurs = ((LocalElement)node).getMaxOccur();
			minOccurs = ((LocalElement)node).getMinOccur();
		} else if (node instanceof SourceElement) {
			maxOccurs = ((SourceElement)node).getMaxOccur();
			minOccurs = ((SourceElement)node).getMinOccur();
		} else if (node instanceof SourceDescendentElement) {
			maxOccurs = ((SourceDescendentElement)node).getMaxOccur();
			minOccurs = ((SourceDescendentElement)node).getMinOccur();
		}
		
		// For a node that is not a LocalElement, SourceElement or SourceDescendentElement,
		// maxOccurs stays null and this throws NullPointerException. "unbounded" becomes
		// Long.MAX_VALUE; other non-numeric text throws NumberFormatException. Example: maxOccur
		// "3", minOccur "0" gives Range(0, 3).
		long max = 0;
		if (maxOccurs.equals(UNBOUNDED_LITERAL))
			max = Long.MAX_VALUE;
		else 
			max = Long.parseLong(maxOccurs);
		
		long min = Long.parseLong(minOccurs);
		
		return new Range(min, max);
	}
	
	
	/**
	 * If a Node extracted from the target model is repeatable (maxOccur
	 * 'unbounded' or a value greater than 1)
	 * @param node
	 * @return boolean
	 */
	public static boolean isRepeatable(Node node) {
		Range range = extractOccurrence(node);
		// Example: "unbounded" gives Long.MAX_VALUE, which is true; "1" is false.
		if (range.getMax() > 1)
			return true;
		
		return false;
	}
	
	
	/**
	 * Returns {PathNode, MemberAttributes.Item} for the first reference, in list order, whose path
	 * node has an attribute with the attribute's original namespace and name. Returns null when no
	 * reference matches or pathRefs is empty.
	 */
	public static Object[] getPathNodeAttribute(Attribute attr, RootNode root, List<String> pathRefs)
	{
		Object[] result = null;
		
		PathNode pathNode = null;
		
		for(String pathRef : pathRefs){
			// A reference that resolves to no path node makes the next line throw
			// NullPointerException.
			pathNode = root.getPathNodeByReference(pathRef);
			
			MemberAttributes.Item foundAttribute = 
					                 pathNode.getAttributes().findAttribute(attr.getOrigNamespaceURI(), attr.getOrigName());
			
			if ( null != foundAttribute ) {
				result = new Object[2];
				result[0] = pathNode;
				result[1] = foundAttribute;
				break;
			}
		}
		
		return result;
	}
	
	public static Object[] getPathNodeAttribute(Attribute attr, RootNode root) {
		
		Object result[] = null;
		List<String> pathRefs = null;
		// The parent must be a SourceElement or SourceDescendentElement; otherwise pathRefs stays
		// null and the loop throws NullPointerException.
		Node parentNode = (Node)attr.eContainer();
				
		if (parentNode instanceof SourceElement)
			pathRefs = ((SourceElement)parentNode).getPathRefs();
		else if (parentNode instanceof SourceDescendentElement)
			pathRefs = ((SourceDescendentElement)parentNode).getRelativePathRefs();
		
		result = getPathNodeAttribute(attr, root, pathRefs);
		
		return result;
	}
	
	
	public static PathNode getFirstPathNode(Node node, RootNode root) {
		List<String> pathRefs = null;
		
		if (node instanceof SourceElement)
			pathRefs = ((SourceElement)node).getPathRefs();
		else if (node instanceof SourceDescendentElement)
			pathRefs = ((SourceDescendentElement)node).getRelativePathRefs();
		
		// Only the first reference is used; an empty list throws IndexOutOfBoundsException.
		PathNode pathNode = root.getPathNodeByReference(pathRefs.get(0));
		
		return pathNode;
	}
	
	
	public static boolean isAttributeNameUsed(Node parentNode, String attributeName) {
		boolean result = false;
		
		EList<Attribute> definedAttributes = null;
		
		if (parentNode instanceof SourceElement)
			definedAttributes = ((SourceElement)parentNode).getAttribute();
		else if (parentNode instanceof SourceDescendentElement)
			definedAttributes = ((SourceDescendentElement)parentNode).getAttribute();
		
		for (Attribute attr : definedAttributes) {
			// Compares the current name, not the original one, and is case-sensitive. A parent of
			// any other type leaves definedAttributes null, which throws NullPointerException.
			if (attr.getName().equals(attributeName)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Check if there are any relational mapping formed in the TargetModel. Note
	 * under the condition that the TargetModel represents a star schema. All
	 * columns map to a single database table
	 * 
	 * @param targetRoot
	 *            TargetRoot
	 * @param isAstarSchem
	 *            boolean if true, then the search will look for table name or
	 *            column name defined in the source element or attribute.
	 *            Otherwise, database product, database name or table schema
	 *            defined on the root also determine that a relational mapping exists.
	 * @return boolean
	 */
	public static boolean containRelationalMapping(TargetRoot targetRoot, boolean isAstarSchem) {
		
		boolean containRealtionalMapping = false;
		
		// Root-level database settings count only when the model is not a star schema; otherwise
		// only table and column names in the tree decide.
		if (!isAstarSchem && StringUtil.isNotEmpty(targetRoot.getDbProduct())) {
			containRealtionalMapping = true;
			return containRealtionalMapping;
		} 
		
		if (!isAstarSchem && (StringUtil.isNotEmpty(targetRoot.getDbName()) 
				|| StringUtil.isNotEmpty(targetRoot.getTableSchema()))) {
			containRealtionalMapping = true; /* database name or table schema defined, no need to search further */ 
			return containRealtionalMapping;
		}

		/* Otherwise search for all nodes in the tree */
		TreeIterator<EObject> itor = new AbstractTreeIterator<EObject>(targetRoot, true) {

			private static final long serialVersionUID = -2892754241303282312L;

			@Override
			protected Iterator<? extends EObject> getChildren(Object object) {
				 return ((EObject)object).eContents().iterator();
			 }
		 };

		while (itor.hasNext()) {
			EObject object = itor.next();
			if (object instanceof TargetRoot) {
				if (StringUtil.isNotEmpty(((TargetRoot) object).getTableName())) {
					containRealtionalMapping = true;
					return containRealtionalMapping;
				}
			} else if (object instanceof LocalElement) {
				if (StringUtil.isNotEmpty(((LocalElement) object).getTableName())) {
					containRealtionalMapping = true;
					return containRealtionalMapping;
				}
			} else if (object instanceof SourceElement) {
				if (StringUtil.isNotEmpty(((SourceElement) object).getTableName())
						|| StringUtil.isNotEmpty(((SourceElement) object).getColumnName())) {
					containRealtionalMapping = true;
					return containRealtionalMapping;
				}
			} else if (object instanceof Attribute) {
				if (StringUtil.isNotEmpty(((Attribute) object).getColumnName())) {
					containRealtionalMapping = true;
					return containRealtionalMapping;
				}
			} else if (object instanceof SourceDescendentElement) {
				if (StringUtil.isNotEmpty(((SourceDescendentElement) object).getTableName())
						|| StringUtil.isNotEmpty(((SourceDescendentElement) object).getColumnName())) {
					containRealtionalMapping = true;
					return containRealtionalMapping;
				}
			}
		}
		
		return containRealtionalMapping;
	}
	
	
	/**
	 * Returns the base path node of an Attribute
	 * @param gsupRepository
	 * @param Attribute
	 * @return Shall be SourceElement
	 */
	public static PathNode extractPathNode(MetadataRepository gsupRepository, Attribute attribute) {
		
		PathNode node = null;
		String pathRef = extractNodePathRef(attribute);
		
		// References are resolved against the repository's global data guide.
		if (pathRef != null)
			node = gsupRepository.getGlobalDataGuide().getPathNodeByReference(pathRef);
		
		return node;
	}

	
	/**
	 * Returns the base path node of an Element
	 * @param gsupRepository
	 * @param Node 	either an SourceElement or SourceDescendentElement instance
	 * @return Shall be SourceElement
	 */
	public static PathNode extractPathNode(MetadataRepository gsupRepository, Node node) {
		
		PathNode pathNode = null;
		String pathRef = extractNodePathRef(node);
		
		if (pathRef != null)
			pathNode = gsupRepository.getGlobalDataGuide().getPathNodeByReference(pathRef);
		
		return pathNode;
	}
	
	/**
	 * Returns the base path ref to the parent node of this attribute.
	 * @param <code>Attribute</code> attribute
	 * @return path ref. Shall be SourceElement
	 */
	
	public static String extractNodePathRef(Attribute attribute) {
		// A detached attribute has no container; the null node then yields a null reference and a
		// null path node.
		Node node = (Node) attribute.eContainer();
		
		return extractNodePathRef(node);
		
	}
	
	/**
	 * Returns the base path ref of an Element
	 *  
	 * @param <code>Node</code> element - which can either be a SourceElement or SourceDescendentElement object
	 * @return Shall be SourceElement
	 */
	public static String extractNodePathRef(Node node) {
		
		String pathRef = null;
		
		// Only the first reference counts; an empty list throws IndexOutOfBoundsException. Other
		// node types give null.
		if (node instanceof SourceElement) 
			pathRef = ((SourceElement)node).getPathRefs().get(0);
		else if (node instanceof SourceDescendentElement)
			pathRef = ((SourceDescendentElement)node).getRelativePathRefs().get(0);
		
		return pathRef;
	}
	
	/**
	 * Returns a set of other elements defined with the same table name within the given Target tree
	 * 
	 * @param <code>String tableName</code> table name to be checked
	 * @param <code>EObject ancestor</code> is the root of the Target tree
	 * @param <code>Collection<EObject> thisSubtree</code> the sub-tree we don't want to go through
	 * @return <code>Set<EObject></code>
	 */
	public static Set<EObject> findOtherObjectsWithSameTableNameDefined(String tableName, EObject ancestor, 
			Collection<EObject> thisSubtree) {
		
		Set<EObject> objectList = new HashSet<EObject>();
		
		TreeIterator<EObject> itor = EMFUtil.getEObjectIterator(ancestor, true);
		while (itor.hasNext()) {
			EObject object = itor.next();
			// Only the excluded object itself is skipped; the iterator still descends into its
			// children.
			if (thisSubtree.contains(object))
				continue;
			
			String foundTableName = null;
			if (object instanceof Node && StringUtil.isNotEmpty(((Node)object).getTableName()))
				foundTableName = ((Node)object).getTableName();
			else if (object instanceof TargetRoot && StringUtil.isNotEmpty(((TargetRoot)object).getTableName()))
				foundTableName = ((TargetRoot)object).getTableName();
			
			// Exact, case-sensitive match. A null tableName matches nothing, because
			// foundTableName is only set when non-empty.
			if (foundTableName != null && foundTableName.equals(tableName))
				objectList.add(object);
		}
		
		return objectList;
	}
	
	/**
	 * Search the tree to find all descendents which don't define table names and there is a column name defined within
	 * all descendents (if descendent has table name defined, then stop searching due to it's a different table)
	 * 
	 * @param <code>EObject element</code>
	 * @param <code>Collection<EObject> searchResults</code>: used to collect all the elements which needs to be marked as related
	 * @param <code>Collection<EObject> ancestors</code> representing all the ancestors which are involved in the search
	 * @return <code>void</code>
	 */
	public static void findDescendantWithColumnNameButNoTableNameDefined(EObject element, 
			Collection<EObject> searchResults, Collection<EObject> ancestors, Stack<EObject> stack) {
		
		if (element instanceof Node) {
			Node nodeObject = (Node)element;
			String columnName = null;
			String tableName = nodeObject.getTableName();
			if (nodeObject instanceof SourceElement)
				columnName = ((SourceElement)nodeObject).getColumnName();
			else if (nodeObject instanceof SourceDescendentElement) 
				columnName = ((SourceDescendentElement)nodeObject).getColumnName();
			
			// At this point the stack holds the path of visited ancestors, all of which are copied
			// into ancestors.
			if (!StringUtil.isNotEmpty(tableName) && StringUtil.isNotEmpty(columnName)) {
				searchResults.add(element);
				ancestors.addAll(stack);
			}
			
			// Pushed before descending so children see this node on the stack; the pop afterwards
			// keeps the stack balanced for siblings.
			stack.push(element);
			
			/* Now continue to find descendents of this node */
			for (Iterator<EObject> iterator = element.eContents().iterator(); iterator.hasNext();) {
				EObject descendent = iterator.next();
				// Children with their own table name belong to another table and are not searched,
				// nor is anything below them. Attributes are always visited.
				if ((descendent instanceof Node && !StringUtil.isNotEmpty(((Node)descendent).getTableName()))
						|| descendent instanceof Attribute)
					findDescendantWithColumnNameButNoTableNameDefined(descendent, searchResults, ancestors, stack);
			}
			
			stack.pop();
			
			
		} else if (element instanceof Attribute) {
			// An Attribute is collected without adding the stack to ancestors.
			Attribute attrObject = (Attribute)element;
			if (StringUtil.isNotEmpty(attrObject.getColumnName()))
				searchResults.add(element);
		} else if (element instanceof TargetRoot) { 
			/* a TargetRoot is not checked itself, but all its descendents without a table name are visited */
			stack.push(element);
			
			// Only Node children without a table name are visited here; Attributes directly under
			// the root are not.
			for (Iterator<EObject> iterator = element.eContents().iterator(); iterator.hasNext();) {
				EObject descendent = iterator.next();
				if (descendent instanceof Node && !StringUtil.isNotEmpty(((Node)descendent).getTableName()))
					findDescendantWithColumnNameButNoTableNameDefined(descendent, searchResults, ancestors, stack);
			}
			
			stack.pop();
		}
	}
	
	
	
	/**
	 * Returns the first ancestor of this element whose table is defined.
	 * 
	 * @param <code>EObject child</code> represents the child node whose immediate ancestor's table
	 * 		  name shall be acquired
	 * @return <code>EObject</code>
	 */
	public static EObject findClosetAncestorWithTableDefined(EObject child) {
		String tableName = null;
		EObject traveler = child;
		EObject result = null;
		
		// The walk includes child itself. Ancestors without a table name are passed over. After
		// the first match, the walk keeps climbing while tables repeat and stops at the first
		// different one. Example: root(T) > A(X) > B > C(X), starting at C or at B, returns A.
		// Returns null when no table name lies on the path.
		while(traveler!=null) {
			String foundTableName = null;
			if (traveler instanceof Node && StringUtil.isNotEmpty(((Node)traveler).getTableName()))
				foundTableName = ((Node)traveler).getTableName();
			else if (traveler instanceof TargetRoot && StringUtil.isNotEmpty(((TargetRoot)traveler).getTableName()))
				foundTableName = ((TargetRoot)traveler).getTableName();
			
			if (foundTableName != null) {
				if (result == null) {
					result = traveler;
					tableName = foundTableName;
				} else {
					/* stop at the first ancestor whose table name differs; otherwise keep moving up the same table */
					if (tableName == null || !tableName.equals(foundTableName))
						break;
					else {
						result = traveler;
					}
				}
			}
			
			traveler = traveler.eContainer();
		}
		
		return result;
	}
	
	/**
	 * Search for all descendents (including self) from the given element if their value 
	 * (table or column name) is not empty
	 * 
	 * @param <code>EObject element</code>
	 * @param <code>String tableName</code> specify if the descendent has the same table name defined
	 * 				to decide if it needs to be included
	 * @param <code>Collection<EObject> searchResult</code> used to collect results
	 */
	public static void calculateRelatedNodesForRelationalColumnsForAllDescendents(EObject element, String tableName, Collection<EObject> searchResult) {
		
		if (element instanceof Node) {
			Node node = (Node)element;
			String columnName = null;
			String colDt = null;
			String localTblName = node.getTableName();
			
			if (node instanceof SourceElement) {
				columnName = ((SourceElement)node).getColumnName();
				colDt = ((SourceElement)node).getDataType();
			} else if (node instanceof SourceDescendentElement) {
				columnName = ((SourceDescendentElement)node).getColumnName();
				colDt = ((SourceDescendentElement)node).getDataType();
			}
			
			// Any one of table name, column name or data type is enough to collect the Node; a
			// LocalElement can qualify only through its table name.
			if (StringUtil.isNotEmpty(localTblName) || StringUtil.isNotEmpty(columnName) || StringUtil.isNotEmpty(colDt)) {
				searchResult.add(element);
			} 
			
		} else if (element instanceof Attribute) {
			Attribute attr = (Attribute)element;
			if (StringUtil.isNotEmpty(attr.getColumnName()) || StringUtil.isNotEmpty(attr.getDataType()))
				searchResult.add(element);
		} else if (element instanceof TargetRoot) {
			if (StringUtil.isNotEmpty(((TargetRoot)element).getTableName()))
				searchResult.add(element);
		}
		
		/* visit all its descendants; skip nodes defining a different table */
		for (Iterator<EObject> iterator = element.eContents().iterator(); iterator.hasNext();) {
			EObject descendant = iterator.next();
			if (descendant instanceof Node) {
				Node node = (Node)descendant;
				// A descendant Node whose non-empty table name differs from tableName is pruned
				// with its whole subtree. Non-Node children such as Attributes are always visited.
				// The starting element is never checked against tableName.
				if (!StringUtil.isNotEmpty(node.getTableName()) || node.getTableName().equals(tableName)) 
					calculateRelatedNodesForRelationalColumnsForAllDescendents(node, tableName, searchResult);
				
			} else
				calculateRelatedNodesForRelationalColumnsForAllDescendents(descendant, tableName, searchResult);
		}
		
	}
	
	/**
	 * Identifies all nodes defined under the same table scope as this element
	 * 
	 * @param <code>EObject element</code> the element for which the identification shall start from
	 * @param <code>Collection<EObject> searchResult</code> used to collect results
	 */
	public static void identifyAllNodesWithSameTableDefined(EObject element, Collection<EObject> searchResult) {
		
		String tableName = null;
		
		/* Identify closest ancestor whose table name shall be used to identify identifer elements */
		EObject closestAncestorWithTableName = findClosetAncestorWithTableDefined(element);
		
		// Nothing is added when no element on the path up to the root defines a table name.
		if (closestAncestorWithTableName != null) {
			if (closestAncestorWithTableName instanceof Node)
				tableName = ((Node)closestAncestorWithTableName).getTableName();
			else if (closestAncestorWithTableName instanceof TargetRoot) 
				tableName = ((TargetRoot)closestAncestorWithTableName).getTableName();
			
			/* All descendants will be marked as related for selection recommendation as they belong to the same table */
			calculateRelatedNodesForRelationalColumnsForAllDescendents(closestAncestorWithTableName, tableName, searchResult);
			
			/* Find other element with the same table name (some of the descendent nodes can have different table names) */
			Collection<EObject> nodesWithSameTableDefined = findOtherObjectsWithSameTableNameDefined(tableName, 
					EcoreUtil.getRootContainer(closestAncestorWithTableName), searchResult);
			
			// Subtrees may overlap those already collected, so a List searchResult can receive
			// duplicates.
			for (EObject otherNode : nodesWithSameTableDefined) {
				calculateRelatedNodesForRelationalColumnsForAllDescendents(otherNode, tableName, searchResult);
			}
		}
	}
	
	/**
	 * Identifies all nodes defined with a same table scope as this element, but without jumping out the original table scope.
	 * This method only identifies the table scope, no attempt is made to find out columns untagged from this table scope
	 * 
	 * @param <code>EObject element</code> the element for which the identification shall start from
	 * @param <code>Collection<EObject> searchResult</code> used to collect results
	 */
	public static void identifyAllNodesWithSameTableDefinedOnlyWithinTheSameScope(EObject element, Collection<EObject> searchResult) {

		String tableName = null;

		/* Identify table name shall be used to identify identifer elements */
		EObject closestAncestorWithTableName = findClosetAncestorWithTableDefined(element);

		if (closestAncestorWithTableName != null) {
			if (closestAncestorWithTableName instanceof Node)
				tableName = ((Node) closestAncestorWithTableName).getTableName();
			else if (closestAncestorWithTableName instanceof TargetRoot)
				tableName = ((TargetRoot) closestAncestorWithTableName).getTableName();

			/*
			 * All descendants will be marked as related for selection
			 * recommendation as they belong to the same table
			 */
			calculateRelatedNodesForRelationalColumnsForAllDescendents(closestAncestorWithTableName, tableName,
					searchResult);
		}
	}
	
	
	/**
	 * Check to see if an EObject contains a table defn with a certain table name.
	 * Checking of the table scope as follows:
	 * A table scope has to start with, immediately after one or more intermediate scopes.
	 * 
	 * TargetTable1 --> Scope1 --> Anything --> TargetTable1 --> return true (been tainted) [RULE1]
	 * TargetTable1 --> Anything --> return false [RULE2]
	 * 
	 * @param <code>EObject element</code> the element for which the identification shall be checked to be self-recursive
	 * @param <code>String targetTable</code>
	 * @return <code>boolean</code>
	 */
	public static boolean checkRecursiveTableDefn(EObject element, String targetTable) {
		boolean bTainted = false;
		
		// The walk starts at the container, so the element's own table name is ignored. A table
		// name different from targetTable sets the flag, and a later ancestor with targetTable
		// then returns true. Example: element under X under S1 under T1, with S1 on another table:
		// true. A match seen before any different table is ignored. A null targetTable never
		// matches, so the result is false.
		EObject elementUnderChecking = element.eContainer();
		boolean bFoundOutsideScope = false;
		
		while (elementUnderChecking != null) {
			
			String otherTable = null;
			
			if (elementUnderChecking instanceof Node && StringUtil.isNotEmpty(((Node)elementUnderChecking).getTableName()))
				otherTable = ((Node)elementUnderChecking).getTableName();
			else if (elementUnderChecking instanceof TargetRoot && 
					StringUtil.isNotEmpty(((TargetRoot)elementUnderChecking).getTableName()))
				otherTable = ((TargetRoot)elementUnderChecking).getTableName();
			
			if (StringUtil.isNotEmpty(otherTable)) {
				if (otherTable.equals(targetTable)) {
					if (bFoundOutsideScope)
						return true; /* We have found the enemy, the definition has been tainted */
				} else {
					/* Set found outside scope to true when two different scope intersect */
					bFoundOutsideScope = true;
				}
			} 	
			
			elementUnderChecking = elementUnderChecking.eContainer();
		}
		
		// Never changes from false; true is only returned from inside the loop.
		return bTainted;
	}
} /* end of class */
