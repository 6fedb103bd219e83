/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

/** Runs the registered constraints. */
public interface IValidator {

	/** Whether the OK statuses of the constraints are returned too (default false). */
	void setReportSuccesses(boolean reportSuccesses);
}
