/*
 * Builds a new XML Schema from a target model tree. generateXSDSchema creates the schema: either a
 * blank one in the target root's namespace or a shallow clone of the original schema. It then adds
 * a root element whose sequence type holds one particle per top-level node. generateXSDComponent
 * recurses depth-first. For each node it finds the original type through the metadata repository's
 * data guide and builds the child declarations first, then either reuses a compatible type already
 * generated or creates a new simple or complex type. A single xsdTypeMap, keyed by original type
 * name, is shared across the whole recursion and drives both type reuse and unique type naming. A
 * progress monitor can cancel the build, which makes the methods return null.
 */
package com.ibm.hcls.sdg.targetmodel.xsd;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.BuildProgressMonitor;
import com.ibm.hcls.sdg.util.ElementDeclInfo;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.XSDTypeInfo;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.hcls.sdg.util.XSDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDContentTypeCategory;
import org.eclipse.xsd.XSDDerivationMethod;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDForm;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDSchemaBuildingTools;

/**
 * Holds only the factory, the monitor and the element-id option. Per-build state such as
 * xsdTypeMap is created inside generateXSDSchema, so one builder can run several builds.
 */
public class TargetModelXSDBuilder {
	/**
	 * A type name equal to this value is never used as the base for a generated type name (see the
	 * naming step in generateXSDComponent).
	 */
	private static final String ANY_PSVI_TYPE = XMLPrimitiveType.AnyType.getXSDSimpleType();
	/**
	 * Together with the prefix and QName separator, genPathStep turns a step name such as Item
	 * into /target:Item.
	 */
	private static final String PATH_SEPARATOR = "/";
	private static final String QNAME_SEPARATOR = ":";
	private static final String XPATH_ATTR_PREFIX = "@";
	private static final String TYPE_SUFFIX = "Type";
	private static final String TYPE_SEP = "_";
	/**
	 * Namespace and local name that identify an xsi:type attribute, which is skipped rather than
	 * reported when it has no declaration in the original complex type.
	 */
	private static final String XSI_NSURI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSI_TYPE_NAME = "type";
	private static final String TARGET_NAMESPACE_PREFIX = "target";
	/**
	 * Static and mutable, so it affects every builder. While true, only SAME compatibility reuses
	 * a generated type, and the CONTAIN, OVERLAP and SAME_EXCEPT_OCCUR branches in
	 * findCompatibleTypeDefinition are never taken.
	 */
	private static boolean EXACT_TYPE_MATCH_SWITCH = true;
	/**
	 * Public static switch. When true, the original schema is included or imported, original
	 * attribute declarations are cloned instead of created fresh, and an original complex type may
	 * be reused directly.
	 */
	public static boolean REUSE_TYPE_FROM_ORIGINAL_SCHEMA = false;

	private XSDFactory xsdFactory = null;
	private BuildProgressMonitor progressMonitor = null;
	/**
	 * When true, the root type and every generated complex type get the extra id attribute, and
	 * simple-content elements become complex extensions. It also disables the built-in simple type
	 * shortcut in findCompatibleTypeDefinition.
	 */
	private boolean addElementIdAttribute = false;

	/**
	 * The monitor may be null; every use checks for null first.
	 */
	public TargetModelXSDBuilder(BuildProgressMonitor progressMonitor) {
		xsdFactory = XSDFactory.eINSTANCE;
		this.progressMonitor = progressMonitor;
	}

	public void setAddElementIdAttribute(boolean addElementIdAttribute) {
		this.addElementIdAttribute = addElementIdAttribute;
	}

