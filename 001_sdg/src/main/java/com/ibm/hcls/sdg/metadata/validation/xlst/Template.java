package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * XSL "template" element.
 * 
 *   <!ELEMENT template (#PCDATA|apply-templates|call-template|apply-imports|for-each|value-of|copy-of|number|choose|if|text|copy|variable|message|fallback|processing-instruction|comment|element|attribute)*>
 *   <!ATTLIST template
 *       match CDATA #IMPLIED
 *       name CDATA #IMPLIED
 *       priority CDATA #IMPLIED
 *       mode CDATA #IMPLIED
 *       >
 *
 */
public class Template extends XSLElementNode implements TopElement {

	/**
	 * Template is a TopElement but not a TemplateElement. It can be added to a Stylesheet, but not
	 * nested in other template content.
	 */
	private static final String TEMPLATE_TAG = "template";

	private static final String MATCH_ATTR_TAG = "match";
	private static final String MODE_ATTR_TAG = "mode";
	
	private List<TemplateElement> elements = new ArrayList<TemplateElement>();

	
	private String match = null;
	private String mode = null;
	
	
	/**
	 * Default Constructor.
	 */
	public Template(){
		super(TEMPLATE_TAG);
	}
	
	/**
	 * Add a template element.
	 * @param element The template element.
	 */
	public void addElement(TemplateElement element){
		
		elements.add(element);
	}
	
	/**
	 * Get template elements.
	 * @return the list of template elements.
	 */
	public List<TemplateElement> getElements(){
		
		return elements;
	}
	
	/**
	 * Get the match string.
	 * @return the match string.
	 */
	public String getMatch() {
		return match;
	}
	
	/**
	 * Set the match string.
	 * @param match The match string.
	 */
	public void setMatch(String match) {
		this.match = match;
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

		// A null or empty match or mode produces no attribute text.
		attributes.add(new Attribute(MATCH_ATTR_TAG, match));
		attributes.add(new Attribute(MODE_ATTR_TAG, mode));
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLElementNode#serializeBody()
	 */
	@Override
	protected String serializeBody(int level) {

		StringBuffer elementsSb = new StringBuffer();

		for (TemplateElement element : elements) {
			// Children are written one level deeper, in insertion order. A template with no
			// children serializes as a self-closing tag.
			elementsSb.append(element.serialize(level+1));
		}

		return elementsSb.toString();
	}

}
