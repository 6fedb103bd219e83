package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;

import java.util.Collection;
import java.util.List;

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
 * An implementation of the model object '<em><b>Source Descendent Element</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getTableName <em>Table Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getXmlNCName <em>Xml NC Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getAttribute <em>Attribute</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getNode <em>Node</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getColumnName <em>Column Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getDataType <em>Data Type</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#isAllowTruncate <em>Allow Truncate</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#isIncludeAllDescendents <em>Include All Descendents</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getMaxOccur <em>Max Occur</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getMinOccur <em>Min Occur</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getRelativePath <em>Relative Path</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getRelativePathRefs <em>Relative Path Refs</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getFilterCondition <em>Filter Condition</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceDescendentElementImpl#getFilterBindingVariable <em>Filter Binding Variable</em>}</li>
 * </ul>
 *
 * @generated
 */
public class SourceDescendentElementImpl extends EObjectImpl implements SourceDescendentElement {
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
	 * The cached value of the '{@link #getAttribute() <em>Attribute</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAttribute()
	 * @generated
	 * @ordered
	 */
	protected EList<Attribute> attribute;

	/**
	 * The cached value of the '{@link #getNode() <em>Node</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNode()
	 * @generated
	 * @ordered
	 */
	protected EList<Node> node;

	/**
	 * The default value of the '{@link #getColumnName() <em>Column Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getColumnName()
	 * @generated
	 * @ordered
	 */
	protected static final String COLUMN_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getColumnName() <em>Column Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getColumnName()
	 * @generated
	 * @ordered
	 */
	protected String columnName = COLUMN_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDataType() <em>Data Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDataType()
	 * @generated
	 * @ordered
	 */
	protected static final String DATA_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDataType() <em>Data Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDataType()
	 * @generated
	 * @ordered
	 */
	protected String dataType = DATA_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #isAllowTruncate() <em>Allow Truncate</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isAllowTruncate()
	 * @generated
	 * @ordered
	 */
	protected static final boolean ALLOW_TRUNCATE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isAllowTruncate() <em>Allow Truncate</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isAllowTruncate()
	 * @generated
	 * @ordered
	 */
	protected boolean allowTruncate = ALLOW_TRUNCATE_EDEFAULT;

	/**
	 * This is true if the Allow Truncate attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean allowTruncateESet;

	/**
	 * The default value of the '{@link #isIncludeAllDescendents() <em>Include All Descendents</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isIncludeAllDescendents()
	 * @generated
	 * @ordered
	 */
	protected static final boolean INCLUDE_ALL_DESCENDENTS_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isIncludeAllDescendents() <em>Include All Descendents</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isIncludeAllDescendents()
	 * @generated
	 * @ordered
	 */
	protected boolean includeAllDescendents = INCLUDE_ALL_DESCENDENTS_EDEFAULT;

	/**
	 * This is true if the Include All Descendents attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean includeAllDescendentsESet;

	/**
	 * The default value of the '{@link #getMaxOccur() <em>Max Occur</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMaxOccur()
	 * @generated
	 * @ordered
	 */
	protected static final String MAX_OCCUR_EDEFAULT = "unbounded";

	/**
	 * The cached value of the '{@link #getMaxOccur() <em>Max Occur</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMaxOccur()
	 * @generated
	 * @ordered
	 */
	protected String maxOccur = MAX_OCCUR_EDEFAULT;

	/**
	 * This is true if the Max Occur attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean maxOccurESet;

	/**
	 * The default value of the '{@link #getMinOccur() <em>Min Occur</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMinOccur()
	 * @generated
	 * @ordered
	 */
	protected static final String MIN_OCCUR_EDEFAULT = "0";

	/**
	 * The cached value of the '{@link #getMinOccur() <em>Min Occur</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMinOccur()
	 * @generated
	 * @ordered
	 */
	protected String minOccur = MIN_OCCUR_EDEFAULT;

