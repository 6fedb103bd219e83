package com.ibm.hcls.sdg.metadata.validation.xlst;

/**
 * XSL "if" element.
 * 
 *   <!ELEMENT if %template;>
 *   <!ATTLIST if
 *       test %expr; #REQUIRED
 *       >
 *
 */
public class If extends XSLTemplateElementNode {

	private static final String IF_TAG = "if";

	private static final String TEST_ATTR_TAG = "test";

	private String test = null;

	/**
	 * Constructor.
	 * @param test The test string.
	 */
	public If(String test) {
		super(IF_TAG);

		this.test = test;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#generateAttributeList()
	 */
	@Override
	protected void generateAttributeList() {

		attributes.add(new Attribute(TEST_ATTR_TAG, test));
	}
}
