package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import java.util.Collection;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Target Root</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getNode <em>Node</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getSdgVersion <em>Sdg Version</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getTableName <em>Table Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getTableSchema <em>Table Schema</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getTimestampFunction <em>Timestamp Function</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getXmlNCName <em>Xml NC Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getNamespaceURI <em>Namespace URI</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#isGenerateElementId <em>Generate Element Id</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getDapFilePath <em>Dap File Path</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getDbProduct <em>Db Product</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getDbVersion <em>Db Version</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.TargetRootImpl#getDbName <em>Db Name</em>}</li>
 * </ul>
 *
 * @generated
 */
public class TargetRootImpl extends EObjectImpl implements TargetRoot {
	/**
	 * The cached value of the '{@link #getNode() <em>Node</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNode()
	 * @generated
	 * @ordered
	 */
	protected EList<Element> node;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getSdgVersion() <em>Sdg Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSdgVersion()
	 * @generated
	 * @ordered
	 */
	protected static final XMLGregorianCalendar SDG_VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSdgVersion() <em>Sdg Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSdgVersion()
	 * @generated
	 * @ordered
	 */
	protected XMLGregorianCalendar sdgVersion = SDG_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getTableName() <em>Table Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTableName()
	 * @generated
	 * @ordered
	 */
	protected static final String TABLE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTableName() <em>Table Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTableName()
	 * @generated
	 * @ordered
	 */
	protected String tableName = TABLE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getTableSchema() <em>Table Schema</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTableSchema()
	 * @generated
	 * @ordered
	 */
	protected static final String TABLE_SCHEMA_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTableSchema() <em>Table Schema</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTableSchema()
	 * @generated
	 * @ordered
	 */
	protected String tableSchema = TABLE_SCHEMA_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimestampFunction() <em>Timestamp Function</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTimestampFunction()
	 * @generated
	 * @ordered
	 */
	protected static final String TIMESTAMP_FUNCTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimestampFunction() <em>Timestamp Function</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTimestampFunction()
	 * @generated
	 * @ordered
	 */
	protected String timestampFunction = TIMESTAMP_FUNCTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getXmlNCName() <em>Xml NC Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXmlNCName()
	 * @generated
	 * @ordered
	 */
	protected static final String XML_NC_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXmlNCName() <em>Xml NC Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXmlNCName()
	 * @generated
	 * @ordered
	 */
	protected String xmlNCName = XML_NC_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getNamespaceURI() <em>Namespace URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNamespaceURI()
	 * @generated
	 * @ordered
	 */
	protected static final String NAMESPACE_URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getNamespaceURI() <em>Namespace URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNamespaceURI()
	 * @generated
	 * @ordered
	 */
	protected String namespaceURI = NAMESPACE_URI_EDEFAULT;

	/**
	 * The default value of the '{@link #isGenerateElementId() <em>Generate Element Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateElementId()
	 * @generated
	 * @ordered
	 */
	protected static final boolean GENERATE_ELEMENT_ID_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isGenerateElementId() <em>Generate Element Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateElementId()
	 * @generated
	 * @ordered
	 */
	protected boolean generateElementId = GENERATE_ELEMENT_ID_EDEFAULT;

	/**
	 * This is true if the Generate Element Id attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean generateElementIdESet;

	/**
	 * The default value of the '{@link #getDapFilePath() <em>Dap File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDapFilePath()
	 * @generated
	 * @ordered
	 */
	protected static final String DAP_FILE_PATH_EDEFAULT = "";

	/**
	 * The cached value of the '{@link #getDapFilePath() <em>Dap File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDapFilePath()
	 * @generated
	 * @ordered
	 */
	protected String dapFilePath = DAP_FILE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected static final String DESCRIPTION_EDEFAULT = "";

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getDbProduct() <em>Db Product</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbProduct()
	 * @generated
	 * @ordered
	 */
	protected static final String DB_PRODUCT_EDEFAULT = "";

	/**
	 * The cached value of the '{@link #getDbProduct() <em>Db Product</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbProduct()
	 * @generated
	 * @ordered
	 */
	protected String dbProduct = DB_PRODUCT_EDEFAULT;

	/**
	 * The default value of the '{@link #getDbVersion() <em>Db Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbVersion()
	 * @generated
	 * @ordered
	 */
	protected static final String DB_VERSION_EDEFAULT = "";