	/**
	 * Generate target XSD from the given target model
	 *
	 * @param mdrep
	 * @param origXSDSchema
	 * @param targetRoot
	 * @param origXSDtypeMap
	 * @throws XSDException
	 */
	public XSDSchema generateXSDSchema(MetadataRepository mdrep,
			XSDSchema origXSDSchema, TargetRoot targetRoot,
			Map<Object, XSDTypeDefinition> origXSDtypeMap) throws XSDException {
		DecompositionAnnotation da = new DecompositionAnnotation();
	    String targetNsPrefix = null;
		String targetNsUri = null;
		XSDSchema targetSchema = null;

		// A non-empty target namespace gives a fresh schema bound to the prefix target with
		// qualified element form. Otherwise the original schema is cloned without deep copying and
		// keeps its namespace.
		if (StringUtil.isNotEmpty(targetRoot.getNamespaceURI())) {
			targetNsPrefix = TARGET_NAMESPACE_PREFIX;
			targetNsUri = targetRoot.getNamespaceURI();
			targetSchema = XSDSchemaBuildingTools.getBlankSchema(xsdFactory, targetNsPrefix, targetNsUri, null, null);
			targetSchema.setElementFormDefault(XSDForm.QUALIFIED_LITERAL);
		} else {
			targetSchema = (XSDSchema) origXSDSchema.cloneConcreteComponent(false, false);
			targetNsUri = targetSchema.getTargetNamespace();
			targetNsPrefix = TARGET_NAMESPACE_PREFIX;
			// Binds the prefix target to the cloned schema's namespace, so steps built by
			// genPathStep use a declared prefix in both branches.
			targetSchema.getQNamePrefixToNamespaceMap().put(targetNsPrefix, targetNsUri);
		}

		if (REUSE_TYPE_FROM_ORIGINAL_SCHEMA) {
			// XML Schema only allows include for the same target namespace, so a different
			// namespace needs an import instead.
			if (targetNsUri.equals(origXSDSchema.getTargetNamespace())) {
				XSDInclude origSchemaInclude = xsdFactory.createXSDInclude();
				origSchemaInclude.setResolvedSchema(origXSDSchema);
				targetSchema.getContents().add(origSchemaInclude);
				// The location is set after the directive is added to the schema contents, for
				// both include and import.
				origSchemaInclude.setSchemaLocation(origXSDSchema.getSchemaLocation());
			} else {
				XSDImport origSchemaImport = xsdFactory.createXSDImport();
				origSchemaImport.setResolvedSchema(origXSDSchema);
				targetSchema.getContents().add(origSchemaImport);
				origSchemaImport.setSchemaLocation(origXSDSchema.getSchemaLocation());
			}
		}

		// Generate each target node if its type is not in the map
		HashMap<String, HashSet<XSDTypeInfo>> xsdTypeMap = new HashMap<String, HashSet<XSDTypeInfo>>();
		// Generate returned element declaration and add it to target schema
		XSDElementDeclaration ed = xsdFactory.createXSDElementDeclaration();
		// The root element is added now, but its type is attached only at the end, after the root
		// type has all its particles and attributes.
		ed.setName(XSDUtil.genXMLName(targetRoot));
		targetSchema.getContents().add(ed);

		// Starts the path for the root, e.g. /target:Order; each child extends it with its own
		// step.
		String xPath = genPathStep(XSDUtil.genXMLName(targetRoot));
		// Generate complex type
		XSDComplexTypeDefinition rootType = xsdFactory.createXSDComplexTypeDefinition();
		// Named from getName plus Type, e.g. Order gives OrderType. This name is not checked
		// against xsdTypeMap.
		rootType.setName(targetRoot.getName() + TYPE_SUFFIX);
		XSDModelGroup rootTypeContent = xsdFactory.createXSDModelGroup();
		rootTypeContent.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
		XSDParticle rootParticle = xsdFactory.createXSDParticle();
		rootParticle.setContent(rootTypeContent);
		rootType.setContent(rootParticle);
		// Content and contentType get the same particle, the same pattern used for every generated
		// element-only type below.
		rootType.setContentType(rootParticle);

		targetSchema.getContents().add(rootType);

		// Each top-level node is built recursively; its returned declaration becomes one particle
		// of the root sequence, in model order.
		for (Element node : targetRoot.getNode()) {
			ElementDeclInfo edi = generateXSDComponent(mdrep, targetSchema, origXSDSchema, node, xsdTypeMap, da,
					xPath + genPathStep(XSDUtil.genXMLName(node)), targetRoot.isGenerateElementId(), origXSDtypeMap);
			// A null result together with a cancelled monitor aborts the whole build, and the
			// caller receives null instead of a partial schema.
			if (edi == null && progressMonitor != null && progressMonitor.isCanceled()) {
				return null;
			}

			Range nodeRange = edi.getOccurrences();
			// Occurrences collapse to two forms: min becomes 0 or 1, max becomes 1 or unbounded
			// (-1). E.g. a range 2..5 gives minOccurs 1 and maxOccurs -1; a range 0..1 gives 0 and
			// 1.
			int minOccurs = (nodeRange.getMin() >= 1 ? 1 : 0);
			int maxOccurs = (nodeRange.getMax() > 1 ? -1 : 1);

			XSDParticle childParticle = xsdFactory.createXSDParticle();
			childParticle.setContent(edi.getXSDElementDeclaration());
			childParticle.setMinOccurs(minOccurs);
			childParticle.setMaxOccurs(maxOccurs);
			rootTypeContent.getContents().add(childParticle);
		}

        // Added after the particles so the attribute sits on the finished root type.
        if (addElementIdAttribute) {
            addElementIdAttribute(targetSchema, rootType);
        }
		ed.setTypeDefinition(rootType);
		// The optional map records which type was produced for each model object, here the root
		// and its type.
		if (origXSDtypeMap != null) {
			origXSDtypeMap.put(targetRoot, rootType);
		}

		return targetSchema;
	}

