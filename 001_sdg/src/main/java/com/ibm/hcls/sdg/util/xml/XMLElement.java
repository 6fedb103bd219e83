package com.ibm.hcls.sdg.util.xml;

import com.ibm.broker.config.common.Base64;
import com.ibm.hcls.sdg.metadata.persistent.impl.ElementContentProvider;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The base class of all XML elements. An XMLElement object typically
 * has child to specify the element in detail. The content of an XMLElement
 * object can only be a text.
 *
 */
public class XMLElement {

	private String localName = null;
	private List<XMLElement> children = new ArrayList<XMLElement>();
	private Map<String, XMLElement> childMap = new HashMap<String, XMLElement>();
	private String content = null;
	private XMLElement parent = null;
	// A content provider used in serialization.
	private ElementContentProvider contentProvider = null;
	
	/**
	 * Construct an XMLElement.
	 * @param localName The local name of the XML element.
	 */
	public XMLElement(String localName) {
		this.localName = localName;
	}
	
	/**
	 * Construct an XMLElement.
	 * @param localName The local name of the XML element.
	 * @param children An array of XMLElements to be added as the children of
	 * the created element.
	 */
	public XMLElement(String localName, XMLElement[] children) {
		this.localName = localName;
		for (XMLElement child : children) {
			this.children.add(child);
			child.setParent(this);
			// A later child with the same local name replaces the earlier one in lookups. Both
			// stay in the list and are both serialized.
			this.childMap.put(child.getLocalName(), child);
		}
	}

	/**
	 * Reset the element and its children. Must be called before re-use the object
	 * for different data. If throughout = false, only the content is reset,
	 * otherwise its children are also reset.
	 * 
	 * @param throughout Reset the element and its children if true.
	 */
	public void reset(boolean throughout) {
		// Only content is cleared. Children, parent and content provider are kept.
		this.content = null;
		if (throughout) {
			for (XMLElement child : children) {
				child.reset(throughout);
			}
		}
	}

	/**
	 * Get the element local name.
	 * @return The element local name.
	 */
	public String getLocalName() {
		return localName;
	}

	/**
	 * Set the parent of the element.
	 * @param parent The parent of the element.
	 */
	public void setParent(XMLElement parent) {
		this.parent = parent;
	}

	/**
	 * Get the parent of the element.
	 * @return The parent of the element.
	 */
	public XMLElement getParent() {
		return parent;
	}

	/**
	 * Set the element content using a string.
	 * @param content The element content.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Set the element content using a string that potentially needs to be escaped.
	 * @param content The element content.
	 * @param escaped The Boolean based on which escape is decided.
	 */
	public void setContent(String content, boolean escaped) {
		if (escaped) {
			// Content is written out unchanged by serializeEnd, so the plain setContent(String)
			// expects text that is already escaped.
			this.content = StringEscapeUtils.escapeXml(content);
		} else {
			this.content = content;
		}
	}

	/**
	 * Set the element content using an integer.
	 * @param content The element content.
	 */
	public void setContent(int content) {
		this.content = Integer.toString(content);
	}

	/**
	 * Set the element content using a long.
	 * @param content The element content.
	 */
	public void setContent(long content) {
		this.content = Long.toString(content);
	}