	/**
	 * The cached value of the '{@link #getDbVersion() <em>Db Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbVersion()
	 * @generated
	 * @ordered
	 */
	protected String dbVersion = DB_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getDbName() <em>Db Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbName()
	 * @generated
	 * @ordered
	 */
	protected static final String DB_NAME_EDEFAULT = "";

	/**
	 * The cached value of the '{@link #getDbName() <em>Db Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbName()
	 * @generated
	 * @ordered
	 */
	protected String dbName = DB_NAME_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected TargetRootImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return TargetModelPackage.Literals.TARGET_ROOT;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<Element> getNode() {
		if (node == null) {
			node = new EObjectContainmentEList<Element>(Element.class, this, 0);
		}
		return node;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public XMLGregorianCalendar getSdgVersion() {
		return sdgVersion;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setSdgVersion(XMLGregorianCalendar newSdgVersion) {
		XMLGregorianCalendar oldSdgVersion = sdgVersion;
		sdgVersion = newSdgVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldSdgVersion, sdgVersion));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTableName(String newTableName) {
		String oldTableName = tableName;
		tableName = newTableName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldTableName, tableName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTableSchema() {
		return tableSchema;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTableSchema(String newTableSchema) {
		String oldTableSchema = tableSchema;
		tableSchema = newTableSchema;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldTableSchema, tableSchema));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTimestampFunction() {
		return timestampFunction;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTimestampFunction(String newTimestampFunction) {
		String oldTimestampFunction = timestampFunction;
		timestampFunction = newTimestampFunction;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldTimestampFunction, timestampFunction));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXmlNCName() {
		return xmlNCName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXmlNCName(String newXmlNCName) {
		String oldXmlNCName = xmlNCName;
		xmlNCName = newXmlNCName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldXmlNCName, xmlNCName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setNamespaceURI(String newNamespaceURI) {
		String oldNamespaceURI = namespaceURI;
		namespaceURI = newNamespaceURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldNamespaceURI, namespaceURI));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isGenerateElementId() {
		return generateElementId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGenerateElementId(boolean newGenerateElementId) {
		boolean oldGenerateElementId = generateElementId;
		generateElementId = newGenerateElementId;
		boolean oldGenerateElementIdESet = generateElementIdESet;
		generateElementIdESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldGenerateElementId, generateElementId, !oldGenerateElementIdESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetGenerateElementId() {
		boolean oldGenerateElementId = generateElementId;
		boolean oldGenerateElementIdESet = generateElementIdESet;
		generateElementId = GENERATE_ELEMENT_ID_EDEFAULT;
		generateElementIdESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 8, oldGenerateElementId, GENERATE_ELEMENT_ID_EDEFAULT, oldGenerateElementIdESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetGenerateElementId() {
		return generateElementIdESet;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDapFilePath() {
		return dapFilePath;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDapFilePath(String newDapFilePath) {
		String oldDapFilePath = dapFilePath;
		dapFilePath = newDapFilePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldDapFilePath, dapFilePath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldDescription, description));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDbProduct() {
		return dbProduct;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDbProduct(String newDbProduct) {
		String oldDbProduct = dbProduct;
		dbProduct = newDbProduct;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldDbProduct, dbProduct));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDbVersion() {
		return dbVersion;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDbVersion(String newDbVersion) {
		String oldDbVersion = dbVersion;
		dbVersion = newDbVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldDbVersion, dbVersion));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDbName(String newDbName) {
		String oldDbName = dbName;
		dbName = newDbName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldDbName, dbName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return ((InternalEList<?>)getNode()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getNode();
			case 1:
				return getName();
			case 2:
				return getSdgVersion();
			case 3:
				return getTableName();
			case 4:
				return getTableSchema();
			case 5:
				return getTimestampFunction();
			case 6:
				return getXmlNCName();
			case 7:
				return getNamespaceURI();
			case 8:
				return isGenerateElementId();
			case 9:
				return getDapFilePath();
			case 10:
				return getDescription();
			case 11:
				return getDbProduct();
			case 12:
				return getDbVersion();
			case 13:
				return getDbName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				getNode().clear();
				getNode().addAll((Collection<? extends Element>)newValue);
				return;
			case 1:
				setName((String)newValue);
				return;
			case 2:
				setSdgVersion((XMLGregorianCalendar)newValue);
				return;
			case 3:
				setTableName((String)newValue);
				return;
			case 4:
				setTableSchema((String)newValue);
				return;
			case 5:
				setTimestampFunction((String)newValue);
				return;
			case 6:
				setXmlNCName((String)newValue);
				return;
			case 7:
				setNamespaceURI((String)newValue);
				return;
			case 8:
				setGenerateElementId((Boolean)newValue);
				return;
			case 9:
				setDapFilePath((String)newValue);
				return;
			case 10:
				setDescription((String)newValue);
				return;
			case 11:
				setDbProduct((String)newValue);
				return;
			case 12:
				setDbVersion((String)newValue);
				return;
			case 13:
				setDbName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getNode().clear();
				return;
			case 1:
				setName(NAME_EDEFAULT);
				return;
			case 2:
				setSdgVersion(SDG_VERSION_EDEFAULT);
				return;
			case 3:
				setTableName(TABLE_NAME_EDEFAULT);
				return;
			case 4:
				setTableSchema(TABLE_SCHEMA_EDEFAULT);
				return;
			case 5:
				setTimestampFunction(TIMESTAMP_FUNCTION_EDEFAULT);
				return;
			case 6:
				setXmlNCName(XML_NC_NAME_EDEFAULT);
				return;
			case 7:
				setNamespaceURI(NAMESPACE_URI_EDEFAULT);
				return;
			case 8:
				unsetGenerateElementId();
				return;
			case 9:
				setDapFilePath(DAP_FILE_PATH_EDEFAULT);
				return;
			case 10:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case 11:
				setDbProduct(DB_PRODUCT_EDEFAULT);
				return;
			case 12:
				setDbVersion(DB_VERSION_EDEFAULT);
				return;
			case 13:
				setDbName(DB_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return node != null && !node.isEmpty();
			case 1:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 2:
				return SDG_VERSION_EDEFAULT == null ? sdgVersion != null : !SDG_VERSION_EDEFAULT.equals(sdgVersion);
			case 3:
				return TABLE_NAME_EDEFAULT == null ? tableName != null : !TABLE_NAME_EDEFAULT.equals(tableName);
			case 4:
				return TABLE_SCHEMA_EDEFAULT == null ? tableSchema != null : !TABLE_SCHEMA_EDEFAULT.equals(tableSchema);
			case 5:
				return TIMESTAMP_FUNCTION_EDEFAULT == null ? timestampFunction != null : !TIMESTAMP_FUNCTION_EDEFAULT.equals(timestampFunction);
			case 6:
				return XML_NC_NAME_EDEFAULT == null ? xmlNCName != null : !XML_NC_NAME_EDEFAULT.equals(xmlNCName);
			case 7:
				return NAMESPACE_URI_EDEFAULT == null ? namespaceURI != null : !NAMESPACE_URI_EDEFAULT.equals(namespaceURI);
			case 8:
				return isSetGenerateElementId();
			case 9:
				return DAP_FILE_PATH_EDEFAULT == null ? dapFilePath != null : !DAP_FILE_PATH_EDEFAULT.equals(dapFilePath);
			case 10:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case 11:
				return DB_PRODUCT_EDEFAULT == null ? dbProduct != null : !DB_PRODUCT_EDEFAULT.equals(dbProduct);
			case 12:
				return DB_VERSION_EDEFAULT == null ? dbVersion != null : !DB_VERSION_EDEFAULT.equals(dbVersion);
			case 13:
				return DB_NAME_EDEFAULT == null ? dbName != null : !DB_NAME_EDEFAULT.equals(dbName);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", sdgVersion: ");
		result.append(sdgVersion);
		result.append(", tableName: ");
		result.append(tableName);
		result.append(", tableSchema: ");
		result.append(tableSchema);
		result.append(", timestampFunction: ");
		result.append(timestampFunction);
		result.append(", xmlNCName: ");
		result.append(xmlNCName);
		result.append(", namespaceURI: ");
		result.append(namespaceURI);
		result.append(", generateElementId: ");
		if (generateElementIdESet) result.append(generateElementId); else result.append("<unset>");
		result.append(", dapFilePath: ");
		result.append(dapFilePath);
		result.append(", description: ");
		result.append(description);
		result.append(", dbProduct: ");
		result.append(dbProduct);
		result.append(", dbVersion: ");
		result.append(dbVersion);
		result.append(", dbName: ");
		result.append(dbName);
		result.append(')');
		return result.toString();
	}

} //TargetRootImpl
