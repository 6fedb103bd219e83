package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * "stylesheet" element.
 * 
 * <!ELEMENT stylesheet (%top-level;)*>
 * <!ATTLIST stylesheet
 *   id ID #IMPLIED
 *   extension-element-prefixes CDATA #IMPLIED
 *   exclude-result-prefixes CDATA #IMPLIED
 *   version CDATA #REQUIRED>
 * 
 */
public class Stylesheet extends XSLElementNode {

	public static final String XSI_NAMESPACE_PREFIX = "xsi";
	public static final String XALAN_NAMESPACE_PREFIX = "xalan";
	public static final String XSD_NAMESPACE_PREFIX = "xsd";
	
	/**
	 * The XSL namespace is bound to the xsl prefix from XSLElementNode, which is also the prefix
	 * of every generated element tag.
	 */
	private static final String XSL_NAMESPACE_URL = "http://www.w3.org/1999/XSL/Transform";
	private static final String XALAN_NAMESPACE_URL = "http://xml.apache.org/xslt";
	private static final String XSI_NAMESPACE_URL = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD_NAMESPACE_URL = "http://www.w3.org/2001/XMLSchema";
	
	
	private static final String STYLESHEET_TAG = "stylesheet";
	private static final String VERSION_ATTR = "version";
	private static final String DEFAULT_XSL_VERSION = "1.0";

	private List<TopElement> topElements = new ArrayList<TopElement>();

	public Stylesheet() {
		super(STYLESHEET_TAG);
		
		// Add namespaces definitions as a default.
		attributes.add(new NamespaceDeclaration(XSLElementNode.XSL_NAMESPACE_PREFIX, XSL_NAMESPACE_URL));
		// These four declarations are always present. Further ones are appended after them by
		// addNamespaceDeclaration.
		attributes.add(new NamespaceDeclaration(XALAN_NAMESPACE_PREFIX, XALAN_NAMESPACE_URL));
		attributes.add(new NamespaceDeclaration(XSI_NAMESPACE_PREFIX, XSI_NAMESPACE_URL));
		attributes.add(new NamespaceDeclaration(XSD_NAMESPACE_PREFIX, XSD_NAMESPACE_URL));
		
		// Version defaults to 1.0. generateAttributeList is not overridden, so the attributes
		// added in this constructor are what the stylesheet tag carries.
		attributes.add(new Attribute(VERSION_ATTR, DEFAULT_XSL_VERSION));
		
	}
	
	/**
	 * Add namespace declaration.
	 * @param namespaceDeclaration The Namespace declaration.
	 */
	public void addNamespaceDeclaration(NamespaceDeclaration namespaceDeclaration){
		
		attributes.add(namespaceDeclaration);
	}
	
	/**
	 * Set the "output" element.
	 * 
	 * @param output
	 *            The "output" element.
	 */
	public void setOutput(Output output) {

		// Output is appended like any other top element. Its position depends on call order, and
		// calling this twice adds two outputs.
		topElements.add(output);

	}

	/**
	 * Add top level element. Top level elements are:
	 * xsl:import, xsl:include , xsl:strip-space, xsl:preserve-space , xsl:output , xsl:key , xsl:decimal-format , xsl:namespace-alias
	 * xsl:attribute-set, xsl:variable, xsl:param, xsl:template , ...
	 * 
	 * @param topElement
	 *            top level element.
	 */
	public void addTopElements(TopElement topElement){
		
		topElements.add(topElement);
	}

	/**
	 * Serialize xslt stylesheet content.
	 * 
	 * @param level corresponds to the current cursor position based, lower numbers 
	 * are to the left while higher numbers point to the right. 
	 * 
	 * @return The xslt stylesheet content.
	 */
	@Override
	protected String serializeBody(int level){

		StringBuffer topElementSb = new StringBuffer();

		for (TopElement topElement : topElements) {
			// Top elements are written one level deeper, in insertion order.
			topElementSb.append(topElement.serialize(level+1));
		}

		return topElementSb.toString();
	}
}
