/*
 * Flags a Node or a TargetRoot whose name StringUtil.isNotEmpty rejects, marking that type's own
 * name feature; other objects pass.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Reports nodes and target roots that have no name.
 */
public class NoEmptyElementNameConstraint extends BaseModelConstraint {

	public NoEmptyElementNameConstraint() {
		super(101);
	}

	

	/* (non-Javadoc)
	 * @see com.ibm.hcls.sdg.targetmodel.validation.BaseModelConstraint#checkObjectConstraint(org.eclipse.emf.validation.IValidationContext, org.eclipse.emf.ecore.EObject)
	 */
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus retStat = ctx.createSuccessStatus();
		if(eObj instanceof Node) {
			Node c = (Node) eObj;
			if(!StringUtil.isNotEmpty(c.getName())) {
				// Node and TargetRoot have separate name features, so each branch marks its own.
				ctx.addResult(new ValidationTarget(c, TargetModelPackage.Literals.NODE__NAME));
				retStat = ctx.createFailureStatus(c);
			}
		}
		else if(eObj instanceof TargetRoot) {
			TargetRoot c = (TargetRoot) eObj;
			if(!StringUtil.isNotEmpty(c.getName())) {
				ctx.addResult(new ValidationTarget(c, TargetModelPackage.Literals.TARGET_ROOT__NAME));
				retStat = ctx.createFailureStatus(c);
			}
		}
		return retStat;
	}
	
	
	
}
