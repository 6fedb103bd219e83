/*
 * Stand-in for the Message Broker Toolkit mapping (MSL) API class com.ibm.msl.mapping.xml.util.XSDUtils:
 * static helpers over the Eclipse XSD model. Written from this project's callers (com.ibm.hcls.sdg.util.XSDUtils).
 */
package com.ibm.msl.mapping.xml.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDConstraint;
import org.eclipse.xsd.XSDContentTypeCategory;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFeature;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.impl.XSDImportImpl;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.util.XSDConstants;

public class XSDUtils {

	private static final List<String> BASIC_PRIMITIVES = Arrays.asList("string", "boolean", "decimal", "float", "double", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"dateTime", "date", "time"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static XSDSchema schemaForSchema() {
		return XSDSchemaImpl.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
	}

	/** The built-in datatypes (the schema for schemas gives each the id of its name), without its utility types. */
	private static List<XSDSimpleTypeDefinition> builtInDatatypes() {
		List<XSDSimpleTypeDefinition> result = new ArrayList<XSDSimpleTypeDefinition>();
		for (XSDTypeDefinition t : schemaForSchema().getTypeDefinitions())
			if (t instanceof XSDSimpleTypeDefinition && t.getElement() != null && t.getName().equals(t.getElement().getAttribute("id"))) //$NON-NLS-1$
				result.add((XSDSimpleTypeDefinition) t);
		return result;
	}

	private static boolean isXSDNamespace(XSDNamedComponent c) {
		return XSDConstants.isSchemaForSchemaNamespace(c.getTargetNamespace());
	}

	private static boolean isUrType(XSDTypeDefinition t) {
		return isXSDNamespace(t) && ("anyType".equals(t.getName()) || "anySimpleType".equals(t.getName())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String ns(String namespace) {
		return namespace == null || namespace.length() == 0 ? null : namespace;
	}

	/** Named component of the list with the given namespace (null: any, the schema's target namespace first) and name. */
	private static <T extends XSDNamedComponent> T find(List<T> list, XSDSchema schema, String namespace, boolean anyNamespace, String name) {
		T found = null;
		for (T c : list) {
			if (name.equals(c.getName())) {
				String cns = ns(c.getTargetNamespace());
				if (!anyNamespace && String.valueOf(cns).equals(String.valueOf(ns(namespace))))
					return c;
				if (anyNamespace && String.valueOf(cns).equals(String.valueOf(ns(schema.getTargetNamespace()))))
					return c;
				if (anyNamespace && found == null)
					found = c;
			}
		}
		return found;
	}

	/** Default literal of a built-in simple type given by name: 0 for numbers, false for booleans, else empty. */
	public static String getDefaultValue(String text) {
		XSDTypeDefinition type = find(schemaForSchema().getTypeDefinitions(), schemaForSchema(), null, true, text);
		XSDSimpleTypeDefinition primitive = type instanceof XSDSimpleTypeDefinition ? ((XSDSimpleTypeDefinition) type).getPrimitiveTypeDefinition() : null;
		String name = primitive == null ? "" : primitive.getName(); //$NON-NLS-1$
		if (name.equals("decimal") || name.equals("float") || name.equals("double")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return "0"; //$NON-NLS-1$
		return name.equals("boolean") ? "false" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static List<XSDTypeDefinition> getAllTypes(XSDSchema xsdSchema) {
		List<XSDTypeDefinition> types = new ArrayList<XSDTypeDefinition>();
		for (XSDSchema schema : getAllSchemas(xsdSchema))
			for (XSDTypeDefinition t : schema.getTypeDefinitions())
				if (!types.contains(t))
					types.add(t);
		return types;
	}

	public static XSDTypeDefinition findMatchingType(EObject eObject, String typeName) {
		XSDSchema schema = getSchema(eObject);
		return schema == null ? null : getTypeDef(schema, typeName);
	}

	public static XSDFeature findMatchingContent(List<XSDFeature> contents, String name) {
		for (XSDFeature f : contents)
			if (name.equals(f.getResolvedFeature().getName()))
				return f;
		return null;
	}

	public static XSDFeature findMatchingContent(List<XSDFeature> contents, String namespace, String name) {
		for (XSDFeature f : contents)
			if (name.equals(f.getResolvedFeature().getName())
					&& String.valueOf(ns(namespace)).equals(String.valueOf(ns(f.getResolvedFeature().getTargetNamespace()))))
				return f;
		return null;
	}

	public static XSDTypeDefinition getNamedType(XSDSchema schema, String name) {
		return getTypeDef(schema, name);
	}

	/** Element declarations and wildcards of the content, through nested groups; choice groups are entered only if inchoiceGroup. */
	public static List<XSDConcreteComponent> getFlattenedContent(EObject eObject, boolean inchoiceGroup) {
		List<XSDConcreteComponent> result = new ArrayList<XSDConcreteComponent>();
		EObject start = eObject instanceof XSDFeature ? getXSDType(eObject) : eObject;
		if (start instanceof XSDComplexTypeDefinition)
			start = getModelGroup((XSDComplexTypeDefinition) start);
		else if (start instanceof XSDParticle)
			start = ((XSDParticle) start).getContent();
		flatten(start, result, inchoiceGroup, true);
		return result;
	}

	private static <T> void flatten(EObject content, List<T> out, boolean intoChoice, boolean top) {
		if (content instanceof XSDModelGroupDefinition)
			content = ((XSDModelGroupDefinition) content).getResolvedModelGroupDefinition().getModelGroup();
		if (content instanceof XSDModelGroup && (top || intoChoice || ((XSDModelGroup) content).getCompositor() != XSDCompositor.CHOICE_LITERAL)) {
			for (XSDParticle p : ((XSDModelGroup) content).getParticles())
				flatten(p.getContent(), out, intoChoice, false);
		} else if (content != null) {
			@SuppressWarnings("unchecked")
			T t = (T) content;
			out.add(t);
		}
	}

	private static List<XSDAttributeDeclaration> attributes(List<XSDAttributeUse> uses) {
		List<XSDAttributeDeclaration> result = new ArrayList<XSDAttributeDeclaration>();
		for (XSDAttributeUse use : uses)
			result.add(use.getContent());
		return result;
	}

	/** Attributes an instance of the type carries (declared, from attribute groups and inherited). */
	public static List<XSDAttributeDeclaration> getAttributes(XSDTypeDefinition xsdTypeDefinition) {
		if (xsdTypeDefinition instanceof XSDComplexTypeDefinition)
			return attributes(((XSDComplexTypeDefinition) xsdTypeDefinition).getAttributeUses());
		return new ArrayList<XSDAttributeDeclaration>();
	}

	public static List<XSDAttributeDeclaration> getAttributes(XSDAttributeGroupDefinition group) {
		return attributes(group.getResolvedAttributeGroupDefinition().getAttributeUses());
	}

	/** Attributes of the type and of all its base types, including those a restriction removed. */
	public static List<XSDAttributeDeclaration> getAllAttributes(XSDTypeDefinition xsdTypeDefinition) {
		List<XSDAttributeDeclaration> result = new ArrayList<XSDAttributeDeclaration>();
		Set<XSDAttributeDeclaration> resolved = new LinkedHashSet<XSDAttributeDeclaration>();
		for (XSDTypeDefinition t = xsdTypeDefinition; t != null; t = (XSDTypeDefinition) getBaseType(t))
			for (XSDAttributeDeclaration attr : getAttributes(t))
				if (resolved.add(attr.getResolvedAttributeDeclaration()))
					result.add(attr);
		return result;
	}

	private static List<XSDFeature> elementsOnly(List<XSDParticleContent> contents) {
		List<XSDFeature> result = new ArrayList<XSDFeature>();
		for (XSDParticleContent c : contents)
			if (c instanceof XSDElementDeclaration)
				result.add((XSDFeature) c);
		return result;
	}

	public static List<XSDFeature> getChildElements(XSDComplexTypeDefinition xsdComplexTypeDefinition) {
		return elementsOnly(getAllElements(xsdComplexTypeDefinition));
	}

	public static List<XSDFeature> getChildElements(XSDModelGroup modelGroup) {
		return elementsOnly(getElements(modelGroup));
	}

	private static List<XSDParticleContent> flattenedParticle(XSDComplexTypeContent content) {
		List<XSDParticleContent> result = new ArrayList<XSDParticleContent>();
		if (content instanceof XSDParticle)
			flatten(((XSDParticle) content).getContent(), result, true, true);
		return result;
	}

	/** Element declarations and wildcards the type itself declares, through nested groups. */
	public static List<XSDParticleContent> getElements(XSDTypeDefinition xsdTypeDefinition) {
		if (xsdTypeDefinition instanceof XSDComplexTypeDefinition)
			return flattenedParticle(((XSDComplexTypeDefinition) xsdTypeDefinition).getContent());
		return new ArrayList<XSDParticleContent>();
	}

	/** Element declarations and wildcards of the type's effective content, inherited ones included. */
	public static List<XSDParticleContent> getAllElements(XSDTypeDefinition xsdTypeDefinition) {
		if (xsdTypeDefinition instanceof XSDComplexTypeDefinition)
			return flattenedParticle(((XSDComplexTypeDefinition) xsdTypeDefinition).getContentType());
		return new ArrayList<XSDParticleContent>();
	}

	public static List<XSDParticleContent> getAllElements(XSDComplexTypeDefinition cmpType) {
		return getAllElements((XSDTypeDefinition) cmpType);
	}

	public static List<XSDParticleContent> getElements(XSDModelGroup modelGroup) {
		List<XSDParticleContent> result = new ArrayList<XSDParticleContent>();
		flatten(modelGroup, result, true, true);
		return result;
	}

	/** The direct children of a model group (or of the group a group reference names). */
	public static List<XSDParticleContent> getContent(XSDParticleContent particleContent) {
		List<XSDParticleContent> result = new ArrayList<XSDParticleContent>();
		if (particleContent instanceof XSDModelGroupDefinition)
			particleContent = ((XSDModelGroupDefinition) particleContent).getResolvedModelGroupDefinition().getModelGroup();
		if (particleContent instanceof XSDModelGroup)
			for (XSDParticle p : ((XSDModelGroup) particleContent).getParticles())
				result.add(p.getContent());
		return result;
	}

	private static List<XSDParticleContent> topContent(XSDComplexTypeContent content) {
		if (!(content instanceof XSDParticle))
			return new ArrayList<XSDParticleContent>();
		XSDParticleContent pc = ((XSDParticle) content).getContent();
		if (pc instanceof XSDModelGroup || pc instanceof XSDModelGroupDefinition)
			return getContent(pc);
		return new ArrayList<XSDParticleContent>(Collections.singletonList(pc));
	}

	public static List<XSDParticleContent> getContent(XSDComplexTypeDefinition items) {
		return topContent(items.getContent());
	}

	public static List<XSDParticleContent> getAllContent(XSDComplexTypeDefinition items) {
		return topContent(items.getContentType());
	}

	public static String getDisplayName(EObject tObj) {
		if (tObj instanceof XSDParticle)
			tObj = ((XSDParticle) tObj).getContent();
		if (tObj instanceof XSDAttributeUse)
			tObj = ((XSDAttributeUse) tObj).getContent();
		if (tObj instanceof XSDFeature)
			return ((XSDFeature) tObj).getResolvedFeature().getName();
		if (tObj instanceof XSDTypeDefinition)
			return getDisplayNameFromXSDType(tObj);
		if (tObj instanceof XSDModelGroupDefinition)
			return ((XSDModelGroupDefinition) tObj).getResolvedModelGroupDefinition().getName();
		if (tObj instanceof XSDNamedComponent)
			return ((XSDNamedComponent) tObj).getName();
		if (tObj instanceof XSDModelGroup)
			return ((XSDModelGroup) tObj).getCompositor().getName();
		if (tObj instanceof XSDWildcard)
			return isAttributeWildcard(tObj) ? "anyAttribute" : "any"; //$NON-NLS-1$ //$NON-NLS-2$
		if (tObj instanceof XSDSchema)
			return getURI((XSDSchema) tObj);
		return null;
	}

	public static String getDisplayNameFromXSDType(EObject eObject) {
		XSDTypeDefinition type = getXSDType(eObject);
		if (type == null)
			return null;
		return type.getName() != null ? type.getName() : "<anonymous>"; //$NON-NLS-1$
	}

	public static XSDModelGroup getModelGroup(XSDComplexTypeDefinition complexType) {
		XSDComplexTypeContent content = complexType.getContentType();
		if (content instanceof XSDParticle && ((XSDParticle) content).getTerm() instanceof XSDModelGroup)
			return (XSDModelGroup) ((XSDParticle) content).getTerm();
		return null;
	}

	public static String getDisplayNameFromXSDType(XSDTypeDefinition xsdTypeDef, boolean appendSchemaName) {
		String name = getDisplayNameFromXSDType(xsdTypeDef);
		String location = xsdTypeDef.getSchema() == null ? null : xsdTypeDef.getSchema().getSchemaLocation();
		if (appendSchemaName && location != null)
			name += " [" + location.substring(location.lastIndexOf('/') + 1) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		return name;
	}

	/** Types of the elements and attributes of the type, and its base type; anonymous ones only if includeAnonymous. */
	private static Set<XSDTypeDefinition> referencedTypes(XSDComplexTypeDefinition complexType, boolean includeAnonymous) {
		Set<XSDTypeDefinition> types = new LinkedHashSet<XSDTypeDefinition>();
		EObject base = getBaseType(complexType);
		if (base != null)
			types.add((XSDTypeDefinition) base);
		for (XSDFeature element : getChildElements(complexType))
			types.add(getResolvedType(element));
		for (XSDAttributeDeclaration attr : getAttributes(complexType))
			types.add(getResolvedType(attr));
		types.remove(null);
		if (!includeAnonymous)
			types.removeIf(t -> t.getName() == null);
		return types;
	}

	public static Collection<XSDTypeDefinition> getReferencedTypes(XSDComplexTypeDefinition complexType) {
		return referencedTypes(complexType, false);
	}

	public static Collection<XSDTypeDefinition> getAllReferencedTypes(XSDComplexTypeDefinition complexType) {
		return getAllReferencedTypes(complexType, false);
	}

	/** Types referenced by the type, directly or through the complex types it references. */
	public static Collection<XSDTypeDefinition> getAllReferencedTypes(XSDComplexTypeDefinition complexType, boolean includeAnonymous) {
		Set<XSDTypeDefinition> all = new LinkedHashSet<XSDTypeDefinition>();
		List<XSDComplexTypeDefinition> todo = new ArrayList<XSDComplexTypeDefinition>(Collections.singletonList(complexType));
		Set<XSDComplexTypeDefinition> seen = new LinkedHashSet<XSDComplexTypeDefinition>(todo);
		while (!todo.isEmpty()) {
			for (XSDTypeDefinition t : referencedTypes(todo.remove(0), true)) {
				all.add(t);
				if (t instanceof XSDComplexTypeDefinition && seen.add((XSDComplexTypeDefinition) t))
					todo.add((XSDComplexTypeDefinition) t);
			}
		}
		if (!includeAnonymous)
			all.removeIf(t -> t.getName() == null);
		return all;
	}

	public static XSDTypeDefinition getResolvedType(XSDFeature feature) {
		return feature.getResolvedFeature().getType();
	}

	/** The top of the type's derivation chain below the ur-types (the primitive type for built-in simple types). */
	public static XSDTypeDefinition getRootType(XSDTypeDefinition typeDef) {
		XSDTypeDefinition t = typeDef;
		XSDTypeDefinition base;
		while ((base = (XSDTypeDefinition) getBaseType(t)) != null && !isUrType(base))
			t = base;
		return t;
	}

	public static List<XSDSimpleTypeDefinition> getUserDefinedSimpleTypes(XSDSchema schema) {
		List<XSDSimpleTypeDefinition> result = new ArrayList<XSDSimpleTypeDefinition>();
		for (XSDTypeDefinition t : schema.getTypeDefinitions())
			if (t instanceof XSDSimpleTypeDefinition && !isXSDNamespace(t))
				result.add((XSDSimpleTypeDefinition) t);
		return result;
	}

	/** A user-defined atomic simple type, that is a restriction of a primitive type. */
	public static boolean isRestrictedPrimitiveType(XSDTypeDefinition type) {
		return type instanceof XSDSimpleTypeDefinition && !isXSDNamespace(type)
				&& ((XSDSimpleTypeDefinition) type).getVariety() == XSDVariety.ATOMIC_LITERAL
				&& ((XSDSimpleTypeDefinition) type).getPrimitiveTypeDefinition() != null;
	}

	/** Names of the built-in primitive types other than string, boolean, numbers, dates and times. */
	public static List getAdvancedPrimitives() {
		List<String> result = new ArrayList<String>();
		for (XSDSimpleTypeDefinition t : builtInDatatypes())
			if (t.getPrimitiveTypeDefinition() == t && !BASIC_PRIMITIVES.contains(t.getName()))
				result.add(t.getName());
		return result;
	}

	/** Built-in derived simple type name to the name of its primitive type. */
	public static Map<String, String> getDerivedToPrimitives() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (XSDSimpleTypeDefinition t : builtInDatatypes()) {
			XSDSimpleTypeDefinition primitive = t.getPrimitiveTypeDefinition();
			if (primitive != null && primitive != t)
				result.put(t.getName(), primitive.getName());
		}
		return result;
	}

	/** A simple type of the schema with that name, else the built-in one. */
	public static XSDTypeDefinition getDataType(XSDSchema schema, String datatypeName) {
		XSDTypeDefinition t = getTypeDef(schema, datatypeName);
		if (t instanceof XSDSimpleTypeDefinition)
			return t;
		return find(schemaForSchema().getTypeDefinitions(), schemaForSchema(), null, true, datatypeName);
	}

	private static String[] splitPrefixedName(XSDSchema schema, String name) {
		int colon = name.indexOf(':');
		if (colon < 0)
			return null;
		return new String[] { schema.getQNamePrefixToNamespaceMap().get(name.substring(0, colon)), name.substring(colon + 1) };
	}

	/** Type visible in the schema with that name ("prefix:name" or a local name, the target namespace first). */
	public static XSDTypeDefinition getTypeDef(XSDSchema schema, String typeDefName) {
		String[] qname = splitPrefixedName(schema, typeDefName);
		if (qname != null)
			return find(schema.getTypeDefinitions(), schema, qname[0], false, qname[1]);
		return find(schema.getTypeDefinitions(), schema, null, true, typeDefName);
	}

	public static XSDElementDeclaration getElementDecl(XSDSchema schema, String elementDeclName) {
		String[] qname = splitPrefixedName(schema, elementDeclName);
		if (qname != null)
			return find(schema.getElementDeclarations(), schema, qname[0], false, qname[1]);
		return find(schema.getElementDeclarations(), schema, null, true, elementDeclName);
	}

	public static XSDAttributeDeclaration getAttributeDecl(XSDSchema schema, String attrDeclName) {
		String[] qname = splitPrefixedName(schema, attrDeclName);
		if (qname != null)
			return find(schema.getAttributeDeclarations(), schema, qname[0], false, qname[1]);
		return find(schema.getAttributeDeclarations(), schema, null, true, attrDeclName);
	}

	public static XSDComplexTypeDefinition getEnclosingTypeDefinition(EObject xsdObj) {
		for (EObject o = xsdObj == null ? null : xsdObj.eContainer(); o != null; o = o.eContainer())
			if (o instanceof XSDComplexTypeDefinition)
				return (XSDComplexTypeDefinition) o;
		return null;
	}

	private static XSDParticle particleOf(EObject o) {
		if (o instanceof XSDParticle)
			return (XSDParticle) o;
		if (o instanceof XSDParticleContent && o.eContainer() instanceof XSDParticle)
			return (XSDParticle) o.eContainer();
		return null;
	}

	private static XSDAttributeUse attributeUseOf(EObject o) {
		if (o instanceof XSDAttributeUse)
			return (XSDAttributeUse) o;
		if (o instanceof XSDAttributeDeclaration && o.eContainer() instanceof XSDAttributeUse)
			return (XSDAttributeUse) o.eContainer();
		return null;
	}

	public static boolean isRepeatable(EObject eObject) {
		int max = getMaxOccurs(eObject);
		return max == XSDParticle.UNBOUNDED || max > 1;
	}

	public static boolean isOptional(EObject eObject) {
		return getMinOccurs(eObject) == 0;
	}

	public static boolean isRequired(EObject obj) {
		return getMinOccurs(obj) >= 1;
	}

	/** minOccurs of an element's particle (1 for a global element); 1 for a required attribute use, else 0. */
	public static int getMinOccurs(EObject eObject) {
		XSDAttributeUse use = attributeUseOf(eObject);
		if (use != null)
			return use.isRequired() ? 1 : 0;
		if (eObject instanceof XSDAttributeDeclaration)
			return 0;
		XSDParticle particle = particleOf(eObject);
		return particle == null ? 1 : particle.getMinOccurs();
	}

	/** maxOccurs of an element's particle (XSDParticle.UNBOUNDED for unbounded), 1 otherwise. */
	public static int getMaxOccurs(EObject eObject) {
		XSDParticle particle = particleOf(eObject);
		return particle == null ? 1 : particle.getMaxOccurs();
	}

	/** A type without a name, or a feature whose type has none. */
	public static boolean isAnonymous(EObject object) {
		XSDTypeDefinition type = getXSDType(object);
		return type != null && type.getName() == null;
	}

	/** A complex type (or the type of a feature) whose content is simple. */
	public static boolean hasSimpleContent(EObject xsdType) {
		XSDTypeDefinition type = getXSDType(xsdType);
		return type instanceof XSDComplexTypeDefinition
				&& ((XSDComplexTypeDefinition) type).getContentTypeCategory() == XSDContentTypeCategory.SIMPLE_LITERAL;
	}

	public static XSDSimpleTypeDefinition getSimpleTypeContent(EObject type) {
		XSDTypeDefinition t = getXSDType(type);
		if (t instanceof XSDSimpleTypeDefinition)
			return (XSDSimpleTypeDefinition) t;
		if (t instanceof XSDComplexTypeDefinition && ((XSDComplexTypeDefinition) t).getContentType() instanceof XSDSimpleTypeDefinition)
			return (XSDSimpleTypeDefinition) ((XSDComplexTypeDefinition) t).getContentType();
		return null;
	}

	public static String getURI(XSDSchema schema) {
		return schema.getSchemaLocation();
	}

	public static boolean isAttribute(EObject xsdObj) {
		return xsdObj instanceof XSDAttributeDeclaration || xsdObj instanceof XSDAttributeUse;
	}

	public static boolean isElement(EObject xsdObj) {
		return xsdObj instanceof XSDElementDeclaration;
	}

	public static boolean isAttributeWildcard(EObject eObject) {
		return eObject instanceof XSDWildcard && !(eObject.eContainer() instanceof XSDParticle);
	}

	/** The base type of a type definition; null for the ur-type. */
	public static EObject getBaseType(EObject typeObject) {
		if (!(typeObject instanceof XSDTypeDefinition))
			return null;
		XSDTypeDefinition base = ((XSDTypeDefinition) typeObject).getBaseType();
		return base == typeObject ? null : base;
	}

	/** A complex type (or the type of a feature) with mixed content. */
	public static boolean hasMixedContent(EObject eObject) {
		XSDTypeDefinition type = getXSDType(eObject);
		return type instanceof XSDComplexTypeDefinition
				&& ((XSDComplexTypeDefinition) type).getContentTypeCategory() == XSDContentTypeCategory.MIXED_LITERAL;
	}

	public static String getNamespace(EObject obj) {
		if (obj instanceof XSDSchema)
			return ((XSDSchema) obj).getTargetNamespace();
		XSDFeature feature = getResolvedFeature(obj);
		if (feature != null)
			return feature.getTargetNamespace();
		if (obj instanceof XSDNamedComponent)
			return ((XSDNamedComponent) obj).getTargetNamespace();
		return getNamespaceOfModelObject(obj);
	}

	public static String getNamespaceOfModelObject(EObject object) {
		XSDSchema schema = getSchema(object);
		return schema == null ? null : schema.getTargetNamespace();
	}

	public static List<XSDElementDeclaration> getGlobalElements(EObject eobject) {
		XSDSchema schema = getSchema(eobject);
		return schema == null ? new ArrayList<XSDElementDeclaration>() : new ArrayList<XSDElementDeclaration>(schema.getElementDeclarations());
	}

	public static List<XSDTypeDefinition> getNamedTypes(EObject eobject) {
		XSDSchema schema = getSchema(eobject);
		return schema == null ? new ArrayList<XSDTypeDefinition>() : new ArrayList<XSDTypeDefinition>(schema.getTypeDefinitions());
	}

	/** Whether an instance of the element may carry xsi:type, that is whether some type of the schemas derives from its type. */
	public static boolean containsImplicitTypeCast(XSDElementDeclaration elemDecl) {
		XSDTypeDefinition type = elemDecl.getResolvedElementDeclaration().getTypeDefinition();
		if (type == null || elemDecl.getSchema() == null)
			return false;
		for (XSDTypeDefinition t : getAllTypes(elemDecl.getSchema()))
			if (isSuperTypeOf(type, t))
				return true;
		return false;
	}

	public static XSDWildcard getAttributeWildCard(XSDComplexTypeDefinition type) {
		return type.getAttributeWildcard();
	}

	public static XSDTypeDefinition getAnySimpleType(XSDComponent comp) {
		return schemaForSchema().resolveSimpleTypeDefinition("anySimpleType"); //$NON-NLS-1$
	}

	/** Whether the feature has a namespace: the XSD model gives one to global features and to local ones of qualified form. */
	public static boolean isQualified(EObject eObject) {
		XSDFeature feature = getResolvedFeature(eObject);
		return feature != null && feature.getTargetNamespace() != null;
	}

	public static boolean isGlobalAttribute(EObject eObject) {
		return eObject instanceof XSDAttributeDeclaration && ((XSDAttributeDeclaration) eObject).isGlobal();
	}

	public static boolean isGlobalElement(EObject eobject) {
		return eobject instanceof XSDElementDeclaration && ((XSDElementDeclaration) eobject).isGlobal();
	}

	public static boolean isNillable(EObject particle) {
		XSDFeature feature = getResolvedFeature(particle);
		return feature instanceof XSDElementDeclaration && ((XSDElementDeclaration) feature).isNillable();
	}

	public static List<XSDAttributeDeclaration> getGlobalAttributes(EObject eobject) {
		XSDSchema schema = getSchema(eobject);
		return schema == null ? new ArrayList<XSDAttributeDeclaration>() : new ArrayList<XSDAttributeDeclaration>(schema.getAttributeDeclarations());
	}

	/** Whether superType is a (strict) ancestor of typeObj in the derivation chain. */
	public static boolean isSuperTypeOf(EObject superType, EObject typeObj) {
		for (EObject t = getBaseType(typeObj); t != null; t = getBaseType(t))
			if (t == superType)
				return true;
		return false;
	}

	public static XSDFeature getResolvedFeature(EObject xsdObj) {
		if (xsdObj instanceof XSDParticle)
			xsdObj = ((XSDParticle) xsdObj).getContent();
		if (xsdObj instanceof XSDAttributeUse)
			xsdObj = ((XSDAttributeUse) xsdObj).getContent();
		return xsdObj instanceof XSDFeature ? ((XSDFeature) xsdObj).getResolvedFeature() : null;
	}

	public static XSDModelGroupDefinition getResolvedModelGroupDefinition(EObject eObject) {
		if (eObject instanceof XSDParticle)
			eObject = ((XSDParticle) eObject).getContent();
		return eObject instanceof XSDModelGroupDefinition ? ((XSDModelGroupDefinition) eObject).getResolvedModelGroupDefinition() : null;
	}

	public static XSDSchema getSchema(EObject obj) {
		if (obj instanceof XSDConcreteComponent)
			return ((XSDConcreteComponent) obj).getSchema();
		for (EObject o = obj; o != null; o = o.eContainer())
			if (o instanceof XSDSchema)
				return (XSDSchema) o;
		return null;
	}

	public static XSDConcreteComponent getConcreteComponent(EObject typeObj) {
		return typeObj instanceof XSDConcreteComponent ? (XSDConcreteComponent) typeObj : null;
	}

	/** The component a reference (element, attribute, attribute use, group, particle) stands for; others are returned as they are. */
	public static EObject getResolvedComponent(EObject field) {
		if (field instanceof XSDParticle)
			field = ((XSDParticle) field).getContent();
		XSDFeature feature = getResolvedFeature(field);
		if (feature != null)
			return feature;
		if (field instanceof XSDModelGroupDefinition)
			return ((XSDModelGroupDefinition) field).getResolvedModelGroupDefinition();
		if (field instanceof XSDAttributeGroupDefinition)
			return ((XSDAttributeGroupDefinition) field).getResolvedAttributeGroupDefinition();
		return field;
	}

	/** The type of a type definition, feature, attribute use or element particle. */
	public static XSDTypeDefinition getXSDType(EObject xsdObj) {
		if (xsdObj instanceof XSDTypeDefinition)
			return (XSDTypeDefinition) xsdObj;
		XSDFeature feature = getResolvedFeature(xsdObj);
		return feature == null ? null : feature.getType();
	}

	public static boolean isPrimitiveDateTimeDefinition(XSDTypeDefinition type) {
		return isPrimitiveTypeDefinition(type, "dateTime"); //$NON-NLS-1$
	}

	public static boolean isPrimitiveDateDefinition(XSDTypeDefinition type) {
		return isPrimitiveTypeDefinition(type, "date"); //$NON-NLS-1$
	}

	public static boolean isPrimitiveTimeDefinition(XSDTypeDefinition type) {
		return isPrimitiveTypeDefinition(type, "time"); //$NON-NLS-1$
	}

	/** Whether the primitive type of the (simple content of the) type is the built-in type typeName. */
	public static boolean isPrimitiveTypeDefinition(XSDTypeDefinition xsdType, String typeName) {
		XSDSimpleTypeDefinition simple = getSimpleTypeContent(xsdType);
		XSDSimpleTypeDefinition primitive = simple == null ? null : simple.getPrimitiveTypeDefinition();
		return primitive != null && typeName.equals(primitive.getName());
	}

	/** Whether the type is, or derives from, the built-in type typeName. */
	public static boolean isBuiltInTypeDefinition(XSDTypeDefinition xsdType, String typeName) {
		for (EObject t = xsdType; t != null; t = getBaseType(t))
			if (isXSDNamespace((XSDTypeDefinition) t) && typeName.equals(((XSDTypeDefinition) t).getName()))
				return true;
		return false;
	}

	public static boolean isAttributeReference(EObject eobject) {
		XSDAttributeUse use = attributeUseOf(eobject);
		if (use != null)
			eobject = use.getContent();
		return eobject instanceof XSDAttributeDeclaration && ((XSDAttributeDeclaration) eobject).isAttributeDeclarationReference();
	}

	public static boolean isElementReference(EObject eobject) {
		if (eobject instanceof XSDParticle)
			eobject = ((XSDParticle) eobject).getContent();
		return eobject instanceof XSDElementDeclaration && ((XSDElementDeclaration) eobject).isElementDeclarationReference();
	}

	public static XSDTypeDefinition getTypeDefinition(XSDSchema schema, QName qName) {
		for (XSDSchema s : getAllSchemas(schema)) {
			XSDTypeDefinition t = find(s.getTypeDefinitions(), s, qName.getNamespaceURI(), false, qName.getLocalPart());
			if (t != null)
				return t;
		}
		return null;
	}

	public static XSDElementDeclaration getElementDefinition(XSDSchema schema, QName qName) {
		for (XSDSchema s : getAllSchemas(schema)) {
			XSDElementDeclaration e = find(s.getElementDeclarations(), s, qName.getNamespaceURI(), false, qName.getLocalPart());
			if (e != null)
				return e;
		}
		return null;
	}

	public static XSDAttributeDeclaration getAttributeDefinition(XSDSchema schema, QName qName) {
		for (XSDSchema s : getAllSchemas(schema)) {
			XSDAttributeDeclaration a = find(s.getAttributeDeclarations(), s, qName.getNamespaceURI(), false, qName.getLocalPart());
			if (a != null)
				return a;
		}
		return null;
	}

	/** The schema and every schema it imports, includes or redefines, directly or not. */
	public static List<XSDSchema> getAllSchemas(XSDSchema schema) {
		return getAllSchemas(schema, new ArrayList<XSDSchema>());
	}

	public static List<XSDSchema> getAllSchemas(XSDSchema schema, List<XSDSchema> schemas) {
		if (schema == null || schemas.contains(schema))
			return schemas;
		schemas.add(schema);
		for (XSDSchemaContent content : schema.getContents()) {
			if (content instanceof XSDSchemaDirective) {
				XSDSchemaDirective directive = (XSDSchemaDirective) content;
				if (directive.getResolvedSchema() == null && directive instanceof XSDImport)
					((XSDImportImpl) directive).importSchema();
				getAllSchemas(directive.getResolvedSchema(), schemas);
			}
		}
		return schemas;
	}

	private static String constraintValue(EObject obj, XSDConstraint constraint) {
		XSDAttributeUse use = attributeUseOf(obj);
		if (use != null && use.getLexicalValue() != null)
			return use.getConstraint() == constraint ? use.getLexicalValue() : null;
		if (obj instanceof XSDParticle)
			obj = ((XSDParticle) obj).getContent();
		if (use != null)
			obj = use.getContent();
		if (!(obj instanceof XSDFeature))
			return null;
		for (XSDFeature f : Arrays.asList((XSDFeature) obj, ((XSDFeature) obj).getResolvedFeature()))
			if (f.getLexicalValue() != null)
				return f.getConstraint() == constraint ? f.getLexicalValue() : null;
		return null;
	}

	public static String getFixedValue(EObject obj) {
		return constraintValue(obj, XSDConstraint.FIXED_LITERAL);
	}

	public static String getDefaultValue(EObject object) {
		return constraintValue(object, XSDConstraint.DEFAULT_LITERAL);
	}
}
