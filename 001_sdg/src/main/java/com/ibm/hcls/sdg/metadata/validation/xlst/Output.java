package com.ibm.hcls.sdg.metadata.validation.xlst;

/**
 * XSL "output" top level element.
 * 
 *   <!ELEMENT output EMPTY>
 *   <!ATTLIST output
 *       method %qname; #IMPLIED
 *       encoding CDATA #IMPLIED
 *       >
 *
 */
public class Output extends XSLElementNode implements TopElement {

	private static final String OUTPUT_TAG = "output";

	private static final String METHOD_ATTR_TAG = "method";
	private static final String ENCODING_ATTR_TAG = "encoding";

	private String method = null;
	private String encoding = null;

	/**
	 * Constructor.
	 * @param method The output method.
	 * @param encoding The output encoding.
	 */
	public Output(String method, String encoding) {
		super(OUTPUT_TAG);

		this.method = method;
		this.encoding = encoding;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#generateAttributeList()
	 */
	@Override
	protected void generateAttributeList() {

		attributes.add(new Attribute(METHOD_ATTR_TAG, method));
		attributes.add(new Attribute(ENCODING_ATTR_TAG, encoding));
	}
}
