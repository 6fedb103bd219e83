package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.List;

/**
 * One name/value pair of an XSLT element. serialize renders it with its own leading and trailing
 * space, ready to follow a tag name.
 */
public class Attribute {

	private String name = null;
	private String value = null;
	
	public Attribute(String name, String value){
		
		this.name = name;
		this.value = value;
	}
	
	public Attribute(String name, boolean attrValue){
		
		this.name = name;
		// Booleans are stored as "yes" or "no", the flag values XSLT expects, as in message
		// terminate.
		this.value = getAttributeValue(attrValue);
	}
	
	/**
	 * Get the attribute name.
	 * @return The attribute name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set the attribute name.
	 * @param name The attribute name.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the attribute value.
	 * @return The attribute value.
	 */
	public String getValue() {
		return value;
	}
	
	
	/**
	 * Set the attribute value.
	 * @param value The attribute value.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Set the attribute value.
	 * @param attrValue The attribute value.
	 */
	public void setValue(boolean attrValue) {
		this.value = getAttributeValue(attrValue);
	}
	
	/**
	 * Get the attribute content.
	 * @return The attribute content.
	 */
	public String serialize(){
		
		return generateAttribute(this.name, this.value);
	}
	
	/**
	 * Get the Array of attributes content.
	 * @param attributes the array of attributes.
	 * @return The Array of attributes content.
	 */
	protected static String serialize(Attribute[] attributes){
		
		StringBuffer attrsSb = new StringBuffer();
		
		// Attributes are concatenated in array order. Each one brings its own spacing, so no
		// separator is added.
		for(Attribute attribute: attributes){
			attrsSb.append(attribute.serialize());
		}
		
		return attrsSb.toString();
	}
	
	/**
	 * Get the list of attributes content.
	 * @param attributes the list of attributes.
	 * @return The list of attributes content.
	 */
	protected static String serialize(List<Attribute> attributes){
		
		StringBuffer attrsSb = new StringBuffer();
		
		for(Attribute attribute: attributes){
			attrsSb.append(attribute.serialize());
		}
		
		return attrsSb.toString();
	}
	
	/**
	 * Get the attribute value.
	 * @param value The attribute value.
	 * @return The attribute value.
	 */
	protected String getAttributeValue(String value){
		return value == null ? "" : value;
	}
	
	/**
	 * Get the attribute value as a String.
	 * @param value The attribute value as a boolean.
	 * @return The attribute value as a String "yes" or "no".
	 */
	protected String getAttributeValue(boolean value){
		return value ? "yes" : "no";
	}
	
	/**
	 * Generate the attribute content.
	 * @param name The attribute name.
	 * @param value The attribute value.
	 * @return The XSLT element attribute string.
	 */
	protected String generateAttribute(String name, String value){
		// Null or empty values give an empty string, so unset optional attributes vanish. Example:
		// name "select" with value "a" gives ' select="a" '.
		return value != null && value.length() > 0
				? new StringBuilder(" ").append(name).append("=\"").append(value).append("\" ").toString()
				: "";
	}
	
	/**
	 * Generate the attribute content.
	 * @param name The attribute name.
	 * @param value The attribute value.
	 * @return The XSLT element attribute string.
	 */
	protected String generateAttribute(String name, boolean value){
		
		// Unlike the String form, this always emits the attribute, because a boolean value is
		// never empty.
		return new StringBuilder(" ").append(name).append("=").append(getAttributeValue(value)).append(" ").toString();
	}
	
}
