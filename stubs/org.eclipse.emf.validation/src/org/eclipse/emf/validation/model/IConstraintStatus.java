/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.model;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;

/** The status of one constraint evaluation. */
public interface IConstraintStatus extends IStatus {

	/** The objects the result is about: those the constraint added, else the target. */
	Set<EObject> getResultLocus();
}
