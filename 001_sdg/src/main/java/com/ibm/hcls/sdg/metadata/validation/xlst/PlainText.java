package com.ibm.hcls.sdg.metadata.validation.xlst;

/**
 * Plain text top level element.
 *
 *
 */
public class PlainText extends XSLBaseNode implements  TopElement, TemplateElement {

	
	/**
	 * Append text to this XSL node.
	 * @param text -- The text.
	 */
	public void appendText(String text){
	
		sb.append(text);
	}
	
	@Override
	public String serialize(int level){
		
		// The text is written exactly as appended, without the indentation that the level would
		// add.
		return sb.toString();
	}
}
