package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * XSLT document: the XML declaration, leading comments and the "stylesheet" element.
 */
public class XSLDocument {

	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private List<Comment> comments = new ArrayList<Comment>();

	private Stylesheet stylesheet = null;

	/**
	 * Add a comment placed before the stylesheet element.
	 * @param comment The comment.
	 */
	public void addComment(Comment comment) {
		comments.add(comment);
	}

	/**
	 * Set the "stylesheet" element.
	 * @param stylesheet The stylesheet element.
	 */
	public void setStylesheetElement(Stylesheet stylesheet) {
		this.stylesheet = stylesheet;
	}

	/**
	 * Serialize the XSLT document.
	 * @param level The indentation level.
	 * @return The XSLT document content.
	 */
	public String serialize(int level) {
		StringBuffer docSb = new StringBuffer(XML_DECLARATION);
		for (Comment comment : comments) {
			docSb.append(comment.serialize(level));
		}
		if (stylesheet != null) {
			docSb.append(stylesheet.serialize(level));
		}
		return docSb.toString();
	}
}
