/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of the mapping model: an XML element with attributes, an optional text and children.
 * Input and output designators are written first, then the other children in the order they were added.
 */
class GDMNode {
	private final String tag;
	private String text;
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	final List<GDMNode> children = new ArrayList<GDMNode>();

	GDMNode(String tag) {
		this.tag = tag;
	}

	GDMNode(String tag, String text) {
		this(tag);
		this.text = text;
	}

	Designator first(String designatorTag) {
		for (GDMNode child : children)
			if (child.tag.equals(designatorTag))
				return (Designator) child;
		return null;
	}

	/** Replaces the child element holding a text (condition, code). */
	void setTextChild(String childTag, String childText) {
		children.removeIf(c -> c.tag.equals(childTag));
		children.add(new GDMNode(childTag, childText));
	}

	void write(Node parent) {
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element element = doc.createElement(tag);
		attributes.forEach((name, value) -> {
			if (value != null)
				element.setAttribute(name, value);
		});
		if (text != null)
			element.setTextContent(text);
		for (String designator : new String[] { Designator.INPUT, Designator.OUTPUT })
			for (GDMNode child : children)
				if (child.tag.equals(designator))
					child.write(element);
		for (GDMNode child : children)
			if (!(child instanceof Designator))
				child.write(element);
		parent.appendChild(element);
	}
}
