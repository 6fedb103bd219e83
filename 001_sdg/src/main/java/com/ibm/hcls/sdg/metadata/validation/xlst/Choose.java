package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * "choose" element.
 * 
 * <!ELEMENT choose (when+, otherwise?)>
 * 
 */
public class Choose extends XSLTemplateElementNode {

	private static final String CHOOSE_TAG = "choose";

	/**
	 * Filled only by constructing When objects, which register themselves in their constructor.
	 */
	private List<When> whenElements = new ArrayList<When>();
	/**
	 * Set by the Otherwise constructor. A second Otherwise replaces the first, so at most one is
	 * ever serialized.
	 */
	private Otherwise otherwiseElement = null;

	/**
	 * Default Constructor.
	 */
	public Choose() {
		super(CHOOSE_TAG);

	}

	/**
	 * Get the "when" elements.
	 * 
	 * @return the "when" elements.
	 */
	public List<When> getWhenElements() {
		return whenElements;
	}

	/**
	 * Get the "otherwise" element.
	 * 
	 * @return the "otherwise" element.
	 */
	public Otherwise getOtherwiseElement() {
		return otherwiseElement;
	}

	/*
	 * The choose start and end tags (<choose>...</choose>) are being serialized in the XSLElementNode
	 * 
	 * @see
	 * com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#serializeBody()
	 */
	@Override
	protected String serializeBody(int level) {

		StringBuffer chooseBodySb = new StringBuffer();

		// Branches are written one level deeper, in creation order, with the optional otherwise
		// last. With no branches at all the body is empty and the element becomes a self-closing
		// xsl:choose.
		for(When whenElement: whenElements){
			chooseBodySb.append(whenElement.serialize(level+1));
		}
		
		// The "otherwise" element is optional.
		if (this.otherwiseElement != null) {
			chooseBodySb.append(this.otherwiseElement.serialize(level+1));
		}

		return chooseBodySb.toString();
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLTemplateElementNode#addElement(com.ibm.hcls.sdg.metadata.validation.xlst.TemplateElement)
	 */
	public void addElement(TemplateElement element){
		
		// Branches are added by creating When and Otherwise objects, so the generic child list is
		// refused.
		throw new RuntimeException("Invalid invocation");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLTemplateElementNode#getElements()
	 */
	public List<TemplateElement> getElements(){
		
		throw new RuntimeException("Invalid invocation");
	}

	/**
	 * XSL "when" element.
	 * 
	 * <!ELEMENT when (#PCDATA |%template;)*> <!ATTLIST when test CDATA #REQUIRED
	 */
	public class When extends XSLTemplateElementNode {

		private static final String WHEN_TAG = "when";

		private static final String TEST_ATTR_TAG = "test";

		private String test = null;

		/**
		 * Constructor.
		 * @param test The test string.
		 */
		public When(String test) {
			super(WHEN_TAG);

			this.test = test;
			
			// Creating a When registers it with its enclosing Choose, so it must be built from
			// that instance, as in choose.new When(test).
			whenElements.add(this);
		}

		/**
		 * Get the test string.
		 * @return the test string.
		 */
		public String getTest() {
			return test;
		}

		/**
		 * Set the test string.
		 * @param test The test string.
		 */
		public void setTest(String test) {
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

	/**
	 * XSL "otherwise" element.
	 * 
	 * <!ELEMENT otherwise (#PCDATA |%template;)*>
	 */
	public class Otherwise extends XSLTemplateElementNode {

		private static final String OTHERWISE_TAG = "otherwise";

		/**
		 * Constructor.
		 */
		public Otherwise() {
			super(OTHERWISE_TAG);
			
			// Registers itself with the enclosing Choose, replacing any earlier otherwise.
			otherwiseElement = this;
		}

	}
}
