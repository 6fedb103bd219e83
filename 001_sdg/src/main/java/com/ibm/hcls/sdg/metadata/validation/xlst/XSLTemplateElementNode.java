package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for XSLT elements that may hold template content. Subclasses that allow no children
 * override addElement and getElements to throw.
 */
public abstract class XSLTemplateElementNode extends XSLElementNode implements TemplateElement {

	protected List<TemplateElement> elements = new ArrayList<TemplateElement>();
	
	/**
	 * Constructor
	 * 
	 * @param elementTag
	 *            The XSLT element tag.
	 */
	protected XSLTemplateElementNode(String elementTag) {

		super(elementTag);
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
	 * Serialize the XSLT element body from the contained template elements.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * 
	 * @return The serialized the XSLT element body.
	 */
	@Override
	protected String serializeBody(int level) {

		StringBuffer elementsSb = new StringBuffer();

		for (TemplateElement element : elements) {
			// Children are written one level deeper, in insertion order. With no children the
			// element becomes self-closing.
			elementsSb.append(element.serialize(level+1));
		}

		return elementsSb.toString();
	}

}
