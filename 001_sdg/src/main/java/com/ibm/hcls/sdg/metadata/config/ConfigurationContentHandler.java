/*
 * Turns the SAX events of a metadata configuration document into a MetadataConfiguration, which
 * the constructor supplies and which is filled as parsing proceeds. On a start tag, startElement
 * creates the matching object and attaches it to its owner. On an end tag, endElement stores the
 * collected text, hands finished discriminators and exclusions to the configuration, and clears
 * the cursor fields. Those fields record the innermost open discriminator, exclusion, child,
 * attribute and element content. Names are resolved as their tags are seen, so xsdSchema and the
 * namespace declarations must come before any type mapping, discriminator or exclusion that uses
 * them.
 */
package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.Messages;

import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler reading the metadata configuration (.dap) file into a MetadataConfiguration: the
 * xsdSchema (location, namespace-uri, element and attribute form defaults), namespace prefixes,
 * XML to SQL type mappings, discriminators (attributes, element content, child elements) and
 * exclusions; the bundle's sample.dap shows the format. Names take a declared prefix; unprefixed
 * element and attribute names are in the schema namespace when their form default is qualified.
 */
public class ConfigurationContentHandler extends DefaultHandler {

	private static final String XSD_SCHEMA_TAG = "xsdSchema"; //$NON-NLS-1$
	private static final String LOCATION_TAG = "location"; //$NON-NLS-1$
	private static final String NAMESPACE_URI_TAG = "namespace-uri"; //$NON-NLS-1$
	private static final String ELEMENT_FORM_DEFAULT_TAG = "elementFormDefault"; //$NON-NLS-1$
	private static final String ATTRIBUTE_FORM_DEFAULT_TAG = "attributeFormDefault"; //$NON-NLS-1$
	private static final String INCLUDE_DEFAULT_ATTRIBUTE_TAG = "includeDefaultAttribute"; //$NON-NLS-1$
	private static final String NAMESPACE_TAG = "namespace"; //$NON-NLS-1$
	private static final String TYPE_MAPPINGS_TAG = "typeMappings"; //$NON-NLS-1$
	private static final String TYPE_MAPPING_TAG = "typeMapping"; //$NON-NLS-1$
	private static final String DISCRIMINATORS_TAG = "discriminators"; //$NON-NLS-1$
	private static final String DISCRIMINATOR_TAG = "discriminator"; //$NON-NLS-1$
	private static final String ATTRIBUTE_TAG = "attribute"; //$NON-NLS-1$
	private static final String ELEMENT_CONTENT_TAG = "elementContent"; //$NON-NLS-1$
	private static final String CHILD_TAG = "child"; //$NON-NLS-1$
	private static final String EXCLUDE_TAG = "exclude"; //$NON-NLS-1$
	private static final String VALUE_TAG = "value"; //$NON-NLS-1$

	private static final String XSI_PREFIX = "xsi"; //$NON-NLS-1$
	private static final String XSI_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$

	/**
	 * One path step is an optional prefix plus colon, then a local name; neither part may contain
	 * a colon, slash or whitespace. The full pattern allows several steps joined by slashes, so
	 * "p:a/b" matches but "p::a" and "a//b" do not.
	 */
	private static final String STEP = "([^:/\\s]+:)?[^:/\\s]+"; //$NON-NLS-1$
	private static final Pattern PATH_PATTERN = Pattern.compile(STEP + "(/" + STEP + ")*"); //$NON-NLS-1$ //$NON-NLS-2$

	private MetadataConfiguration config = null;
	private SchemaInformation schemaInfo = null;
	private XML2SQLTypeMapping typeMapping = null;
	/**
	 * While a discriminator or exclusion tag is open, these cursors point at its objects. Whether
	 * exclude is non-null decides if a nested child, attribute or elementContent tag belongs to an
	 * exclusion or to a discriminator.
	 */
	private Discriminator discriminator = null;
	private Discriminator.ChildElement child = null;
	private ExcludeEntry exclude = null;
	private ExcludeEntry.ChildElement excludeChild = null;
	private ExcludeEntry.Attribute excludeAttribute = null;
	private ExcludeElementContent excludeContent = null;
	/**
	 * Text of the innermost element, gathered across characters calls; it is cleared at every
	 * start and end tag.
	 */
	private StringBuffer content = new StringBuffer();