	/**
	 * This is true if the Min Occur attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean minOccurESet;

	/**
	 * The default value of the '{@link #getRelativePath() <em>Relative Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRelativePath()
	 * @generated
	 * @ordered
	 */
	protected static final String RELATIVE_PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRelativePath() <em>Relative Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRelativePath()
	 * @generated
	 * @ordered
	 */
	protected String relativePath = RELATIVE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #getRelativePathRefs() <em>Relative Path Refs</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRelativePathRefs()
	 * @generated
	 * @ordered
	 */
	protected static final List<String> RELATIVE_PATH_REFS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRelativePathRefs() <em>Relative Path Refs</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRelativePathRefs()
	 * @generated
	 * @ordered
	 */
	protected List<String> relativePathRefs = RELATIVE_PATH_REFS_EDEFAULT;

	/**
	 * The default value of the '{@link #getFilterCondition() <em>Filter Condition</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFilterCondition()
	 * @generated
	 * @ordered
	 */
	protected static final String FILTER_CONDITION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFilterCondition() <em>Filter Condition</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFilterCondition()
	 * @generated
	 * @ordered
	 */
	protected String filterCondition = FILTER_CONDITION_EDEFAULT;

	/**
	 * The default value of the '{@link #getFilterBindingVariable() <em>Filter Binding Variable</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFilterBindingVariable()
	 * @generated
	 * @ordered
	 */
	protected static final String FILTER_BINDING_VARIABLE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFilterBindingVariable() <em>Filter Binding Variable</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFilterBindingVariable()
	 * @generated
	 * @ordered
	 */
	protected String filterBindingVariable = FILTER_BINDING_VARIABLE_EDEFAULT;

