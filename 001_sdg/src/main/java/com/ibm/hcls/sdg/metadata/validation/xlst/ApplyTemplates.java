package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.List;

/**
 * XSL "apply-templates" element.
 * 
 *   <!ELEMENT apply-templates (#PCDATA|apply-templates|call-template|apply-imports|for-each|value-of|copy-of|number|choose|if|text|copy|variable|message|fallback|processing-instruction|comment|element|attribute)*>
 *   <!ATTLIST apply-templates
 *       select CDATA #IMPLIED
 *       mode CDATA #IMPLIED
 *       >
 *
 */
public class ApplyTemplates extends XSLTemplateElementNode {

	private static final String APPLY_TEMPLATES_TAG = "apply-templates";

	private static final String SELECT_ATTR_TAG = "select";
	private static final String MODE_ATTR_TAG = "mode";
	
	private String select = null;
	private String mode = null;
	
	/**
	 * Default Constructor.
	 */
	public ApplyTemplates(){
		super(APPLY_TEMPLATES_TAG);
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
	
	/**
	 * Get the mode string.
	 * @return the mode string.
	 */
	public String getMode() {
		return mode;
	}
	
	/**
	 * Set the mode string.
	 * @param mode The mode string.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#generateAttributeList()
	 */
	@Override
	protected void generateAttributeList() {

		// A null or empty select or mode produces no attribute text, because
		// Attribute.generateAttribute drops empty values.
		attributes.add(new Attribute(SELECT_ATTR_TAG, select));
		attributes.add(new Attribute(MODE_ATTR_TAG, mode));
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLTemplateElementNode#addElement(com.ibm.hcls.sdg.metadata.validation.xlst.TemplateElement)
	 */
	public void addElement(TemplateElement element){
		
		// Children are refused here, so this method never fills the inherited child list. Only
		// content placed in that list directly can give the element a body; otherwise it
		// serializes as a self-closing tag.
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
