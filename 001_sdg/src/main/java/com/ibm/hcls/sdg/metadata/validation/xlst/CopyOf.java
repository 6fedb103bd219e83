package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.List;

/**
 * XSL "copy-of" element.
 * 
 *   <!ELEMENT copy-of EMPTY>
 *   <!ATTLIST copy-of
 *       select CDATA #REQUIRED
 *       >
 *
 */
public class CopyOf extends XSLTemplateElementNode {

	private static final String COPY_OF_TAG = "copy-of";

	private static final String SELECT_ATTR_TAG = "select";
	
	private String select = null;
	
	/**
	 * Constructor.
	 * @param select The select string.
	 */
	public CopyOf(String select){
		super(COPY_OF_TAG);
		
		this.select = select;
	}
	
	/**
	 * Get the select string.
	 * @return the select string.
	 */
	public String getSelect() {
		return select;
	}
	
	/**
	 * Set the select string.
	 * @param select The select string.
	 */
	public void setSelect(String select) {
		this.select = select;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#generateAttributeList()
	 */
	@Override
	protected void generateAttributeList() {

		// A null or empty select produces no attribute text, even though the DTD requires it.
		attributes.add(new Attribute(SELECT_ATTR_TAG, select));
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLTemplateElementNode#addElement(com.ibm.hcls.sdg.metadata.validation.xlst.TemplateElement)
	 */
	public void addElement(TemplateElement element){
		
		// copy-of is empty in its DTD, so children are refused both ways. Through these methods
		// the element always serializes as a self-closing tag.
		throw new RuntimeException("Invalid invocation");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLTemplateElementNode#getElements()
	 */
	public List<TemplateElement> getElements(){
		
		throw new RuntimeException("Invalid invocation");
	}

}
