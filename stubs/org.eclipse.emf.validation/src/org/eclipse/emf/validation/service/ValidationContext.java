/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.validation.EMFEventType;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.model.ConstraintStatus;

/** The context of one evaluation of one constraint on one target. */
class ValidationContext implements IValidationContext {

	private final Constraint constraint;
	private final EObject target;
	private final EMFEventType eventType;
	private final EStructuralFeature feature;
	private final Object featureNewValue;
	private final Set<EObject> results = new LinkedHashSet<EObject>();

	ValidationContext(Constraint constraint, EObject target, EMFEventType eventType, EStructuralFeature feature, Object featureNewValue) {
		this.constraint = constraint;
		this.target = target;
		this.eventType = eventType;
		this.feature = feature;
		this.featureNewValue = featureNewValue;
	}

	public EObject getTarget() {
		return target;
	}

	public EMFEventType getEventType() {
		return eventType;
	}

	public EStructuralFeature getFeature() {
		return feature;
	}

	public Object getFeatureNewValue() {
		return featureNewValue;
	}

	public void addResult(EObject eObject) {
		results.add(eObject);
	}

	public IStatus createSuccessStatus() {
		return new ConstraintStatus(IStatus.OK, constraint.getPluginId(), constraint.getCode(), "", target, null); //$NON-NLS-1$
	}

	public IStatus createFailureStatus(Object... messageArguments) {
		return new ConstraintStatus(constraint.getSeverity(), constraint.getPluginId(), constraint.getCode(),
				constraint.formatMessage(messageArguments), target, results);
	}
}
