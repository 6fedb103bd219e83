/*
 * Base contract for tree entries: a name, a table name, an XML NC name and a child list whose
 * element type subtypes narrow.
 */
package com.ibm.hcls.sdg.targetmodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Node extends EObject {

	String getName();

	void setName(String value);

	String getTableName();

	void setTableName(String value);

	String getXmlNCName();

	void setXmlNCName(String value);

	EList<? extends Node> getNode();

} // Node
