/*
 * Checks that a TargetRoot's namespace URI can be parsed by java.net.URI. Any exception from the
 * constructor fails the check and marks the root's namespace attribute.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import java.net.URI;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class ValidXMLNamespaceConstraint extends BaseModelConstraint {

	public ValidXMLNamespaceConstraint() {
		super(122);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject obj) {
		IStatus status = ctx.createSuccessStatus();
		if(obj instanceof TargetRoot) {
			TargetRoot root = (TargetRoot)obj;
			String namespaceURI = root.getNamespaceURI();
			try {
				// The URI is built only to test parsing; a null value throws NullPointerException,
				// which the broad catch also treats as a failure.
				new URI(namespaceURI);
			} catch (Exception e) {
				ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__NAMESPACE_URI));
				status = ctx.createFailureStatus(root);
			}			
		}
		return status;
	}
}
