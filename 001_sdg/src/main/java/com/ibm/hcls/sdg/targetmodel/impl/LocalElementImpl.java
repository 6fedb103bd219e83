/*
 * EMF model object for a target-model local element. It holds a name, a table name, an XML NC
 * name, max and min occurrence strings, and a containment list of child Element objects. When
 * listeners exist, setters send SET or UNSET notifications under feature IDs 0 to 5, and the
 * reflective eGet, eSet, eUnset and eIsSet methods switch on the same IDs. The occurrence bounds
 * default to "unbounded" and "0" and carry set-flags, so a default value can be told apart from an
 * assigned one.
 */
package com.ibm.hcls.sdg.targetmodel.impl;

import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;

import java.util.Collection;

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
 * An implementation of the model object '<em><b>Local Element</b></em>'.
 */
public class LocalElementImpl extends EObjectImpl implements LocalElement {
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	protected static final String TABLE_NAME_EDEFAULT = null;
	protected String tableName = TABLE_NAME_EDEFAULT;
	protected static final String XML_NC_NAME_EDEFAULT = null;
	protected String xmlNCName = XML_NC_NAME_EDEFAULT;
	/**
	 * Occurrence bounds are kept as strings, so "unbounded" can sit beside numeric values such as
	 * "0".
	 */
	protected static final String MAX_OCCUR_EDEFAULT = "unbounded";
	protected String maxOccur = MAX_OCCUR_EDEFAULT;
	/**
	 * This flag is needed because assigning "unbounded" leaves the value equal to the default;
	 * only the flag records that it was assigned.
	 */
	protected boolean maxOccurESet;
	protected static final String MIN_OCCUR_EDEFAULT = "0";
	protected String minOccur = MIN_OCCUR_EDEFAULT;
	protected boolean minOccurESet;
	/**
	 * Stays null until getNode first runs, which is why eIsSet checks for null before calling
	 * isEmpty.
	 */
	protected EList<Element> node;

	protected LocalElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return TargetModelPackage.Literals.LOCAL_ELEMENT;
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

	public String getMaxOccur() {
		return maxOccur;
	}

	public void setMaxOccur(String newMaxOccur) {
		String oldMaxOccur = maxOccur;
		maxOccur = newMaxOccur;
		boolean oldMaxOccurESet = maxOccurESet;
		maxOccurESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldMaxOccur, maxOccur, !oldMaxOccurESet));
	}

	/**
	 * Puts back "unbounded" and clears the flag. The UNSET notification reports a set-state change
	 * only when the bound had been set.
	 */
	public void unsetMaxOccur() {
		String oldMaxOccur = maxOccur;
		boolean oldMaxOccurESet = maxOccurESet;
		maxOccur = MAX_OCCUR_EDEFAULT;
		maxOccurESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 3, oldMaxOccur, MAX_OCCUR_EDEFAULT, oldMaxOccurESet));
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
		// The old flag is saved before it is raised, so the SET notification reports a set-state
		// change only on the first assignment.
		boolean oldMinOccurESet = minOccurESet;
		minOccurESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldMinOccur, minOccur, !oldMinOccurESet));
	}

	public void unsetMinOccur() {
		String oldMinOccur = minOccur;
		boolean oldMinOccurESet = minOccurESet;
		minOccur = MIN_OCCUR_EDEFAULT;
		minOccurESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 4, oldMinOccur, MIN_OCCUR_EDEFAULT, oldMinOccurESet));
	}

	public boolean isSetMinOccur() {
		return minOccurESet;
	}

	public EList<Element> getNode() {
		// Created lazily as a containment list tied to this object and feature 5. Added elements
		// get this object as their container and, under EMF containment rules, leave any previous
		// container.
		if (node == null) {
			node = new EObjectContainmentEList<Element>(Element.class, this, 5);
		}
		return node;
	}

	/**
	 * EMF calls this when a contained element is taken away from the other side, for example when
	 * it moves to another container. For feature 5 it drops the element from the node list without
	 * making a second inverse call.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == 5)
			return ((InternalEList<?>)getNode()).basicRemove(otherEnd, msgs);
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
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
				return getNode();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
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
			// Replaces the whole list: it is cleared first, then every element of the given
			// collection is added, so the collection must hold Element objects.
			case 5:
				getNode().clear();
				getNode().addAll((Collection<? extends Element>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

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
			// An empty list is the unset state for node, which matches eIsSet reporting set only
			// when the list is non-empty.
			case 5:
				getNode().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return name != null;
			case 1:
				return tableName != null;
			case 2:
				return xmlNCName != null;
			case 3:
				return isSetMaxOccur();
			case 4:
				return isSetMinOccur();
			case 5:
				// Reads the field directly rather than through getNode, so the list is not created
				// just to test it.
				return node != null && !node.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ").append(name);
		result.append(", tableName: ").append(tableName);
		result.append(", xmlNCName: ").append(xmlNCName);
		// The child list is not printed. The bounds print <unset> until assigned, even though they
		// already hold their defaults.
		result.append(", maxOccur: ").append(maxOccurESet ? maxOccur : "<unset>");
		result.append(", minOccur: ").append(minOccurESet ? minOccur : "<unset>");
		result.append(')');
		return result.toString();
	}

} //LocalElementImpl