	protected SourceDescendentElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String newTableName) {
		String oldTableName = tableName;
		tableName = newTableName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldTableName, tableName));
	}

	public String getXmlNCName() {
		return xmlNCName;
	}

	public void setXmlNCName(String newXmlNCName) {
		String oldXmlNCName = xmlNCName;
		xmlNCName = newXmlNCName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldXmlNCName, xmlNCName));
	}

	public EList<Attribute> getAttribute() {
		if (attribute == null) {
			attribute = new EObjectContainmentEList<Attribute>(Attribute.class, this, 3);
		}
		return attribute;
	}

	public EList<Node> getNode() {
		if (node == null) {
			node = new EObjectContainmentEList<Node>(Node.class, this, 4);
		}
		return node;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String newColumnName) {
		String oldColumnName = columnName;
		columnName = newColumnName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldColumnName, columnName));
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String newDataType) {
		String oldDataType = dataType;
		dataType = newDataType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldDataType, dataType));
	}

	public boolean isAllowTruncate() {
		return allowTruncate;
	}

	public void setAllowTruncate(boolean newAllowTruncate) {
		boolean oldAllowTruncate = allowTruncate;
		allowTruncate = newAllowTruncate;
		boolean oldAllowTruncateESet = allowTruncateESet;
		allowTruncateESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldAllowTruncate, allowTruncate, !oldAllowTruncateESet));
	}

	public void unsetAllowTruncate() {
		boolean oldAllowTruncate = allowTruncate;
		boolean oldAllowTruncateESet = allowTruncateESet;
		allowTruncate = ALLOW_TRUNCATE_EDEFAULT;
		allowTruncateESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 7, oldAllowTruncate, ALLOW_TRUNCATE_EDEFAULT, oldAllowTruncateESet));
	}

	public boolean isSetAllowTruncate() {
		return allowTruncateESet;
	}

	public boolean isIncludeAllDescendents() {
		return includeAllDescendents;
	}

	public void setIncludeAllDescendents(boolean newIncludeAllDescendents) {
		boolean oldIncludeAllDescendents = includeAllDescendents;
		includeAllDescendents = newIncludeAllDescendents;
		boolean oldIncludeAllDescendentsESet = includeAllDescendentsESet;
		includeAllDescendentsESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldIncludeAllDescendents, includeAllDescendents, !oldIncludeAllDescendentsESet));
	}

	public void unsetIncludeAllDescendents() {
		boolean oldIncludeAllDescendents = includeAllDescendents;
		boolean oldIncludeAllDescendentsESet = includeAllDescendentsESet;
		includeAllDescendents = INCLUDE_ALL_DESCENDENTS_EDEFAULT;
		includeAllDescendentsESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 8, oldIncludeAllDescendents, INCLUDE_ALL_DESCENDENTS_EDEFAULT, oldIncludeAllDescendentsESet));
	}

	public boolean isSetIncludeAllDescendents() {
		return includeAllDescendentsESet;
	}

	public String getMaxOccur() {
		return maxOccur;
	}

	public void setMaxOccur(String newMaxOccur) {
		String oldMaxOccur = maxOccur;
		maxOccur = newMaxOccur;
		boolean oldMaxOccurESet = maxOccurESet;
		maxOccurESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldMaxOccur, maxOccur, !oldMaxOccurESet));
	}

	public void unsetMaxOccur() {
		String oldMaxOccur = maxOccur;
		boolean oldMaxOccurESet = maxOccurESet;
		maxOccur = MAX_OCCUR_EDEFAULT;
		maxOccurESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 9, oldMaxOccur, MAX_OCCUR_EDEFAULT, oldMaxOccurESet));
	}

	public boolean isSetMaxOccur() {
		return maxOccurESet;
	}

	public String getMinOccur() {
		return minOccur;
	}

	public void setMinOccur(String newMinOccur) {
		String oldMinOccur = minOccur;
		minOccur = newMinOccur;
		boolean oldMinOccurESet = minOccurESet;
		minOccurESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldMinOccur, minOccur, !oldMinOccurESet));
	}

	public void unsetMinOccur() {
		String oldMinOccur = minOccur;
		boolean oldMinOccurESet = minOccurESet;
		minOccur = MIN_OCCUR_EDEFAULT;
		minOccurESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 10, oldMinOccur, MIN_OCCUR_EDEFAULT, oldMinOccurESet));
	}

	public boolean isSetMinOccur() {
		return minOccurESet;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String newRelativePath) {
		String oldRelativePath = relativePath;
		relativePath = newRelativePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldRelativePath, relativePath));
	}

	public List<String> getRelativePathRefs() {
		return relativePathRefs;
	}

	public void setRelativePathRefs(List<String> newRelativePathRefs) {
		List<String> oldRelativePathRefs = relativePathRefs;
		relativePathRefs = newRelativePathRefs;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldRelativePathRefs, relativePathRefs));
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String newFilterCondition) {
		String oldFilterCondition = filterCondition;
		filterCondition = newFilterCondition;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldFilterCondition, filterCondition));
	}

	public String getFilterBindingVariable() {
		return filterBindingVariable;
	}

	public void setFilterBindingVariable(String newFilterBindingVariable) {
		String oldFilterBindingVariable = filterBindingVariable;
		filterBindingVariable = newFilterBindingVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldFilterBindingVariable, filterBindingVariable));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return ((InternalEList<?>)getAttribute()).basicRemove(otherEnd, msgs);
			case 4:
				return ((InternalEList<?>)getNode()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getName();
			case 1:
				return getTableName();
			case 2:
				return getXmlNCName();
			case 3:
				return getAttribute();
			case 4:
				return getNode();
			case 5:
				return getColumnName();
			case 6:
				return getDataType();
			case 7:
				return isAllowTruncate();
			case 8:
				return isIncludeAllDescendents();
			case 9:
				return getMaxOccur();
			case 10:
				return getMinOccur();
			case 11:
				return getRelativePath();
			case 12:
				return getRelativePathRefs();
			case 13:
				return getFilterCondition();
			case 14:
				return getFilterBindingVariable();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setName((String)newValue);
				return;
			case 1:
				setTableName((String)newValue);
				return;
			case 2:
				setXmlNCName((String)newValue);
				return;
			case 3:
				getAttribute().clear();
				getAttribute().addAll((Collection<? extends Attribute>)newValue);
				return;
			case 4:
				getNode().clear();
				getNode().addAll((Collection<? extends Node>)newValue);
				return;
			case 5:
				setColumnName((String)newValue);
				return;
			case 6:
				setDataType((String)newValue);
				return;
			case 7:
				setAllowTruncate((Boolean)newValue);
				return;
			case 8:
				setIncludeAllDescendents((Boolean)newValue);
				return;
			case 9:
				setMaxOccur((String)newValue);
				return;
			case 10:
				setMinOccur((String)newValue);
				return;
			case 11:
				setRelativePath((String)newValue);
				return;
			case 12:
				setRelativePathRefs((List<String>)newValue);
				return;
			case 13:
				setFilterCondition((String)newValue);
				return;
			case 14:
				setFilterBindingVariable((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setName(NAME_EDEFAULT);
				return;
			case 1:
				setTableName(TABLE_NAME_EDEFAULT);
				return;
			case 2:
				setXmlNCName(XML_NC_NAME_EDEFAULT);
				return;
			case 3:
				getAttribute().clear();
				return;
			case 4:
				getNode().clear();
				return;
			case 5:
				setColumnName(COLUMN_NAME_EDEFAULT);
				return;
			case 6:
				setDataType(DATA_TYPE_EDEFAULT);
				return;
			case 7:
				unsetAllowTruncate();
				return;
			case 8:
				unsetIncludeAllDescendents();
				return;
			case 9:
				unsetMaxOccur();
				return;
			case 10:
				unsetMinOccur();
				return;
			case 11:
				setRelativePath(RELATIVE_PATH_EDEFAULT);
				return;
			case 12:
				setRelativePathRefs(RELATIVE_PATH_REFS_EDEFAULT);
				return;
			case 13:
				setFilterCondition(FILTER_CONDITION_EDEFAULT);
				return;
			case 14:
				setFilterBindingVariable(FILTER_BINDING_VARIABLE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 1:
				return TABLE_NAME_EDEFAULT == null ? tableName != null : !TABLE_NAME_EDEFAULT.equals(tableName);
			case 2:
				return XML_NC_NAME_EDEFAULT == null ? xmlNCName != null : !XML_NC_NAME_EDEFAULT.equals(xmlNCName);
			case 3:
				return attribute != null && !attribute.isEmpty();
			case 4:
				return node != null && !node.isEmpty();
			case 5:
				return COLUMN_NAME_EDEFAULT == null ? columnName != null : !COLUMN_NAME_EDEFAULT.equals(columnName);
			case 6:
				return DATA_TYPE_EDEFAULT == null ? dataType != null : !DATA_TYPE_EDEFAULT.equals(dataType);
			case 7:
				return isSetAllowTruncate();
			case 8:
				return isSetIncludeAllDescendents();
			case 9:
				return isSetMaxOccur();
			case 10:
				return isSetMinOccur();
			case 11:
				return RELATIVE_PATH_EDEFAULT == null ? relativePath != null : !RELATIVE_PATH_EDEFAULT.equals(relativePath);
			case 12:
				return RELATIVE_PATH_REFS_EDEFAULT == null ? relativePathRefs != null : !RELATIVE_PATH_REFS_EDEFAULT.equals(relativePathRefs);
			case 13:
				return FILTER_CONDITION_EDEFAULT == null ? filterCondition != null : !FILTER_CONDITION_EDEFAULT.equals(filterCondition);
			case 14:
				return FILTER_BINDING_VARIABLE_EDEFAULT == null ? filterBindingVariable != null : !FILTER_BINDING_VARIABLE_EDEFAULT.equals(filterBindingVariable);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", tableName: ");
		result.append(tableName);
		result.append(", xmlNCName: ");
		result.append(xmlNCName);
		result.append(", columnName: ");
		result.append(columnName);
		result.append(", dataType: ");
		result.append(dataType);
		result.append(", allowTruncate: ");
		if (allowTruncateESet) result.append(allowTruncate); else result.append("<unset>");
		result.append(", includeAllDescendents: ");
		if (includeAllDescendentsESet) result.append(includeAllDescendents); else result.append("<unset>");
		result.append(", maxOccur: ");
		if (maxOccurESet) result.append(maxOccur); else result.append("<unset>");
		result.append(", minOccur: ");
		if (minOccurESet) result.append(minOccur); else result.append("<unset>");
		result.append(", relativePath: ");
		result.append(relativePath);
		result.append(", relativePathRefs: ");
		result.append(relativePathRefs);
		result.append(", filterCondition: ");
		result.append(filterCondition);
		result.append(", filterBindingVariable: ");
		result.append(filterBindingVariable);
		result.append(')');
		return result.toString();
	}

}
