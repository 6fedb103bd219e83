/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;

/** A Java constraint registered under org.eclipse.emf.validation.constraintProviders. */
public abstract class AbstractModelConstraint {

	/** Checks the context's target and returns a success or failure status made by the context. */
	public abstract IStatus validate(IValidationContext ctx);
}
