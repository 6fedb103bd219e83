/*
 * Holds one discriminator rule: an optional element name, the attributes and element content to
 * read from that element, and child elements keyed by path, each with its own attributes, content
 * and code system. Attributes and children live in insertion-ordered maps, so iteration and
 * toString follow the order they were added, and adding an entry with an equal name or path
 * replaces the earlier one. Attribute and ChildElement are inner classes, so each instance is
 * created through a Discriminator object.
 */
package com.ibm.hcls.sdg.metadata.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Discriminator {
	/**
	 * Stays -1 until setIndex assigns a value.
	 */
	private int index = -1;
	private String id = null;
	/**
	 * Null means the rule has no element of its own; DiscriminatorMap then files it as child-only,
	 * and toString prints "*" in its place.
	 */
	private QualifiedName elementName = null;
	private String codeSystem = null;
	/**
	 * Declared as HashMap but filled with a LinkedHashMap in the constructor, which keeps
	 * attributes in the order they were added.
	 */
	private HashMap<QualifiedName, Attribute> attributeNames = null;
	private HashMap<QualifiedPath, ChildElement> childElements = null;
	private ElementContent elementContent = null;
	/**
	 * Every new discriminator starts with element scope until setCodeLookupScope changes it.
	 */
	private CodeLookupScopeType codeLookupScope = CodeLookupScopeType.element;
	
	public Discriminator() {	
		attributeNames = new LinkedHashMap<QualifiedName, Attribute>();
		childElements = new LinkedHashMap<QualifiedPath, ChildElement>();
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setElementName(QualifiedName elementName) {
		this.elementName = elementName;
	}
	
	public void setCodeSystem(String codeSystem) {
		this.codeSystem = codeSystem;
	}
	
	public void addAttribute(Attribute attribute) {
		// The key is read from the attribute at insertion, so its name must be set first; a later
		// attribute with an equal name overwrites this one.
		this.attributeNames.put(attribute.name, attribute);
	}
	
	public void addChild(ChildElement child) {
		// The key is the child's path at insertion time, so setQualifiedPath must be called before
		// addChild; changing the path afterwards leaves the entry under the old key.
		this.childElements.put(child.qualifiedPath, child);
	}
	
	public QualifiedName getElementName() {
		return this.elementName;
	}
	
	public String getCodeSystem() {
		return this.codeSystem;
	}
	
	public Attribute getAttribute(QualifiedName name) {
		return attributeNames.get(name);
	}
	
	public ChildElement getChild(QualifiedPath path) {
		return childElements.get(path);
	}
	
	/**
	 * Returns the map's values view rather than a copy, so later addAttribute calls show up in it.
	 */
	public Collection<Attribute> getAttributeNames() {
		return attributeNames.values();
	}
	
	public Collection<ChildElement> getChildElements() {
		return childElements.values();
	}
	
	public ElementContent getElementContent() {
		return elementContent;
	}

	public void setElementContent(ElementContent elementContent) {
		this.elementContent = elementContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CodeLookupScopeType getCodeLookupScope() {
		return codeLookupScope;
	}

	public void setCodeLookupScope(CodeLookupScopeType codeLookupScope) {
		this.codeLookupScope = codeLookupScope;
	}
	
	@Override
	public String toString(){
		// Builds the name (or "*"), the top-level attribute hash keys in brackets, then "->" and
		// each child path followed by its attribute names in brackets; with attributes k1 and k2
		// and one child P carrying n1, the result is name[k1,k2]->P[n1], and several children are
		// joined with no separator.
		StringBuffer sb = new StringBuffer();
		sb.append((this.elementName==null?"*":this.elementName)+"[");
		int i = 0;
		
		for(QualifiedName n : attributeNames.keySet()){
			// The post-increment is 0 on the first pass, so a comma is written only before the
			// second and later attributes.
			if(i++>0)
				sb.append(",");
			sb.append(n.getHashKey());
		}
		sb.append("]");
		
		if(!childElements.isEmpty()){
			sb.append("->");
			for(Map.Entry<QualifiedPath, ChildElement> child : this.childElements.entrySet()){
				sb.append(child.getKey()+"[");
				int q = 0;
				for(QualifiedName n : child.getValue().attributeNames.keySet()){
					if(q++>0)
						sb.append(",");
					sb.append(n);
				}
				sb.append("]");
			}
		}
		
		return sb.toString();
		
	}

	public static enum ValueType {
		key,
		displayOnly,
		keyAndDisplay,
		codeSystem
	}

	public static enum CodeLookupScopeType {
		element,
		discriminator
	}
	
	/**
	 * Corresponds to the element in the parent element
	 *	 <attributes>
				<attribute name="xmlns:xsi" type="key"/>
			</attributes>
	 */
	public class Attribute {
		protected QualifiedName name = null;
		/**
		 * New attributes are treated as key values unless setType changes them.
		 */
		protected ValueType type = ValueType.key;
		protected String termKeyName = null;
		
		public void setName(String namespaceURI, String name) {
			this.name = new QualifiedName(namespaceURI, name);
		}
		
		public void setName(QualifiedName name) {
			this.name = name;
		}
		
		public void setType(ValueType type) {
			this.type = type;
		}
		
		public QualifiedName getName() {
			return this.name;
		}
		
		public ValueType getType() {
			return this.type;
		}
		
		public String getTermKeyName() {
			return termKeyName;
		}

		public void setTermKeyName(String termKeyName) {
			this.termKeyName = termKeyName;
		}
	}
	
	/**
	 *  Corresponds to entries under child and childGroup
	 *  
	 *  <childGroup simpleContent="xs:boolean">
			<child name="Mycin">
				<attributes>
					<attribute name="zzz:aaa" type="key"/>
				</attributes>
				<elementContent/>
			</child>
			<child name="extension2">
				<attributes>
					<attribute name="xsi:type" type="key"/>
					<attribute name="xmlns:xsi" type="key"/>
				</attributes>
			</child>
		</childGroup>
	 */
	public class ChildElement {
		/**
		 * Used as this child's key in the owning discriminator's child map.
		 */
		protected QualifiedPath qualifiedPath = null;
		protected HashMap<QualifiedName, Attribute> attributeNames = null;
		protected ElementContent elementContent = null;
		protected String codeSystem = null;
		
		public ChildElement() {			
			attributeNames = new LinkedHashMap<QualifiedName, Attribute>();
		}
		
		public void setCodeSystem(String codeSystem) {
			this.codeSystem = codeSystem;
		}
		
		public String getCodeSystem() {
			return this.codeSystem;
		}
		
		public void addAttribute(Attribute attribute) {
			this.attributeNames.put(attribute.getName(), attribute);
		}
		
		public QualifiedPath getQualifiedPath() {
			return qualifiedPath;
		}

		public void setQualifiedPath(QualifiedPath qualifiedPath) {
			this.qualifiedPath = qualifiedPath;
		}

		public Collection<Attribute> getAttributeNames() {
			return this.attributeNames.values();
		}

		public Attribute getAttribute(QualifiedName name) {
			return this.attributeNames.get(name);
		}

		public ElementContent getElementContent() {
			return elementContent;
		}

		public void setElementContent(ElementContent elementContent) {
			this.elementContent = elementContent;
		}
	}
}
