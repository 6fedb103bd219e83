/*
 * Static helpers that load and save XML Schema models through EMF resources or a DOM transformer,
 * and that walk a PathNode metadata tree down through a schema to find the matching type, element
 * and attribute declarations. findXSDTypeDefinition is the core of that lookup: the element,
 * attribute and child-path finders call it and then search inside the complex type it returns.
 * Other helpers check whether an element can repeat, collect element particles and attribute uses
 * along extension chains, and add appinfo annotations and new attribute uses. The remaining
 * helpers turn free-text names into legal XML names, make them unique among earlier siblings, and
 * collect import, include and redefine references across schema files.
 */
package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.metadata.config.QualifiedName;
import com.ibm.hcls.sdg.metadata.config.QualifiedPath;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.PlatformResourceURIHandlerImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xml.type.internal.DataValue.XMLChar;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDDerivationMethod;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDRedefine;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;

/**
 * Utility methods for XSD
 * 
 *
 */
public class XSDUtil {
	/**
	 * Kind of schema directive recorded by getAllSchemaExternalReferences; UNKNOWN is used for a
	 * directive that is none of the other three kinds.
	 */
	static public enum SchemaRefType {XSDImport, XSDInclude, XSDRedefine, UNKNOWN};
	/**
	 * Retrieve XSD schema
	 * @param fullPath
	 * @return
	 */
	public static XSDSchema retrieveSchema(String fullPath) {
		// Turns a plain file-system path into a file URI and loads it through the URI overload.
		URI uri = URI.createFileURI(fullPath);

		return retrieveSchema(uri);
	}

	/**
	 * Each call uses a fresh ResourceSet, so schemas loaded by separate calls share no resources.
	 * The result is the first XSDSchema among the resource's root objects, or null when no root is
	 * a schema.
	 */
	public static XSDSchema retrieveSchema(URI uri) {
		XSDSchema schema = null;
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource resource = resourceSet.getResource(uri, true);

		try {
			// An IOException here is only printed and not rethrown, so callers learn of a failure
			// only through a null result.
			resource.load(Collections.EMPTY_MAP);
		} catch (IOException e) {
			e.printStackTrace();
		}

		EList<EObject> contents = resource.getContents();
		for (EObject root : contents) {
			if (root instanceof XSDSchema) {
				schema = (XSDSchema) root;
				break;
			}
		}

		return schema;
	}

	/**
	 * Save XSD schema to file
	 * @param iFile
	 * @param schema
	 * @throws UtilException
	 */
	public static void saveXSDFile(IFile iFile, XSDSchema schema) throws UtilException {
		try {
			// The URI is built from the workspace path of the IFile and is only used to pick the
			// resource type; the bytes themselves go to the IFile's output stream.
			URI uri = URI.createPlatformResourceURI(iFile.getFullPath().toString(), true);
			// The three trailing arguments are passed straight to the platform output stream:
			// force, keep history and no progress monitor. The stream is closed only after the
			// save returns.
			OutputStream outputStream = new PlatformResourceURIHandlerImpl.PlatformResourceOutputStream(iFile, true, true, null);
			saveXSDFile(uri, outputStream, schema);
			outputStream.close();
		} 
		catch (IOException ioe) {
			throw new UtilException(ioe);
		}
	}

	/**
	 * updateElement(true) rebuilds the DOM from the model first, so edits made through the model
	 * API appear in the output. Adding the component to a new resource's contents detaches it from
	 * any resource that held it before.
	 */
	public static void saveXSDFile(URI uri, OutputStream outputStream, XSDConcreteComponent schema) throws UtilException {
		schema.updateElement(true);
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource resource = resourceSet.createResource(uri);
		resource.getContents().add(schema);

		try {
			Map<String, Object> options = new HashMap<String, Object>();
			options.put(XMLResource.OPTION_ENCODING, "UTF-8");
			// Dangling references are recorded on the resource instead of failing the save.
			options.put(XMLResource.OPTION_PROCESS_DANGLING_HREF, XMLResource.OPTION_PROCESS_DANGLING_HREF_RECORD);
			options.put(XMLResource.OPTION_FORMATTED, Boolean.TRUE);

			resource.save(outputStream, options);
		}
		catch (Exception e) {
			throw new UtilException(e);
		}
	}

