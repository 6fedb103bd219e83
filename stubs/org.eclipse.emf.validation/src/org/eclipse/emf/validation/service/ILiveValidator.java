/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.Notification;

/** Validates a change with the live constraints whose target, event and feature match it. */
public interface ILiveValidator extends IValidator {

	/** OK when nothing is reported, else a multi-status of the constraints' statuses. */
	IStatus validate(Notification notification);
}
