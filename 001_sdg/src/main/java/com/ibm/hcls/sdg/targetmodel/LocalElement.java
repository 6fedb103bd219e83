/*
 * An element whose child list holds only Element objects, narrowing Node's wildcard list.
 */
package com.ibm.hcls.sdg.targetmodel;

import org.eclipse.emf.common.util.EList;

public interface LocalElement extends Element {

	EList<Element> getNode();

} // LocalElement