	public static void outputComponent(XSDConcreteComponent comp, OutputStream os)  throws UtilException {
		try {
			// The forced update rebuilds the DOM. If the component still has no element, a plain
			// updateElement() is tried once more; if that also yields none, nothing is written and
			// no error is raised.
			comp.updateElement(true);
			Element element = comp.getElement();
			if (element == null) {
				comp.updateElement();
				element = comp.getElement();
			}

			if (element != null) {
				// Output to OutputStream with formatting
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.setOutputProperty(OutputKeys.METHOD, "xml");
				// The whole owner document is transformed, not only the element. Passing a nested
				// component therefore writes the complete schema document that contains it.
				t.transform(new DOMSource(element.getOwnerDocument()), new StreamResult(os));
			}
		}
		catch (Exception e) {
			throw new UtilException(e);
		}
	}

	/**
	 * Save XSD schema to file using DOM directly
	 * @param iFile
	 * @param schema
	 * @throws UtilException
	 */
	public static void saveXSDFileViaDOM(IFile iFile, XSDSchema schema) throws UtilException {
		try {
			// Unlike saveXSDFile, this path skips EMF resource serialization and writes the
			// schema's DOM through a JAXP transformer.
			OutputStream outputStream = new PlatformResourceURIHandlerImpl.PlatformResourceOutputStream(iFile, true, true, null);
			outputComponent(schema, outputStream);
			outputStream.close();
		} 
		catch (IOException ioe) {
			throw new UtilException(ioe);
		}
	}
	
	/**
	 * Find element declaration in schema contents
	 * @param schema
	 * @param elementName
	 * @param namespace
	 * @return XSD element declaration
	 */
	public static XSDElementDeclaration findElementDeclaration(XSDSchema schema, String elementName, String namespace) {
		// Searches only the schema's element declarations in list order and returns the first one
		// whose name and target namespace both match, or null.
		XSDElementDeclaration elementDeclaration = null;
		Iterator<XSDElementDeclaration> it = schema.getElementDeclarations().iterator();
		while (it.hasNext()) {
			XSDElementDeclaration elem = it.next();
			if (hasNameAndTargetNamespace(elem, elementName, namespace)) {
				elementDeclaration = elem;
				break;
			}
		}
		return elementDeclaration;
	}
	
	/**
	 * Depth-first search in document order: nested model groups are searched in turn, and the
	 * first match anywhere ends the search. Terms that are neither element declarations nor model
	 * groups are skipped. Returns null when nothing matches.
	 */
	public static XSDElementDeclaration findElementDeclaration(XSDModelGroup modelGroup, String elementName, String namespace) {
		XSDElementDeclaration element = null;
		Iterator<XSDParticle> itp = modelGroup.getContents().iterator();
		while(itp.hasNext()) {
			XSDParticle particle = itp.next();
			XSDTerm term = particle.getTerm();
			if(term instanceof XSDElementDeclaration) {
				if(hasNameAndTargetNamespace((XSDElementDeclaration)term, elementName, namespace)) {
					element = (XSDElementDeclaration) term;
					break;
				}
			}
			else if(term instanceof XSDModelGroup) {
				element = findElementDeclaration((XSDModelGroup)term, elementName, namespace);
				if (element != null) {
					break;
				}
			}
		}
		return element;
	}
	
	public static XSDElementDeclaration findElementDeclaration(XSDComplexTypeDefinition ctd, String elementName, String namespace) {
		XSDElementDeclaration element = null;
		// The content is expected to be a particle or null; when it is null, the type's
		// getComplexType() particle is used instead. The particle's term is then treated as a
		// model group.
		XSDParticle particle = (XSDParticle) ctd.getContent();
		if (particle == null) {
			particle = ctd.getComplexType();
		}
		if (particle != null) {
			element = findElementDeclaration((XSDModelGroup)particle.getTerm(), elementName, namespace);
		}
		return element;
	}
	
