/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.model;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

/** A constraint's result on a target. */
public class ConstraintStatus extends Status implements IConstraintStatus {

	private final Set<EObject> resultLocus;

	/**
	 * This stub keeps neither the constraint nor the target, unlike EMF's ConstraintStatus, which
	 * returns both through getConstraint and getTarget.
	 */
	public ConstraintStatus(int severity, String pluginId, int code, String message, EObject target, Set<EObject> resultLocus) {
		super(severity, pluginId, code, message, null);
		this.resultLocus = resultLocus == null || resultLocus.isEmpty()
				? Collections.singleton(target)
				: Collections.unmodifiableSet(new LinkedHashSet<EObject>(resultLocus));
	}

	public Set<EObject> getResultLocus() {
		return resultLocus;
	}
}
