/*
 * Fills an XMLCodeFile from a terminology XML document as SAX events arrive. It also serves the
 * schema to the validating parser. Text between tags builds up in one buffer. startElement clears
 * that buffer, and endElement acts on it based on the tag name. A codeSystem end creates the
 * current CodeElement, each entry end adds its keyValue pairs to it, and a code end registers it
 * with the file. Domains are added to the file as they close, so a keyValue can only pick up a
 * domain defined earlier in the document. With no code file, every callback except resolveEntity
 * does nothing, so the parse only checks the document.
 */
package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.Domain;
import com.ibm.hcls.sdg.terminology.util.ConfigurationUtil;
import com.ibm.hcls.sdg.terminology.util.UtilException;

import java.io.IOException;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.DefaultHandler;

public class CodeLookupConfigContentHandler extends DefaultHandler{
	
	private static final String XSD_SCHEMA_FILENAME = "XMLTermDefinition.xsd";
	private static final String CODE_CODESYSTEM_TAGNAME = "codeSystem";
	private static final String CODE_TAGNAME = "code";
	private static final String CODE_ELEMENT_ENTRY_TAGNAME = "entry";
	private static final String CODE_KEYVALUE_TAGNAME = "keyValue";
	private static final String CODE_DISPLAYNAME_TAGNAME = "displayName";
	private static final String CODE_DOMAIN_ELEMENT_TAGNAME = "domain";
	private static final String CODE_DOMAIN_PREFIX_ELEMENT_TAGNAME = "prefix";
	private static final String CODE_DOMAIN_NAME_ELEMENT_TAGNAME = "name";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String CODE_DOMAIN_ATTRNAME = "attributeName";  
	
	/**
	 * SAX may deliver one text node in several characters calls, so text is appended here until
	 * the next startElement clears it.
	 */
	private StringBuffer content = new StringBuffer();
	private XMLCodeFile xmlCodeFile = null;
	
	private CodeElement currentElement = null;
	private CodeElementAttribute currentAttributeValue = null;
	private String currentAttributeName = null; 
	private Domain currentDomain = null;
	/**
	 * True when the constructor got null; startDocument, characters, startElement and endElement
	 * then skip all work.
	 */
	private boolean justParsing = false;
	private Locator2 locator = null;
	
	/**
	 * Constructor
	 * 
	 * @param codeFile the code file to fill, or <code>null</code> to only parse
	 */
	public CodeLookupConfigContentHandler(XMLCodeFile codeFile) {
		this.xmlCodeFile = codeFile;
		this.justParsing = (codeFile == null);
	}
	
	@Override
	public void setDocumentLocator(Locator locator){
		// Only Locator2 exposes getEncoding. With a plain Locator the field stays null and
		// startDocument leaves the file's encoding unchanged.
		if(locator instanceof Locator2){
			this.locator = (Locator2)locator;
		}
	}
	
	@Override
	public void startDocument() throws SAXException{
		if(!justParsing && this.locator != null){
			xmlCodeFile.setEncoding(locator.getEncoding());
		}
	}
	
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		try {
			InputSource source = null;
			// Only a systemId ending in the schema filename is served, from the plugin bundle. A
			// null return lets the parser resolve any other entity itself.
			if (systemId.endsWith(XSD_SCHEMA_FILENAME)) {
				source = new InputSource(ConfigurationUtil.openFileInputStreamFromBundle(XMLTermLookupServicePlugin.class,
										"/" + XSD_SCHEMA_FILENAME)); //$NON-NLS-1$
			}
			return source;
		} catch (UtilException e) {
			// UtilException is wrapped because resolveEntity may only throw IOException or
			// SAXException.
			throw new SAXException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (!justParsing) {
			content.append(ch, start, length);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (!justParsing) {
			if (qName.equals(CODE_ELEMENT_ENTRY_TAGNAME)) {
				// An entry starts with no attribute object; the first keyValue creates it. An
				// entry without keyValue children therefore adds nothing when it ends.
				currentAttributeValue = null;
			} else if (qName.equals(CODE_KEYVALUE_TAGNAME)) {
				currentAttributeName = attributes.getValue(ATTRIBUTE_NAME);
				if (currentAttributeValue == null) {
					currentAttributeValue = new CodeElementAttribute();
				}
			} else if(qName.equals(CODE_DOMAIN_ELEMENT_TAGNAME)) {
				currentDomain = new Domain();
				currentDomain.setAttributeName(attributes.getValue(CODE_DOMAIN_ATTRNAME));
			}
			// Because the buffer is cleared at every start tag, it holds at each end tag only the
			// text after the most recent start tag.
			content.setLength(0);
		}
	}

	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!justParsing) {
			if (qName.equals(CODE_CODESYSTEM_TAGNAME)) {
				currentElement = new CodeElement(content.toString());
			} else if (qName.equals(CODE_TAGNAME)) {
				if (currentElement != null) {
					xmlCodeFile.addCodeElement(currentElement);
					currentElement = null;
				}
			} else if (qName.equals(CODE_ELEMENT_ENTRY_TAGNAME)) {
				if (currentAttributeValue != null) {
					// A true result means another entry had the same names and values. By then the
					// map already holds the new entry, and the parse is aborted with a message
					// naming the entry and the code system.
					if (currentElement.addNewAttribute(currentAttributeValue)) {
						throw new SAXException(
								NLS
										.bind(
												Messages.CodeLookupConfigContentHandler_DuplicateXMLTermEntry,
												currentAttributeValue,
												currentElement.getName()));
					} else {
						currentAttributeValue = null;
					}
				}
			} else if (qName.equals(CODE_KEYVALUE_TAGNAME)) {
				String value = content.toString();
				// Pairs are keyed by name, so a repeated name within one entry keeps only the last
				// value.
				currentAttributeValue.addNewNameValue(currentAttributeName, value);
				Object o = null;
				Domain domain = null;
				// Only domains whose end tag has already been seen can match. If several keyValues
				// in an entry match, the last match is kept.
				if ((domain=xmlCodeFile.lookupDomain(currentAttributeName,value)) != null){
					currentAttributeValue.setDomain(domain);
				}
			} else if (qName.equals(CODE_DISPLAYNAME_TAGNAME)) {
				if (currentAttributeValue != null) {
					currentAttributeValue.setDisplayName(content.toString());
				}
			} else if (qName.equals(CODE_DOMAIN_NAME_ELEMENT_TAGNAME)) {
					currentDomain.setName(content.toString());
			} else if (qName.equals(CODE_DOMAIN_PREFIX_ELEMENT_TAGNAME)) {
				currentDomain.setPrefix(content.toString());
			} else if (qName.equals("domain")) {
				// Stored in the file grouped by its attributeName, which lookupDomain searches.
				xmlCodeFile.addDomain(currentDomain);
			}
			 
		}
	}
	
}
