package com.ibm.hcls.sdg.util.xml;

import com.ibm.hcls.sdg.metadata.config.QualifiedName;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.Map;

public class XMLUtils {
	public static final String BEGIN_TAG_START_SYMBOL = "<";
	public static final String BEGIN_TAG_END_SYMBOL = ">";
	public static final String END_TAG_START_SYMBOL = "</";
	public static final String END_TAG_END_SYMBOL = ">";
	public static final String NO_CONTENT_BEGIN_TAG_END_SYMBOL = "/>";

	public static String beginTag(String elemName) {
		StringBuilder sb = new StringBuilder(BEGIN_TAG_START_SYMBOL);
		sb.append(elemName).append(BEGIN_TAG_END_SYMBOL);
		return sb.toString();
	}

	public static String endTag(String elemName) {
		StringBuilder sb = new StringBuilder(END_TAG_START_SYMBOL);
		sb.append(elemName).append(END_TAG_END_SYMBOL).append("\n");
		return sb.toString();
	}

	public static String beginTag(String elemName, Map<String, String> attrs) {
		StringBuffer sb = new StringBuffer();
		sb.append(BEGIN_TAG_START_SYMBOL + elemName);
		for (Map.Entry<String, String> entry : attrs.entrySet()) {
			if (entry.getValue() != null) {
				sb.append(" " + entry.getKey() + "=\"" + entry.getValue() + "\"");
			}
		}
		sb.append(BEGIN_TAG_END_SYMBOL).append("\n");
		return sb.toString();
	}
	
	public static String elementTag(String elemName, Map<String, String> attrs) {
		StringBuffer sb = new StringBuffer();
		sb.append(BEGIN_TAG_START_SYMBOL + elemName);
		for (Map.Entry<String, String> entry : attrs.entrySet()) {
			if (entry.getValue() != null) {
				sb.append(" " + entry.getKey() + "=\"" + entry.getValue() + "\"");
			}
		}
		sb.append(NO_CONTENT_BEGIN_TAG_END_SYMBOL).append("\n");
		return sb.toString();
	}
	
	/**
	 * Return the XPath name of the element/attribute.
	 * @param map Namespace URI to prefix mapping.
	 * @param position Not used.
	 * @param name The qualified name of the element/attribute.
	 * @return The local name, prefixed when a namespace is present.
	 */
	public static String getXPathAttributeName(Map<String, String> map, String position, QualifiedName name) {
		String xPathAttrName = null;
		// No namespace related.
		if (!StringUtil.isNotEmpty(name.getNamespaceURI())) {
			xPathAttrName = name.getLocalName();
		} else {
			String prefix = map.get(name.getNamespaceURI());
			xPathAttrName = prefix + ":" + name.getLocalName();
		}
		return xPathAttrName;
	}

	/**
	 * Quote a value as an XPath 2.0 string literal: an apostrophe in the value is doubled.
	 * @param value The value; null gives the literal 'null'.
	 * @return The value between apostrophes.
	 */
	public static String toXPathStringLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
