/*
 * Reports a failure when a Node or TargetRoot names a table that
 * TargetModelUtil.checkRecursiveTableDefn flags for that object, which per the class comment means
 * an ascendant already defines it. A failure adds a ValidationTarget for the object's table-name
 * feature to the context. A pass returns a SuccessStatus listing that feature, and any other
 * object type gets a plain context success.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Object can't have table definition that is the same as its ascendants.
 *
 */
public class NoRecursiveTableDefinition extends BaseModelConstraint {

	public NoRecursiveTableDefinition() {
		super(true, new Object[]{
				TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME,
				TargetModelPackage.Literals.NODE__TABLE_NAME
		}, 110);
	}
	
	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = null;

		EAttribute feature = null;
		String tableName = null;
		
		// Node is tested before TargetRoot; any other type leaves feature null, which selects the
		// plain success branch below.
		if ( eObj instanceof Node ) {
			tableName = ((Node)eObj).getTableName();
			feature = TargetModelPackage.Literals.NODE__TABLE_NAME;
		} else if ( eObj instanceof TargetRoot ) {
			tableName = ((TargetRoot)eObj).getTableName();
			feature = TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME;
		}
		
		// The emptiness test runs first, so a null or empty table name never reaches the recursion
		// check and counts as a pass.
		if ( StringUtil.isNotEmpty(tableName) && TargetModelUtil.checkRecursiveTableDefn(eObj, tableName) ) {
			//invalid
			ctx.addResult(new ValidationTarget(eObj, feature));
			status = ctx.createFailureStatus(new Object[]{ eObj });
		}

		if ( status == null ) {
			if ( feature != null ) {
				//OK. report the examined feature as passed
				SuccessStatus okStatus = new SuccessStatus(eObj, this.getCode());
				okStatus.addFeatureExamined(feature);
				status = okStatus;
			}else {
				status = ctx.createSuccessStatus();
			}
		}

		return status;
	}

}