	/**
	 * Resolves the schema type for a path node in one of two ways. If the node records a type
	 * name, that name is resolved directly. Otherwise the method climbs to the nearest ancestor
	 * that has a type name, or to a node whose parent is the RootNode. It starts from that node's
	 * type and then descends one child element declaration per collected node.
	 */
	public static XSDTypeDefinition findXSDTypeDefinition(XSDSchema schema, PathNode pathNode) {
		XSDTypeDefinition mainType = null;
		String typeName = pathNode.getXSDTypeName();
		String typeNS = pathNode.getXSDTypeNamespace();
		
		if (StringUtil.isNotEmpty(typeName)) {
			mainType = schema.resolveTypeDefinition(typeNS, typeName);
		}
		else {
			PathNode tmpNode = pathNode;
			List<PathNode> pathNodes = new ArrayList<PathNode>();
			// typeName is assigned inside the condition, so after the loop it holds the type name
			// of the node where the climb stopped. Example: for top-level a with untyped children
			// b and c, a climb from c collects [b, c] and stops at a.
			while (tmpNode != null && !StringUtil.isNotEmpty((typeName = tmpNode.getXSDTypeName())) && !(tmpNode.getParentNode() instanceof RootNode)) {
				pathNodes.add(0, tmpNode);
				tmpNode = tmpNode.getParentNode();
			}
			
			XSDTypeDefinition type = null;
			if (StringUtil.isNotEmpty(typeName)) {
				type = schema.resolveTypeDefinition(tmpNode.getXSDTypeNamespace(), typeName);
			}
			else if (tmpNode != null) {
				// No typed ancestor was found, so tmpNode is a top-level element; its global
				// element declaration supplies the starting type.
				XSDElementDeclaration elementDeclaration = schema.resolveElementDeclaration(tmpNode.getNamespaceURI(), tmpNode.getName());
				type = elementDeclaration.getTypeDefinition();
			}
			else {
				type = null;
			}
			// Continuing the example: c's type is found by looking up b inside a's complex type,
			// then c inside b's type. A simple type part-way down ends the walk with a null
			// result.
			for (PathNode node : pathNodes) {
				String elementName = node.getName();
				String targetNS = node.getNamespaceURI();
				
				if (type instanceof XSDComplexTypeDefinition) {
					XSDElementDeclaration elementDeclaration = findElementDeclaration((XSDComplexTypeDefinition)type, elementName, targetNS);
					type = elementDeclaration.getTypeDefinition();
				}
				else {
					type = null;
					break;
				}
			}
			if (type != null) {
				mainType = type;
			}
		}
		return mainType;
	}
	
	public static XSDTypeDefinition findXSDTypeDefinitionForAttribute(XSDSchema schema, PathNode pathNode, MemberAttributes.Item item) {
		XSDTypeDefinition mainType = null;
		// A type name recorded on the attribute item wins. Otherwise the attribute's declaration
		// is found on the owning path node's type, and its type definition is returned.
		String typeName = item.getOriginalType();
		String typeNS = item.getOriginalTypeNS();
		
		if (StringUtil.isNotEmpty(typeName)) {
			mainType = schema.resolveTypeDefinition(typeNS, typeName);
		}
		else {
			XSDAttributeDeclaration attr = findAttributeDeclarationForAttributeOfPathNode(schema, pathNode, item.getNamespaceURI(), item.getLocalName());
			mainType = attr.getTypeDefinition();
		}
		
		return mainType;
	}

	public static XSDAttributeDeclaration findAttributeDeclarationForAttrQName(XSDSchema schema, PathNode pathNode, QualifiedName qname) {
		// Unpacks the qualified name into the namespace and local-name lookup.
		XSDAttributeDeclaration attr = findAttributeDeclarationForAttributeOfPathNode(schema, pathNode, qname.getNamespaceURI(), qname.getLocalName());

		return attr;
	}

	public static XSDAttributeDeclaration findAttributeDeclarationForAttributeOfPathNode(XSDSchema schema, PathNode pathNode, String namespaceURI, String localName) {
		XSDAttributeDeclaration child = null;
		// The attribute is searched on the path node's resolved type. When no type is found, the
		// result is null.
		XSDTypeDefinition mainType = findXSDTypeDefinition(schema, pathNode);
		if (mainType != null) {
			List<XSDAttributeDeclaration> attributes = XSDUtils.getAttributes(mainType);
			for (XSDAttributeDeclaration attr : attributes) {
				XSDAttributeDeclaration referredAttr = null;
				// Attribute references are compared by the declaration they resolve to, but the
				// reference itself is what gets returned.
				if (attr.isAttributeDeclarationReference()) {
					referredAttr = attr.getResolvedAttributeDeclaration();
				}
				else {
					referredAttr = attr;
				}
				if (referredAttr.getName().equals(localName) && ObjectUtil.stringEquals(referredAttr.getTargetNamespace(), namespaceURI)) {
					child = attr;
					break;
				}
			}
		}
		return child;
	}

	public static XSDAttributeDeclaration findXSDAttributeDeclarationForChildQPathAttrQName(XSDSchema schema, PathNode pathNode, QualifiedPath childQPath, QualifiedName attrQName) {
		XSDAttributeDeclaration attrDecl = null;
		PathNode childNode = pathNode;
		// Walks down the PathNode tree one qualified step at a time, matching local name and
		// namespace. The walk returns null on the first step with no match, or when a node runs
		// out of children. An empty path leaves childNode at pathNode.
		for (QualifiedName qname : childQPath.getSteps()) {
			PathNode nextChild = null;
			List<PathNode> children = childNode.getChildren();
			if (children.isEmpty()) {
				return null;
			}
			for (PathNode child : children) {
				if (child.getName().equals(qname.getLocalName()) && ObjectUtil.stringEquals(child.getNamespaceURI(), qname.getNamespaceURI())) {
					nextChild = child; 
					break;
				}
			}
			if (nextChild == null) {
				return null;
			}
			childNode = nextChild;
		}
		
		// The attribute is then looked up on the node reached at the end of the child path.
		attrDecl = findAttributeDeclarationForAttrQName(schema, childNode, attrQName);
		
		return attrDecl;
	}
	