	/**
	 * Generate an element declaration for the given target node
	 *
	 * @param mdrep
	 * @param targetSchema
	 * @param origXSDSchema
	 * @param topNode -- top target node
	 * @param xsdTypeMap -- to hold types generated for target model
	 * @param da
	 * @param xPath
	 * @param generateElementId
	 * @param origXSDTypeMap
	 * @throws XSDException
	 */
	public ElementDeclInfo generateXSDComponent(MetadataRepository mdrep,
			XSDSchema targetSchema, XSDSchema origXSDSchema, Node topNode,
			HashMap<String, HashSet<XSDTypeInfo>> xsdTypeMap,
			DecompositionAnnotation da, String xPath, boolean generateElementId,
			Map<Object, XSDTypeDefinition> origXSDTypeMap) throws XSDException {
		// Checked on entry to every recursive call, so cancelling stops the descent at the next
		// node. The sub-task text shows the node being processed.
		if (progressMonitor != null) {
			if (progressMonitor.isCanceled()) {
				return null;
			}
			progressMonitor.setSubTaskText(topNode.getName());
		}

		String topNodeName = topNode.getName();
		String origXSDElementName =  null;
		boolean isNew = false;
		String origXSDTypeName = null;
		String origXSDTypeNamespace= null;
		Range nodeOccurrence = null;
		EList<Attribute> attList = null;
		MemberAttributes origAttrs = null;
		PathNode origPathNode = null;

		// A LocalElement has no source in the original data, so isNew blocks type reuse. Its
		// generated XML name serves as the type name base and as the xsdTypeMap key.
		if (topNode instanceof LocalElement) {
			isNew = true;
			origXSDElementName = topNodeName;
			origXSDTypeName = XSDUtil.genXMLName(topNode);
			nodeOccurrence = extractOccurrence(topNode);
		} else if (topNode instanceof SourceElement) {
			// Get back element name in original model
			List<String> pathRefs = ((SourceElement)topNode).getPathRefs();
			// Only the first path reference is looked up. The path node is kept as origPathNode
			// only when there is exactly one reference, and is then used as a fallback for the
			// type lookup below.
			final String pathRef = pathRefs.get(0);
			PathNode pathNode = mdrep.getGlobalDataGuide().getPathNodeByReference(pathRef);
			origXSDTypeName = pathNode.getXSDTypeName();
			origXSDTypeNamespace = pathNode.getXSDTypeNamespace();
			origXSDElementName = pathNode.getName();
			nodeOccurrence = extractOccurrence(topNode); // Use the changed occurrence in target node
			origAttrs = pathNode.getAttributes();
			if (pathRefs.size() == 1) {
				origPathNode = pathNode;
			}
			attList = ((SourceElement) topNode).getAttribute();
		} else if (topNode instanceof SourceDescendentElement) {
			// Get back element name in original model
			List<String> pathRefs = ((SourceDescendentElement) topNode).getRelativePathRefs();
			final String pathRef = pathRefs.get(0);
			PathNode pathNode = mdrep.getGlobalDataGuide().getPathNodeByReference(pathRef);
			origXSDTypeName = pathNode.getXSDTypeName();
			origXSDTypeNamespace = pathNode.getXSDTypeNamespace();
			origXSDElementName = pathNode.getName();
			nodeOccurrence = extractOccurrence(topNode); // Use the changed occurrence in target node
			origAttrs = pathNode.getAttributes();
			if (pathRefs.size() == 1) {
				origPathNode = pathNode;
			}
			attList = ((SourceDescendentElement) topNode).getAttribute();
		}

		// ret carries the original element name; setActualName below records the target node's own
		// name.
		ElementDeclInfo ret = new ElementDeclInfo(origXSDElementName);

		// Generate a new element and set its type later
		XSDElementDeclaration newElementDecl = xsdFactory.createXSDElementDeclaration();
		// Uses the node's XML NCName when set; otherwise the name is converted from the display
		// name.
		newElementDecl.setName(StringUtil.isNotEmpty(topNode.getXmlNCName()) ? topNode.getXmlNCName() : XSDUtil.convertToXMLQName(topNode.getName()));
		newElementDecl.setTargetNamespace(targetSchema.getTargetNamespace());
		ret.setActualName(topNodeName);
		ret.setOccurrences(nodeOccurrence);
		ret.setOriginalNode(topNode);

		// Generate or find the new TypeDefinition for this element
		// If the orig xsd doesn't have such element, it's a new local element: must not reuse existing type
		XSDTypeDefinition origXSDType = null;
		// Resolves by name, with the namespace when one is known; otherwise searches the original
		// schema for the single path node. Otherwise origXSDType stays null.
		if (StringUtil.isNotEmpty(origXSDTypeName)) {
			origXSDType = origXSDTypeNamespace == null ? origXSDSchema.resolveTypeDefinition(origXSDTypeName) : origXSDSchema.resolveTypeDefinition(origXSDTypeNamespace, origXSDTypeName);
		} else if (origPathNode != null) {
		    origXSDType = XSDUtil.findXSDTypeDefinition(origXSDSchema, origPathNode);
		}

		EList<? extends Node> pathNodes = topNode.getNode();

		// Iterate over all child nodes to build its XSDTypeDefinition
		TreeSet<String> orderedPathNodes = new TreeSet<String>(); // For checking the order of node
		// Generate children component
		ArrayList<ElementDeclInfo> childEdis = new ArrayList<ElementDeclInfo>();
		// Children are built before this node's type is chosen. Their declarations and occurrences
		// are needed to build or match this type, and mergeWithChildElemDeclInfo folds their info
		// into ret for the descendant check in findCompatibleTypeDefinition.
		for (Node pathNode : pathNodes) {
			ElementDeclInfo edi = generateXSDComponent(mdrep, targetSchema, origXSDSchema, pathNode, xsdTypeMap, da,
					xPath + genPathStep(XSDUtil.genXMLName(pathNode)), generateElementId, origXSDTypeMap);
			if (edi == null && progressMonitor != null && progressMonitor.isCanceled()) {
				return null;
			}
			ret.mergeWithChildElemDeclInfo(edi);

			// E.g. element item of type itemType with range 0..1 gives itemitemType01.
			String orderID = buildTypeKey(edi.getXSDElementDeclaration(), edi.getOccurrences());

			// Add type key into ordered set
			orderedPathNodes.add(orderID);

			// Add obtained child element to holder list
			childEdis.add(edi);
		}

		XSDTypeDefinition newElementTypeDef = null;
		XSDTypeDefinition origXTD = null;

		// Find an existing compatible type before create new one
		if (!isNew && (origXTD = findCompatibleTypeDefinition(targetSchema, origXSDType, ret, childEdis, attList, xsdTypeMap)) != null) {
			newElementDecl.setTypeDefinition(origXTD);
		} else {
			// Try to create a type name from element name
			String typeNameBase = newElementDecl.getName();
			if (StringUtil.isNotEmpty(origXSDTypeName) && !origXSDTypeName.equals(ANY_PSVI_TYPE)) {
				typeNameBase = origXSDTypeName;
			}
			String newTypeName = typeNameBase + TYPE_SUFFIX;
			// Uniqueness is checked only against types recorded in xsdTypeMap. On a collision the
			// element name is inserted (Address_shipToType), then a counter is appended:
			// Address_shipToType0, Address_shipToType1, and so on.
			if (isTypeNameUsed(xsdTypeMap, newTypeName)) {
				String newTypeNameBase = newTypeName;
				// The element name is not inserted when it already equals the candidate ignoring
				// case; e.g. type foo with element fooType goes straight to the numbered forms
				// fooType0, fooType1, and so on.
				if (!newTypeName.equalsIgnoreCase(newElementDecl.getName())) {
					newTypeNameBase = typeNameBase + TYPE_SEP + newElementDecl.getName() + TYPE_SUFFIX;
				}
				String ext = "";
				int counter = 0;
				while (isTypeNameUsed(xsdTypeMap, newTypeNameBase + ext)) {
					ext = Integer.toString(counter++);
				}
				newTypeName = newTypeNameBase + ext;
			}

			// Create and initialize new type definition with the same structure and facets as the type of orig node.
			// If it's not the case (e.g. structurally different): create a new XSDTypeDef, set its content type and add the new XSDElementDeclaration with this new XSDTypeDef
			if (!isNew && origXSDType instanceof XSDSimpleTypeDefinition && pathNodes.size() == 0) {
				// With element id: extend the orig type's base and add an id attribute
				if (addElementIdAttribute) {
	                // With the id option, a simple type cannot carry the attribute, so a complex
	                // type derived by extension is built instead.
	                newElementTypeDef = xsdFactory.createXSDComplexTypeDefinition();
	                newElementTypeDef.setTargetNamespace(targetSchema.getTargetNamespace());
	                newElementTypeDef.setName(newTypeName);
	                ((XSDComplexTypeDefinition)newElementTypeDef).setDerivationMethod(XSDDerivationMethod.EXTENSION_LITERAL);

	                // A built-in XML Schema type is its own base; otherwise the base comes from
	                // XSDUtils.getBaseType. The base and an empty simple content are set only when
	                // that base is a built-in type.
	                XSDSimpleTypeDefinition neBase = ObjectUtil.stringEquals(origXSDType.getTargetNamespace(), "http://www.w3.org/2001/XMLSchema") ?
	                        (XSDSimpleTypeDefinition)origXSDType :
	                        (XSDSimpleTypeDefinition)XSDUtils.getBaseType(origXSDType);

	                if (ObjectUtil.stringEquals(neBase.getTargetNamespace(), "http://www.w3.org/2001/XMLSchema")) {
	                    XSDSimpleTypeDefinition baseType = targetSchema.resolveSimpleTypeDefinition(neBase.getTargetNamespace(), neBase.getName());
	                    ((XSDComplexTypeDefinition)newElementTypeDef).setBaseTypeDefinition(baseType);
	                    XSDSimpleTypeDefinition content = xsdFactory.createXSDSimpleTypeDefinition();
	                    ((XSDComplexTypeDefinition)newElementTypeDef).setContent(content);
	                    ((XSDComplexTypeDefinition)newElementTypeDef).setContentType(content);
	                }

	                addElementIdAttribute(targetSchema, (XSDComplexTypeDefinition) newElementTypeDef);
				} else {
				    // Build target node as simple type, if the orig type is simple type and orig node has no child
				    newElementTypeDef = (XSDTypeDefinition)origXSDType.cloneConcreteComponent(true, false);
				    // If type is builtin type, don't reset namespace
	                if (StringUtil.isNotEmpty(origXSDType.getTargetNamespace()) && origXSDType.getTargetNamespace().equals("http://www.w3.org/2001/XMLSchema")) {
	                } else {
	                    newElementTypeDef.setTargetNamespace(targetSchema.getTargetNamespace()); // To avoid different namespace between original and new type
	                    newElementTypeDef.setName(newTypeName);
	                }
				}
				targetSchema.getContents().add(newElementTypeDef);
			} else {
				// Complex path, used for new nodes, nodes with children, and nodes whose original
				// type is complex or unresolved.
				newElementTypeDef = xsdFactory.createXSDComplexTypeDefinition();
				XSDComplexTypeDefinition newXSDCTypeDef = (XSDComplexTypeDefinition)newElementTypeDef;
				newXSDCTypeDef.setTargetNamespace(targetSchema.getTargetNamespace());
				newElementTypeDef.setName(newTypeName);
				targetSchema.getContents().add(newElementTypeDef);

				// Set complexType content (from the original type or element declaration type)
				boolean hasChildElements = false;
				// A mixed original stays mixed. A simple-content original with a simple base
				// copies its derivation only when the node has no children; with children it falls
				// back to mixed.
				if (origXSDType != null && origXSDType instanceof XSDComplexTypeDefinition) {
					XSDComplexTypeDefinition castedXSDTypeDef = (XSDComplexTypeDefinition) origXSDType;
					if ((castedXSDTypeDef.isSetMixed() && castedXSDTypeDef.isMixed()) ||
							(castedXSDTypeDef.getContentTypeCategory() == XSDContentTypeCategory.MIXED_LITERAL)) {
						((XSDComplexTypeDefinition)newElementTypeDef).setMixed(true);
						((XSDComplexTypeDefinition)newElementTypeDef).setContentTypeCategory(XSDContentTypeCategory.MIXED_LITERAL);
						ret.setMixed(true);
					} else if ((castedXSDTypeDef.getContentType() instanceof XSDSimpleTypeDefinition || castedXSDTypeDef.getContent() instanceof XSDSimpleTypeDefinition) &&
							castedXSDTypeDef.getBaseTypeDefinition() instanceof XSDSimpleTypeDefinition){
						if (pathNodes.size() == 0) {
							XSDSimpleTypeDefinition baseSimpleTypeDef = null;
							// Here hasChildElements marks simple content, which makes the later
							// step skip the sequence model group.
							hasChildElements = true;
							((XSDComplexTypeDefinition)newElementTypeDef).setDerivationMethod(castedXSDTypeDef.getDerivationMethod());

							XSDTypeDefinition baseExtension = castedXSDTypeDef.getBaseTypeDefinition();
							// A built-in base is resolved in the target schema; any other base is
							// cloned into the target schema contents.
							if ("http://www.w3.org/2001/XMLSchema".equals(baseExtension.getTargetNamespace())) {
								baseSimpleTypeDef = targetSchema.resolveSimpleTypeDefinition("http://www.w3.org/2001/XMLSchema", baseExtension.getName());
							} else {
								baseSimpleTypeDef = (XSDSimpleTypeDefinition) baseExtension.cloneConcreteComponent(true, false);
								targetSchema.getContents().add(baseSimpleTypeDef);
							}

							((XSDComplexTypeDefinition)newElementTypeDef).setBaseTypeDefinition(baseSimpleTypeDef);
							XSDSimpleTypeDefinition cloneBaseType = xsdFactory.createXSDSimpleTypeDefinition();
							((XSDComplexTypeDefinition)newElementTypeDef).setContent(cloneBaseType);
							((XSDComplexTypeDefinition)newElementTypeDef).setContentType(cloneBaseType);
						} else {
							((XSDComplexTypeDefinition)newElementTypeDef).setMixed(true);
							((XSDComplexTypeDefinition)newElementTypeDef).setContentTypeCategory(XSDContentTypeCategory.MIXED_LITERAL);
							ret.setMixed(true);
						}
					}
				} else {
					((XSDComplexTypeDefinition)newElementTypeDef).setMixed(true);
					((XSDComplexTypeDefinition)newElementTypeDef).setContentTypeCategory(XSDContentTypeCategory.MIXED_LITERAL);
					ret.setMixed(true);
				}

				// Loop through all the attributes of the target node
				if (attList != null) {
					// Try to clone orig node atts if there are. If check fails: create a new attribute
					if (origXSDType != null && origXSDType instanceof XSDComplexTypeDefinition && REUSE_TYPE_FROM_ORIGINAL_SCHEMA) {
						XSDComplexTypeDefinition castedXSDTypeDef = (XSDComplexTypeDefinition) origXSDType;
						for (Attribute afd : attList) {
							XSDAttributeGroupContent xsdAttDecl = XSDUtil.findAttributeDeclaration(castedXSDTypeDef, afd.getName());
							if (xsdAttDecl != null) {
								XSDAttributeGroupContent cloneXSDAtt = (XSDAttributeGroupContent)xsdAttDecl.cloneConcreteComponent(true, false);
								newXSDCTypeDef.getAttributeContents().add(cloneXSDAtt);
								newXSDCTypeDef.getAttributeUses().add((XSDAttributeUse)cloneXSDAtt);
							}
							else { //if no att found in source node, then check xsi:type
								MemberAttributes.Item ai = origAttrs.findAttribute(afd.getOrigNamespaceURI(), afd.getOrigName());
								if (ai != null && ai.getLocalName().equals(XSI_TYPE_NAME) && ai.getNamespaceURI().equals(XSI_NSURI)) {
									continue;
								}

								throw new XSDException(NLS.bind(Messages.TargetModelXSDBuilder_Attribute_NotFound, new Object[]{afd.getName(), topNode.getName(), castedXSDTypeDef.getName()}));
							}
						}
					} else {
						// Without reuse, each attribute gets a fresh declaration built from the
						// target Attribute. It is added to both attribute contents and attribute
						// uses, as in the clone branch.
						for (Attribute afd : attList) {
							XSDAttributeUse newXSDAtt = XSDUtil.createNewAttributeDeclaration(targetSchema, afd);
							newXSDCTypeDef.getAttributeContents().add(newXSDAtt);
							newXSDCTypeDef.getAttributeUses().add(newXSDAtt);
						}
					}
				}

				// The child particles follow the same occurrence collapse as the root, in child
				// order.
				if (!hasChildElements) {
					XSDModelGroup typeModelGroup = xsdFactory.createXSDModelGroup();
					typeModelGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);

					XSDParticle newElementTypeParticle = xsdFactory.createXSDParticle();
					newElementTypeParticle.setContent(typeModelGroup);
					newXSDCTypeDef.setContent(newElementTypeParticle);
					newXSDCTypeDef.setContentType(newElementTypeParticle);

					for (ElementDeclInfo edi : childEdis) {
						Range nodeRange = edi.getOccurrences();
						int minOccurs = (nodeRange.getMin() >= 1 ? 1 : 0);
						int maxOccurs = (nodeRange.getMax() > 1 ? -1 : 1);

						XSDParticle childParticle = xsdFactory.createXSDParticle();
						childParticle.setContent(edi.getXSDElementDeclaration());
						childParticle.setMinOccurs(minOccurs);
						childParticle.setMaxOccurs(maxOccurs);
						typeModelGroup.getContents().add(childParticle);
					}
				}

                // Added last, after any content or attributes set above.
                if (addElementIdAttribute) {
                    addElementIdAttribute(targetSchema, newXSDCTypeDef);
                }
			}

			newElementDecl.setTypeDefinition(newElementTypeDef);
			// Only freshly built types are recorded, under the original type name. A later node
			// with the same original type can then reuse the type or get a distinct name.
			addNewType2Map(origXSDTypeName, childEdis, newElementTypeDef, xsdTypeMap);
		}

