/*
 * Single-method predicate that accepts or rejects an EMF object.
 */
package com.ibm.hcls.sdg.targetmodel.map;

import org.eclipse.emf.ecore.EObject;

public interface TargetModelNodeFilter {
	boolean accept(EObject node);
}
