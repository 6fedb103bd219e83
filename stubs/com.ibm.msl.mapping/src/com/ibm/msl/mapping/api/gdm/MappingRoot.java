/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** The root of a mapping model: its input and output resources, namespaces, settings and mapping declarations. */
public class MappingRoot extends GDMNode {

	public static final String S_GENERATION_ENGINE_ID_XQUERY = "xquery"; //$NON-NLS-1$

	MappingRoot(String inputLocation, String outputLocation) {
		super("mappingRoot"); //$NON-NLS-1$
		addInput(inputLocation, null);
		addOutput(outputLocation, null);
	}

	public Designator getFirstInput() {
		return first(Designator.INPUT);
	}

	public Designator getFirstOutput() {
		return first(Designator.OUTPUT);
	}

	public void addInput(String location, String variable) {
		children.add(new Designator(Designator.INPUT, location, variable));
	}

	public void addOutput(String location, String variable) {
		children.add(new Designator(Designator.OUTPUT, location, variable));
	}

	public void addNamespace(Namespace.NamespaceType type, String prefix, String uri) {
		GDMNode namespace = new GDMNode("namespace"); //$NON-NLS-1$
		namespace.attributes.put("kind", type.name().toLowerCase()); //$NON-NLS-1$
		namespace.attributes.put("prefix", prefix); //$NON-NLS-1$
		namespace.attributes.put("uri", uri); //$NON-NLS-1$
		children.add(namespace);
	}

	public void setDomainExtensionID(String domainExtensionID) {
		attributes.put("domainExtension", domainExtensionID); //$NON-NLS-1$
	}

	public void setTargetNamespace(String targetNamespace) {
		attributes.put("targetNamespace", targetNamespace); //$NON-NLS-1$
	}

	public void setGenerationEngineID(String generationEngineID) {
		attributes.put("generationEngine", generationEngineID); //$NON-NLS-1$
	}

	public void setIsMarkGeneratedDerived(boolean markGeneratedDerived) {
		attributes.put("markGeneratedDerived", String.valueOf(markGeneratedDerived)); //$NON-NLS-1$
	}

	public void setIsMainMap(boolean mainMap) {
		attributes.put("mainMap", String.valueOf(mainMap)); //$NON-NLS-1$
	}

	/** The model as it was built, as an indented XML document (the content of the .map file). */
	public String getXMLContent() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.setXmlStandalone(true);
			write(doc);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
