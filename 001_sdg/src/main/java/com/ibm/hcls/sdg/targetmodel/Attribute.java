/*
 * Declares the model object for one attribute entry: string properties with getter and setter
 * pairs, plus two booleans, allow-truncate and required, which follow the EMF unset/isSet pattern
 * so that an explicit false can be told apart from a value never set.
 */
package com.ibm.hcls.sdg.targetmodel;

import org.eclipse.emf.ecore.EObject;

public interface Attribute extends EObject {

	String getColumnName();

	void setColumnName(String columnName);

	String getDataType();

	void setDataType(String dataType);

	boolean isAllowTruncate();

	void setAllowTruncate(boolean allowTruncate);

	void unsetAllowTruncate();

	boolean isSetAllowTruncate();

	String getName();

	void setName(String name);

	String getOrigName();

	void setOrigName(String origName);

	String getType();

	void setType(String type);

	String getXmlNCName();

	void setXmlNCName(String xmlNCName);

	boolean isRequired();

	void setRequired(boolean required);

	void unsetRequired();

	boolean isSetRequired();

	String getOrigNamespaceURI();

	void setOrigNamespaceURI(String origNamespaceURI);

} // Attribute
