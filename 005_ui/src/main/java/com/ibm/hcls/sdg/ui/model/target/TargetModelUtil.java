package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.util.EMFUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.TimeDateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

/**
 * Utility methods for the target data model
 * 
 */
public class TargetModelUtil {

	/**
	 * Set the value for a given property on the specified object 
	 * 
	 * @param propertyDescriptor the property descriptor of the property of an object to set
	 * @param object the object to set the value for a property upon 
	 * @param value value to set
	 */
	public static void setPropertyValue(IItemPropertyDescriptor propertyDescriptor, Object object, Object value) {
		Object valueObj = propertyDescriptor.getPropertyValue(object);

		// With no current value, a null or empty string leaves the property unset, so it is never
		// turned into a blank string; value is cast to String here.
		if (valueObj == null && (value == null || ((String) value).length() == 0)) 
		{
			// shouldn't set the value to a blank string on a null object
		} 
		else if (valueObj == null)
		{
			propertyDescriptor.setPropertyValue(object, value);
		} 
		else if (valueObj instanceof ItemPropertyDescriptor.PropertyValueWrapper) 
		{
			ItemPropertyDescriptor.PropertyValueWrapper wrapper = (ItemPropertyDescriptor.PropertyValueWrapper)valueObj;

			// Only a changed value is written, which avoids a no-op edit. A current value that is
			// not a PropertyValueWrapper is left as it is.
			if(!wrapper.getEditableValue(object).equals(value))
			{
				propertyDescriptor.setPropertyValue(object, value);				
			}			
		}		
	}  

	/**
	 * Check whether the SDG version of the current target model object is compatible
	 * with the SDG version of an associated object in the existing SDG model
	 * 
	 * @param targetModelObj the target model object
	 * @param modelVersionDate the version date to compare with
	 * @return true if the versions are identical or if the SDG version of the target model object is
	 *         null. Otherwise, return false
	 */
	public static boolean isVersionCompatibleWithExistingModel(Object targetModelObj, Date modelVersionDate) {
		boolean isCompatible = false;
		TargetRoot targetRoot = getTargetRootObject((EObject) targetModelObj);

		if (targetRoot != null) 
		{
			XMLGregorianCalendar modelVersion = targetRoot.getSdgVersion();

			if (modelVersion == null) 
			{
				// A model with no recorded version is accepted as compatible. An object with no
				// TargetRoot ancestor is not.
				isCompatible = true; 
			} 
			else 
			{
				Date modelDate = TimeDateUtil.getDate(modelVersion);
				// Date equality compares to the millisecond.
				isCompatible = modelDate.equals(modelVersionDate);
			}
		} 
		return isCompatible;
	}
	
	public static TargetRoot getTargetRootObject(EObject targetModelObj) {
		EObject parentObject = targetModelObj;

		while (parentObject != null && parentObject instanceof TargetRoot == false) {
			parentObject = parentObject.eContainer();
		}
		// Returns null when no ancestor, including the object itself, is a TargetRoot.
		return parentObject instanceof TargetRoot ? (TargetRoot) parentObject : null;
	}
	
	/**
	 * Calculate a set of the first level nodes of all the root document nodes in a source document
	 * 
	 * @param rootNode the RootNode of a source document
	 * @param targetModelObj 
	 * @return a set of the first level nodes of the root nodes
	 */
	public static Set<PathNode> calculateDocumentTypeSet(RootNode rootNode, EObject targetModelObj) {
		Set<PathNode> documentTypeRootNodeSet = new HashSet<PathNode>();
		
		TargetRoot targetRoot = TargetModelUtil.getTargetRootObject(targetModelObj);
		// targetModelObj must lie under a TargetRoot; getTargetRootObject returns null otherwise.
		EList<? extends Node> nodeList = targetRoot.getNode();
		
		for (Node node : nodeList) {
			addDocumentTypeRootNodeSet(rootNode, documentTypeRootNodeSet, node);
		}
		
		return documentTypeRootNodeSet;
	}
	
	/**
	 * Get the path nodes of the specified target model node if the target model node is of the element
	 * type.
	 * 
	 * @param rootNode
	 * @param targetModelNode
	 * @return a set of PathNode instances if the target model node is of the element
	 *    type, otherwise return an empty set
	 */
	public static Set<PathNode> retrievePathNodeForTargetObject(RootNode rootNode, EObject targetModelNode) {
		Set<PathNode> pathNodeSet = new HashSet<PathNode>();
		List<String> pathRefList = null;
		
		if (targetModelNode instanceof SourceElement) {
			pathRefList = ((SourceElement)targetModelNode).getPathRefs();
		} else 
			if (targetModelNode instanceof SourceDescendentElement) {
			pathRefList = ((SourceDescendentElement)targetModelNode).getRelativePathRefs();
		}
		
		if (pathRefList != null) {
			for (String pathRef : pathRefList) {
				PathNode pathNode = rootNode.getPathNodeByReference(pathRef);
				
				pathNodeSet.add(pathNode);
			}
		}
		
		return pathNodeSet;
	}
	
