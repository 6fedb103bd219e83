package com.ibm.hcls.sdg.metadata.validation.xlst;

/**
 * XSL "variable" element.
 * 
 *   <!ELEMENT variable %template;>
 *   <!ATTLIST variable
 *       name %qname; #REQUIRED
 *       select %expr; #IMPLIED
 *       >
 *
 */
public class Variable extends XSLTemplateElementNode {

	private static final String VARIABLE_TAG = "variable";

	private static final String NAME_ATTR_TAG = "name";
	private static final String SELECT_ATTR_TAG = "select";

	private String name = null;
	private String select = null;

	/**
	 * Constructor.
	 * @param name The variable name.
	 * @param select The select string.
	 */
	public Variable(String name, String select) {
		super(VARIABLE_TAG);

		this.name = name;
		this.select = select;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#generateAttributeList()
	 */
	@Override
	protected void generateAttributeList() {

		attributes.add(new Attribute(NAME_ATTR_TAG, name));
		attributes.add(new Attribute(SELECT_ATTR_TAG, select));
	}
}
