/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;

/** Validates an object and all its contents with the batch constraints. */
public interface IBatchValidator extends IValidator {

	/** Whether the live constraints run in batch validation too (default false). */
	void setIncludeLiveConstraints(boolean includeLiveConstraints);

	/** OK when nothing is reported, else a multi-status of the constraints' statuses. */
	IStatus validate(EObject eObject, IProgressMonitor monitor);
}
