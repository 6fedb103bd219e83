/*
 * EMF model object for a target-model attribute with nine features: column name, data type,
 * allow-truncate flag, name, original name, type, XML NC name, required flag and original
 * namespace URI. Each setter stores the value and, when listeners exist, sends a SET notification
 * with the old and new value. The reflective eGet, eSet, eUnset and eIsSet methods switch on the
 * same feature IDs, 0 to 8, and route to those accessors. The two boolean features also record
 * whether they were explicitly set, so "false" and "never set" can be told apart.
 */
package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Attribute</b></em>'.
 */
public class AttributeImpl extends EObjectImpl implements Attribute {
	/**
	 * Each feature has an _EDEFAULT constant that eUnset restores. Every string default is null,
	 * which is why eIsSet treats a non-null string as set.
	 */
	protected static final String COLUMN_NAME_EDEFAULT = null;
	protected String columnName = COLUMN_NAME_EDEFAULT;
	protected static final String DATA_TYPE_EDEFAULT = null;
	protected String dataType = DATA_TYPE_EDEFAULT;
	protected static final boolean ALLOW_TRUNCATE_EDEFAULT = false;
	protected boolean allowTruncate = ALLOW_TRUNCATE_EDEFAULT;
	/**
	 * Kept apart from allowTruncate because the default, false, is also a valid assigned value.
	 * Only this flag tells isSetAllowTruncate and toString whether a value was given.
	 */
	protected boolean allowTruncateESet;
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	protected static final String ORIG_NAME_EDEFAULT = null;
	protected String origName = ORIG_NAME_EDEFAULT;
	protected static final String TYPE_EDEFAULT = null;
	protected String type = TYPE_EDEFAULT;
	protected static final String XML_NC_NAME_EDEFAULT = null;
	protected String xmlNCName = XML_NC_NAME_EDEFAULT;
	protected static final boolean REQUIRED_EDEFAULT = false;
	protected boolean required = REQUIRED_EDEFAULT;
	protected boolean requiredESet;
	protected static final String ORIG_NAMESPACE_URI_EDEFAULT = null;
	protected String origNamespaceURI = ORIG_NAMESPACE_URI_EDEFAULT;

