/*
 * Maps a SAX parse onto a prebuilt tree of XMLElement objects and lets each matched element
 * deserialize itself. startElement finds the matching element under the top of the stack and
 * pushes it, characters collects text into one shared buffer, and endElement pops the element,
 * gives it that text and calls deserialize.
 */
package com.ibm.hcls.sdg.util.xml;

import java.io.File;
import java.util.Stack;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDeserializationHandler extends DefaultHandler {

	private File xmlFile = null;
	private XMLRootElement globalElement = null;
	private Stack<XMLElement> elementStack = new Stack<XMLElement>();
	private StringBuffer content = new StringBuffer();
	
	/**
	 * Construct the XMLDeserializationHandler.
	 * @param globalElement XML schema defines global XML elements which 
	 * can be used to derive local XML elements.
	 * @param xmlFile The xmlFile to be parsed and deserialized.
	 */
	public XMLDeserializationHandler(XMLRootElement globalElement, File xmlFile) {
		this.globalElement = globalElement;
		this.xmlFile = xmlFile;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		content.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		try {
			XMLElement element = elementStack.pop();
			element.setContent(content.toString());
			element.deserialize();
		} catch (Exception e) {
			// Wrapping any failure from deserialize in a SAXException stops the whole parse.
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		XMLElement element = null;
		if (elementStack.isEmpty()) {
			// Only the outermost tag is checked against both local name and namespace URI; nested
			// tags are matched by local name alone.
			if (globalElement.getLocalName().equals(localName) && uri.equals(globalElement.getNamespaceURI())) {
				element = globalElement;
			}
		} else {
			element = elementStack.peek().getChild(localName);
		}
		if (element == null) {
			throw new SAXException(NLS.bind("Unknown element: {0}, with namespace, {1}, found in the file, {2}.", 
					new Object[]{localName, uri, xmlFile}));
		}
		elementStack.push(element);
		// Clearing the buffer here keeps text read before this tag out of this element's content.
		content.setLength(0);
	}

}
