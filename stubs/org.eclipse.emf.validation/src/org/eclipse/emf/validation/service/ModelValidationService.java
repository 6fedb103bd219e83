/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

import java.util.List;

import org.eclipse.emf.validation.model.EvaluationMode;

/** Entry point: makes validators over the constraints contributed to org.eclipse.emf.validation.constraintProviders. */
public class ModelValidationService {

	private static final ModelValidationService INSTANCE = new ModelValidationService();

	private List<Constraint> constraints;

	public static ModelValidationService getInstance() {
		return INSTANCE;
	}

	/** An {@link IBatchValidator} for BATCH, an {@link ILiveValidator} for LIVE. */
	public IValidator newValidator(EvaluationMode mode) {
		return new Validator(mode, getConstraints());
	}

	private synchronized List<Constraint> getConstraints() {
		if (constraints == null) {
			constraints = Constraint.loadAll();
		}
		return constraints;
	}
}
