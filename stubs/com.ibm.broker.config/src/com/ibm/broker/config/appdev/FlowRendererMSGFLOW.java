/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.broker.MessageBrokerAPIException;

/**
 * Writes a message flow as XML into &lt;dir&gt;/&lt;name&gt;.subflow (a subflow) or .msgflow:
 * its nodes (type, name, location, properties), the connections between their terminals and the sticky notes.
 */
public class FlowRendererMSGFLOW {

	public static void write(MessageFlow flow, String dir) throws IOException, MessageBrokerAPIException {
		File file = new File(dir, flow.getName() + (flow.isSubflow() ? ".subflow" : ".msgflow")); //$NON-NLS-1$ //$NON-NLS-2$
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.transform(new DOMSource(toDocument(flow)), new StreamResult(out));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new MessageBrokerAPIException("Cannot render message flow " + flow.getName(), e); //$NON-NLS-1$
		}
	}

	private static Document toDocument(MessageFlow flow) throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// This stub writes its own simple XML layout (a messageFlow root with node, connection and
		// stickyNote elements), unlike the IBM Integration API renderer, which writes the flow in
		// the broker's XMI-based .msgflow format that the toolkit can open.
		Element root = doc.createElement("messageFlow"); //$NON-NLS-1$
		root.setAttribute("name", flow.getName()); //$NON-NLS-1$
		root.setAttribute("subflow", String.valueOf(flow.isSubflow())); //$NON-NLS-1$
		doc.appendChild(root);
		List<Node> nodes = flow.getNodes();
		for (Node node : nodes) {
			Element e = child(root, "node"); //$NON-NLS-1$
			e.setAttribute("id", id(nodes, node)); //$NON-NLS-1$
			e.setAttribute("type", node.getTypeName()); //$NON-NLS-1$
			e.setAttribute("name", node.getNodeName() == null ? "" : node.getNodeName()); //$NON-NLS-1$ //$NON-NLS-2$
			e.setAttribute("x", String.valueOf(node.getX())); //$NON-NLS-1$
			e.setAttribute("y", String.valueOf(node.getY())); //$NON-NLS-1$
			for (Map.Entry<String, String> p : node.getProperties().entrySet()) {
				Element pe = child(e, "property"); //$NON-NLS-1$
				pe.setAttribute("name", p.getKey()); //$NON-NLS-1$
				pe.setAttribute("value", p.getValue()); //$NON-NLS-1$
			}
		}
		for (Terminal[] c : flow.getConnections()) {
			Element e = child(root, "connection"); //$NON-NLS-1$
			e.setAttribute("sourceNode", id(nodes, c[0].getNode())); //$NON-NLS-1$
			e.setAttribute("sourceTerminal", c[0].getName()); //$NON-NLS-1$
			e.setAttribute("targetNode", id(nodes, c[1].getNode())); //$NON-NLS-1$
			e.setAttribute("targetTerminal", c[1].getName()); //$NON-NLS-1$
		}
		for (StickyNote note : flow.getStickyNotes()) {
			Element e = child(root, "stickyNote"); //$NON-NLS-1$
			e.setAttribute("x", String.valueOf(note.getX())); //$NON-NLS-1$
			e.setAttribute("y", String.valueOf(note.getY())); //$NON-NLS-1$
			child(e, "text").setTextContent(note.getText()); //$NON-NLS-1$
			for (Node node : note.getAssociatedNodes()) {
				if (nodes.contains(node)) {
					child(e, "associatedNode").setAttribute("ref", id(nodes, node)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return doc;
	}

	private static Element child(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	private static String id(List<Node> nodes, Node node) {
		return "node" + (nodes.indexOf(node) + 1); //$NON-NLS-1$
	}
}
