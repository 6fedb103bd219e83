package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelValidator;

import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EGenericType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class TargetModelPackageImpl extends EPackageImpl implements TargetModelPackage {
	private EClass nodeEClass = null;

	private EClass targetRootEClass = null;

	private EClass elementEClass = null;

	private EClass localElementEClass = null;

	private EClass sourceDescendentElementEClass = null;

	private EClass sourceElementEClass = null;

	private EClass attributeEClass = null;

	private EDataType contextPathIDsEDataType = null;

	private EDataType contextPathsEDataType = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 * @generated
	 */
	private TargetModelPackageImpl() {
		super("http://www.ibm.com/sdg", TargetModelFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static TargetModelPackage init() {
		if (isInited) return (TargetModelPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com/sdg");

		// Obtain or create and register package
		TargetModelPackageImpl theTargetModelPackage = (TargetModelPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.ibm.com/sdg") instanceof TargetModelPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.ibm.com/sdg") : new TargetModelPackageImpl());

		isInited = true;

		// Initialize simple dependencies
		XMLTypePackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theTargetModelPackage.createPackageContents();

		// Initialize created meta-data
		theTargetModelPackage.initializePackageContents();

		// Register package validator
		EValidator.Registry.INSTANCE.put
			(theTargetModelPackage, 
			 new EValidator.Descriptor() {
				 public EValidator getEValidator() {
					 return TargetModelValidator.INSTANCE;
				 }
			 });

		// Mark meta-data to indicate it can't be changed
		theTargetModelPackage.freeze();

  
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.ibm.com/sdg", theTargetModelPackage);
		return theTargetModelPackage;
	}

	public EClass getNode() {
		return nodeEClass;
	}

	public EAttribute getNode_Name() {
		return (EAttribute)nodeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getNode_TableName() {
		return (EAttribute)nodeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getNode_XmlNCName() {
		return (EAttribute)nodeEClass.getEStructuralFeatures().get(2);
	}

	public EClass getTargetRoot() {
		return targetRootEClass;
	}

	public EReference getTargetRoot_Node() {
		return (EReference)targetRootEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTargetRoot_Name() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTargetRoot_SdgVersion() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTargetRoot_TableName() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getTargetRoot_TableSchema() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTargetRoot_TimestampFunction() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getTargetRoot_XmlNCName() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getTargetRoot_NamespaceURI() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getTargetRoot_GenerateElementId() {
		return (EAttribute)targetRootEClass.getEStructuralFeatures().get(8);
	}

    public EAttribute getTargetRoot_DapFilePath() {
        return (EAttribute)targetRootEClass.getEStructuralFeatures().get(9);
    }
    
    public EAttribute getTargetRoot_Description() {
        return (EAttribute)targetRootEClass.getEStructuralFeatures().get(10);
    }

    public EAttribute getTargetRoot_DbProduct() {
        return (EAttribute)targetRootEClass.getEStructuralFeatures().get(11);
    }
    
    public EAttribute getTargetRoot_DbVersion() {
        return (EAttribute)targetRootEClass.getEStructuralFeatures().get(12);
    }
    
    public EAttribute getTargetRoot_DbName() {
        return (EAttribute)targetRootEClass.getEStructuralFeatures().get(13);
    }
    
	public EClass getElement() {
		return elementEClass;
	}

	public EAttribute getElement_MaxOccur() {
		return (EAttribute)elementEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getElement_MinOccur() {
		return (EAttribute)elementEClass.getEStructuralFeatures().get(1);
	}

	public EClass getLocalElement() {
		return localElementEClass;
	}

	public EReference getLocalElement_Node() {
		return (EReference)localElementEClass.getEStructuralFeatures().get(0);
	}

	public EClass getSourceDescendentElement() {
		return sourceDescendentElementEClass;
	}

	public EReference getSourceDescendentElement_Attribute() {
		return (EReference)sourceDescendentElementEClass.getEStructuralFeatures().get(0);
	}

	public EReference getSourceDescendentElement_Node() {
		return (EReference)sourceDescendentElementEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSourceDescendentElement_ColumnName() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getSourceDescendentElement_DataType() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getSourceDescendentElement_AllowTruncate() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getSourceDescendentElement_IncludeAllDescendents() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getSourceDescendentElement_MaxOccur() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getSourceDescendentElement_MinOccur() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getSourceDescendentElement_RelativePath() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getSourceDescendentElement_RelativePathRefs() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getSourceDescendentElement_FilterCondition() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getSourceDescendentElement_FilterBindingVariable() {
		return (EAttribute)sourceDescendentElementEClass.getEStructuralFeatures().get(11);
	}

	public EClass getSourceElement() {
		return sourceElementEClass;
	}

	public EReference getSourceElement_Attribute() {
		return (EReference)sourceElementEClass.getEStructuralFeatures().get(0);
	}

	public EReference getSourceElement_Node() {
		return (EReference)sourceElementEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSourceElement_ColumnName() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getSourceElement_DataType() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getSourceElement_AllowTruncate() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getSourceElement_IncludeAllDescendents() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getSourceElement_IsComposite() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getSourceElement_PathRefs() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getSourceElement_Paths() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getSourceElement_FilterCondition() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getSourceElement_FilterBindingVariable() {
		return (EAttribute)sourceElementEClass.getEStructuralFeatures().get(10);
	}

	public EClass getAttribute() {
		return attributeEClass;
	}

	public EAttribute getAttribute_ColumnName() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAttribute_DataType() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAttribute_AllowTruncate() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getAttribute_Name() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAttribute_OrigName() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getAttribute_Type() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getAttribute_XmlNCName() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getAttribute_Required() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getAttribute_OrigNamespaceURI() {
		return (EAttribute)attributeEClass.getEStructuralFeatures().get(8);
	}

	public EDataType getContextPathIDs() {
		return contextPathIDsEDataType;
	}

	public EDataType getContextPaths() {
		return contextPathsEDataType;
	}

	public TargetModelFactory getTargetModelFactory() {
		return (TargetModelFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features (feature IDs count inherited features too)
		nodeEClass = createEClass(0);
		createEAttribute(nodeEClass, 0);
		createEAttribute(nodeEClass, 1);
		createEAttribute(nodeEClass, 2);

		elementEClass = createEClass(1);
		createEAttribute(elementEClass, 3);
		createEAttribute(elementEClass, 4);

		targetRootEClass = createEClass(2);
		createEReference(targetRootEClass, 0);
		createEAttribute(targetRootEClass, 1);
		createEAttribute(targetRootEClass, 2);
		createEAttribute(targetRootEClass, 3);
		createEAttribute(targetRootEClass, 4);
		createEAttribute(targetRootEClass, 5);
		createEAttribute(targetRootEClass, 6);
		createEAttribute(targetRootEClass, 7);
		createEAttribute(targetRootEClass, 8);
		createEAttribute(targetRootEClass, 9);
		createEAttribute(targetRootEClass, 10);
        createEAttribute(targetRootEClass, 11);
        createEAttribute(targetRootEClass, 12);
        createEAttribute(targetRootEClass, 13);

		localElementEClass = createEClass(3);
		createEReference(localElementEClass, 5);

		sourceDescendentElementEClass = createEClass(4);
		createEReference(sourceDescendentElementEClass, 3);
		createEReference(sourceDescendentElementEClass, 4);
		createEAttribute(sourceDescendentElementEClass, 5);
		createEAttribute(sourceDescendentElementEClass, 6);
		createEAttribute(sourceDescendentElementEClass, 7);
		createEAttribute(sourceDescendentElementEClass, 8);
		createEAttribute(sourceDescendentElementEClass, 9);
		createEAttribute(sourceDescendentElementEClass, 10);
		createEAttribute(sourceDescendentElementEClass, 11);
		createEAttribute(sourceDescendentElementEClass, 12);
		createEAttribute(sourceDescendentElementEClass, 13);
		createEAttribute(sourceDescendentElementEClass, 14);

		sourceElementEClass = createEClass(5);
		createEReference(sourceElementEClass, 5);
		createEReference(sourceElementEClass, 6);
		createEAttribute(sourceElementEClass, 7);
		createEAttribute(sourceElementEClass, 8);
		createEAttribute(sourceElementEClass, 9);
		createEAttribute(sourceElementEClass, 10);
		createEAttribute(sourceElementEClass, 11);
		createEAttribute(sourceElementEClass, 12);
		createEAttribute(sourceElementEClass, 13);
		createEAttribute(sourceElementEClass, 14);
		createEAttribute(sourceElementEClass, 15);

		attributeEClass = createEClass(6);
		createEAttribute(attributeEClass, 0);
		createEAttribute(attributeEClass, 1);
		createEAttribute(attributeEClass, 2);
		createEAttribute(attributeEClass, 3);
		createEAttribute(attributeEClass, 4);
		createEAttribute(attributeEClass, 5);
		createEAttribute(attributeEClass, 6);
		createEAttribute(attributeEClass, 7);
		createEAttribute(attributeEClass, 8);

		// Create data types
		contextPathIDsEDataType = createEDataType(7);
		contextPathsEDataType = createEDataType(8);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("targetmodel");
		setNsPrefix("tgtModel");
		setNsURI("http://www.ibm.com/sdg");

		// Obtain other dependent packages
		XMLTypePackage theXMLTypePackage = (XMLTypePackage)EPackage.Registry.INSTANCE.getEPackage(XMLTypePackage.eNS_URI);

		// Add supertypes to classes
		elementEClass.getESuperTypes().add(this.getNode());
		localElementEClass.getESuperTypes().add(this.getElement());
		sourceDescendentElementEClass.getESuperTypes().add(this.getNode());
		sourceElementEClass.getESuperTypes().add(this.getElement());

		// Initialize classes and features; add operations and parameters
		initEClass(nodeEClass, Node.class, "Node", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getNode_Name(), theXMLTypePackage.getString(), "name", null, 0, 1, Node.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getNode_TableName(), theXMLTypePackage.getString(), "tableName", null, 0, 1, Node.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getNode_XmlNCName(), theXMLTypePackage.getString(), "xmlNCName", null, 0, 1, Node.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		EOperation op = addEOperation(nodeEClass, null, "getNode", 0, 1, IS_UNIQUE, IS_ORDERED);
		EGenericType g1 = createEGenericType(ecorePackage.getEEList());
		EGenericType g2 = createEGenericType();
		g1.getETypeArguments().add(g2);
		g2.setEUpperBound(createEGenericType(this.getNode()));
		initEOperation(op, g1);

		initEClass(elementEClass, Element.class, "Element", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getElement_MaxOccur(), theXMLTypePackage.getString(), "maxOccur", "unbounded", 0, 1, Element.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getElement_MinOccur(), theXMLTypePackage.getString(), "minOccur", "0", 0, 1, Element.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(targetRootEClass, TargetRoot.class, "TargetRoot", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getTargetRoot_Node(), this.getElement(), null, "node", null, 0, -1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_Name(), theXMLTypePackage.getString(), "name", null, 1, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_SdgVersion(), theXMLTypePackage.getDateTime(), "sdgVersion", null, 1, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_TableName(), theXMLTypePackage.getString(), "tableName", null, 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_TableSchema(), theXMLTypePackage.getString(), "tableSchema", null, 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_TimestampFunction(), theXMLTypePackage.getString(), "timestampFunction", null, 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_XmlNCName(), theXMLTypePackage.getString(), "xmlNCName", null, 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_NamespaceURI(), theXMLTypePackage.getString(), "namespaceURI", null, 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_GenerateElementId(), theXMLTypePackage.getBoolean(), "generateElementId", "true", 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		
		initEAttribute(getTargetRoot_DapFilePath(), theXMLTypePackage.getString(), "dapFilePath", "", 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_Description(), theXMLTypePackage.getString(), "description", "", 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_DbProduct(), theXMLTypePackage.getString(), "dbProduct", "", 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_DbVersion(), theXMLTypePackage.getString(), "dbVersion", "", 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetRoot_DbName(), theXMLTypePackage.getString(), "dbName", "", 0, 1, TargetRoot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		initEClass(localElementEClass, LocalElement.class, "LocalElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getLocalElement_Node(), this.getElement(), null, "node", null, 0, -1, LocalElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(sourceDescendentElementEClass, SourceDescendentElement.class, "SourceDescendentElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getSourceDescendentElement_Attribute(), this.getAttribute(), null, "attribute", null, 0, -1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSourceDescendentElement_Node(), this.getNode(), null, "node", null, 0, -1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_ColumnName(), theXMLTypePackage.getString(), "columnName", null, 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_DataType(), theXMLTypePackage.getString(), "dataType", null, 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_AllowTruncate(), theXMLTypePackage.getBoolean(), "allowTruncate", "false", 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_IncludeAllDescendents(), theXMLTypePackage.getBoolean(), "includeAllDescendents", "true", 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_MaxOccur(), theXMLTypePackage.getString(), "maxOccur", "unbounded", 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_MinOccur(), theXMLTypePackage.getString(), "minOccur", "0", 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_RelativePath(), theXMLTypePackage.getString(), "relativePath", null, 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_RelativePathRefs(), this.getContextPathIDs(), "relativePathRefs", null, 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_FilterCondition(), theXMLTypePackage.getString(), "filterCondition", null, 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceDescendentElement_FilterBindingVariable(), theXMLTypePackage.getString(), "filterBindingVariable", null, 0, 1, SourceDescendentElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(sourceElementEClass, SourceElement.class, "SourceElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getSourceElement_Attribute(), this.getAttribute(), null, "attribute", null, 0, -1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSourceElement_Node(), this.getNode(), null, "node", null, 0, -1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_ColumnName(), theXMLTypePackage.getString(), "columnName", null, 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_DataType(), theXMLTypePackage.getString(), "dataType", null, 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_AllowTruncate(), theXMLTypePackage.getBoolean(), "allowTruncate", "false", 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_IncludeAllDescendents(), theXMLTypePackage.getBoolean(), "includeAllDescendents", "true", 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_IsComposite(), theXMLTypePackage.getBoolean(), "isComposite", "false", 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_PathRefs(), this.getContextPathIDs(), "pathRefs", null, 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_Paths(), this.getContextPaths(), "paths", null, 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_FilterCondition(), theXMLTypePackage.getString(), "filterCondition", null, 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSourceElement_FilterBindingVariable(), theXMLTypePackage.getString(), "filterBindingVariable", null, 0, 1, SourceElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(attributeEClass, Attribute.class, "Attribute", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAttribute_ColumnName(), theXMLTypePackage.getString(), "columnName", null, 0, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_DataType(), theXMLTypePackage.getString(), "dataType", null, 0, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_AllowTruncate(), theXMLTypePackage.getBoolean(), "allowTruncate", "false", 0, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_Name(), theXMLTypePackage.getString(), "name", null, 1, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_OrigName(), theXMLTypePackage.getString(), "origName", null, 1, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_Type(), theXMLTypePackage.getString(), "type", null, 1, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_XmlNCName(), theXMLTypePackage.getString(), "xmlNCName", null, 0, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_Required(), theXMLTypePackage.getBoolean(), "required", "false", 0, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAttribute_OrigNamespaceURI(), theXMLTypePackage.getString(), "origNamespaceURI", null, 0, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize data types
		initEDataType(contextPathIDsEDataType, List.class, "ContextPathIDs", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		initEDataType(contextPathsEDataType, List.class, "ContextPaths", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http://www.ibm.com/sdg");

		// Create annotations
		// http:///org/eclipse/emf/ecore/util/ExtendedMetaData
		createExtendedMetaDataAnnotations();
	}

	protected void createExtendedMetaDataAnnotations() {
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";		
		addAnnotation
		  (nodeEClass, 
		   source, 
		   new String[] {
			 "name", "Node",
			 "kind", "empty"
		   });		
		addAnnotation
		  (getNode_Name(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "name"
		   });		
		addAnnotation
		  (getNode_TableName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "tableName"
		   });		
		addAnnotation
		  (getNode_XmlNCName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "xmlNCName"
		   });		
		addAnnotation
		  (elementEClass, 
		   source, 
		   new String[] {
			 "name", "Element",
			 "kind", "empty"
		   });		
		addAnnotation
		  (getElement_MaxOccur(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "maxOccur"
		   });		
		addAnnotation
		  (getElement_MinOccur(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "minOccur"
		   });		
		addAnnotation
		  (targetRootEClass, 
		   source, 
		   new String[] {
			 "name", "TargetRoot",
			 "kind", "elementOnly"
		   });			
		addAnnotation
		  (getTargetRoot_Node(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "node"
		   });		
		addAnnotation
		  (getTargetRoot_Name(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "name"
		   });		
		addAnnotation
		  (getTargetRoot_SdgVersion(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "sdgVersion"
		   });		
		addAnnotation
		  (getTargetRoot_TableName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "tableName"
		   });		
		addAnnotation
		  (getTargetRoot_TableSchema(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "tableSchema"
		   });
		addAnnotation
		  (getTargetRoot_TimestampFunction(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "timestampFunction"
		   });
		addAnnotation
		  (getTargetRoot_XmlNCName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "xmlNCName"
		   });		
		addAnnotation
		  (getTargetRoot_NamespaceURI(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "namespaceURI"
		   });		
		addAnnotation
		  (localElementEClass, 
		   source, 
		   new String[] {
			 "name", "LocalElement",
			 "kind", "elementOnly"
		   });			
		addAnnotation
		  (getLocalElement_Node(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "node"
		   });		
		addAnnotation
		  (sourceDescendentElementEClass, 
		   source, 
		   new String[] {
			 "name", "SourceDescendentElement",
			 "kind", "elementOnly"
		   });		
		addAnnotation
		  (getSourceDescendentElement_Attribute(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "attribute"
		   });		
		addAnnotation
		  (getSourceDescendentElement_Node(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "node"
		   });		
		addAnnotation
		  (getSourceDescendentElement_ColumnName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "columnName"
		   });		
		addAnnotation
		  (getSourceDescendentElement_DataType(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "dataType"
		   });		
		addAnnotation
		  (getSourceDescendentElement_AllowTruncate(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "allowTruncate"
		   });		
		addAnnotation
		  (getSourceDescendentElement_IncludeAllDescendents(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "includeAllDescendents"
		   });		
		addAnnotation
		  (getSourceDescendentElement_MaxOccur(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "maxOccur"
		   });		
		addAnnotation
		  (getSourceDescendentElement_MinOccur(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "minOccur"
		   });		
		addAnnotation
		  (getSourceDescendentElement_RelativePath(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "relativePath"
		   });		
		addAnnotation
		  (getSourceDescendentElement_RelativePathRefs(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "relativePathRef"
		   });		
		addAnnotation
		  (getSourceDescendentElement_FilterCondition(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "filterCondition"
		   });		
		addAnnotation
		  (getSourceDescendentElement_FilterBindingVariable(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "filterBindingVariable"
		   });		
		addAnnotation
		  (sourceElementEClass, 
		   source, 
		   new String[] {
			 "name", "SourceElement",
			 "kind", "elementOnly"
		   });			
		addAnnotation
		  (getSourceElement_Attribute(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "attribute"
		   });		
		addAnnotation
		  (getSourceElement_Node(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "node"
		   });		
		addAnnotation
		  (getSourceElement_ColumnName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "columnName"
		   });		
		addAnnotation
		  (getSourceElement_DataType(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "dataType"
		   });		
		addAnnotation
		  (getSourceElement_AllowTruncate(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "allowTruncate"
		   });		
		addAnnotation
		  (getSourceElement_IncludeAllDescendents(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "includeAllDescendents"
		   });		
		addAnnotation
		  (getSourceElement_IsComposite(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "isComposite"
		   });		
		addAnnotation
		  (getSourceElement_PathRefs(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "pathIDs"
		   });			
        addAnnotation
          (getSourceElement_Paths(), 
           source, 
           new String[] {
             "kind", "attribute",
             "name", "paths"
           });		
		addAnnotation
		  (getSourceElement_FilterCondition(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "filterCondition"
		   });		
		addAnnotation
		  (getSourceElement_FilterBindingVariable(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "filterBindingVariable"
		   });		
		addAnnotation
		  (attributeEClass, 
		   source, 
		   new String[] {
			 "name", "Attribute",
			 "kind", "empty"
		   });		
		addAnnotation
		  (getAttribute_ColumnName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "columnName"
		   });		
		addAnnotation
		  (getAttribute_DataType(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "dataType"
		   });		
		addAnnotation
		  (getAttribute_AllowTruncate(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "allowTruncate"
		   });		
		addAnnotation
		  (getAttribute_Name(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "name"
		   });		
		addAnnotation
		  (getAttribute_OrigName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "origName"
		   });		
		addAnnotation
		  (getAttribute_Type(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "type"
		   });		
		addAnnotation
		  (getAttribute_XmlNCName(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "xmlNCName"
		   });		
		addAnnotation
		  (getAttribute_Required(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "required"
		   });		
		addAnnotation
		  (getAttribute_OrigNamespaceURI(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "origNamespaceURI"
		   });		
		addAnnotation
		  (contextPathIDsEDataType, 
		   source, 
		   new String[] {
			 "name", "ContextPathIDs",
			 "itemType", "http://www.eclipse.org/emf/2003/XMLType#string"
		   });			
        addAnnotation
          (contextPathsEDataType, 
           source, 
           new String[] {
             "name", "ContextPaths",
             "itemType", "http://www.eclipse.org/emf/2003/XMLType#string"
           });         
        
	}

} //TargetModelPackageImpl
