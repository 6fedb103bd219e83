/*
 * Flags an attribute whose name StringUtil.isNotEmpty rejects, marking its name feature and
 * failing with the attribute as the message argument.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Reports attributes that have no name.
 */
public class NoEmptyAttributeNameConstraint extends BaseModelConstraint {
	public NoEmptyAttributeNameConstraint() {
		super(102);
	}

	

	/* (non-Javadoc)
	 * @see com.ibm.hcls.sdg.targetmodel.validation.BaseModelConstraint#checkObjectConstraint(org.eclipse.emf.validation.IValidationContext, org.eclipse.emf.ecore.EObject)
	 */
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus retStat = ctx.createSuccessStatus();
		if(eObj instanceof Attribute) {
			Attribute c = (Attribute) eObj;
			if(!StringUtil.isNotEmpty(c.getName())) {
				// The marker names the attribute's name feature and has no related targets, since
				// this fault involves one object alone.
				ctx.addResult(new ValidationTarget(c, TargetModelPackage.Literals.ATTRIBUTE__NAME));
				retStat = ctx.createFailureStatus(c);
			}
		}
		return retStat;
	}
	
	
}