	/**
	 * Get the full path of the specified target model node
	 * 
	 * @param targetModelNode
	 * @return a string containing the full path
	 */
	public static String getPathForTargetNode(EObject targetModelNode) {
		StringBuffer	pathBuffer = new StringBuffer();
		EObject target = targetModelNode;
		
		while (target != null) {
			String seg = null;
			
			if (target instanceof Attribute) {
				seg = "@" + ((Attribute)target).getName();
			} else 
				if (target instanceof Node) {
				seg = ((Node)target).getName();
			} else 
				if (target instanceof TargetRoot) {
				seg = ((TargetRoot)target).getName();
			} 
			
			// Insert the segment into the beginning of buffer
			
			if (seg != null) {
				pathBuffer.insert(0, seg);
			}
			// Each level adds "/" even when it gives no name. Example: TargetRoot "root" > Node
			// "a" > Attribute "id" gives "/root/a/@id".
			pathBuffer.insert(0, "/");
			target = target.eContainer();
		}
		return pathBuffer.toString();
	}
	
	public static String getSerializedPathForTargetNode(EObject targetModelNode) {
		StringBuffer pathBuffer = new StringBuffer();
		EObject target = targetModelNode;
		
		while (target != null) {
			EObject parent = target.eContainer();
			
			if (parent != null) {
				// Each level records its position among its container's contents, and the
				// outermost object adds nothing. Example: child 0 of the third child of the root
				// gives "/2/0", and the root itself gives "".
				int index = parent.eContents().indexOf(target);
				
				pathBuffer.insert(0, index);				
				pathBuffer.insert(0, "/");
			}
			target = parent;
		}
		return pathBuffer.toString();
	}
	
	public static EObject getNodeBySerializedPath(TargetRoot targetRoot, String serializedPath) {
		EObject targetModelNode = targetRoot;		
		// The leading "/" gives an empty first segment, which is skipped, so "" or "/" returns
		// targetRoot. The path must be relative to targetRoot, as made by
		// getSerializedPathForTargetNode.
		String[] segments = serializedPath.split("/");
		
		if (segments.length > 0) {
			for (String seg : segments) {
				if (seg.length() > 0) {
					// A segment that is not a number throws NumberFormatException.
					int index = Integer.parseInt(seg);
					
					if (targetModelNode == null) {
						targetModelNode = null;
						break;
					}
					
					EList<EObject> childList = targetModelNode.eContents();
					
					// An index that no longer fits the contents, as after edits since
					// serialization, makes the result null.
					if (childList == null || index < 0 || index >= childList.size()) {
						targetModelNode = null;
						break;
					}
					targetModelNode = childList.get(index);
				}
			}
		}
		return targetModelNode;
	}
	
	/**
	 * Find the child node specified by the name and the class of the child node 
	 * of the parent node
	 * 
	 * @param parentNode
	 * @param childNodeName
	 * @param childNodeClass
	 * @return the EObject of the child node if found, otherwise null
	 */
	public static EObject lookupChildNode(EObject parentNode, String childNodeName, Class childNodeClass) {
		EObject foundChild = null;
		
		for (EObject child : parentNode.eContents()) {
			// A null class matches any child. The first match in contents order wins, and children
			// that are neither Node nor Attribute never match.
			if (childNodeClass == null || childNodeClass.isInstance(child)) {
				if (child instanceof Node) {
					if (ObjectUtil.stringEquals(((Node )child).getName(), childNodeName)) {
						foundChild = child;
						break;
					}
				} else 
					if (child instanceof Attribute) {
					if (ObjectUtil.stringEquals(((Attribute )child).getName(), childNodeName)) {
						foundChild = child;
						break;
					}
				}
			}
		}
		
		return foundChild;
	}
	
	/**
	 * Generate a command to update the SDG version of the target model with version date of the SDG model
	 * 
	 * @param editingDomain
	 * @param targetModelObj
	 * @param versionDate
	 * @param forceToReplace if true, replace whatever the existing value, otherwise only set the version
	 *        if it is null
	 * @return an instance of Command, or null if nothing is to be updated
	 */
	public static Command createUpdateTargetModelWithSDGVersionCommand(EditingDomain editingDomain, EObject targetModelObj, Date versionDate, boolean forceToReplace) {
		EObject parentObject = targetModelObj;

		while (parentObject != null && parentObject instanceof TargetRoot == false) {
			parentObject = parentObject.eContainer();
		}
		// targetModelObj must lie under a TargetRoot, since the version is read from it without a
		// null check.
		TargetRoot targetRoot = (TargetRoot) parentObject;
		XMLGregorianCalendar xmlGregorianCalendar = targetRoot.getSdgVersion();
		Command updateCmd = null;

		// Returns null when a version is already set and forceToReplace is false.
		if (xmlGregorianCalendar == null || forceToReplace) 
		{
			xmlGregorianCalendar = TimeDateUtil.getXMLGregorianCalendar(versionDate);
			updateCmd = SetCommand.create(editingDomain, targetRoot, TargetModelPackage.Literals.TARGET_ROOT__SDG_VERSION, xmlGregorianCalendar);
		}
		return updateCmd;
	}

