/*
 * Describes an element taken from the source. Like SourceDescendentElement, it carries attributes,
 * children, and column, data-type and filter settings. Because it extends Element, it inherits its
 * occurrence bounds instead of declaring them, and it adds a composite flag and lists of paths
 * with their references.
 */
package com.ibm.hcls.sdg.targetmodel;

import java.util.List;

import org.eclipse.emf.common.util.EList;

public interface SourceElement extends Element {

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

	boolean isIsComposite();

	void setIsComposite(boolean value);

	void unsetIsComposite();

	boolean isSetIsComposite();

	/**
	 * Both path lists are plain java.util.List values that are assigned whole through their
	 * setters, unlike the EList features.
	 */
	List<String> getPathRefs();

	void setPathRefs(List<String> value);

	List<String> getPaths();

	void setPaths(List<String> value);

	String getFilterCondition();

	void setFilterCondition(String value);

	String getFilterBindingVariable();

	void setFilterBindingVariable(String value);

} // SourceElement
