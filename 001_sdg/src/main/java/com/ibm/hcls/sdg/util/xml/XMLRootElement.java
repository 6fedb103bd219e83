package com.ibm.hcls.sdg.util.xml;

import java.io.Writer;

/**
 * The root element of an XML file, the one that declares the file's namespace.
 * It can hold the data object built when the file is deserialized.
 */
public class XMLRootElement extends XMLElement {

	private String namespaceURI = null;
	private Object dataObject = null;

	/**
	 * Construct an XMLRootElement.
	 * @param localName The local name of the XML element.
	 * @param namespaceURI The namespace URI of the element and its descendants.
	 * @param children The children of the element.
	 */
	public XMLRootElement(String localName, String namespaceURI, XMLElement[] children) {
		super(localName, children);
		this.namespaceURI = namespaceURI;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}

	/**
	 * Output the beginning XML tag with the default namespace declaration.
	 */
	@Override
	public void serializeBegin(Writer writer) throws Exception {
		StringBuilder sb = new StringBuilder(XMLUtils.BEGIN_TAG_START_SYMBOL);
		sb.append(getLocalName()).append(" xmlns=\"").append(namespaceURI).append('"') //$NON-NLS-1$
				.append(XMLUtils.BEGIN_TAG_END_SYMBOL).append("\n"); //$NON-NLS-1$
		writer.write(sb.toString());
	}
}