	public ConfigurationContentHandler(MetadataConfiguration config) {
		this.config = config;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// A parser may deliver one text node in several chunks, so chunks are appended rather than
		// assigned.
		content.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing here drops whitespace or text seen before a nested start tag, so an element's
		// text holds only what follows its own start tag.
		content.setLength(0);
		if (qName.equals(XSD_SCHEMA_TAG)) {
			schemaInfo = new SchemaInformation();
			config.setSchemaInfo(schemaInfo);
		} else if (qName.equals(NAMESPACE_TAG)) {
			// Prefixes are resolved when a name is read, so a namespace entry only affects names
			// that appear after it.
			config.addNamespacePrefixMapEntry(attributes.getValue("prefix"), attributes.getValue("uri")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (qName.equals(TYPE_MAPPINGS_TAG)) {
			typeMapping = new XML2SQLTypeMapping();
			config.setXML2SQLTypeMapping(typeMapping);
		} else if (qName.equals(TYPE_MAPPING_TAG)) {
			String xmlType = attributes.getValue("xmlType"); //$NON-NLS-1$
			// An unprefixed xmlType always falls back to the schema namespace, whatever the form
			// defaults are; the raw value is passed as context for error messages.
			QualifiedName typeName = toQualifiedName(xmlType, xmlType, schemaInfo.getNamespaceURI());
			XML2SQLTypeMapEntry entry = new XML2SQLTypeMapEntry();
			entry.setXMLTypeName(typeName.getLocalName());
			entry.setXMLTypeNamespaceURI(typeName.getNamespaceURI());
			entry.setSQLTypeName(attributes.getValue("sqlType")); //$NON-NLS-1$
			entry.setConversionExpr(attributes.getValue("conversionExpr")); //$NON-NLS-1$
			try {
				typeMapping.addEntry(entry);
			} catch (ConfigurationException e) {
				// Wrapping in a SAXException aborts the parse and keeps the configuration error's
				// message.
				throw new SAXException(e.getMessage(), e);
			}
		} else if (qName.equals(DISCRIMINATORS_TAG)) {
			String rule = attributes.getValue("rule"); //$NON-NLS-1$
			if (rule != null) {
				// The rule is upper-cased before valueOf, so a lower-case value also matches; an
				// unknown value raises IllegalArgumentException.
				config.setDiscriminatorRule(MetadataConfiguration.DiscriminatorRule.valueOf(rule.toUpperCase()));
			}
		} else if (qName.equals(DISCRIMINATOR_TAG)) {
			discriminator = new Discriminator();
			discriminator.setId(attributes.getValue("id")); //$NON-NLS-1$
			String element = attributes.getValue("element"); //$NON-NLS-1$
			if (element != null) {
				discriminator.setElementName(toElementName(element));
			}
			discriminator.setCodeSystem(attributes.getValue("codeSystem")); //$NON-NLS-1$
			String scope = attributes.getValue("codeLookupScope"); //$NON-NLS-1$
			if (scope != null) {
				// Unlike the rule, the scope is not upper-cased, so it must match the constant
				// name exactly.
				discriminator.setCodeLookupScope(Discriminator.CodeLookupScopeType.valueOf(scope));
			}
		} else if (qName.equals(EXCLUDE_TAG)) {
			exclude = new ExcludeEntry();
			// The element attribute is required; a missing or multi-step value raises a
			// SAXException through toElementName.
			exclude.setElementName(toElementName(attributes.getValue("element"))); //$NON-NLS-1$
			String ids = attributes.getValue("discriminators"); //$NON-NLS-1$
			if (ids != null) {
				// Trimming first stops leading whitespace from producing an empty first token; "
				// d1  d2" gives the ids d1 and d2.
				for (String id : ids.trim().split("\\s+")) { //$NON-NLS-1$
					exclude.addExcludeDiscriminatorId(id);
				}
			}
		} else if (qName.equals(CHILD_TAG)) {
			QualifiedPath path = toQualifiedPath(attributes.getValue("name")); //$NON-NLS-1$
			if (exclude != null) {
				excludeChild = exclude.new ChildElement();
				excludeChild.setQualifiedPath(path);
				exclude.addChild(excludeChild);
			} else {
				child = discriminator.new ChildElement();
				child.setQualifiedPath(path);
				child.setCodeSystem(attributes.getValue("codeSystem")); //$NON-NLS-1$
				discriminator.addChild(child);
			}
		} else if (qName.equals(ATTRIBUTE_TAG)) {
			String name = attributes.getValue("name"); //$NON-NLS-1$
			// Attribute names use the attribute form default, not the element one. With a
			// qualified default and namespace N, "code" becomes {N}code; otherwise it gets the
			// empty namespace.
			QualifiedName attrName = toQualifiedName(name, name,
					schemaInfo.getGlobalAttributeFormDefault() == SchemaInformation.FormType.QUALIFIED ? schemaInfo.getNamespaceURI() : ""); //$NON-NLS-1$
			if (exclude != null) {
				excludeAttribute = exclude.new Attribute();
				excludeAttribute.setName(attrName);
				// An attribute tag inside an open child belongs to that child; otherwise it
				// belongs to the exclusion itself.
				if (excludeChild != null) {
					excludeChild.addAttribute(excludeAttribute);
				} else {
					exclude.addAttribute(excludeAttribute);
				}
			} else {
				Discriminator.Attribute attr = discriminator.new Attribute();
				attr.setName(attrName);
				attr.setType(toValueType(attributes.getValue("type"))); //$NON-NLS-1$
				attr.setTermKeyName(attributes.getValue("termKeyName")); //$NON-NLS-1$
				if (child != null) {
					child.addAttribute(attr);
				} else {
					discriminator.addAttribute(attr);
				}
			}
		} else if (qName.equals(ELEMENT_CONTENT_TAG)) {
			if (exclude != null) {
				excludeContent = new ExcludeElementContent();
				if (excludeChild != null) {
					excludeChild.setElementContent(excludeContent);
				} else {
					exclude.setElementContent(excludeContent);
				}
			} else {
				ElementContent elemContent = new ElementContent();
				elemContent.setType(toValueType(attributes.getValue("type"))); //$NON-NLS-1$
				elemContent.setTermKeyName(attributes.getValue("termKeyName")); //$NON-NLS-1$
				if (child != null) {
					child.setElementContent(elemContent);
				} else {
					discriminator.setElementContent(elemContent);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Container elements also reach here; their text is ignored, since only the leaf tags
		// below use it.
		String text = content.toString().trim();
		if (qName.equals(LOCATION_TAG)) {
			schemaInfo.setLocation(text);
		} else if (qName.equals(NAMESPACE_URI_TAG)) {
			schemaInfo.setNamespaceURI(text);
		} else if (qName.equals(ELEMENT_FORM_DEFAULT_TAG)) {
			schemaInfo.setGlobalElementFormDefault(SchemaInformation.FormType.valueOf(text.toUpperCase()));
		} else if (qName.equals(ATTRIBUTE_FORM_DEFAULT_TAG)) {
			schemaInfo.setGlobalAttributeFormDefault(SchemaInformation.FormType.valueOf(text.toUpperCase()));
		} else if (qName.equals(INCLUDE_DEFAULT_ATTRIBUTE_TAG)) {
			schemaInfo.setIncludeDefaultAttribute(Boolean.parseBoolean(text));
		} else if (qName.equals(VALUE_TAG)) {
			// A value goes to the open excluded attribute first, then to the open excluded element
			// content; a value outside both is dropped.
			if (excludeAttribute != null) {
				excludeAttribute.addValue(text);
			} else if (excludeContent != null) {
				excludeContent.addValue(text);
			}
		} else if (qName.equals(ATTRIBUTE_TAG)) {
			// Clearing each cursor when its tag closes keeps later siblings from attaching to a
			// finished object.
			excludeAttribute = null;
		} else if (qName.equals(ELEMENT_CONTENT_TAG)) {
			excludeContent = null;
		} else if (qName.equals(CHILD_TAG)) {
			child = null;
			excludeChild = null;
		} else if (qName.equals(DISCRIMINATOR_TAG)) {
			// The discriminator is added only now, after all of its nested children and attributes
			// have been attached.
			config.addDiscriminator(discriminator);
			discriminator = null;
		} else if (qName.equals(EXCLUDE_TAG)) {
			config.addExcludeEntry(exclude);
			exclude = null;
		}
		content.setLength(0);
	}

	/**
	 * A missing type defaults to key, and an unknown name becomes a SAXException with a localized
	 * message.
	 */
	private Discriminator.ValueType toValueType(String type) throws SAXException {
		if (type == null) {
			return Discriminator.ValueType.key;
		}
		try {
			return Discriminator.ValueType.valueOf(type);
		} catch (IllegalArgumentException e) {
			throw new SAXException(NLS.bind(Messages.ConfigurationContentHandler_InvalidAttributeType, type));
		}
	}

	/**
	 * An element name must be a single step; "a/b" passes the path pattern but is rejected here.
	 */
	private QualifiedName toElementName(String name) throws SAXException {
		QualifiedPath path = toQualifiedPath(name);
		if (path.getSteps().size() != 1) {
			throw new SAXException(NLS.bind(Messages.ConfigurationContentHandler_InvalidElementPathFormat, name));
		}
		return path.getLastStep();
	}

	private QualifiedPath toQualifiedPath(String path) throws SAXException {
		if (path == null || !PATH_PATTERN.matcher(path).matches()) {
			throw new SAXException(NLS.bind(Messages.ConfigurationContentHandler_InvalidElementPathFormat, path));
		}
		// Unprefixed steps get the schema namespace only when elements default to the qualified
		// form.
		String defaultNamespaceURI = schemaInfo.getGlobalElementFormDefault() == SchemaInformation.FormType.QUALIFIED
				? schemaInfo.getNamespaceURI() : ""; //$NON-NLS-1$
		QualifiedPath qPath = new QualifiedPath();
		for (String step : path.split(QualifiedPath.PATH_SEPARATOR)) {
			qPath.appendStep(toQualifiedName(step, path, defaultNamespaceURI));
		}
		return qPath;
	}

	/**
	 * The name is split at its first prefix separator. A declared prefix wins, and an undeclared
	 * xsi prefix falls back to the XML Schema instance namespace. Any other unknown prefix fails,
	 * and the error message quotes the context, which is the whole path or attribute value.
	 */
	private QualifiedName toQualifiedName(String qName, String context, String defaultNamespaceURI) throws SAXException {
		int index = qName.indexOf(QualifiedPath.PREFIX_SEPARATOR);
		if (index < 0) {
			return new QualifiedName(defaultNamespaceURI, qName);
		}
		String prefix = qName.substring(0, index);
		String namespaceURI = config.getNamespaceURI(prefix);
		if (namespaceURI == null && prefix.equals(XSI_PREFIX)) {
			namespaceURI = XSI_NAMESPACE_URI;
		}
		if (namespaceURI == null) {
			throw new SAXException(NLS.bind(Messages.ConfigurationContentHandler_NamespaceURIPrefixNotFound, prefix, context));
		}
		return new QualifiedName(namespaceURI, qName.substring(index + 1));
	}
}
