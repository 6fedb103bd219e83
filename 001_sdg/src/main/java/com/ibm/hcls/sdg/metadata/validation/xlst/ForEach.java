package com.ibm.hcls.sdg.metadata.validation.xlst;

/**
 * XSL "for-each" element.
 * 
 *   <!ELEMENT for-each (#PCDATA|apply-templates|call-template|apply-imports|for-each|value-of|copy-of|number|choose|if|text|copy|variable|message|fallback|processing-instruction|comment|element|attribute)*>
 *   <!ATTLIST for-each
 *       select CDATA #REQUIRED
 *       >
 *
 */
public class ForEach extends XSLTemplateElementNode {

	private static final String FOR_EACH_TAG = "for-each";

	private static final String SELECT_ATTR_TAG = "select";
	
	private String select = null;
	
	/**
	 * Constructor.
	 * @param select The select string.
	 */
	public ForEach(String select){
		super(FOR_EACH_TAG);
		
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

		// Unlike CopyOf, this keeps the inherited addElement. With children it serializes with a
		// start tag, a body and an end tag.
		attributes.add(new Attribute(SELECT_ATTR_TAG, select));
		
	}

}
