/*
 * For a TargetRoot, fails a non-empty database name that
 * SQLUtil.containAnyInvalidCharacterForJDBCProviderName flags, targeting the DB-name feature. A
 * missing name passes here, because RequireDBNameConstraint handles absence. Every pass returns a
 * plain context success.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.SQLUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class ValidDBNameConstraint extends BaseModelConstraint {
	
	public ValidDBNameConstraint() { 
		super(123);
	}
	
	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = ctx.createSuccessStatus();

		if ( eObj instanceof TargetRoot ) {
			TargetRoot root = (TargetRoot)eObj;
			String dbName = root.getDbName();
			if ( StringUtil.isNotEmpty(dbName)) {
				if ( SQLUtil.containAnyInvalidCharacterForJDBCProviderName(dbName)) {
					//invalid
					ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__DB_NAME));
					status = ctx.createFailureStatus(new Object[]{ root });
				}
			}
		}
			
		return status;
	}

}
