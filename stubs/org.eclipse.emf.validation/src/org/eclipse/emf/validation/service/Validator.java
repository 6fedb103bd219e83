/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.validation.EMFEventType;
import org.eclipse.emf.validation.model.EvaluationMode;

/** The batch and live validator. */
class Validator implements IBatchValidator, ILiveValidator {

	private final EvaluationMode mode;
	private final List<Constraint> constraints;
	private boolean reportSuccesses = false;
	private boolean includeLiveConstraints = false;

	Validator(EvaluationMode mode, List<Constraint> constraints) {
		this.mode = mode;
		this.constraints = constraints;
	}

	public void setReportSuccesses(boolean reportSuccesses) {
		this.reportSuccesses = reportSuccesses;
	}

	public void setIncludeLiveConstraints(boolean includeLiveConstraints) {
		this.includeLiveConstraints = includeLiveConstraints;
	}

	public IStatus validate(EObject eObject, IProgressMonitor monitor) {
		List<IStatus> results = new ArrayList<IStatus>();
		Iterator<EObject> it = EcoreUtil.getAllContents(Collections.singleton(eObject));
		while (it.hasNext() && !monitor.isCanceled()) {
			evaluate(it.next(), EMFEventType.NULL, null, null, results);
		}
		return aggregate(results);
	}

	public IStatus validate(Notification notification) {
		List<IStatus> results = new ArrayList<IStatus>();
		if (!notification.isTouch() && notification.getNotifier() instanceof EObject) {
			Object feature = notification.getFeature();
			evaluate((EObject) notification.getNotifier(), EMFEventType.getInstance(notification.getEventType()),
					feature instanceof EStructuralFeature ? (EStructuralFeature) feature : null,
					notification.getNewValue(), results);
		}
		return aggregate(results);
	}

	private void evaluate(EObject target, EMFEventType event, EStructuralFeature feature, Object newValue, List<IStatus> results) {
		for (Constraint c : constraints) {
			boolean runs = c.getMode() == mode || (mode == EvaluationMode.BATCH && includeLiveConstraints);
			if (runs && c.appliesTo(target, event, feature)) {
				IStatus status = c.validate(new ValidationContext(c, target, event, feature, newValue));
				if (status != null && (reportSuccesses || !status.isOK())) {
					results.add(status);
				}
			}
		}
	}

	private static IStatus aggregate(List<IStatus> results) {
		if (results.isEmpty()) {
			return Status.OK_STATUS;
		}
		return new MultiStatus("org.eclipse.emf.validation", 0, results.toArray(new IStatus[results.size()]), //$NON-NLS-1$
				"Validation results", null); //$NON-NLS-1$
	}
}