	protected AttributeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return TargetModelPackage.Literals.ATTRIBUTE;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String newColumnName) {
		String oldColumnName = columnName;
		columnName = newColumnName;
		// eNotificationRequired is false when no adapter is attached or delivery is turned off, so
		// the notification object is built only when someone is listening.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldColumnName, columnName));
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String newDataType) {
		String oldDataType = dataType;
		dataType = newDataType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldDataType, dataType));
	}

	public boolean isAllowTruncate() {
		return allowTruncate;
	}

	public void setAllowTruncate(boolean newAllowTruncate) {
		boolean oldAllowTruncate = allowTruncate;
		allowTruncate = newAllowTruncate;
		// The previous set-state is saved before the flag is raised. This makes the notification's
		// last argument true only on the first change from unset to set.
		boolean oldAllowTruncateESet = allowTruncateESet;
		allowTruncateESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldAllowTruncate, allowTruncate, !oldAllowTruncateESet));
	}

	public void unsetAllowTruncate() {
		boolean oldAllowTruncate = allowTruncate;
		boolean oldAllowTruncateESet = allowTruncateESet;
		// Restores the default false and clears the set-flag. The UNSET notification passes
		// oldAllowTruncateESet, so it reports a set-state change only when the feature had been
		// set.
		allowTruncate = ALLOW_TRUNCATE_EDEFAULT;
		allowTruncateESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 2, oldAllowTruncate, ALLOW_TRUNCATE_EDEFAULT, oldAllowTruncateESet));
	}

	public boolean isSetAllowTruncate() {
		return allowTruncateESet;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldName, name));
	}

	public String getOrigName() {
		return origName;
	}

	public void setOrigName(String newOrigName) {
		String oldOrigName = origName;
		origName = newOrigName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldOrigName, origName));
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldType, type));
	}

	public String getXmlNCName() {
		return xmlNCName;
	}

	public void setXmlNCName(String newXmlNCName) {
		String oldXmlNCName = xmlNCName;
		xmlNCName = newXmlNCName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldXmlNCName, xmlNCName));
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * Follows the same pattern as setAllowTruncate, for feature 7: setting required to false still
	 * marks it as set.
	 */
	public void setRequired(boolean newRequired) {
		boolean oldRequired = required;
		required = newRequired;
		boolean oldRequiredESet = requiredESet;
		requiredESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldRequired, required, !oldRequiredESet));
	}

	public void unsetRequired() {
		boolean oldRequired = required;
		boolean oldRequiredESet = requiredESet;
		required = REQUIRED_EDEFAULT;
		requiredESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 7, oldRequired, REQUIRED_EDEFAULT, oldRequiredESet));
	}

	public boolean isSetRequired() {
		return requiredESet;
	}

	public String getOrigNamespaceURI() {
		return origNamespaceURI;
	}

	public void setOrigNamespaceURI(String newOrigNamespaceURI) {
		String oldOrigNamespaceURI = origNamespaceURI;
		origNamespaceURI = newOrigNamespaceURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldOrigNamespaceURI, origNamespaceURI));
	}

	/**
	 * The boolean features are returned boxed as Boolean. IDs outside 0 to 8 go to EObjectImpl,
	 * and resolve and coreType are not used here.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getColumnName();
			case 1:
				return getDataType();
			case 2:
				return isAllowTruncate();
			case 3:
				return getName();
			case 4:
				return getOrigName();
			case 5:
				return getType();
			case 6:
				return getXmlNCName();
			case 7:
				return isRequired();
			case 8:
				return getOrigNamespaceURI();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each value is cast to its feature's type, so callers must pass a String or Boolean that
	 * matches the ID; a value of the wrong type throws ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setColumnName((String)newValue);
				return;
			case 1:
				setDataType((String)newValue);
				return;
			case 2:
				setAllowTruncate((Boolean)newValue);
				return;
			case 3:
				setName((String)newValue);
				return;
			case 4:
				setOrigName((String)newValue);
				return;
			case 5:
				setType((String)newValue);
				return;
			case 6:
				setXmlNCName((String)newValue);
				return;
			case 7:
				setRequired((Boolean)newValue);
				return;
			case 8:
				setOrigNamespaceURI((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * String features are reset by setting their null default, which sends a SET notification. The
	 * two boolean features go through their unset methods and send UNSET.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setColumnName(COLUMN_NAME_EDEFAULT);
				return;
			case 1:
				setDataType(DATA_TYPE_EDEFAULT);
				return;
			case 2:
				unsetAllowTruncate();
				return;
			case 3:
				setName(NAME_EDEFAULT);
				return;
			case 4:
				setOrigName(ORIG_NAME_EDEFAULT);
				return;
			case 5:
				setType(TYPE_EDEFAULT);
				return;
			case 6:
				setXmlNCName(XML_NC_NAME_EDEFAULT);
				return;
			case 7:
				unsetRequired();
				return;
			case 8:
				setOrigNamespaceURI(ORIG_NAMESPACE_URI_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * For strings, set means non-null, so a string explicitly set to null counts as unset. For
	 * booleans, the set-flag decides.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return columnName != null;
			case 1:
				return dataType != null;
			case 2:
				return isSetAllowTruncate();
			case 3:
				return name != null;
			case 4:
				return origName != null;
			case 5:
				return type != null;
			case 6:
				return xmlNCName != null;
			case 7:
				return isSetRequired();
			case 8:
				return origNamespaceURI != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the inherited description, without reading its fields.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (columnName: ").append(columnName);
		result.append(", dataType: ").append(dataType);
		// An unset boolean prints as <unset>, while an unassigned string prints as null.
		result.append(", allowTruncate: ").append(allowTruncateESet ? String.valueOf(allowTruncate) : "<unset>");
		result.append(", name: ").append(name);
		result.append(", origName: ").append(origName);
		result.append(", type: ").append(type);
		result.append(", xmlNCName: ").append(xmlNCName);
		result.append(", required: ").append(requiredESet ? String.valueOf(required) : "<unset>");
		result.append(", origNamespaceURI: ").append(origNamespaceURI);
		result.append(')');
		return result.toString();
	}

} //AttributeImpl
