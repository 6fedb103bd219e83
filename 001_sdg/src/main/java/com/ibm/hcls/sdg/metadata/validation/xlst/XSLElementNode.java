package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for elements written with the xsl: prefix. Subclasses add attributes in
 * generateAttributeList and supply children through serializeBody.
 */
public abstract class XSLElementNode extends XSLBaseNode {

	protected static final String XSL_NAMESPACE_PREFIX = "xsl";
	/**
	 * Every tag built by the XSL helpers carries this prefix. Example: "template" becomes
	 * xsl:template.
	 */
	protected static final String XSLPREFIX = XSL_NAMESPACE_PREFIX + ":";
	
	protected static final String XMLBEGINTAG_BEGIN = "<";
	protected static final String XMLBEGINTAG_END = ">";
	protected static final String XMLBEGINTAG_SINGLE_END = "/>";

	protected static final String XMLENDTAG_BEGIN = "</";
	protected static final String XMLENDTAG_END = ">";

	protected String elementName = null;

	protected List<Attribute> attributes = new ArrayList<Attribute>();

	protected StringBuffer sb = new StringBuffer();

	/**
	 * Constructor
	 * 
	 * @param elementName
	 *            The XSLT element tag.
	 */
	protected XSLElementNode(String elementName) {

		this.elementName = elementName;
	}

	/**
	 * Generate the XSLT element attribute list.
	 */
	protected void generateAttributeList() {

	}

	/**
	 * Serialize the XSLT element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * 
	 * @return The serialized XSLT element.
	 */
	public String serialize(int level) {

		// Attributes are gathered at serialization time, not in the constructor, so values set
		// through setters after construction are included. This must run before the start tag is
		// built.
		generateAttributeList();

		String bodyContent = serializeBody(level);

		// An empty body gives a self-closing tag. Any body text, even plain text, forces a start
		// tag and an end tag.
		if (bodyContent.length() == 0) {
			sb.append(singleXSLElement(level, elementName, attributes));
		} else {
			sb.append(beginXSLElement(level, elementName, attributes));
			sb.append(bodyContent);
			// If the body ends with a tag, the end tag goes on its own line at this level. A
			// closing comment also counts, since it ends in ">". After plain text the end tag
			// follows directly, so text content is not padded with whitespace.
			sb.append((bodyContent.endsWith(XMLBEGINTAG_END) ? NEWLINE + generateLevelTab(level) : "")
					+ endXSLElement(elementName));
		}

		return sb.toString();
	}

	/**
	 * Serialize the XSLT element body, should be overwritten by the inheritor
	 * class if the element body is not empty.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * 
	 * @return The empty string.
	 */
	protected String serializeBody(int level) {

		return "";
	}

	/**
	 * Get the begin xsl element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * 
	 * @param elementName The element name. 
	 * @param attributes The Array of XSLT element element attributes. 
	 * @return The begin xsl element.
	 */
	protected String beginXSLElement(int level, String elementName, Attribute[] attributes) {

		return beginElement(level, XSLPREFIX, elementName, attributes);
	}
	
	/**
	 * Get the begin xsl element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementName The element name. 
	 * @param attributes The list of XSLT element  attributes. 
	 * @return The begin xsl element.
	 */
	protected String beginXSLElement(int level, String elementName, List<Attribute> attributes) {

		return beginElement(level, XSLPREFIX, elementName, attributes);
	}

	/**
	 * Get the single xsl element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementName The element name. 
	 * @param attributes The Array of XSLT element  attributes. 
	 * @return The single xsl element.
	 */
	protected String singleXSLElement(int level, String elementName, Attribute[] attributes) {

		return singleElement(level, XSLPREFIX, elementName, attributes);
	}

	/**
	 * Get the single xsl element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementName The element name. 
	 * @param attributes The list of XSLT element  attributes. 
	 * @return The single xsl element.
	 */
	protected String singleXSLElement(int level, String elementName, List<Attribute> attributes) {

		return singleElement(level, XSLPREFIX, elementName, attributes);
	}
	
	/**
	 * Get the begin element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementPrefix The element prefix. 
	 * @param elementName The element name.
	 * @param attributes The list of XSLT element  attributes. 
	 * @return The begin element.
	 */
	protected String beginElement(int level, String elementPrefix, String elementName, List<Attribute> attributes) {

		// Each start tag begins on a new line indented by level, and the attribute text brings its
		// own spacing. Example: level 1 with match "/" gives a newline, three spaces and
		// <xsl:template match="/" >.
		return NEWLINE
				+ generateLevelTab(level)
				+ XMLBEGINTAG_BEGIN 
				+ elementPrefix + elementName
				+ Attribute.serialize(attributes)
				+ XMLBEGINTAG_END;
	}
	
	/**
	 * Get the single element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementPrefix The element prefix. 
	 * @param elementName The element name.
	 * @param attributes The list of XSLT element  attributes. 
	 * @return The single element.
	 */
	protected String singleElement(int level, String elementPrefix, String elementName, List<Attribute> attributes) {

		// Same layout as the start tag, ending in "/>". Example: ' select="x" ' gives <xsl:copy-of
		// select="x" />.
		return NEWLINE
				+ generateLevelTab(level)
				+ XMLBEGINTAG_BEGIN
				+ elementPrefix + elementName 
				+ Attribute.serialize(attributes)
				+ XMLBEGINTAG_SINGLE_END;
	}

	/**
	 * Get the begin element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementPrefix The element prefix. 
	 * @param elementName The element name.
	 * @param attributes The Array of XSLT element element attributes. 
	 * @return The begin element.
	 */
	protected String beginElement(int level, String elementPrefix, String elementName, Attribute[] attributes) {

		return NEWLINE
				+ generateLevelTab(level) 
				+ XMLBEGINTAG_BEGIN
				+ elementPrefix + elementName
				+ Attribute.serialize(attributes)
				+ XMLBEGINTAG_END;
	}

	/**
	 * Get the single element.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * @param elementPrefix The element prefix. 
	 * @param elementName The element name.
	 * @param attributes The Array of XSLT element element attributes. 
	 * @return The single element.
	 */
	protected String singleElement(int level, String elementPrefix, String elementName, Attribute[] attributes) {

		return NEWLINE
				+ generateLevelTab(level)
				+ XMLBEGINTAG_BEGIN
				+ elementPrefix + elementName
				+ Attribute.serialize(attributes)
				+ XMLBEGINTAG_SINGLE_END;
	}
	
	/**
	 * Get the end element.
	 * @param elementPrefix The element prefix. 
	 * @param elementName The element name.
	 * @return The end element.
	 */
	protected String endElement(String elementPrefix, String elementName) {

		// End tags carry no newline or indent. serialize adds those only after a body that ends in
		// a tag.
		return XMLENDTAG_BEGIN + elementPrefix + elementName + XMLENDTAG_END;
	}
	
	/**
	 * Get the end xsl element.
	 * @param elementName The element name.
	 * @return The end xsl element.
	 */
	protected String endXSLElement(String elementName) {

		return endElement(XSLPREFIX, elementName);
	}

}