	public static XSDElementDeclaration findXSDElementDeclarationForChildQPath(XSDSchema schema, PathNode pathNode, QualifiedPath childQPath) {
		XSDElementDeclaration elemDecl = null;
		PathNode childNode = pathNode;
		// Same child-path walk as findXSDAttributeDeclarationForChildQPathAttrQName, but it ends
		// in an element lookup.
		for (QualifiedName qname : childQPath.getSteps()) {
			PathNode nextChild = null;
			List<PathNode> children = childNode.getChildren();
			if (children.isEmpty()) {
				return null;
			}
			for (PathNode child : children) {
				if (child.getName().equals(qname.getLocalName()) && ObjectUtil.stringEquals(child.getNamespaceURI(), qname.getNamespaceURI())) {
					nextChild = child; 
					break;
				}
			}
			if (nextChild == null) {
				return null;
			}
			childNode = nextChild;
		}
		
		elemDecl = findXSDElementDeclarationForPathNode(schema, childNode);
		
		return elemDecl;
	}

	public static XSDElementDeclaration findXSDElementDeclarationForPathNode(XSDSchema schema, PathNode pathNode) {
		XSDElementDeclaration child = null;
		PathNode parent = pathNode.getParentNode();
		
		// A node directly under the RootNode is a global element and is found by its QName. Any
		// deeper node is searched inside its parent's resolved complex type, so a simple or
		// unresolved parent type gives null.
		if (parent instanceof RootNode) {
			child = XSDUtils.getElementDefinition(schema, new QName(pathNode.getNamespaceURI(), pathNode.getName()));
		}
		else {
			XSDTypeDefinition parentType = findXSDTypeDefinition(schema, parent);
			if (parentType != null && parentType instanceof XSDComplexTypeDefinition) {
				child = findElementDeclaration((XSDComplexTypeDefinition)parentType, pathNode.getName(), pathNode.getNamespaceURI());
			}
		}
		return child;
	}
	

	/***
	 * Check whether the XSD element/model group has specified name and targetNamespace
	 * @param xsdNamedComponent
	 * @param name
	 * @param targetNamespace
	 * @return true or false
	 */
	public static boolean hasNameAndTargetNamespace(XSDNamedComponent xsdNamedComponent, String name, String targetNamespace) {
		boolean result = false;
		// Both the name and the target namespace must match; matching the name alone is not
		// enough.
		if (ObjectUtil.stringEquals(xsdNamedComponent.getName(), name) && 
				ObjectUtil.stringEquals(xsdNamedComponent.getTargetNamespace(), targetNamespace)) {
			result = true;
		}
		return result;
	}

	/***
	 * Check whether the element declaration can appear multiple times under the context
	 * @param xsd
	 * @param name
	 * @param targetNamespace
	 * @param multiple
	 * @return 1 if the element can appear multiple times, 0 if it cannot, -1 if it is not found
	 */
	public static int isIterable(XSDModelGroup xsd, String name, String targetNamespace, boolean multiple) {
		// Returns 1, 0 or -1. The multiple flag tells whether some enclosing particle already
		// repeats. A maxOccurs of -1 stands for unbounded. Only the first matching declaration is
		// used, even if a later particle has the same name.
		int result = -1;

		Iterator<XSDParticle> itp = xsd.getContents().iterator();
		while(itp.hasNext()){
			XSDParticle particle = itp.next();
			boolean p_multiple = ((particle.getMaxOccurs() > 1) || (particle.getMaxOccurs() == -1));

			XSDTerm term = particle.getTerm();
			if(term instanceof XSDElementDeclaration) {
				if(hasNameAndTargetNamespace((XSDElementDeclaration)term, name, targetNamespace)) {
					result=(multiple||p_multiple) ?1:0;
					break;
				}
			}
			else if(term instanceof XSDModelGroup) {
				// a repeating group marks the particles inside it
				result = isIterable((XSDModelGroup)term,  name, targetNamespace, multiple || p_multiple);
				// A nested group that does not contain the element returns -1, so the search moves
				// on to the next particle.
				if(result != -1 )
					break;
			}
		}
		return result;	
	}	
	