		ret.setXSDElementDeclaration(newElementDecl);
		if (origXSDTypeMap != null) {
			// Records the element's final type, whether reused or new.
			origXSDTypeMap.put(topNode, newElementDecl.getType());
		}
		return ret;
	}

	public BuildProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}

	public void setProgressMonitor(BuildProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	/**
	 * Linear scan over every recorded type, so its cost grows with the number of types generated
	 * so far.
	 */
	private boolean isTypeNameUsed(
			HashMap<String, HashSet<XSDTypeInfo>> xsdTypeMap,
			String newTypeName) {
		boolean ret = false;
		for (HashSet<XSDTypeInfo> typeSet : xsdTypeMap.values()) {
			for (XSDTypeInfo typeInfo : typeSet) {
				if (typeInfo.getTypeDefinition().getName().equals(newTypeName)) {
					ret = true;
					break;
				}
			}
			if (ret) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns null when no type is found. It tries, in order: a built-in simple type, when there
	 * are no children or attributes and the id option is off; then types already generated for the
	 * same original type name; then the original complex type itself, when reuse is on.
	 */
	private XSDTypeDefinition findCompatibleTypeDefinition(XSDSchema targetSchema,
			XSDTypeDefinition origXSDType, ElementDeclInfo ret,
			ArrayList<ElementDeclInfo> childEdis,
			EList<Attribute> attributes,
			HashMap<String, HashSet<XSDTypeInfo>> xsdTypeMap) {

		XSDTypeDefinition gotXTD = null;
		XSDTypeInfo matchedXTI = null;
		if (origXSDType == null) return null;

		if (!addElementIdAttribute && origXSDType instanceof XSDSimpleTypeDefinition && StringUtil.isNotEmpty(origXSDType.getTargetNamespace()) &&
				origXSDType.getTargetNamespace().equals("http://www.w3.org/2001/XMLSchema") &&
				(childEdis == null || childEdis.isEmpty()) && (attributes == null || attributes.isEmpty())) {
			gotXTD = targetSchema.resolveSimpleTypeDefinition("http://www.w3.org/2001/XMLSchema", origXSDType.getName());
		} else {
			// Look up the types already generated for the orig type name
			HashSet<XSDTypeInfo> typeSet = xsdTypeMap.get(origXSDType.getName());
			if (typeSet != null) {
				// Candidates whose name ret reports among its descendants' types are skipped. The
				// rest are accepted on SAME; with the exact switch off, CONTAIN also accepts, and
				// OVERLAP or SAME_EXCEPT_OCCUR take the type returned by amendTypeDefinition.
				for (XSDTypeInfo txt : typeSet) {
					// Check if type of txt is containing any of descendent types of ret
						if (ret.containXSDTypeInDescendent(txt.getTypeDefinition().getName())) {
							continue;
					}

					// Get type compatibility
					XSDTypeInfo.CompatibiltyType compatibilityType = txt.isCompatible(origXSDType, childEdis, attributes);
					// If defined types are same: reuse the generated type
					if (compatibilityType == XSDTypeInfo.CompatibiltyType.SAME ||
							(compatibilityType == XSDTypeInfo.CompatibiltyType.CONTAIN && !EXACT_TYPE_MATCH_SWITCH)) {
						// found the type having same structure data
						matchedXTI = txt;
						break;
					} else if (!EXACT_TYPE_MATCH_SWITCH &&
							(compatibilityType == XSDTypeInfo.CompatibiltyType.OVERLAP ||
							compatibilityType == XSDTypeInfo.CompatibiltyType.SAME_EXCEPT_OCCUR)) {
						gotXTD = txt.amendTypeDefinition(origXSDType, childEdis, attributes);
						break;
					}
				}

				if (matchedXTI != null) {
					gotXTD = matchedXTI.getTypeDefinition();
				}
			}
		}

		//If still not found, find the orig type if it's complex type and reuse flag is turn on
		if (gotXTD == null && REUSE_TYPE_FROM_ORIGINAL_SCHEMA && origXSDType instanceof XSDComplexTypeDefinition) {
			XSDTypeInfo origTypeInfo = new XSDTypeInfo(origXSDType);
			if (origTypeInfo.isCompatible(origXSDType, childEdis, attributes) == XSDTypeInfo.CompatibiltyType.SAME) {
				gotXTD = origTypeInfo.getTypeDefinition();
			}
		}

		return gotXTD;
	}

	/**
	 * Groups generated types by original type name and creates the set on first use. A null name
	 * is a valid HashMap key. The child infos are stored with the type for later compatibility
	 * checks.
	 */
	private void addNewType2Map(String origTypeName,
			ArrayList<ElementDeclInfo> childEdis,
			XSDTypeDefinition newElementTypeDef,
			HashMap<String, HashSet<XSDTypeInfo>> xsdTypeMap) {
		HashSet<XSDTypeInfo> typeList = null;
		if ((typeList = xsdTypeMap.get(origTypeName)) == null) {
			typeList = new HashSet<XSDTypeInfo>();
			xsdTypeMap.put(origTypeName, typeList);
		}
		typeList.add(new XSDTypeInfo(newElementTypeDef, childEdis));
	}

	private String buildTypeKey(XSDElementDeclaration elementDeclaration, Range occurence) {
		// Concatenates min and max without a separator, e.g. range 1..3 gives 13.
		String occurenceString = String.valueOf(occurence.getMin()) + String.valueOf(occurence.getMax());
		return elementDeclaration.getName() + elementDeclaration.getType().getName() + occurenceString;
	}

	/**
	 * Delegates so the target node's own occurrence, not the original one, is used.
	 */
	private Range extractOccurrence(Node targetNode) {
		return TargetModelUtil.extractOccurrence(targetNode);
	}

	private String genPathStep(String stepName) {
		return PATH_SEPARATOR + TARGET_NAMESPACE_PREFIX + QNAME_SEPARATOR + stepName;
	}

	private String genPathAttribute(String stepName) {
		return PATH_SEPARATOR + XPATH_ATTR_PREFIX + stepName;
	}

	/**
	 * Creates the element-id attribute with a fixed name and the type from XSDTypeInfo. Like other
	 * attributes, it is added to both attribute contents and attribute uses.
	 */
	private void addElementIdAttribute(XSDSchema targetSchema, XSDComplexTypeDefinition newXSDCTypeDef) {
	    XSDAttributeUse newXSDAtt = XSDUtil.createNewAttributeDeclaration(targetSchema, "mqsi_internal_",
	            XSDTypeInfo.ELEMENT_ID_ATTR_XSD_TYPE);
	    newXSDCTypeDef.getAttributeContents().add(newXSDAtt);
	    newXSDCTypeDef.getAttributeUses().add(newXSDAtt);
	}
}
