package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.xml.type.XMLTypeFactory;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class TargetModelFactoryImpl extends EFactoryImpl implements TargetModelFactory {
	/**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static TargetModelFactory init() {
		try {
			TargetModelFactory theTargetModelFactory = (TargetModelFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.ibm.com/sdg"); 
			if (theTargetModelFactory != null) {
				return theTargetModelFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new TargetModelFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public TargetModelFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 2: return createTargetRoot();
			case 3: return createLocalElement();
			case 4: return createSourceDescendentElement();
			case 5: return createSourceElement();
			case 6: return createAttribute();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			case 7:
				return createContextPathIDsFromString(eDataType, initialValue);
			case 8:
				return createContextPathsFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case 7:
				return convertContextPathIDsToString(eDataType, instanceValue);
			case 8:
				return convertContextPathsToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public TargetRoot createTargetRoot() {
		TargetRootImpl targetRoot = new TargetRootImpl();
		return targetRoot;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public LocalElement createLocalElement() {
		LocalElementImpl localElement = new LocalElementImpl();
		return localElement;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public SourceDescendentElement createSourceDescendentElement() {
		SourceDescendentElementImpl sourceDescendentElement = new SourceDescendentElementImpl();
		return sourceDescendentElement;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public SourceElement createSourceElement() {
		SourceElementImpl sourceElement = new SourceElementImpl();
		return sourceElement;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Attribute createAttribute() {
		AttributeImpl attribute = new AttributeImpl();
		return attribute;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public List<String> createContextPathIDsFromStringGEN(EDataType eDataType, String initialValue) {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public List<String> createContextPathIDsFromString(EDataType eDataType, String initialValue) {
		if (initialValue == null) {
			return null;
		}
		List cpids = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(initialValue, "|");
		while (tokens.hasMoreTokens()) {
			String token = (String)tokens.nextToken();
			cpids.add((String) XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, token));
		}
		return (List<String>) cpids;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String convertContextPathIDsToStringGEN(EDataType eDataType, Object instanceValue) {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String convertContextPathIDsToString(EDataType eDataType, Object instanceValue) {
		if (instanceValue == null) {
			return null;
		}
		List ctxts = (List) instanceValue;
		if (ctxts.isEmpty()) return "";
		StringBuffer sb = new StringBuffer();
		Iterator iter = ctxts.iterator();
		while (iter.hasNext()) {
			Object ctxt = iter.next();
			sb.append(XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, ctxt));
			sb.append("|");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public List<String> createContextPathsFromStringGEN(EDataType eDataType, String initialValue) {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public List<String> createContextPathsFromString(EDataType eDataType, String initialValue) {
		final String delim = "|";
		if (initialValue == null) {
			return null;
		}
		List cpids = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(initialValue, delim);
		while (tokens.hasMoreTokens()) {
			String token = (String)tokens.nextToken();
			cpids.add((String) XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, token));
		}
		return (List<String>) cpids;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String convertContextPathsToStringGEN(EDataType eDataType, Object instanceValue) {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String convertContextPathsToString(EDataType eDataType, Object instanceValue) {
		if (instanceValue == null) {
			return null;
		}
		List ctxts = (List) instanceValue;
		if (ctxts.isEmpty()) return "";
		StringBuffer sb = new StringBuffer();
		Iterator iter = ctxts.iterator();
		while (iter.hasNext()) {
			Object ctxt = iter.next();
			sb.append(XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, ctxt));
			sb.append("|");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public TargetModelPackage getTargetModelPackage() {
		return (TargetModelPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static TargetModelPackage getPackage() {
		return TargetModelPackage.eINSTANCE;
	}

} //TargetModelFactoryImpl
