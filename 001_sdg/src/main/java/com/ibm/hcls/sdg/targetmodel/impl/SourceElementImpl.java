package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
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
 * An implementation of the model object '<em><b>Source Element</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getTableName <em>Table Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getXmlNCName <em>Xml NC Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getMaxOccur <em>Max Occur</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getMinOccur <em>Min Occur</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getAttribute <em>Attribute</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getNode <em>Node</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getColumnName <em>Column Name</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getDataType <em>Data Type</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#isAllowTruncate <em>Allow Truncate</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#isIncludeAllDescendents <em>Include All Descendents</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#isIsComposite <em>Is Composite</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getPathRefs <em>Path Refs</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getPaths <em>Paths</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getFilterCondition <em>Filter Condition</em>}</li>
 *   <li>{@link com.ibm.hcls.sdg.targetmodel.impl.SourceElementImpl#getFilterBindingVariable <em>Filter Binding Variable</em>}</li>
 * </ul>
 */
public class SourceElementImpl extends EObjectImpl implements SourceElement {
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected static final String NAME_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getTableName() <em>Table Name</em>}' attribute.
	 * @see #getTableName()
	 */
  protected static final String TABLE_NAME_EDEFAULT = null;
		/**
	 * The cached value of the '{@link #getTableName() <em>Table Name</em>}' attribute.
	 * @see #getTableName()
	 */
  protected String tableName = TABLE_NAME_EDEFAULT;

		/**
	 * The default value of the '{@link #getXmlNCName() <em>Xml NC Name</em>}' attribute.
	 * @see #getXmlNCName()
	 */
	protected static final String XML_NC_NAME_EDEFAULT = null;
		/**
	 * The cached value of the '{@link #getXmlNCName() <em>Xml NC Name</em>}' attribute.
	 * @see #getXmlNCName()
	 */
  protected String xmlNCName = XML_NC_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getMaxOccur() <em>Max Occur</em>}' attribute.
	 * @see #getMaxOccur()
	 */
	protected static final String MAX_OCCUR_EDEFAULT = "unbounded";
		/**
	 * The cached value of the '{@link #getMaxOccur() <em>Max Occur</em>}' attribute.
	 * @see #getMaxOccur()
	 */
  protected String maxOccur = MAX_OCCUR_EDEFAULT;

  /**
	 * This is true if the Max Occur attribute has been set.
	 */
  protected boolean maxOccurESet;

  /**
	 * The default value of the '{@link #getMinOccur() <em>Min Occur</em>}' attribute.
	 * @see #getMinOccur()
	 */
  protected static final String MIN_OCCUR_EDEFAULT = "0";
        /**
	 * The cached value of the '{@link #getMinOccur() <em>Min Occur</em>}' attribute.
	 * @see #getMinOccur()
	 */
  protected String minOccur = MIN_OCCUR_EDEFAULT;

  /**
	 * This is true if the Min Occur attribute has been set.
	 */
  protected boolean minOccurESet;

  /**
	 * The cached value of the '{@link #getAttribute() <em>Attribute</em>}' containment reference list.
	 * @see #getAttribute()
	 */
	protected EList<Attribute> attribute;

	/**
	 * The cached value of the '{@link #getNode() <em>Node</em>}' containment reference list.
	 * @see #getNode()
	 */
	protected EList<Node> node;

	/**
	 * The default value of the '{@link #getColumnName() <em>Column Name</em>}' attribute.
	 * @see #getColumnName()
	 */
	protected static final String COLUMN_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getColumnName() <em>Column Name</em>}' attribute.
	 * @see #getColumnName()
	 */
	protected String columnName = COLUMN_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDataType() <em>Data Type</em>}' attribute.
	 * @see #getDataType()
	 */
	protected static final String DATA_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDataType() <em>Data Type</em>}' attribute.
	 * @see #getDataType()
	 */
	protected String dataType = DATA_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #isAllowTruncate() <em>Allow Truncate</em>}' attribute.
	 * @see #isAllowTruncate()
	 */
	protected static final boolean ALLOW_TRUNCATE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isAllowTruncate() <em>Allow Truncate</em>}' attribute.
	 * @see #isAllowTruncate()
	 */
	protected boolean allowTruncate = ALLOW_TRUNCATE_EDEFAULT;

	/**
	 * This is true if the Allow Truncate attribute has been set.
	 */
	protected boolean allowTruncateESet;

	/**
	 * The default value of the '{@link #isIncludeAllDescendents() <em>Include All Descendents</em>}' attribute.
	 * @see #isIncludeAllDescendents()
	 */
	protected static final boolean INCLUDE_ALL_DESCENDENTS_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isIncludeAllDescendents() <em>Include All Descendents</em>}' attribute.
	 * @see #isIncludeAllDescendents()
	 */
	protected boolean includeAllDescendents = INCLUDE_ALL_DESCENDENTS_EDEFAULT;

	/**
	 * This is true if the Include All Descendents attribute has been set.
	 */
	protected boolean includeAllDescendentsESet;

	/**
	 * The default value of the '{@link #isIsComposite() <em>Is Composite</em>}' attribute.
	 * @see #isIsComposite()
	 */
	protected static final boolean IS_COMPOSITE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isIsComposite() <em>Is Composite</em>}' attribute.
	 * @see #isIsComposite()
	 */
	protected boolean isComposite = IS_COMPOSITE_EDEFAULT;

	/**
	 * This is true if the Is Composite attribute has been set.
	 */
	protected boolean isCompositeESet;

	/**
	 * The default value of the '{@link #getPathRefs() <em>Path Refs</em>}' attribute list.
	 * @see #getPathRefs()
	 */
	protected static final List<String> PATH_REFS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPathRefs() <em>Path Refs</em>}' attribute list.
	 * @see #getPathRefs()
	 */
	protected List<String> pathRefs = PATH_REFS_EDEFAULT;

	/**
	 * The default value of the '{@link #getPaths() <em>Paths</em>}' attribute list.
	 * @see #getPaths()
	 */
	protected static final List<String> PATHS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPaths() <em>Paths</em>}' attribute list.
	 * @see #getPaths()
	 */
	protected List<String> paths = PATHS_EDEFAULT;

	/**
	 * The default value of the '{@link #getFilterCondition() <em>Filter Condition</em>}' attribute.
	 * @see #getFilterCondition()
	 */
	protected static final String FILTER_CONDITION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFilterCondition() <em>Filter Condition</em>}' attribute.
	 * @see #getFilterCondition()
	 */
	protected String filterCondition = FILTER_CONDITION_EDEFAULT;

	/**
	 * The default value of the '{@link #getFilterBindingVariable() <em>Filter Binding Variable</em>}' attribute.
	 * @see #getFilterBindingVariable()
	 */
	protected static final String FILTER_BINDING_VARIABLE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFilterBindingVariable() <em>Filter Binding Variable</em>}' attribute.
	 * @see #getFilterBindingVariable()
	 */
	protected String filterBindingVariable = FILTER_BINDING_VARIABLE_EDEFAULT;

	protected SourceElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Ties this class to the SOURCE_ELEMENT metaclass, which the feature ids below are counted
		// against.
		return TargetModelPackage.Literals.SOURCE_ELEMENT;
	}

	public String getName() {
		return name;
	}

	/**
	 * When an observer needs it, a notification is sent even if the new name equals the old one.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// The notification object is only built when adapters are attached and delivery is on.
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

	public String getMaxOccur() {
		return maxOccur;
	}

	/**
	 * The flag is raised on every call, even when the new value equals "unbounded". The last
	 * notification argument is true only when the feature was unset before this call, so listeners
	 * learn that the set-state changed as well as the value.
	 */
	public void setMaxOccur(String newMaxOccur) {
		String oldMaxOccur = maxOccur;
		maxOccur = newMaxOccur;
		boolean oldMaxOccurESet = maxOccurESet;
		maxOccurESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldMaxOccur, maxOccur, !oldMaxOccurESet));
	}

	/**
	 * Restores "unbounded" and clears the flag. The UNSET notification reports a set-state change
	 * only if the feature had been set.
	 */
	public void unsetMaxOccur() {
		String oldMaxOccur = maxOccur;
		boolean oldMaxOccurESet = maxOccurESet;
		maxOccur = MAX_OCCUR_EDEFAULT;
		maxOccurESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 3, oldMaxOccur, MAX_OCCUR_EDEFAULT, oldMaxOccurESet));
	}

	/**
	 * Reports the flag, not a comparison with "unbounded", so a value set equal to the default
	 * still reads as set.
	 */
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
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldMinOccur, minOccur, !oldMinOccurESet));
	}

	/**
	 * Restores "0". Like maxOccur, the bound is kept as a string, not a number.
	 */
	public void unsetMinOccur() {
		String oldMinOccur = minOccur;
		boolean oldMinOccurESet = minOccurESet;
		minOccur = MIN_OCCUR_EDEFAULT;
		minOccurESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 4, oldMinOccur, MIN_OCCUR_EDEFAULT, oldMinOccurESet));
	}

	/**
	 * Reports the flag, so a value set to "0" still reads as set.
	 */
	public boolean isSetMinOccur() {
		return minOccurESet;
	}

	/**
	 * The list is created on first access, so an element with no attributes holds none. Id 5 binds
	 * the list to this object as container, so adding an Attribute here makes this object its
	 * container.
	 */
	public EList<Attribute> getAttribute() {
		if (attribute == null) {
			attribute = new EObjectContainmentEList<Attribute>(Attribute.class, this, 5);
		}
		return attribute;
	}

	/**
	 * The list is created on first access. Id 6 binds it to this object as container of each Node
	 * added.
	 */
	public EList<Node> getNode() {
		if (node == null) {
			node = new EObjectContainmentEList<Node>(Node.class, this, 6);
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
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldColumnName, columnName));
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String newDataType) {
		String oldDataType = dataType;
		dataType = newDataType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldDataType, dataType));
	}

	public boolean isAllowTruncate() {
		return allowTruncate;
	}

	/**
	 * Setting raises the flag even when the value is false, the default, so eIsSet then reports
	 * true.
	 */
	public void setAllowTruncate(boolean newAllowTruncate) {
		boolean oldAllowTruncate = allowTruncate;
		allowTruncate = newAllowTruncate;
		boolean oldAllowTruncateESet = allowTruncateESet;
		allowTruncateESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldAllowTruncate, allowTruncate, !oldAllowTruncateESet));
	}

	/**
	 * Restores false and clears the flag. The notification reports a set-state change only if the
	 * flag had been set.
	 */
	public void unsetAllowTruncate() {
		boolean oldAllowTruncate = allowTruncate;
		boolean oldAllowTruncateESet = allowTruncateESet;
		allowTruncate = ALLOW_TRUNCATE_EDEFAULT;
		allowTruncateESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 9, oldAllowTruncate, ALLOW_TRUNCATE_EDEFAULT, oldAllowTruncateESet));
	}

	public boolean isSetAllowTruncate() {
		return allowTruncateESet;
	}

	public boolean isIncludeAllDescendents() {
		return includeAllDescendents;
	}

	/**
	 * Setting raises the flag even when the value is true, the default, so eIsSet then reports
	 * true.
	 */
	public void setIncludeAllDescendents(boolean newIncludeAllDescendents) {
		boolean oldIncludeAllDescendents = includeAllDescendents;
		includeAllDescendents = newIncludeAllDescendents;
		boolean oldIncludeAllDescendentsESet = includeAllDescendentsESet;
		includeAllDescendentsESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldIncludeAllDescendents, includeAllDescendents, !oldIncludeAllDescendentsESet));
	}

	/**
	 * Unsetting restores true, not false, because this flag's default is true.
	 */
	public void unsetIncludeAllDescendents() {
		boolean oldIncludeAllDescendents = includeAllDescendents;
		boolean oldIncludeAllDescendentsESet = includeAllDescendentsESet;
		includeAllDescendents = INCLUDE_ALL_DESCENDENTS_EDEFAULT;
		includeAllDescendentsESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 10, oldIncludeAllDescendents, INCLUDE_ALL_DESCENDENTS_EDEFAULT, oldIncludeAllDescendentsESet));
	}

	public boolean isSetIncludeAllDescendents() {
		return includeAllDescendentsESet;
	}

	public boolean isIsComposite() {
		return isComposite;
	}

	/**
	 * Setting raises the flag even when the value is false, the default, so eIsSet then reports
	 * true.
	 */
	public void setIsComposite(boolean newIsComposite) {
		boolean oldIsComposite = isComposite;
		isComposite = newIsComposite;
		boolean oldIsCompositeESet = isCompositeESet;
		isCompositeESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldIsComposite, isComposite, !oldIsCompositeESet));
	}

	/**
	 * Restores false and clears the flag. The notification reports a set-state change only if the
	 * flag had been set.
	 */
	public void unsetIsComposite() {
		boolean oldIsComposite = isComposite;
		boolean oldIsCompositeESet = isCompositeESet;
		isComposite = IS_COMPOSITE_EDEFAULT;
		isCompositeESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 11, oldIsComposite, IS_COMPOSITE_EDEFAULT, oldIsCompositeESet));
	}

	public boolean isSetIsComposite() {
		return isCompositeESet;
	}

	/**
	 * Returns null until a list has been set.
	 */
	public List<String> getPathRefs() {
		return pathRefs;
	}

	/**
	 * The list is stored as passed, so later changes the caller makes through it send no
	 * notification. Null is the default and is what eUnset restores.
	 */
	public void setPathRefs(List<String> newPathRefs) {
		List<String> oldPathRefs = pathRefs;
		pathRefs = newPathRefs;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldPathRefs, pathRefs));
	}

	/**
	 * Returns null until a list has been set.
	 */
	public List<String> getPaths() {
		return paths;
	}

	/**
	 * The list is stored as passed, so changes made through it later send no notification. eUnset
	 * puts back null.
	 */
	public void setPaths(List<String> newPaths) {
		List<String> oldPaths = paths;
		paths = newPaths;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldPaths, paths));
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String newFilterCondition) {
		String oldFilterCondition = filterCondition;
		filterCondition = newFilterCondition;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldFilterCondition, filterCondition));
	}

	public String getFilterBindingVariable() {
		return filterBindingVariable;
	}

	public void setFilterBindingVariable(String newFilterBindingVariable) {
		String oldFilterBindingVariable = filterBindingVariable;
		filterBindingVariable = newFilterBindingVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldFilterBindingVariable, filterBindingVariable));
	}

	/**
	 * Called when a contained Attribute or Node leaves this container. basicRemove takes it out of
	 * the list without sending the removal back to the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 5:
				return ((InternalEList<?>)getAttribute()).basicRemove(otherEnd, msgs);
			case 6:
				return ((InternalEList<?>)getNode()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * The ids 0 to 15 here must match those in every notification, containment list and switch in
	 * this class. Ids outside that range go to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Feature ids follow the declaration order of the features, starting at 0 for name
		switch (featureID) {
			case 0:
				return getName();
			case 1:
				return getTableName();
			case 2:
				return getXmlNCName();
 		  case 3:
				return getMaxOccur();
 		  case 4:
				return getMinOccur();
			case 5:
				return getAttribute();
			case 6:
				return getNode();
			case 7:
				return getColumnName();
			case 8:
				return getDataType();
			case 9:
				// The boolean is boxed before it is returned.
				return isAllowTruncate();
			case 10:
				return isIncludeAllDescendents();
			case 11:
				return isIsComposite();
			case 12:
				return getPathRefs();
			case 13:
				return getPaths();
			case 14:
				return getFilterCondition();
			case 15:
				return getFilterBindingVariable();
		}
		// Inherited features are handled by the superclass.
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The casts are unchecked: a value of the wrong type throws ClassCastException. For ids 9 to
	 * 11, a null value throws NullPointerException when the Boolean is unboxed.
	 */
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
				setMaxOccur((String)newValue);
				return;
 		  case 4:
				setMinOccur((String)newValue);
				return;
			// This replaces the list's contents, not the list. Current children are cleared, which
			// removes them from this container, before the new ones are added.
			case 5:
				getAttribute().clear();
				// newValue must be a Collection of Attribute. Adding a child already held
				// elsewhere moves it into this container.
				getAttribute().addAll((Collection<? extends Attribute>)newValue);
				return;
			case 6:
				getNode().clear();
				// newValue must be a Collection of Node. Each child added is moved into this
				// container.
				getNode().addAll((Collection<? extends Node>)newValue);
				return;
			case 7:
				setColumnName((String)newValue);
				return;
			case 8:
				setDataType((String)newValue);
				return;
			case 9:
				setAllowTruncate((Boolean)newValue);
				return;
			case 10:
				setIncludeAllDescendents((Boolean)newValue);
				return;
			case 11:
				setIsComposite((Boolean)newValue);
				return;
			case 12:
				// The list is stored without a copy, so the caller keeps a live reference.
				setPathRefs((List<String>)newValue);
				return;
			case 13:
				setPaths((List<String>)newValue);
				return;
			case 14:
				setFilterCondition((String)newValue);
				return;
			case 15:
				setFilterBindingVariable((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Features without an ESet flag are reset through their setters, so listeners get a SET
	 * notification, not UNSET. Features 3, 4 and 9 to 11 go through their unset methods and clear
	 * their flags.
	 */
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
				unsetMaxOccur();
				return;
 		  case 4:
				unsetMinOccur();
				return;
			// This removes every contained child but keeps the list object.
			case 5:
				getAttribute().clear();
				return;
			case 6:
				getNode().clear();
				return;
			case 7:
				setColumnName(COLUMN_NAME_EDEFAULT);
				return;
			case 8:
				setDataType(DATA_TYPE_EDEFAULT);
				return;
			case 9:
				unsetAllowTruncate();
				return;
			case 10:
				unsetIncludeAllDescendents();
				return;
			case 11:
				unsetIsComposite();
				return;
			case 12:
				setPathRefs(PATH_REFS_EDEFAULT);
				return;
			case 13:
				setPaths(PATHS_EDEFAULT);
				return;
			case 14:
				setFilterCondition(FILTER_CONDITION_EDEFAULT);
				return;
			case 15:
				setFilterBindingVariable(FILTER_BINDING_VARIABLE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Features with an ESet flag (3, 4, 9, 10, 11) count as set from the flag alone, so explicitly
	 * storing their default still counts as set. The others count as set only when the field
	 * differs from its default, so setting name back to null reads as unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default this becomes a plain non-null test.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 1:
				return TABLE_NAME_EDEFAULT == null ? tableName != null : !TABLE_NAME_EDEFAULT.equals(tableName);
			case 2:
				return XML_NC_NAME_EDEFAULT == null ? xmlNCName != null : !XML_NC_NAME_EDEFAULT.equals(xmlNCName);
 		  case 3:
				return isSetMaxOccur();
 		  case 4:
				return isSetMinOccur();
			case 5:
				// Reads the field directly so the check does not create an empty list.
				return attribute != null && !attribute.isEmpty();
			case 6:
				return node != null && !node.isEmpty();
			case 7:
				return COLUMN_NAME_EDEFAULT == null ? columnName != null : !COLUMN_NAME_EDEFAULT.equals(columnName);
			case 8:
				return DATA_TYPE_EDEFAULT == null ? dataType != null : !DATA_TYPE_EDEFAULT.equals(dataType);
			case 9:
				return isSetAllowTruncate();
			case 10:
				return isSetIncludeAllDescendents();
			case 11:
				return isSetIsComposite();
			case 12:
				// The lists are compared by reference to null, so an empty list that was set still
				// counts as set.
				return PATH_REFS_EDEFAULT == null ? pathRefs != null : !PATH_REFS_EDEFAULT.equals(pathRefs);
			case 13:
				return PATHS_EDEFAULT == null ? paths != null : !PATHS_EDEFAULT.equals(paths);
			case 14:
				return FILTER_CONDITION_EDEFAULT == null ? filterCondition != null : !FILTER_CONDITION_EDEFAULT.equals(filterCondition);
			case 15:
				return FILTER_BINDING_VARIABLE_EDEFAULT == null ? filterBindingVariable != null : !FILTER_BINDING_VARIABLE_EDEFAULT.equals(filterBindingVariable);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy's feature values are not loaded, so only the superclass form is printed.
		if (eIsProxy()) return super.toString();

		// The superclass form comes first, then the fields in declaration order.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", tableName: ");
		result.append(tableName);
		result.append(", xmlNCName: ");
		result.append(xmlNCName);
		result.append(", maxOccur: ");
		// Unsettable features print "<unset>" while their flag is false, even though the field
		// holds the default.
		if (maxOccurESet) result.append(maxOccur); else result.append("<unset>");
		result.append(", minOccur: ");
		if (minOccurESet) result.append(minOccur); else result.append("<unset>");
		result.append(", columnName: ");
		result.append(columnName);
		result.append(", dataType: ");
		result.append(dataType);
		result.append(", allowTruncate: ");
		if (allowTruncateESet) result.append(allowTruncate); else result.append("<unset>");
		result.append(", includeAllDescendents: ");
		if (includeAllDescendentsESet) result.append(includeAllDescendents); else result.append("<unset>");
		result.append(", isComposite: ");
		if (isCompositeESet) result.append(isComposite); else result.append("<unset>");
		result.append(", pathRefs: ");
		// Prints null when no list has been set.
		result.append(pathRefs);
		result.append(", paths: ");
		result.append(paths);
		result.append(", filterCondition: ");
		result.append(filterCondition);
		result.append(", filterBindingVariable: ");
		result.append(filterBindingVariable);
		result.append(')');
		return result.toString();
	}

} //SourceElementImpl