	public static boolean isIterable(XSDComplexTypeDefinition ctd, String name, String targetNamespace) {
		boolean result = false;
		// Content is expected to be a particle or null, as in findElementDeclaration for complex
		// types.
		XSDParticle particle = (XSDParticle) ctd.getContent();
		if (particle == null) {
			particle = ctd.getComplexType();
		}
		if (particle != null) {
			int i = particle.getMaxOccurs();
			// A repeating top-level content particle makes every child repeatable, so this returns
			// true without checking the name. Otherwise both 0 and -1 from the group search give
			// false.
			if (i < 0 || i > 1) {
				result = true;
			}
			else {
				result = (isIterable((XSDModelGroup)particle.getTerm(),  name, targetNamespace, false) == 1);
			}
		}
		return result;	
	}

	/**
	 * Appends matching particles to the caller's list in document order and flattens nested
	 * groups. The particle is kept rather than its declaration, so its occurrence bounds remain
	 * available.
	 */
	public static void addAllElementDeclarationParticles(XSDModelGroup modelGroup, List<XSDParticle> elementDeclarations) {
		Iterator<XSDParticle> itp = modelGroup.getContents().iterator();
		while(itp.hasNext()){
			XSDParticle particle = itp.next();
			XSDTerm term = particle.getTerm();
			if(term instanceof XSDElementDeclaration) {
				elementDeclarations.add(particle);
			}
			else if(term instanceof XSDModelGroup) {
				addAllElementDeclarationParticles((XSDModelGroup)term, elementDeclarations);
			}
		}
	}
	
