/*
 * Checks a TargetRoot: if TargetModelUtil.containRelationalMapping(root, false) reports mappings,
 * the database name must be non-empty. A failure targets the root's DB-name feature. A pass
 * returns a SuccessStatus naming that feature, and objects other than TargetRoot get a plain
 * context success.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * constraint verifies if all non-empty mappings have db name
 * defined in the mapping root.
 *
 */
public class RequireDBNameConstraint  extends BaseModelConstraint {
	
	
	public RequireDBNameConstraint() {
		super(117);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = null;

		if ( eObj instanceof TargetRoot ) {
			TargetRoot root = (TargetRoot)eObj;
			String name = root.getDbName();
			
			// Both conditions must hold for a failure, so a root with no mappings passes with a
			// null or empty name.
			if ( TargetModelUtil.containRelationalMapping((TargetRoot)eObj, false) && !StringUtil.isNotEmpty(name)) {
				//invalid
				ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__DB_NAME));
				status = ctx.createFailureStatus(new Object[]{ root });
			}
			
			// Reached both when mappings exist with a name and when the mapping check is false.
			if ( status == null ) {
				//OK. report the examined feature as passed
				SuccessStatus okStatus = new SuccessStatus(eObj, this.getCode());
				okStatus.addFeatureExamined(TargetModelPackage.Literals.TARGET_ROOT__DB_NAME);
				status = okStatus;
			}

		}else {
			status = ctx.createSuccessStatus();
		}

		return status;
	}
	
}
