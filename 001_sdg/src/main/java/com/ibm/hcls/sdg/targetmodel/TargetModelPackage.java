/*
 * Describes the model's metadata for EMF reflection. Each class and data type gets a classifier
 * ID. Each feature gets an ID equal to its position among all features of its class, inherited
 * ones included, and accessor methods return the matching EClass, EAttribute, EReference or
 * EDataType objects. Subtypes reuse their parent's IDs for inherited features and number their own
 * features from the parent's feature count. The nested Literals interface caches the metadata
 * objects as constants read from eINSTANCE.
 */
package com.ibm.hcls.sdg.targetmodel;

import com.ibm.hcls.sdg.targetmodel.impl.TargetModelPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface TargetModelPackage extends EPackage {

	/**
	 * Name, namespace URI and prefix identify the package; in EMF the namespace URI is what
	 * identifies a package in serialized documents.
	 */
	String eNAME = "targetmodel";

	String eNS_URI = "http://www.ibm.com/sdg";

	String eNS_PREFIX = "tgtModel";

	/**
	 * Obtained once from TargetModelPackageImpl.init() when this interface is initialized; every
	 * Literals constant is read from it.
	 */
	TargetModelPackage eINSTANCE = TargetModelPackageImpl.init();


	/**
	 * Classifier IDs do not follow declaration order: NODE 0, ELEMENT 1, TARGET_ROOT 2,
	 * LOCAL_ELEMENT 3, SOURCE_DESCENDENT_ELEMENT 4, SOURCE_ELEMENT 5, ATTRIBUTE 6, and the two
	 * data types 7 and 8. Every int here is a compile-time constant, so Java inlines it into
	 * callers, and changing a value means recompiling every user.
	 */
	int NODE = 0;

	int NODE__NAME = 0;

	int NODE__TABLE_NAME = 1;

	int NODE__XML_NC_NAME = 2;

	/**
	 * The count is 3 even though Node declares getNode(): the child list is not a Node feature,
	 * and each type that has one declares its own NODE feature.
	 */
	int NODE_FEATURE_COUNT = 3;

	/**
	 * Declared ahead of ELEMENT but numbered after it.
	 */
	int TARGET_ROOT = 2;

	int ELEMENT = 1;

	/**
	 * Element keeps Node's three IDs and appends its own: MAX_OCCUR = 3 + 0 = 3 and MIN_OCCUR = 3
	 * + 1 = 4, which gives ELEMENT_FEATURE_COUNT = 5.
	 */
	int ELEMENT__NAME = NODE__NAME;

	int ELEMENT__TABLE_NAME = NODE__TABLE_NAME;

	int ELEMENT__XML_NC_NAME = NODE__XML_NC_NAME;

	int ELEMENT__MAX_OCCUR = NODE_FEATURE_COUNT + 0;

	int ELEMENT__MIN_OCCUR = NODE_FEATURE_COUNT + 1;

	int ELEMENT_FEATURE_COUNT = NODE_FEATURE_COUNT + 2;

	/**
	 * TargetRoot extends EObject, not Node, so its IDs start at 0 and do not line up with Node's:
	 * its child list NODE is 0 and its NAME is 1, while NODE__NAME is 0.
	 */
	int TARGET_ROOT__NODE = 0;

	int TARGET_ROOT__NAME = 1;

	int TARGET_ROOT__SDG_VERSION = 2;

	int TARGET_ROOT__TABLE_NAME = 3;

	int TARGET_ROOT__TABLE_SCHEMA = 4;

	int TARGET_ROOT__TIMESTAMP_FUNCTION = 5;

	int TARGET_ROOT__XML_NC_NAME = 6;

	int TARGET_ROOT__NAMESPACE_URI = 7;

	int TARGET_ROOT__GENERATE_ELEMENT_ID = 8;

	int TARGET_ROOT__DAP_FILE_PATH = 9;

	int TARGET_ROOT__DESCRIPTION = 10;

	int TARGET_ROOT__DB_PRODUCT = 11;

	int TARGET_ROOT__DB_VERSION = 12;

	int TARGET_ROOT__DB_NAME = 13;

	/**
	 * Fourteen features with IDs 0 through 13; a new TargetRoot feature would take 14 and raise
	 * this count.
	 */
	int TARGET_ROOT_FEATURE_COUNT = 14;

	/**
	 * LocalElement keeps Element's IDs 0 to 4 and adds its child list at 5 + 0 = 5, so its count
	 * is 6.
	 */
	int LOCAL_ELEMENT = 3;

	int LOCAL_ELEMENT__NAME = ELEMENT__NAME;

	int LOCAL_ELEMENT__TABLE_NAME = ELEMENT__TABLE_NAME;

	int LOCAL_ELEMENT__XML_NC_NAME = ELEMENT__XML_NC_NAME;

	int LOCAL_ELEMENT__MAX_OCCUR = ELEMENT__MAX_OCCUR;

	int LOCAL_ELEMENT__MIN_OCCUR = ELEMENT__MIN_OCCUR;

	int LOCAL_ELEMENT__NODE = ELEMENT_FEATURE_COUNT + 0;

	int LOCAL_ELEMENT_FEATURE_COUNT = ELEMENT_FEATURE_COUNT + 1;

	/**
	 * SourceDescendentElement extends Node directly, so its own features start at 3: ATTRIBUTE 3,
	 * NODE 4, COLUMN_NAME 5, up to FILTER_BINDING_VARIABLE at 3 + 11 = 14. Its MAX_OCCUR is 3 + 6
	 * = 9, not ELEMENT__MAX_OCCUR's 3.
	 */
	int SOURCE_DESCENDENT_ELEMENT = 4;

	int SOURCE_DESCENDENT_ELEMENT__NAME = NODE__NAME;

	int SOURCE_DESCENDENT_ELEMENT__TABLE_NAME = NODE__TABLE_NAME;

	int SOURCE_DESCENDENT_ELEMENT__XML_NC_NAME = NODE__XML_NC_NAME;

	int SOURCE_DESCENDENT_ELEMENT__ATTRIBUTE = NODE_FEATURE_COUNT + 0;

	int SOURCE_DESCENDENT_ELEMENT__NODE = NODE_FEATURE_COUNT + 1;

	int SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME = NODE_FEATURE_COUNT + 2;

	int SOURCE_DESCENDENT_ELEMENT__DATA_TYPE = NODE_FEATURE_COUNT + 3;

	int SOURCE_DESCENDENT_ELEMENT__ALLOW_TRUNCATE = NODE_FEATURE_COUNT + 4;

	int SOURCE_DESCENDENT_ELEMENT__INCLUDE_ALL_DESCENDENTS = NODE_FEATURE_COUNT + 5;

	int SOURCE_DESCENDENT_ELEMENT__MAX_OCCUR = NODE_FEATURE_COUNT + 6;

	int SOURCE_DESCENDENT_ELEMENT__MIN_OCCUR = NODE_FEATURE_COUNT + 7;

	/**
	 * RELATIVE_PATH is 11 and RELATIVE_PATH_REFS is 12; SourceElement uses those two positions for
	 * IS_COMPOSITE and PATH_REFS.
	 */
	int SOURCE_DESCENDENT_ELEMENT__RELATIVE_PATH = NODE_FEATURE_COUNT + 8;

	int SOURCE_DESCENDENT_ELEMENT__RELATIVE_PATH_REFS = NODE_FEATURE_COUNT + 9;

	int SOURCE_DESCENDENT_ELEMENT__FILTER_CONDITION = NODE_FEATURE_COUNT + 10;

	int SOURCE_DESCENDENT_ELEMENT__FILTER_BINDING_VARIABLE = NODE_FEATURE_COUNT + 11;

	/**
	 * 3 + 12 = 15 features in all.
	 */
	int SOURCE_DESCENDENT_ELEMENT_FEATURE_COUNT = NODE_FEATURE_COUNT + 12;

	/**
	 * SourceElement extends Element, so it inherits IDs 0 to 4, occurrence bounds included, and
	 * starts its own at 5: ATTRIBUTE 5, NODE 6, up to FILTER_BINDING_VARIABLE at 5 + 10 = 15.
	 * Same-named features sit two positions higher than in SourceDescendentElement, for example
	 * COLUMN_NAME is 7 here and 5 there.
	 */
	int SOURCE_ELEMENT = 5;

	int SOURCE_ELEMENT__NAME = ELEMENT__NAME;

	int SOURCE_ELEMENT__TABLE_NAME = ELEMENT__TABLE_NAME;

	int SOURCE_ELEMENT__XML_NC_NAME = ELEMENT__XML_NC_NAME;

	int SOURCE_ELEMENT__MAX_OCCUR = ELEMENT__MAX_OCCUR;

	int SOURCE_ELEMENT__MIN_OCCUR = ELEMENT__MIN_OCCUR;

	int SOURCE_ELEMENT__ATTRIBUTE = ELEMENT_FEATURE_COUNT + 0;

	int SOURCE_ELEMENT__NODE = ELEMENT_FEATURE_COUNT + 1;

	int SOURCE_ELEMENT__COLUMN_NAME = ELEMENT_FEATURE_COUNT + 2;

	int SOURCE_ELEMENT__DATA_TYPE = ELEMENT_FEATURE_COUNT + 3;

	int SOURCE_ELEMENT__ALLOW_TRUNCATE = ELEMENT_FEATURE_COUNT + 4;

	int SOURCE_ELEMENT__INCLUDE_ALL_DESCENDENTS = ELEMENT_FEATURE_COUNT + 5;

	/**
	 * IS_COMPOSITE 11, PATH_REFS 12 and PATHS 13 have no counterparts in SourceDescendentElement.
	 */
	int SOURCE_ELEMENT__IS_COMPOSITE = ELEMENT_FEATURE_COUNT + 6;

	int SOURCE_ELEMENT__PATH_REFS = ELEMENT_FEATURE_COUNT + 7;

	int SOURCE_ELEMENT__PATHS = ELEMENT_FEATURE_COUNT + 8;

	int SOURCE_ELEMENT__FILTER_CONDITION = ELEMENT_FEATURE_COUNT + 9;

	int SOURCE_ELEMENT__FILTER_BINDING_VARIABLE = ELEMENT_FEATURE_COUNT + 10;

	/**
	 * 5 + 11 = 16 features in all.
	 */
	int SOURCE_ELEMENT_FEATURE_COUNT = ELEMENT_FEATURE_COUNT + 11;

	/**
	 * Attribute extends EObject, so its nine features are numbered 0 to 8 on their own; its NAME
	 * is 3, not 0 as in Node.
	 */
	int ATTRIBUTE = 6;

	int ATTRIBUTE__COLUMN_NAME = 0;

	int ATTRIBUTE__DATA_TYPE = 1;

	int ATTRIBUTE__ALLOW_TRUNCATE = 2;

	int ATTRIBUTE__NAME = 3;

	int ATTRIBUTE__ORIG_NAME = 4;

	int ATTRIBUTE__TYPE = 5;

	int ATTRIBUTE__XML_NC_NAME = 6;

	int ATTRIBUTE__REQUIRED = 7;

	int ATTRIBUTE__ORIG_NAMESPACE_URI = 8;

	int ATTRIBUTE_FEATURE_COUNT = 9;

	/**
	 * The last two classifier IDs name data types, not classes, so they have no feature constants.
	 */
	int CONTEXT_PATH_IDS = 7;

	int CONTEXT_PATHS = 8;


	/**
	 * EReference is returned only for the child-node lists and the attribute lists; every other
	 * feature, including the path and path-reference lists, is an EAttribute.
	 */
	EClass getNode();

	EAttribute getNode_Name();

	EAttribute getNode_TableName();

	EAttribute getNode_XmlNCName();

	EClass getTargetRoot();

	EReference getTargetRoot_Node();

	EAttribute getTargetRoot_Name();

	EAttribute getTargetRoot_SdgVersion();

	EAttribute getTargetRoot_TableName();

	EAttribute getTargetRoot_TableSchema();

	EAttribute getTargetRoot_TimestampFunction();

	EAttribute getTargetRoot_XmlNCName();

	EAttribute getTargetRoot_NamespaceURI();

	EAttribute getTargetRoot_GenerateElementId();

	EAttribute getTargetRoot_DapFilePath();

	EAttribute getTargetRoot_Description();

	EAttribute getTargetRoot_DbProduct();

	EAttribute getTargetRoot_DbVersion();

	EAttribute getTargetRoot_DbName();

	EClass getElement();

	EAttribute getElement_MaxOccur();

	EAttribute getElement_MinOccur();

	EClass getLocalElement();

	EReference getLocalElement_Node();

	EClass getSourceDescendentElement();

	EReference getSourceDescendentElement_Attribute();

	EReference getSourceDescendentElement_Node();

	EAttribute getSourceDescendentElement_ColumnName();

	EAttribute getSourceDescendentElement_DataType();

	EAttribute getSourceDescendentElement_AllowTruncate();

	EAttribute getSourceDescendentElement_IncludeAllDescendents();

	EAttribute getSourceDescendentElement_MaxOccur();

	EAttribute getSourceDescendentElement_MinOccur();

	EAttribute getSourceDescendentElement_RelativePath();

	EAttribute getSourceDescendentElement_RelativePathRefs();

	EAttribute getSourceDescendentElement_FilterCondition();

	EAttribute getSourceDescendentElement_FilterBindingVariable();

	EClass getSourceElement();

	EReference getSourceElement_Attribute();

	EReference getSourceElement_Node();

	EAttribute getSourceElement_ColumnName();

	EAttribute getSourceElement_DataType();

	EAttribute getSourceElement_AllowTruncate();

	EAttribute getSourceElement_IncludeAllDescendents();

	EAttribute getSourceElement_IsComposite();

	EAttribute getSourceElement_PathRefs();

	EAttribute getSourceElement_Paths();

	EAttribute getSourceElement_FilterCondition();

	EAttribute getSourceElement_FilterBindingVariable();

	EClass getAttribute();

	EAttribute getAttribute_ColumnName();

	EAttribute getAttribute_DataType();

	EAttribute getAttribute_AllowTruncate();

	EAttribute getAttribute_Name();

	EAttribute getAttribute_OrigName();

	EAttribute getAttribute_Type();

	EAttribute getAttribute_XmlNCName();

	EAttribute getAttribute_Required();

	EAttribute getAttribute_OrigNamespaceURI();

	/**
	 * Metadata for the data types with IDs 7 and 8.
	 */
	EDataType getContextPathIDs();

	EDataType getContextPaths();

	/**
	 * Returns the factory that creates instances of this package's classes.
	 */
	TargetModelFactory getTargetModelFactory();

	/**
	 * Holds the same metadata as constants, so code can write Literals.NODE__NAME instead of
	 * eINSTANCE.getNode_Name(). These fields are not compile-time constants: they are filled when
	 * Java first initializes this nested interface, and they are not inlined into callers.
	 */
	interface Literals {

		/**
		 * The object form of an ID: this NODE is the EClass, while TargetModelPackage.NODE is the
		 * int 0.
		 */
		EClass NODE = eINSTANCE.getNode();

		EAttribute NODE__NAME = eINSTANCE.getNode_Name();

		EAttribute NODE__TABLE_NAME = eINSTANCE.getNode_TableName();

		EAttribute NODE__XML_NC_NAME = eINSTANCE.getNode_XmlNCName();

		EClass TARGET_ROOT = eINSTANCE.getTargetRoot();

		/**
		 * TargetRoot's only EReference; its other thirteen features are EAttributes.
		 */
		EReference TARGET_ROOT__NODE = eINSTANCE.getTargetRoot_Node();

		EAttribute TARGET_ROOT__NAME = eINSTANCE.getTargetRoot_Name();

		EAttribute TARGET_ROOT__SDG_VERSION = eINSTANCE.getTargetRoot_SdgVersion();

		EAttribute TARGET_ROOT__TABLE_NAME = eINSTANCE.getTargetRoot_TableName();

		EAttribute TARGET_ROOT__TABLE_SCHEMA = eINSTANCE.getTargetRoot_TableSchema();

		EAttribute TARGET_ROOT__TIMESTAMP_FUNCTION = eINSTANCE.getTargetRoot_TimestampFunction();

		EAttribute TARGET_ROOT__XML_NC_NAME = eINSTANCE.getTargetRoot_XmlNCName();

		EAttribute TARGET_ROOT__NAMESPACE_URI = eINSTANCE.getTargetRoot_NamespaceURI();

		EAttribute TARGET_ROOT__GENERATE_ELEMENT_ID = eINSTANCE.getTargetRoot_GenerateElementId();

		EAttribute TARGET_ROOT__DAP_FILE_PATH = eINSTANCE.getTargetRoot_DapFilePath();

		EAttribute TARGET_ROOT__DESCRIPTION = eINSTANCE.getTargetRoot_Description();

		EAttribute TARGET_ROOT__DB_PRODUCT = eINSTANCE.getTargetRoot_DbProduct();

		EAttribute TARGET_ROOT__DB_VERSION = eINSTANCE.getTargetRoot_DbVersion();

		EAttribute TARGET_ROOT__DB_NAME = eINSTANCE.getTargetRoot_DbName();

		EClass ELEMENT = eINSTANCE.getElement();

		EAttribute ELEMENT__MAX_OCCUR = eINSTANCE.getElement_MaxOccur();

		EAttribute ELEMENT__MIN_OCCUR = eINSTANCE.getElement_MinOccur();

		EClass LOCAL_ELEMENT = eINSTANCE.getLocalElement();

		EReference LOCAL_ELEMENT__NODE = eINSTANCE.getLocalElement_Node();

		EClass SOURCE_DESCENDENT_ELEMENT = eINSTANCE.getSourceDescendentElement();

		/**
		 * One of the two references in SourceDescendentElement; its remaining features are
		 * attributes.
		 */
		EReference SOURCE_DESCENDENT_ELEMENT__ATTRIBUTE = eINSTANCE.getSourceDescendentElement_Attribute();

		EReference SOURCE_DESCENDENT_ELEMENT__NODE = eINSTANCE.getSourceDescendentElement_Node();

		EAttribute SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME = eINSTANCE.getSourceDescendentElement_ColumnName();

		EAttribute SOURCE_DESCENDENT_ELEMENT__DATA_TYPE = eINSTANCE.getSourceDescendentElement_DataType();

		EAttribute SOURCE_DESCENDENT_ELEMENT__ALLOW_TRUNCATE = eINSTANCE.getSourceDescendentElement_AllowTruncate();

		EAttribute SOURCE_DESCENDENT_ELEMENT__INCLUDE_ALL_DESCENDENTS = eINSTANCE.getSourceDescendentElement_IncludeAllDescendents();

		EAttribute SOURCE_DESCENDENT_ELEMENT__MAX_OCCUR = eINSTANCE.getSourceDescendentElement_MaxOccur();

		EAttribute SOURCE_DESCENDENT_ELEMENT__MIN_OCCUR = eINSTANCE.getSourceDescendentElement_MinOccur();

		EAttribute SOURCE_DESCENDENT_ELEMENT__RELATIVE_PATH = eINSTANCE.getSourceDescendentElement_RelativePath();

		EAttribute SOURCE_DESCENDENT_ELEMENT__RELATIVE_PATH_REFS = eINSTANCE.getSourceDescendentElement_RelativePathRefs();

		EAttribute SOURCE_DESCENDENT_ELEMENT__FILTER_CONDITION = eINSTANCE.getSourceDescendentElement_FilterCondition();

		EAttribute SOURCE_DESCENDENT_ELEMENT__FILTER_BINDING_VARIABLE = eINSTANCE.getSourceDescendentElement_FilterBindingVariable();

		EClass SOURCE_ELEMENT = eINSTANCE.getSourceElement();

		/**
		 * One of the two references in SourceElement; its remaining features are attributes.
		 */
		EReference SOURCE_ELEMENT__ATTRIBUTE = eINSTANCE.getSourceElement_Attribute();

		EReference SOURCE_ELEMENT__NODE = eINSTANCE.getSourceElement_Node();

		EAttribute SOURCE_ELEMENT__COLUMN_NAME = eINSTANCE.getSourceElement_ColumnName();

		EAttribute SOURCE_ELEMENT__DATA_TYPE = eINSTANCE.getSourceElement_DataType();

		EAttribute SOURCE_ELEMENT__ALLOW_TRUNCATE = eINSTANCE.getSourceElement_AllowTruncate();

		EAttribute SOURCE_ELEMENT__INCLUDE_ALL_DESCENDENTS = eINSTANCE.getSourceElement_IncludeAllDescendents();

		EAttribute SOURCE_ELEMENT__IS_COMPOSITE = eINSTANCE.getSourceElement_IsComposite();

		EAttribute SOURCE_ELEMENT__PATH_REFS = eINSTANCE.getSourceElement_PathRefs();

		EAttribute SOURCE_ELEMENT__PATHS = eINSTANCE.getSourceElement_Paths();

		EAttribute SOURCE_ELEMENT__FILTER_CONDITION = eINSTANCE.getSourceElement_FilterCondition();

		EAttribute SOURCE_ELEMENT__FILTER_BINDING_VARIABLE = eINSTANCE.getSourceElement_FilterBindingVariable();

		EClass ATTRIBUTE = eINSTANCE.getAttribute();

		EAttribute ATTRIBUTE__COLUMN_NAME = eINSTANCE.getAttribute_ColumnName();

		EAttribute ATTRIBUTE__DATA_TYPE = eINSTANCE.getAttribute_DataType();

		EAttribute ATTRIBUTE__ALLOW_TRUNCATE = eINSTANCE.getAttribute_AllowTruncate();

		EAttribute ATTRIBUTE__NAME = eINSTANCE.getAttribute_Name();

		EAttribute ATTRIBUTE__ORIG_NAME = eINSTANCE.getAttribute_OrigName();

		EAttribute ATTRIBUTE__TYPE = eINSTANCE.getAttribute_Type();

		EAttribute ATTRIBUTE__XML_NC_NAME = eINSTANCE.getAttribute_XmlNCName();

		EAttribute ATTRIBUTE__REQUIRED = eINSTANCE.getAttribute_Required();

		EAttribute ATTRIBUTE__ORIG_NAMESPACE_URI = eINSTANCE.getAttribute_OrigNamespaceURI();

		/**
		 * The two data-type constants close the list and match classifier IDs 7 and 8.
		 */
		EDataType CONTEXT_PATH_IDS = eINSTANCE.getContextPathIDs();

		EDataType CONTEXT_PATHS = eINSTANCE.getContextPaths();

	}

} // TargetModelPackage
