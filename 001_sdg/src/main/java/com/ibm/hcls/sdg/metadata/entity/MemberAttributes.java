package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.util.ObjectUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.xs.PSVIProvider;
import org.apache.xerces.xs.XSTypeDefinition;
import org.xml.sax.Attributes;

/**
 * Attribute declarations for a Member Node
 *
 */
public class MemberAttributes {
	
	/**
	 * An internal class that represents a single attribute
	 *
	 */
	public class Item {
		private String localName = null;
		private String qName = null;
		private String namespaceURI = null;
		private XMLPrimitiveType baseType = XMLPrimitiveType.Unavailable;	// data type internally used.
		private String origType = null;
		private String origTypeNSURI = null;
		private boolean optional=false;	// whether this attribute optional or not
		
		/**
		 * Construct an attribute item
		 * @param localName attribute name in local form
		 * @param qName qualified name
		 * @param nsURI namespace URI
		 * @param baseType the base data type
		 * @param origType the original type defined in schema
		 * @param origTypeNSURI the namespace URI type defined in schema
		 * @param optional whether this attribute optional or not
		 */
		public Item(String localName, String qName, String nsURI, XMLPrimitiveType baseType, String origType, String origTypeNSURI,boolean optional) {
			this.localName = localName;
			this.qName = qName;
			this.namespaceURI = nsURI;
			this.baseType = baseType;
			this.origType = origType;
			this.origTypeNSURI = origTypeNSURI;
			this.optional = optional;
			
			// Creating an Item adds it to the enclosing MemberAttributes, so callers use new
			// Item(...) without keeping the result.
			attributeSet.add(this);
		}
		  
		/*
		* (non-Javadoc)  
		* @see java.lang.Object#hashCode()  
		*/ 
		public int hashCode() {
			// Identity is local name, namespace and qualified name only. Type and optional are
			// left out, so changing optional later leaves an item's place in the set unchanged.
			StringBuilder hashString = new StringBuilder(String.valueOf(localName)).append(":").append(namespaceURI).append(":").append(qName);
			return hashString.toString().hashCode();
		}
		
		/*
		* (non-Javadoc)   
		* @see java.lang.Object#equals(java.lang.Object)   
		*/ 
		public boolean equals(Object object) {
			// Two items are equal when these hashes match. So a second item with the same names is
			// not added to the set, and the first one is kept.
			if(this.hashCode() == object.hashCode())
				return true;
			else
				return false;
		}
		
		/**
		 * Gets the attribute name in local form
		 * @return attribute name
		 */
		public String getLocalName() {
			return localName;
		}

		/**
		 * Gets the attribute qualified name
		 * @return attribute's qualified name
		 */
		public String getQName() {
			return qName;
		}

		/**
		 * Gets the namespace URI
		 * @return namespace URI
		 */
		public String getNamespaceURI() {
			return namespaceURI;
		}
		
		/**
		 * Gets the data type for this attribute
		 * @return the data type for this attribute
		 */
		public XMLPrimitiveType getType()
		{
			return baseType;
		}
		
		/**
		 * Gets the original data type from schema
		 * @return the original data type from schema (null if not available)
		 */
		public String getOriginalType()
		{
			return origType;
		}
		
		/**
		 * Gets the namespace URI of the original data type from schema
		 * @return the namespace URI of the original data type from schema (null if not available)
		 */
		public String getOriginalTypeNS()
		{
			return origTypeNSURI;
		}
		
		/**
		 * Gets if this attribute is optional
		 * @return true if this attribute is optional
		 */
		public boolean isOptional() {
			return optional;
		}

		@Override
		public String toString() {
			String name = (namespaceURI != null && namespaceURI.length() > 0) ? new StringBuilder(namespaceURI).append(":").append(localName).toString() : qName;
			return new StringBuilder(String.valueOf(name)).append(" (type ").append(baseType).append(", optional: ").append(optional).append(")").toString();
		}
	}
	
	// the attributes of the member
	private Set<Item> attributeSet = new HashSet<Item>();

	/**
	 * Construct an empty MemberAttributes instance
	 */
	public MemberAttributes() {
		
	}
	
