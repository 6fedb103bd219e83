/*
 * Describes a node nested below a source element: it holds attribute entries and child nodes,
 * column and data-type settings, occurrence bounds, a relative path with its references, and a
 * filter condition with its binding variable. It extends Node rather than Element, so it declares
 * its own maxOccur and minOccur. Allow-truncate, include-all-descendents and both bounds follow
 * the unset/isSet pattern.
 */
package com.ibm.hcls.sdg.targetmodel;

import java.util.List;

import org.eclipse.emf.common.util.EList;

public interface SourceDescendentElement extends Node {

	EList<Attribute> getAttribute();

	EList<Node> getNode();

	String getColumnName();

	void setColumnName(String value);

	String getDataType();

	void setDataType(String value);

	boolean isAllowTruncate();

	void setAllowTruncate(boolean value);

	void unsetAllowTruncate();

	boolean isSetAllowTruncate();

	boolean isIncludeAllDescendents();

	void setIncludeAllDescendents(boolean value);

	void unsetIncludeAllDescendents();

	boolean isSetIncludeAllDescendents();

	String getMaxOccur();

	void setMaxOccur(String value);

	void unsetMaxOccur();

	boolean isSetMaxOccur();

	String getMinOccur();

	void setMinOccur(String value);

	void unsetMinOccur();

	boolean isSetMinOccur();

	String getRelativePath();

	void setRelativePath(String value);

	/**
	 * A plain java.util.List, not an EList, so it is assigned whole through setRelativePathRefs.
	 */
	List<String> getRelativePathRefs();

	void setRelativePathRefs(List<String> value);

	String getFilterCondition();

	void setFilterCondition(String value);

	String getFilterBindingVariable();

	void setFilterBindingVariable(String value);

} // SourceDescendentElement
