package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.targetmodel.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;

/**
 *  This class is a wrapper for the XSDElementDeclaration
 *  It is used to cache information that can be used for simple Node/type traversal
 *  
 */
public class ElementDeclInfo {

	private XSDElementDeclaration elemDecl;
	private String originalName;
	private String actualName;
	private Range occurrences;
	/**
	 * Keyed by type name, so two types with the same name keep only the last one stored.
	 */
	private HashMap<String,XSDTypeDefinition> descendentTypes = new HashMap<String,XSDTypeDefinition>();
	private List<Element> annotations = new ArrayList<Element>();
	private Node originalNode = null;
	private boolean isMixed = false;
	
	/**
	 * Leaves the declaration null until setXSDElementDeclaration is called.
	 */
	public ElementDeclInfo (String originalNodeName) {
		this.originalName = originalNodeName;
		actualName = originalNodeName;
	}
	
	/**
	 * Unlike the setter, this does not record the declaration's type in descendentTypes.
	 */
	public ElementDeclInfo(XSDElementDeclaration elemDecl, String originalNodeName) {
		this.elemDecl = elemDecl;
		this.originalName = originalNodeName;
		actualName = originalNodeName;
	}
	
	public XSDElementDeclaration getXSDElementDeclaration() {
		return this.elemDecl;
	}
	
	public void setXSDElementDeclaration(XSDElementDeclaration elemDecl) {
		this.elemDecl = elemDecl;
		
		// The declaration must have a type definition. Types recorded earlier are kept, and this
		// one is added by name.
		XSDTypeDefinition type = elemDecl.getTypeDefinition();
		
		this.descendentTypes.put(type.getName(), type);
	}
	
	public String getOriginalElementName() {
		return this.originalName;
	}
	
	public void setOriginalElementName(String originalName) {
		this.originalName = originalName;
	}

	public String getActualName() {
		return actualName;
	}
	
	// The name to be used for Node naming.  Initially set to the original name of the
	// element from the schema, but it can be changed by code in order to maintain
	// uniqueness
	//
	public void setActualName(String actualName) {
		this.actualName = actualName;
	}

	public Range getOccurrences()
	{
		return occurrences;
	}
	
	public void setOccurrences(Range occurrences)
	{
		this.occurrences = occurrences;
	}
	
	/**
	 * add the descendent types of childInfo to the descendent types of this info
	 * @param childInfo
	 */
	public void mergeWithChildElemDeclInfo(ElementDeclInfo childInfo) {
		// Copies the child's entries as they are now; types added to the child later are not seen
		// here. Same-named entries are overwritten by the child's.
		this.descendentTypes.putAll(childInfo.descendentTypes);
	}
	
	/**
	 * check if XSDTypeDefinition named targetTypeName is in descendents
	 * @param targetTypeName XSDTypeDefinition name
	 * @return true -- yes
	 */
	public boolean containXSDTypeInDescendent(String targetTypeName) {
		// True exactly when a type with this name was recorded here or merged in from a child.
		if (this.descendentTypes.get(targetTypeName) != null) {
			return true;
		}
		return false;
	}

	public List<Element> getAnnotations() {
		// The live list is returned, and callers add annotations through it.
		return annotations;
	}

	public Node getOriginalNode() {
		return this.originalNode;
	}

	public void setOriginalNode(Node node) {
		this.originalNode = node;
	}

	public boolean isMixed() {
		return isMixed;
	}

	public void setMixed(boolean isMixed) {
		this.isMixed = isMixed;
	}
}
