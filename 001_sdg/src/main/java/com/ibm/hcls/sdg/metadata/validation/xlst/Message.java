package com.ibm.hcls.sdg.metadata.validation.xlst;

/**
 * XSL "message" element.
 * 
 *   <!ELEMENT message %template;>
 *   <!ATTLIST message
 *       terminate (yes|no) "no"
 *       >
 *
 */
public class Message extends XSLTemplateElementNode {

	private static final String MESSAGE_TAG = "message";

	private static final String TERMINATE_ATTR_TAG = "terminate";
	
	private boolean terminate = false;
	
	/**
	 * Constructor.
	 * @param terminate The terminate flag.
	 */
	public Message(boolean terminate){
		super(MESSAGE_TAG);
		
		this.terminate = terminate;
	}
	
	/**
	 * Get the terminate flag.
	 * @return the terminate flag.
	 */
	public boolean isTerminate() {
		return terminate;
	}
	
	/**
	 * Set the terminate flag.
	 * @param terminate The terminate flag.
	 */
	public void setTerminate(boolean terminate) {
		this.terminate = terminate;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#generateAttributeList()
	 */
	@Override
	protected void generateAttributeList() {

		// The boolean form always writes terminate, as "yes" or "no", even when false. "no"
		// matches the DTD default.
		attributes.add(new Attribute(TERMINATE_ATTR_TAG, terminate));
		
	}
}
