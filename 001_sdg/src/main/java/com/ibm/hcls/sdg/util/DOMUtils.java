package com.ibm.hcls.sdg.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers to read SAX attributes and DOM documents.
 */
public class DOMUtils {

	/**
	 * Get the value of an attribute. An attribute in the element's namespace is also
	 * found unqualified, and an unqualified attribute is also found in the element's namespace.
	 * 
	 * @param attrs The SAX attributes of the element.
	 * @param elemNamespaceURI The namespace URI of the element.
	 * @param attrNamespaceURI The namespace URI of the attribute.
	 * @param attrLocalName The local name of the attribute.
	 * @return The attribute value, or null if the element has no such attribute.
	 */
	public static String getAttributeValue(Attributes attrs, String elemNamespaceURI, String attrNamespaceURI, String attrLocalName) {
		// A null attribute namespace is looked up as no namespace.
		String ns = attrNamespaceURI == null ? "" : attrNamespaceURI; //$NON-NLS-1$
		String value = attrs.getValue(ns, attrLocalName);
		// The fallbacks apply only when the element itself is in a namespace.
		if (value == null && elemNamespaceURI != null && elemNamespaceURI.length() > 0) {
			// An unqualified request also tries the element's namespace. A request in the
			// element's namespace also tries unqualified. Any other namespace gets no fallback.
			if (ns.length() == 0) {
				value = attrs.getValue(elemNamespaceURI, attrLocalName);
			} else if (ns.equals(elemNamespaceURI)) {
				value = attrs.getValue("", attrLocalName); //$NON-NLS-1$
			}
		}
		return value;
	}

	/**
	 * Parse an XML document into a namespace aware DOM document.
	 */
	public static Document parseInputStream(Reader reader) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// These settings keep the parser from reading external entities, external DTDs or XInclude
		// targets.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		factory.setXIncludeAware(false);
		return factory.newDocumentBuilder().parse(new InputSource(reader));
	}

	/**
	 * Get an attribute of an element.
	 * @return The attribute value, or null if the element has no such attribute.
	 */
	public static String getElementAttr(Element element, String name) {
		// A DOM element's getAttribute gives "" for an absent attribute, so hasAttribute is what
		// separates absent (null here) from empty.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * Get the child elements of an element.
	 */
	public static Element[] getElements(Element element) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only element children are kept, in document order. Text, comments and processing
			// instructions are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) node);
			}
		}
		return elements.toArray(new Element[elements.size()]);
	}
}