	/**
	 * Set the element content using a date/time.
	 * @param content The element content.
	 */
	public void setContent(Date content) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(content);
		// Uses the default time zone from Calendar.getInstance, so the printed dateTime carries
		// the local offset.
		this.content = DatatypeConverter.printDateTime(calendar);
	}

	/**
	 * Set the element content using a byte array.
	 * @param content The element content.
	 */
	public void setContent(byte[] content) {
		this.content = Base64.encode(content);
	}

	/**
	 * Set the content provider. Only used in serialization.
	 * @param contentProvider The content provider of the element.
	 */
	public void setContentProvider(ElementContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}
	
	/**
	 * Get the element content as a string.
	 * @return The element content as a string.
	 */
	public String getContentInString() {
		return content;
	}
	
	/**
	 * Get the element content as an integer.
	 * @return The element content as an integer.
	 */
	public int getContentInInteger() {
		// Throws NumberFormatException on null or non-numeric content.
		return Integer.parseInt(content);
	}
	
	/**
	 * Get the element content as a long.
	 * @return The element content as a long.
	 */
	public long getContentInLong() {
		return Long.parseLong(content);
	}

	/**
	 * Get the element content as a byte array.
	 * @return The element content as a byte array.
	 * @throws Exception The Base64 decoding failure.
	 */
	public byte[] getContentInByte() throws Exception {
		return Base64.decode(this.content);
	}
	
	/**
	 * Get the element content as a date/time.
	 * @return The element content as a date/time.
	 * @throws Exception The date parsing failure.
	 */
	public Date getContentInDate() throws Exception {
		return DatatypeConverter.parseDateTime(this.content).getTime();
	}

	/**
	 * Get the child with the specified local name.
	 * @param localName The child local name.
	 * @return The child with the specified local name, if found. Otherwise, null is returned.
	 */
	public XMLElement getChild(String localName) {
		return childMap.get(localName);
	}
	
	/**
	 * Get the index-th child.
	 * @param i Specify to get i-th child.
	 * @return The index-th child.
	 */
	public XMLElement getChild(int i) {
		return children.get(i);
	}

	/**
	 * Output the beginning XML tag representing the element to a Writer.
	 * @param writer The Writer to output the XML tag to.
	 * @throws Exception Exceptions during the WRITE operation.
	 */
	public void serializeBegin(Writer writer) throws Exception {
		// Only the name is written. The tag never carries attributes or a namespace.
		StringBuilder sb = new StringBuilder(XMLUtils.BEGIN_TAG_START_SYMBOL);
		sb.append(this.localName).append(XMLUtils.BEGIN_TAG_END_SYMBOL);
		writer.write(sb.toString());
	}

	/**
	 * Output the ending XML tag representing the element to a Writer.
	 * @param writer The Writer to output the XML tag to.
	 * @throws Exception Exceptions during the WRITE operation.
	 */
	public void serializeEnd(Writer writer) throws Exception {
		serializeEnd(writer, true);
	}

	/**
	 * Output the ending XML tag representing the element to a Writer.
	 * @param writer The Writer to output the XML tag to.
	 * @param throughout Output the ending XML tags for its children if true.
	 * @throws Exception Exceptions during the WRITE operation.
	 */
	public void serializeEnd(Writer writer, boolean throughout) throws Exception {
		// The caller writes the begin tag, and this method writes the rest in a fixed order:
		// children, then text, then the end tag. So text always follows child elements.
		if (throughout) {
			for (XMLElement child : children) {
				ElementContentProvider contentProvider = null;
				if ((contentProvider = child.contentProvider) != null) {
					// With a provider, the child is written once per hasMoreContent. An empty
					// provider leaves the child out entirely. updateContent runs after the begin
					// tag so each copy gets fresh content before its children and text are
					// written.
					while (contentProvider.hasMoreContent()) {
						child.serializeBegin(writer);
						contentProvider.updateContent(child);
						child.serializeEnd(writer, throughout);
					}
				} else {
					child.serializeBegin(writer);
					child.serializeEnd(writer, throughout);
				}
			}
		}
		if (content != null) {
			writer.write(content);
		}
		StringBuilder sb = new StringBuilder(XMLUtils.END_TAG_START_SYMBOL);
		// A newline follows every end tag but no begin tag.
		sb.append(this.localName).append(XMLUtils.END_TAG_END_SYMBOL).append("\n");
		writer.write(sb.toString());
	}
	
	/**
	 * Deserialize the element from an XML file. Subclass can override this
	 * method for its specific operations. By default, nothing is done.
	 * 
	 * @throws Exception Exceptions during the deserialization.
	 */
	public void deserialize() throws Exception {
		
	}

}