	public static List<XSDParticle> getAllElementDeclarationParticles(XSDTypeDefinition xsdType) {
		List<XSDParticle> result = new ArrayList<XSDParticle>();
		// anyType ends the recursion at the top of the derivation chain. Types whose content is
		// not a particle add nothing.
		if (xsdType instanceof XSDComplexTypeDefinition && !"anyType".equals(xsdType.getName())) {
			XSDComplexTypeContent content = ((XSDComplexTypeDefinition) xsdType).getContent();
			if (content instanceof XSDParticle) {
				XSDParticle particle = (XSDParticle) content;
				if (particle == null) {
					particle = xsdType.getComplexType();
				}
				if (particle != null) {
					addAllElementDeclarationParticles((XSDModelGroup)particle.getTerm(), result);
					// For a type derived by extension, the base type's particles are appended
					// after the type's own, recursively up the chain. Example: C extends B extends
					// A yields C's particles, then B's, then A's.
					if (((XSDComplexTypeDefinition) xsdType).getDerivationMethod() == XSDDerivationMethod.EXTENSION_LITERAL) {
						result.addAll(getAllElementDeclarationParticles(xsdType.getBaseType()));
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Collects the attribute uses of the type and its ancestors, keyed by attribute name.
	 * The first attribute found for a name is kept.
	 * @param xsd
	 * @return attribute uses by name
	 */
	public static Map<String, XSDAttributeUse> getAllAttributes(XSDComplexTypeDefinition xsd) {
		// Keys are local names only, so attributes with the same local name in different
		// namespaces collapse to a single entry. Because the derived type is visited before its
		// bases, its uses override inherited ones.
		Map<String, XSDAttributeUse> map = new HashMap<String, XSDAttributeUse>();
		
		// Need to go through all ancestors 
		XSDTypeDefinition xsdType = xsd;
		// do-while: the starting type is always processed, even when it is anyType; the walk stops
		// at the first base that is not complex or is anyType.
		do {
			Iterator<XSDAttributeGroupContent> ita = ((XSDComplexTypeDefinition)xsdType).getAttributeContents().iterator();
			while(ita.hasNext()) {
				XSDAttributeGroupContent c = ita.next();
				if (c instanceof XSDAttributeUse) {
					String name = ((XSDAttributeUse)c).getAttributeDeclaration().getName();					
					if (map.get(name) == null) {
						map.put(name, (XSDAttributeUse)c);
					}
				}
				else if (c instanceof XSDAttributeGroupDefinition) {
					Iterator<XSDAttributeUse> it = ((XSDAttributeGroupDefinition)c).getAttributeUses().iterator();
					while (it.hasNext()) {
						XSDAttributeUse use = it.next();
						String name = use.getAttributeDeclaration().getName();					
						if (map.get(name) == null) {
							map.put(name, use);
						}
					}
				}
			}
			// Moves up one level to the base type for the next pass.
			xsdType = ((XSDComplexTypeDefinition)xsdType).getBaseTypeDefinition();
		} while (xsdType instanceof XSDComplexTypeDefinition && !xsdType.getName().equals("anyType"));
		
		return map;
	}
	
	/**
	 * Multiple attributes can be defined for the same local name with different names qualified by different namespaces. 
	 * This method traverses up the chain to find the first match of mainType with attribute name matching the specified local attribute name
	 * @param mainType
	 * @param name
	 * @return
	 */
	public static XSDAttributeGroupContent findAttributeDeclaration(XSDComplexTypeDefinition mainType, String name) {
		// Only local names are compared. The type's own direct uses and attribute-group members
		// are checked in order before any base type is searched. The result is an XSDAttributeUse
		// or null.
		EList<XSDAttributeGroupContent> attributeContents = mainType.getAttributeContents();
		XSDAttributeGroupContent child = null;
		for (XSDAttributeGroupContent content : attributeContents) {
			if (content instanceof XSDAttributeUse) {
				if (((XSDAttributeUse)content).getAttributeDeclaration().getName().equals(name)) {
					child = content;
					break;
				}
			}
			else if (content instanceof XSDAttributeGroupDefinition) {
				EList<XSDAttributeUse> attrs = ((XSDAttributeGroupDefinition)content).getAttributeUses();
				for (XSDAttributeUse use : attrs) {
					if (use.getAttributeDeclaration().getName().equals(name)) {
						child = use;
						break;
					}
				}
				if (child != null) {
					break;
				}
			}
		}
		if (child == null) {
			// Nothing matched on this type, so the search continues in the base type unless that
			// base is simple or anyType.
			XSDTypeDefinition baseType = mainType.getBaseTypeDefinition();
			if (baseType instanceof XSDComplexTypeDefinition && !baseType.getName().equals("anyType")) {
				child = findAttributeDeclaration((XSDComplexTypeDefinition)baseType, name);
			}
		}
		return child;
	}

	public static Element getOrCreateFirstAppInfo(XSDAttributeDeclaration attr) {
		XSDAnnotation annot = attr.getAnnotation();
		// Missing annotations are created and attached first, so the caller always gets an appinfo
		// element to write into.
		if (annot == null) {			
			annot = XSDFactory.eINSTANCE.createXSDAnnotation();
			attr.setAnnotation(annot);
		}
		return getOrCreateFirstAppInfo(annot);
	}

	public static Element getOrCreateFirstAppInfo(XSDElementDeclaration element) {
		XSDAnnotation annot = element.getAnnotation();
		if (annot == null) {			
			annot = XSDFactory.eINSTANCE.createXSDAnnotation();
			element.setAnnotation(annot);
		}
		return getOrCreateFirstAppInfo(annot);
	}
	
	/**
	 * Returns the first appinfo of any source. A new one is created with no source attribute, then
	 * added both to the model list and as a DOM child of the annotation, so the two views stay in
	 * step.
	 */
	public static Element getOrCreateFirstAppInfo(XSDAnnotation annot) {
		Element result = null;
		EList<Element> elements = annot.getApplicationInformation();
		if (elements.size() > 0) { 
			result = elements.get(0);
		}
		else {
			result = annot.createApplicationInformation(null);
			elements.add(result);
			annot.getElement().appendChild(result);
		}
		
		return result;
	}
	
	/**
	 * Like the overload without a source, but only appinfo elements carrying the given source
	 * count, and a new one is created with that source.
	 */
	public static Element getOrCreateAppInfo(XSDAnnotation annot, String source) {
		Element result = null;
		EList<Element> elements = annot.getApplicationInformation(source);
		if (elements.size() > 0) { 
			result = elements.get(0);
		}
		else {
			result = annot.createApplicationInformation(source);
			elements.add(result);
			annot.getElement().appendChild(result);
		}
		
		return result;
	}
	
	/**
	 * When a DOM element exists, the element is deep-copied and a new component of the same EClass
	 * is built on top of it. Otherwise the model itself is deep-cloned.
	 */
	private static XSDConcreteComponent cloneComponent(XSDConcreteComponent xsdObj) {
		XSDConcreteComponent clone = null;
		Element element = xsdObj.getElement();
		if (element != null) {
			// clone the DOM element and build a new component on it
			element = (Element) element.cloneNode(true);
			clone = (XSDConcreteComponent)XSDFactory.eINSTANCE.create(xsdObj.eClass());
			clone.setElement(element);
		}
		else {
			clone = xsdObj.cloneConcreteComponent(true,true);
		}
		return clone;
	}
	
	public static XSDAttributeUse createNewAttributeDeclaration(XSDSchema xsdSchema, String attrName, XMLPrimitiveType xsdType) {
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDAttributeUse attributeUse = xsdFactory.createXSDAttributeUse();
		XSDAttributeDeclaration attributeDecl = xsdFactory.createXSDAttributeDeclaration();
		
		attributeDecl.setName(attrName);
		// The simple type is resolved by name in the XML Schema namespace; the name comes from the
		// primitive type's getXSDSimpleType().
		attributeDecl.setTypeDefinition(xsdSchema.resolveSimpleTypeDefinition("http://www.w3.org/2001/XMLSchema", xsdType.getXSDSimpleType()));
		attributeUse.setAttributeDeclaration(attributeDecl);
		// The use holds the declaration both as its content, which makes it a locally owned
		// declaration, and as the declaration that lookups such as getAllAttributes read.
		attributeUse.setContent(attributeDecl);
		
		return attributeUse;
	}
	
	public static XSDAttributeUse createNewAttributeDeclaration(XSDSchema xsdSchema, Attribute attr) {
		String xmlName = genXMLAttrName(attr);
		XMLPrimitiveType xmlType = XMLPrimitiveType.valueOf(attr.getType());
		// Primitive kinds with no single simple type (Unavailable, List, ListOfUnion) fall back to
		// AnySimpleType.
		if (xmlType == XMLPrimitiveType.Unavailable || xmlType == XMLPrimitiveType.List || xmlType == XMLPrimitiveType.ListOfUnion) {
			xmlType = XMLPrimitiveType.AnySimpleType;
		}
		XSDAttributeUse newAttr = createNewAttributeDeclaration(xsdSchema, xmlName, xmlType);
		if (attr.isRequired()) {
			// Marks the use as required through both the boolean flag and the use category.
			newAttr.setRequired(true);
			newAttr.setUse(XSDAttributeUseCategory.REQUIRED_LITERAL);
		}
		
		return newAttr;
	}

	public static String convertToXMLQName(String str) {
		// According to W3C spec, 
		// QName is composed of letters, digits, _ (underscore), - (hyphen), . (period) and combining and extending characters
		StringBuffer qname = new StringBuffer();
		// Only the space character is removed. An input that is empty or all spaces gives an empty
		// string.
		String name = str.replaceAll(" ", "");
		if (name.length() > 0) {
			// First letter must be character or _
			char c = name.charAt(0);
			if (!XMLChar.isNCNameStart(c)) {
				// A character that is not allowed is written as _x, its code in uppercase hex,
				// then _. Example: "1 st" becomes "1st", and the leading '1' is not a valid NCName
				// start, so the result is "_x31_st".
				String x = String.format("_x%X_", (int)c);
				qname.append(x);
			}
			else {
				qname.append(c);
			}
			for (int i=1; i<name.length(); i++) {
				c = name.charAt(i);

				// Later characters only need to be NCName characters, so '1' in "a1" is kept but
				// '/' in "a/b" gives "a_x2F_b".
				if (!XMLChar.isNCName(c)) {
					String x = String.format("_x%X_", (int)c);
					qname.append(x);
				}
				else {
					qname.append(c);
				}
			}
		}
		return qname.toString();
	}

	/**
	 * Same escaping scheme as convertToXMLQName, but it checks the general Name rules, which also
	 * allow ':'. So "a:b" is kept as it is, while "1x" still becomes "_x31_x".
	 */
	public static String convertToXMLAttrName(String str) {
		// According to W3C spec, 
		// QName is composed of letters, digits, _ (underscore), - (hyphen), . (period) and combining and extending characters
		StringBuffer qname = new StringBuffer();
		String name = str.replaceAll(" ", "");
		if (name.length() > 0) {
			// First letter must be character or _ or :
			char c = name.charAt(0);
			if (!XMLChar.isNameStart(c)) {
				String x = String.format("_x%X_", (int)c);
				qname.append(x);
			}
			else {
				qname.append(c);
			}
			for (int i=1; i<name.length(); i++) {
				c = name.charAt(i);

				if (!XMLChar.isName(c)) {
					String x = String.format("_x%X_", (int)c);
					qname.append(x);
				}
				else {
					qname.append(c);
				}
			}
		}
		return qname.toString();
	}
	
	public static void getAllSchemaExternalReferences(XSDSchema xsdSchema, Map<String, SchemaRefType> refs, String baseDir) throws UtilException {
		try {
			Iterator<XSDSchemaContent> itc = xsdSchema.getContents().iterator();
			while (itc.hasNext()) {
				XSDSchemaContent content = itc.next();
				if (content instanceof XSDSchemaDirective) {
					XSDSchemaDirective directive = (XSDSchemaDirective) content;
					
					// Directives of a kind other than import, include or redefine are still
					// recorded, as UNKNOWN.
					SchemaRefType refType = SchemaRefType.UNKNOWN;
					if (directive instanceof XSDImport) {
						refType = SchemaRefType.XSDImport;
					}
					else if (directive instanceof XSDInclude) {
						refType = SchemaRefType.XSDInclude;
					}
					else if (directive instanceof XSDRedefine) {
						refType = SchemaRefType.XSDRedefine;
					}

					// The schema location is always appended to baseDir as a relative path.
					// Example: base /s with location common/t.xsd gives key /s/common/t.xsd and
					// new base /s/common.
					File f = new File(baseDir + File.separator + directive.getSchemaLocation());
					String newBase = f.getCanonicalFile().getParent();
					// put returns the previous kind for this canonical path. Only a first sighting
					// (null) leads to recursion, which stops endless loops when schemas reference
					// each other; the stored kind is still overwritten by the latest one.
					SchemaRefType type = refs.put(f.getCanonicalPath(), refType);
					XSDSchema child = directive.getResolvedSchema();
					if (child != null) {
						if (type == null) {
							getAllSchemaExternalReferences(child, refs, newBase);
						}
					}
				}
			}
		} 
		catch (IOException e) {
			throw new UtilException(e);
		}
	}
	
	public static String genXMLAttrName(Attribute attr) {
		// Keeps an already stored XML name.
		return genXMLAttrName(attr, false);
	}

	/**
	 * With no stored name (or with force), the name is converted and checked against earlier
	 * Attribute siblings in the container. The attribute must have a container. On the first
	 * clash, its 1-based index among all of the container's contents is appended.
	 */
	public static String genXMLAttrName(Attribute attr, boolean force) {
		if ( force || !isNotEmpty(attr.getXmlNCName())) {
			String xmlname = XSDUtil.convertToXMLAttrName(attr.getName());
			EObject parent = attr.eContainer();
			Iterator<EObject> ite = parent.eContents().iterator();
			while (ite.hasNext()) {
				EObject item = ite.next();
				if (item instanceof Attribute) {
					// Reaching the attribute itself ends the scan, so only siblings that come
					// before it can cause a clash.
					if (item.equals(attr)) {
						break;
					}
					else {
						// When force is true and a stored name exists, this check fails, so the
						// converted name is returned without a suffix. Example: contents [n, "a
						// b", "ab"] give the third item "ab3".
						if ( !isNotEmpty(attr.getXmlNCName()) && XSDUtil.convertToXMLAttrName(((Attribute) item).getName()).equals(xmlname)) {
							// The suffix is not checked again, so it could still clash with
							// another sibling's name.
							xmlname = xmlname + (parent.eContents().indexOf(attr) + 1);
							break;
						}
					}
				}
			}
			return xmlname;
		} else {
			return attr.getXmlNCName();
		}
	}
	
	public static String genXMLName(Node node) {
		return genXMLName(node, false);
	}

	public static String genXMLName(Node node, boolean force) {
		// Same rule as genXMLAttrName, applied to Node siblings. A node with no container keeps
		// the plain converted name.
		if ( force || !isNotEmpty(node.getXmlNCName())) {
			String xmlname = XSDUtil.convertToXMLQName(node.getName());
			EObject parent = node.eContainer();
			if (parent != null) {
				Iterator<EObject> ite = parent.eContents().iterator();
				while (ite.hasNext()) {
					EObject item = ite.next();
					if (item instanceof Node) {
						if (item.equals(node)) {
							break;
						}
						else {
							if ( !isNotEmpty(node.getXmlNCName()) && XSDUtil.convertToXMLQName(((Node) item).getName()).equals(xmlname)) {
								xmlname = xmlname + (parent.eContents().indexOf(node) + 1);
								break;
							}
						}
					}
				}
			}
			return xmlname;
		} else {
			return node.getXmlNCName();
		}
	}

	public static String genXMLName(TargetRoot root) {
		return genXMLName(root, false);
	}

	public static String genXMLName(TargetRoot root, boolean force) {
		// A target root has no siblings to clash with, so only the name conversion is applied.
		if (force || !isNotEmpty(root.getXmlNCName())) {
			String xmlname = XSDUtil.convertToXMLQName(root.getName());
			return xmlname;
		} else {
			return root.getXmlNCName();
		}
	}

	/**
	 * Null and the empty string both count as empty.
	 */
	private static boolean isNotEmpty(String s) {
		boolean result = false;
		if (s == null || s.length() == 0){
			
		} else {
			result = true;
		}
		return result;
	}

}
