package com.ibm.hcls.sdg.metadata.validation.xlst;

public class NamespaceDeclaration extends Attribute {

	private static final String XMLNS_PREFIX = "xmlns:";
	
	private String namespacePrefix = null;
	
	public NamespaceDeclaration (String namespacePrefix, String namespaceURI){
		// The attribute name is xmlns: plus the prefix. Example: prefix "xsi" gives xmlns:xsi.
		super(XMLNS_PREFIX + namespacePrefix, namespaceURI);
		
		this.namespacePrefix = namespacePrefix;
	}
	
	/**
	 * Get the namespace prefix.
	 * @return the namespace prefix.
	 */
	public String getNamespacePrefix() {
		return namespacePrefix;
	}
	
	/**
	 * Set the namespace prefix.
	 * @param namespacePrefix the namespace prefix.
	 */
	public void setNamespacePrefix(String namespacePrefix) {
		// The attribute name is rebuilt so that serialization follows the new prefix.
		this.setName(XMLNS_PREFIX + namespacePrefix);
		this.namespacePrefix = namespacePrefix;
	}
	
	/**
	 * Get the namespace URI.
	 * @return the namespace URI.
	 */
	public String getNamespaceURI() {
		return getValue();
	}
	
	/**
	 * Set the namespace URI.
	 * @param namespaceURI the namespace URI.
	 */
	public void setNamespaceURI(String namespaceURI) {
		// A null or empty URI makes the declaration vanish from the output.
		setValue(namespaceURI);
	}
}
