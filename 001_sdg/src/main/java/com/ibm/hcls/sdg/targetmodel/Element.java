/*
 * Adds minimum and maximum occurrence bounds, kept as strings, to a node; each bound can be unset
 * separately.
 */
package com.ibm.hcls.sdg.targetmodel;

public interface Element extends Node {


	String getMaxOccur();


	void setMaxOccur(String value);


	void unsetMaxOccur();


	boolean isSetMaxOccur();


	String getMinOccur();


	void setMinOccur(String value);


	void unsetMinOccur();


	boolean isSetMinOccur();

} // Element
