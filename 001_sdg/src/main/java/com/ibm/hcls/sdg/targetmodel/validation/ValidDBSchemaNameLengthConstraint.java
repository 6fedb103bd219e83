/*
 * Checks that a TargetRoot's table schema name is no longer than the schema identifier limit of
 * the database definition found from the root's product and version. A failure records a
 * ValidationTarget on the schema attribute and a failure status built from the limit; otherwise a
 * SuccessStatus lists the schema attribute as examined. Any other object type gets a plain context
 * success.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.DTPUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class ValidDBSchemaNameLengthConstraint extends BaseModelConstraint {

	public ValidDBSchemaNameLengthConstraint() {
		super(112);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject obj) {
		IStatus status = null;
		if(obj instanceof TargetRoot) {
			TargetRoot root = (TargetRoot)obj;
			String schema = root.getTableSchema();
			String dbProduct = root.getDbProduct();
			String dbVersion = root.getDbVersion();
			// If any of the three is null, the length check is skipped and the root passes.
			if(schema != null && dbProduct != null && dbVersion != null) {
				DatabaseDefinition db = DTPUtil.getDatabaseDefinition(dbProduct, dbVersion);
				if(db != null) {
					int maxLen = db.getSchemaMaximumIdentifierLength();
					// A limit of zero or less counts as no limit; with a limit of 30, a
					// 31-character schema fails and a 30-character one passes.
					if(maxLen > 0 && maxLen < schema.length()) {
						ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__TABLE_SCHEMA));
 						status = ctx.createFailureStatus(maxLen);
					}
				}				
			}
			// A null status here means no failure was recorded above.
			if(status == null) {
				SuccessStatus successStatus = new SuccessStatus(obj, getCode());
				successStatus.addFeatureExamined(TargetModelPackage.Literals.TARGET_ROOT__TABLE_SCHEMA);
				status = successStatus;
			}
		} else {
			status = ctx.createSuccessStatus();
		}
		return status;
	}
}
