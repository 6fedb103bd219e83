/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/** What a constraint sees while it is evaluated: the target and, in live mode, the change. */
public interface IValidationContext {

	EObject getTarget();

	/** The kind of change, {@link EMFEventType#NULL} in batch mode. */
	EMFEventType getEventType();

	/** The changed feature, or null in batch mode. */
	EStructuralFeature getFeature();

	/** The new value of the changed feature, or null in batch mode. */
	Object getFeatureNewValue();

	/** Adds an object to the result locus of the failure statuses created afterwards. */
	void addResult(EObject eObject);

	IStatus createSuccessStatus();

	/** A status with the constraint's severity and code whose message is its template filled with the arguments. */
	IStatus createFailureStatus(Object... messageArguments);
}