	/**
	 * Check whether any one node in ancestorRootNodeSet is a descendant of a node in nodeSet1
	 * 
	 * @param ancestorRootNodeSet
	 * @param nodeSet1
	 * @return true if yes
	 */
	public static boolean isDescendantOfAnyNode(Set<PathNode> ancestorRootNodeSet, Set<PathNode> nodeSet1) {
		boolean isDescendant = false;
		
		for (PathNode pathNode1 : nodeSet1) {
			for (PathNode pathNode2 : ancestorRootNodeSet) {
				// Checks whether a member of ancestorRootNodeSet descends from a member of
				// nodeSet1, in that order. An empty set on either side gives false.
				if (pathNode2.isDescendantOf(pathNode1)) {
					isDescendant = true;
					break;
				}
			}
			
			if (isDescendant) {
				break;
			}
		}
		return isDescendant;
	}

	/**
	 * Check whether the given node is the descendant of at least one node in rootNodeSet.
	 * If rootNodeSet is empty, return true
	 * 
	 * @param rootNodeSet
	 * @param node
	 * @return true if yes
	 */
	public static boolean isDescendantOfRootDocumentNode(Set<PathNode> rootNodeSet, PathNode node) {
		// An empty set means no document type restriction applies, so every node qualifies.
		if (rootNodeSet.isEmpty()) {
			return true;
		}
		
		boolean isDescendantOfDocTypeRoot = false;
		// Check whether the node is a descendant of at least one document type root node
		
		for (PathNode docTypeRootNode : rootNodeSet) {
			if (docTypeRootNode.isAncestorOf(node)) {
				isDescendantOfDocTypeRoot = true;
				break;
			}
		}
		
		return isDescendantOfDocTypeRoot;
	}
	
	public static boolean containAnyReferencedElement(EObject eObject) {
		boolean result = false;
		
		for (TreeIterator iter = EMFUtil.getEObjectIterator(eObject, false); iter.hasNext(); ) {
			EObject obj = (EObject) iter.next();
			
			if (obj instanceof SourceElement || obj instanceof SourceDescendentElement) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Find a LocalElement under 'rootEObject' that doesn't contain any 
	 * referenced source elements
	 * 
	 * @param rootEObject the target model object to examine
	 * @return a reference of the element if any, otherwise null
	 */
	public static LocalElement findAnyLocalElementWithNoReferencedElement(EObject rootEObject) {
		LocalElement foundElement = null;
		
		for (TreeIterator iter = EMFUtil.getEObjectIterator(rootEObject, false); iter.hasNext(); ) {
			EObject child = (EObject) iter.next();
			
			// Each LocalElement met starts a full scan of its own subtree, so deep trees are
			// scanned repeatedly.
			if (child instanceof LocalElement  && !containAnyReferencedElement(child)) {
				foundElement = (LocalElement) child;
				break;
			}
		}
		
		return foundElement;
	}
	
	public static String generateCardinalityString(EObject targetModelNode) {
		String min = null, max = null, value;
		String minOcc = null, maxOcc = null;
		
		if (targetModelNode instanceof Attribute) {
			Attribute attr = (Attribute) targetModelNode;
			
			// A required attribute gives "[1..1]" and an optional one gives "[0..1]".
			min = attr.isRequired() ? "1" : "0";
			max = "1";
		} else {
			// Allow both Element and SourceDescendantElement
			if (targetModelNode instanceof TargetRoot) 
			{
				minOcc = "1";
				maxOcc = "1";
			} else if (targetModelNode instanceof Element) {
				Element element = (Element) targetModelNode;

				minOcc = element.getMinOccur();
				maxOcc = element.getMaxOccur();
			} 
			else
			if (targetModelNode instanceof SourceDescendentElement) {
				SourceDescendentElement element = (SourceDescendentElement) targetModelNode;

				minOcc = element.getMinOccur();
				maxOcc = element.getMaxOccur();
			}
			
			min = minOcc;
			// Only TargetRoot, Element and SourceDescendentElement supply occurrences, so maxOcc
			// must be set by one of them. Example: minOccur "0" with unbounded max gives "[0..*]".
			if(maxOcc.equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL)){
				max ="*";
			}else{
				max = maxOcc;
			}
		}
		
		value = "[" + min + ".." + max +"]";
		return value;
	}
	
	private static void addDocumentTypeRootNodeSet(RootNode rootNode, Set<PathNode>  documentTypeRootNodeSet, Node node) {
		// Only an instance of SourceElement (element with path references) can have path references
		if (node instanceof SourceElement) {
			List<String> pathRefList = ((SourceElement) node).getPathRefs();
			
			for (String pathRef : pathRefList) {
				PathNode pathNode = rootNode.getPathNodeByReference(pathRef);
				
				// Only first-level nodes are kept, so several path references under the same
				// document root add one entry.
				documentTypeRootNodeSet.add(pathNode.getFirstLevelNode());
			}
		}
		
		// Recursively check the child nodes
		for (Node nodevar : node.getNode()) {
			addDocumentTypeRootNodeSet(rootNode, documentTypeRootNodeSet, nodevar);
		}
		
	}
}