	/**
	 * Each attribute becomes a required Item. Attributes filled in from the schema are skipped
	 * unless includeSchemaSpecified is true.
	 */
	public MemberAttributes(Attributes atts, PSVIProvider psviProvider, boolean includeSchemaSpecified) {
		for (int i = 0; i < atts.getLength(); i++) {
			boolean isSchemaSpecified = psviProvider.getAttributePSVI(i).getIsSchemaSpecified();

			// skip schema specified attributes unless they are to be included
			if (!includeSchemaSpecified && isSchemaSpecified){
				continue;
			}

			String attName = atts.getLocalName(i);
			String attQName = atts.getQName(i);
			String nsURI = atts.getURI(i);
			
			// find the attribute type
			short attPrimitiveType= psviProvider.getAttributePSVI(i).getActualNormalizedValueType();
			XMLPrimitiveType xmlElementType = XMLPrimitiveType.getDataType(attPrimitiveType);
			
			// the base type
			XSTypeDefinition ts = psviProvider.getAttributePSVI(i).getTypeDefinition();
			String type = null;
			String typeNSURI = null;
			if(ts != null) { 
				type = ts.getName();
				typeNSURI = ts.getNamespace(); 
			}
			
			// add an attribute with the attribute type			
			new Item(attName,attQName,nsURI,xmlElementType,type,typeNSURI,false);
		}
	}
	
	/**
	 * Merge this member's attributes information with another member's attribute information
	 * @param attributes The attribute to merge with
	 * @return true if any attribute of this member changed or was added
	 */
	public boolean merge(MemberAttributes attributes) {		
		// Example: this {a,b} merged with {b,c} gives {a optional, b, c optional} and returns
		// true. Items found in only one side become optional.
		boolean changed = false;
		for (Item item : attributeSet) {
			if (attributes.attributeSet.contains(item)) {
				// Shared items are taken out of the argument's set so the second loop only sees
				// attributes this member lacks.
				attributes.attributeSet.remove(item);
			} else if(item.isOptional() == false) {
				item.optional = true;
				changed = true;
			}
		}
		// Items are moved over by reference. They still belong to the argument's outer object, so
		// its set is cleared below.
		for (Item item : attributes.attributeSet) {
			item.optional = true;
			attributeSet.add(item);
			changed = true;
		}
		attributes.attributeSet.clear(); // the attributes argument must not be used after this
		return changed;
	}

	/**
	 * Unlike the constructor, this adds schema-specified attributes too. Names already in the set
	 * are not added again.
	 */
	public void addAll(Attributes atts, PSVIProvider psviProvider) {
		for (int i=0; i<atts.getLength(); i++) {
			String attName = atts.getLocalName(i);
			String attQName = atts.getQName(i);
			String nsURI = atts.getURI(i);
			
			// find the attribute type
			short attPrimitiveType= psviProvider.getAttributePSVI(i).getActualNormalizedValueType();
			XMLPrimitiveType xmlElementType = XMLPrimitiveType.getDataType(attPrimitiveType);
			
			// the base type
			XSTypeDefinition ts = psviProvider.getAttributePSVI(i).getTypeDefinition();
			String type = null;
			String typeNSURI = null;
			if(ts != null) { 
				type = ts.getName();
				typeNSURI = ts.getNamespace(); 
			}
			
			// add an attribute with the attribute type
			new Item(attName,attQName,nsURI,xmlElementType,type,typeNSURI,false);
		}
	}

	/**
	 * Gets all attributes
	 * @return the collection of MemberAttributes.Item
	 */
	public Set<Item> getAttributes() {
		return attributeSet;
	}
	
	public Item findAttribute(String namespaceURI,String localName) {
		Item result = null;
		for (Item item : attributeSet) {
			if(item.localName.equals(localName) && ObjectUtil.stringEquals(item.namespaceURI,namespaceURI)) {
				result = item;
				break;
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (Item att : attributeSet) {
			// A comma goes before every item except the first, because only "[" is in the buffer
			// then.
			if(sb.length() > 1)
				sb.append(",");
			sb.append(att);
		}
		sb.append("]");
		return sb.toString();
	}

	public int size() {
		return attributeSet.size();
	}
	
	/*
	 * Delete all attributes
	 */
	public void clear(){
		attributeSet.clear();
	}

}
