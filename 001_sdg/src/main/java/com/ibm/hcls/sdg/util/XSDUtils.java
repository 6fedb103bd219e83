/*
 * Static helpers over Eclipse XSD schema models: most methods pass their arguments unchanged to
 * the method of the same name and signature in com.ibm.msl.mapping.xml.util.XSDUtils and return
 * its result. The rest add local logic for substitution groups, complex-type base chains and
 * identity-constraint keys. The substitution-group methods first call forceResolvingImports on the
 * declaration's schema, so that schema's local imports are loaded before the group is read.
 * getComplexTypeDefinitionHierarchyQNames builds on getBaseComplexTypes and createQName. The class
 * keeps no fields, so calls share no state beyond the schema objects passed in.
 */
package com.ibm.hcls.sdg.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFeature;
import org.eclipse.xsd.XSDIdentityConstraintCategory;
import org.eclipse.xsd.XSDIdentityConstraintDefinition;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.XSDXPathDefinition;
import org.eclipse.xsd.impl.XSDImportImpl;

/**
 * Extend the functionality of XSDUtils in MSL.
 *
 */

public class XSDUtils {

  /**
   * Overload taking a String; the EObject overload near the end of the class is a separate
   * delegate, and a null literal argument would be ambiguous between the two at compile time.
   */
  public static String getDefaultValue(String text) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDefaultValue(text);
  }

  public static List<XSDTypeDefinition> getAllTypes(XSDSchema xsdSchema) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllTypes(xsdSchema);
  }

  public static XSDTypeDefinition findMatchingType(EObject eObject, String typeName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.findMatchingType(eObject, typeName);
  }

  public static XSDFeature findMatchingContent(List<XSDFeature> contents, String name) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.findMatchingContent(contents, name);
  }

  public static XSDFeature findMatchingContent(List<XSDFeature> contents, String namespace, String name) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.findMatchingContent(contents, namespace, name);
  }

  public static XSDTypeDefinition getNamedType(XSDSchema schema, String name) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getNamedType(schema, name);
  }

  /**
   * The flag is passed through unchanged; this class gives it no meaning of its own.
   */
  public static List<XSDConcreteComponent> getFlattenedContent(EObject eObject, boolean inchoiceGroup) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getFlattenedContent(eObject, inchoiceGroup);
  }

  public static List<XSDAttributeDeclaration> getAttributes(XSDTypeDefinition xsdTypeDefinition) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAttributes(xsdTypeDefinition);
  }

  public static List<XSDAttributeDeclaration> getAttributes(XSDAttributeGroupDefinition group) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAttributes(group);
  }

  public static List<XSDAttributeDeclaration> getAllAttributes(XSDTypeDefinition xsdTypeDefinition) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllAttributes(xsdTypeDefinition);
  }

  public static List<XSDFeature> getChildElements(XSDComplexTypeDefinition xsdComplexTypeDefinition) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getChildElements(xsdComplexTypeDefinition);
  }

  public static List<XSDFeature> getChildElements(XSDModelGroup modelGroup) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getChildElements(modelGroup);
  }

  public static List<XSDParticleContent> getElements(XSDTypeDefinition xsdTypeDefinition) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getElements(xsdTypeDefinition);
  }

  /**
   * Overloads are chosen by the argument's static type, so a complex type held in an
   * XSDTypeDefinition variable reaches this method rather than the XSDComplexTypeDefinition
   * overload further down.
   */
  public static List<XSDParticleContent> getAllElements(XSDTypeDefinition xsdTypeDefinition) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllElements(xsdTypeDefinition);
  }

  public static List<XSDParticleContent> getElements(XSDModelGroup modelGroup) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getElements(modelGroup);
  }

  public static List<XSDParticleContent> getContent(XSDParticleContent particleContent) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getContent(particleContent);
  }

  public static String getDisplayName(EObject tObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDisplayName(tObj);
  }

  public static String getDisplayNameFromXSDType(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDisplayNameFromXSDType(eObject);
  }

  public static XSDModelGroup getModelGroup(XSDComplexTypeDefinition complexType) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getModelGroup(complexType);
  }

  public static String getDisplayNameFromXSDType(XSDTypeDefinition xsdTypeDef, boolean appendSchemaName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDisplayNameFromXSDType(xsdTypeDef, appendSchemaName);
  }

  public static Collection<XSDTypeDefinition> getReferencedTypes(XSDComplexTypeDefinition complexType) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getReferencedTypes(complexType);
  }

  public static Collection<XSDTypeDefinition> getAllReferencedTypes(XSDComplexTypeDefinition complexType) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllReferencedTypes(complexType);
  }

  public static Collection<XSDTypeDefinition> getAllReferencedTypes(XSDComplexTypeDefinition complexType, boolean resolveToAn) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllReferencedTypes(complexType, resolveToAn);
  }

  public static XSDTypeDefinition getResolvedType(XSDFeature feature) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getResolvedType(feature);
  }

  public static XSDTypeDefinition getRootType(XSDTypeDefinition typeDef) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getRootType(typeDef);
  }

  public static List<XSDSimpleTypeDefinition> getUserDefinedSimpleTypes(XSDSchema schema) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getUserDefinedSimpleTypes(schema);
  }

  public static boolean isRestrictedPrimitiveType(XSDTypeDefinition type) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isRestrictedPrimitiveType(type);
  }

  public static List getAdvancedPrimitives() {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAdvancedPrimitives();
  }

  public static Map<String, String> getDerivedToPrimitives() {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDerivedToPrimitives();
  }

  public static XSDTypeDefinition getDataType(XSDSchema schema, String datatypeName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDataType(schema, datatypeName);
  }

  public static XSDTypeDefinition getTypeDef(XSDSchema schema, String typeDefName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getTypeDef(schema, typeDefName);
  }

  public static XSDElementDeclaration getElementDecl(XSDSchema schema, String elementDeclName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getElementDecl(schema, elementDeclName);
  }

  public static XSDAttributeDeclaration getAttributeDecl(XSDSchema schema, String attrDeclName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAttributeDecl(schema, attrDeclName);
  }

  public static XSDComplexTypeDefinition getEnclosingTypeDefinition(EObject xsdObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getEnclosingTypeDefinition(xsdObj);
  }

  public static boolean isRepeatable(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isRepeatable(eObject);
  }

  public static boolean isOptional(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isOptional(eObject);
  }

  public static boolean isRequired(EObject obj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isRequired(obj);
  }

  public static int getMinOccurs(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getMinOccurs(eObject);
  }

  public static int getMaxOccurs(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getMaxOccurs(eObject);
  }

  public static boolean isAnonymous(EObject object) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isAnonymous(object);
  }

  public static boolean hasSimpleContent(EObject xsdType) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.hasSimpleContent(xsdType);
  }

  public static XSDSimpleTypeDefinition getSimpleTypeContent(EObject type) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getSimpleTypeContent(type);
  }

  public static String getURI(XSDSchema schema) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getURI(schema);
  }

  public static boolean isAttribute(EObject xsdObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isAttribute(xsdObj);
  }

  public static boolean isElement(EObject xsdObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isElement(xsdObj);
  }

  public static boolean isAttributeWildcard(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isAttributeWildcard(eObject);
  }

  public static EObject getBaseType(EObject typeObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getBaseType(typeObject);
  }

  public static boolean hasMixedContent(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.hasMixedContent(eObject);
  }

  public static String getNamespace(EObject obj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getNamespace(obj);
  }

  public static String getNamespaceOfModelObject(EObject object) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getNamespaceOfModelObject(object);
  }

  public static List<XSDElementDeclaration> getGlobalElements(EObject eobject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getGlobalElements(eobject);
  }

  public static List<XSDTypeDefinition> getNamedTypes(EObject eobject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getNamedTypes(eobject);
  }

  public static boolean containsImplicitTypeCast(XSDElementDeclaration elemDecl) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.containsImplicitTypeCast(elemDecl);
  }

  /**
   * Reached only when the caller's static type is XSDComplexTypeDefinition; see the
   * XSDTypeDefinition overload above.
   */
  public static List<XSDParticleContent> getAllElements(XSDComplexTypeDefinition cmpType) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllElements(cmpType);
  }

  public static List<XSDParticleContent> getAllContent(XSDComplexTypeDefinition items) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllContent(items);
  }

  public static List<XSDParticleContent> getContent(XSDComplexTypeDefinition items) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getContent(items);
  }

  public static XSDWildcard getAttributeWildCard(XSDComplexTypeDefinition type) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAttributeWildCard(type);
  }

  public static XSDTypeDefinition getAnySimpleType(XSDComponent comp) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAnySimpleType(comp);
  }

  /*
   * Forces the imports of a locally located schema to be resolved. Schemas and imports whose location
   * starts with http:, https: or ftp: are skipped, as are imports whose resolved schema is already set.
   */
  protected static void forceResolvingImports(XSDSchema schema) {
    // A null schema makes the call a no-op, so callers can pass getSchema() results without
    // checking them first.
    if (schema == null)
      return;

    // A null location also ends the call, so a schema with no location is never scanned.
    String loc = schema.getSchemaLocation();
    // remote schema locations are not resolved
    if (loc == null || loc.startsWith("http:") || loc.startsWith("https:") || loc.startsWith("ftp:"))
      return;

    // Any exception raised while importing ends the whole loop silently; later imports in the list
    // stay untouched and the caller is not told.
    try {
      // force all imports to be imported
      List contents = schema.getContents();
      // Indexed walk over the schema's own contents list as it stands at each step.
      for (int i = 0; i < contents.size(); i++) {
        XSDSchemaContent obj = (XSDSchemaContent) contents.get(i);
        // Only import directives are acted on; other top-level content in the list is skipped.
        if (obj instanceof XSDImportImpl) {
          XSDImportImpl impl = (XSDImportImpl) obj;
          // Each import's own location gets the same remote-prefix test as the enclosing schema,
          // so a local schema can still skip a remote import; an import with no location is also
          // skipped.
          if ((impl.getSchemaLocation() != null) && (!impl.getSchemaLocation().startsWith("http:"))
              && (!impl.getSchemaLocation().startsWith("https:")) && (!impl.getSchemaLocation().startsWith("ftp:")) && (!impl.eIsSet(6))) {
            // Loads the referenced schema through the import component itself; this is the step
            // that can throw.
            impl.importSchema();
          }
        }
      }
    }
    catch (Exception e) {
      return;
    }
  }

  /**
   * Returns false for anything that is not an element declaration; otherwise the answer is based
   * on the substitution group of the resolved declaration, so an element reference is judged by
   * the global element it points to.
   */
  public static boolean isHeadElementDeclaration(EObject xsdObj) {
    boolean headElement = false;

    if (xsdObj instanceof XSDElementDeclaration) {
      XSDElementDeclaration elem = (XSDElementDeclaration) xsdObj;
      // Imports are loaded before the group is read, so the group is computed only after those
      // schemas are present.
      forceResolvingImports(elem.getResolvedElementDeclaration().getSchema());

      List subGrpMembers = elem.getResolvedElementDeclaration().getSubstitutionGroup();
      // A one-entry group is a head only if that entry is some other declaration. For example, [E]
      // where E is the resolved element gives false, and [X] with X different from E gives true.
      if (subGrpMembers.size() == 1) {
        XSDElementDeclaration mem = (XSDElementDeclaration) subGrpMembers.get(0);
        if (mem == elem.getResolvedElementDeclaration()) {
          headElement = false;
        }
        else {
          headElement = true;
        }
      }
      else {
        // Reached for sizes other than one: an empty group gives false, and two or more entries,
        // such as [E, A], give true.
        headElement = subGrpMembers.size() > 1;
      }
    }

    return headElement;
  }

  public static boolean isQualified(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isQualified(eObject);
  }

  public static boolean isGlobalAttribute(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isGlobalAttribute(eObject);
  }

  public static boolean isGlobalElement(EObject eobject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isGlobalElement(eobject);
  }

  /**
   * Returns an empty list for a null head; otherwise the list is returned as the element reports
   * it, with no copy made here.
   */
  public static List<XSDElementDeclaration> getSubstitutionGroupMembers(XSDElementDeclaration headElement) {
    // Collections.EMPTY_LIST is immutable, so a caller that adds to the result for a null head
    // gets UnsupportedOperationException.
    List<XSDElementDeclaration> substitutionGroup = Collections.EMPTY_LIST;
    if (headElement != null) {
      // Imports of the resolved declaration's schema are loaded first; the group itself is then
      // read from the argument as given.
      forceResolvingImports(headElement.getResolvedElementDeclaration().getSchema());
      substitutionGroup = headElement.getSubstitutionGroup();
    }
    return substitutionGroup;
  }

  public static boolean isNillable(EObject particle) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isNillable(particle);
  }

  public static List<XSDAttributeDeclaration> getGlobalAttributes(EObject eobject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getGlobalAttributes(eobject);
  }

  public static boolean isSuperTypeOf(EObject superType, EObject typeObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isSuperTypeOf(superType, typeObj);
  }

  /**
   * Return a list of QNames representing the qualified names for every named complex type from which the given complex type is derived.
   */
  public static List<QName> getComplexTypeDefinitionHierarchyQNames(XSDComplexTypeDefinition complexType) {
    // A new list is always returned; it is empty for a null type or when no named complex base
    // exists.
    List<QName> qnames = new ArrayList<QName>();
    if (complexType != null) {
      List<XSDNamedComponent> hierarchy = new ArrayList<XSDNamedComponent>();
      // Order follows getBaseComplexTypes: nearest base first, and the given type itself is not
      // included.
      hierarchy.addAll(getBaseComplexTypes(complexType));
      for (XSDNamedComponent type : hierarchy) {
        // Anonymous base types have no name and are left out, so the result can be shorter than
        // the base chain.
        if (type.getName() != null) {
          QName qname = createQName(type.getTargetNamespace(), type.getName());
          // createQName returns null instead of throwing, so an entry that cannot form a QName is
          // dropped here.
          if (qname != null) {
            qnames.add(qname);
          }
        }
      }
    }
    return qnames;
  }

  /**
   * Walks from the given type to its base, then that type's base, and so on, collecting each base
   * that is a complex type; the starting type is added only if the chain leads back to it.
   */
  public static List<XSDComplexTypeDefinition> getBaseComplexTypes(XSDComplexTypeDefinition complexType) {
    List<XSDComplexTypeDefinition> baseTypes = new ArrayList<XSDComplexTypeDefinition>();
    HashSet<XSDComplexTypeDefinition> parents = new HashSet<XSDComplexTypeDefinition>();
    boolean moreSchemas = true;
    // The loop stops when the current type is null or already visited; parents records visited
    // types, so a cyclic chain cannot loop forever. For A with base B and B with base A, the
    // result is [B, A]: A is visited, B appended, B visited, A appended, then the repeat visit of
    // A ends the loop.
    while (complexType != null && moreSchemas && (moreSchemas = parents.add(complexType))) {
      EObject obj = getBaseType(complexType);
      if (obj instanceof XSDComplexTypeDefinition) {
        complexType = (XSDComplexTypeDefinition) obj;
        baseTypes.add(complexType);
      }
      else {
        // The first base that is not a complex type, such as a simple type or null, ends the walk
        // without being added.
        break;
      }
    }
    return baseTypes;
  }

  /**
   * javax.xml.namespace.QName rejects a null local part with an exception; this wrapper turns any
   * such failure into a null result, which callers must check.
   */
  public static QName createQName(String namespace, String name) {
    try {
      return new QName(namespace, name);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Null-safe comparison of target namespace and name: two nulls match, a null and a non-null
   * value do not. For example, (ns1, Item) equals (ns1, Item), while (null, Item) differs from
   * (ns1, Item). Both arguments must be non-null.
   */
  public static boolean equalQName(XSDNamedComponent c1, XSDNamedComponent c2) {
    boolean equal = ((c1.getTargetNamespace() == null) ? (c2.getTargetNamespace() == null) : (c1.getTargetNamespace().equals(c2.getTargetNamespace())))
        && ((c1.getName() == null) ? (c2.getName() == null) : (c1.getName().equals(c2.getName())));
    return equal;
  }

  public static XSDFeature getResolvedFeature(EObject xsdObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getResolvedFeature(xsdObj);
  }

  public static XSDModelGroupDefinition getResolvedModelGroupDefinition(EObject eObject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getResolvedModelGroupDefinition(eObject);
  }

  public static XSDSchema getSchema(EObject obj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getSchema(obj);
  }

  public static XSDConcreteComponent getConcreteComponent(EObject typeObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getConcreteComponent(typeObj);
  }

  public static EObject getResolvedComponent(EObject field) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getResolvedComponent(field);
  }

  public static XSDTypeDefinition getXSDType(EObject xsdObj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getXSDType(xsdObj);
  }

  public static boolean isPrimitiveDateTimeDefinition(XSDTypeDefinition type) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isPrimitiveDateTimeDefinition(type);
  }

  public static boolean isPrimitiveDateDefinition(XSDTypeDefinition type) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isPrimitiveDateDefinition(type);
  }

  public static boolean isPrimitiveTimeDefinition(XSDTypeDefinition type) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isPrimitiveTimeDefinition(type);
  }

  public static boolean isPrimitiveTypeDefinition(XSDTypeDefinition xsdType, String typeName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isPrimitiveTypeDefinition(xsdType, typeName);
  }

  public static boolean isBuiltInTypeDefinition(XSDTypeDefinition xsdType, String typeName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isBuiltInTypeDefinition(xsdType, typeName);
  }

  public static boolean isAttributeReference(EObject eobject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isAttributeReference(eobject);
  }

  public static boolean isElementReference(EObject eobject) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.isElementReference(eobject);
  }

  public static XSDTypeDefinition getTypeDefinition(XSDSchema schema, QName qName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getTypeDefinition(schema, qName);
  }

  public static XSDElementDeclaration getElementDefinition(XSDSchema schema, QName qName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getElementDefinition(schema, qName);
  }

  public static XSDAttributeDeclaration getAttributeDefinition(XSDSchema schema, QName qName) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAttributeDefinition(schema, qName);
  }

  public static List<XSDSchema> getAllSchemas(XSDSchema schema) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllSchemas(schema);
  }

  public static List<XSDSchema> getAllSchemas(XSDSchema schema, List<XSDSchema> schemas) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getAllSchemas(schema, schemas);
  }

  /**
   * Keeps only constraints in the key category, in declaration order; unique and keyref
   * constraints are left out. A null element gives an empty, modifiable list.
   */
  public static List<XSDIdentityConstraintDefinition> getAssociatedKeys(XSDElementDeclaration elementDecl) {
    List<XSDIdentityConstraintDefinition> keys = new ArrayList<XSDIdentityConstraintDefinition>();
    if (elementDecl != null) {
      Iterator iter = elementDecl.getIdentityConstraintDefinitions().iterator();
      while (iter.hasNext()) {
        XSDIdentityConstraintDefinition constraint = (XSDIdentityConstraintDefinition) iter.next();
        // Enum literals are singletons, so the identity comparison is enough.
        if (constraint.getIdentityConstraintCategory() == XSDIdentityConstraintCategory.KEY_LITERAL) {
          keys.add(constraint);
        }
      }
    }
    return keys;
  }

  /**
   * Gives the selector's XPath text for any identity constraint, not only keys; null is returned
   * when the constraint or its selector is missing.
   */
  public static String getSelectorXPathDefinitionValue(XSDIdentityConstraintDefinition keyConstraint) {
    String xpathValue = null;
    if (keyConstraint != null && keyConstraint.getSelector() != null) {
      xpathValue = keyConstraint.getSelector().getValue();
    }
    return xpathValue;
  }

  /**
   * One string per field, in declaration order. For example, a composite key with two fields gives
   * two values, and a null constraint gives an empty list.
   */
  public static List<String> getFieldXPathDefinitionValues(XSDIdentityConstraintDefinition keyConstraint) {
    List<String> values = new ArrayList<String>();
    if (keyConstraint != null) {
      Iterator iter = keyConstraint.getFields().iterator();
      while (iter.hasNext()) {
        XSDXPathDefinition xpath = (XSDXPathDefinition) iter.next();
        // Values are added as given, so a field whose value is null adds a null entry.
        values.add(xpath.getValue());
      }
    }
    return values;
  }

  public static String getFixedValue(EObject obj) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getFixedValue(obj);
  }

  /**
   * Overload taking a model object; the String overload at the top of the class is a separate
   * delegate.
   */
  public static String getDefaultValue(EObject object) {
    return com.ibm.msl.mapping.xml.util.XSDUtils.getDefaultValue(object);
  }

}
