/*
 * Flags the table name of a Node or TargetRoot when SQLUtil reports a special or mixed-case
 * character in it. The object and its table-name attribute are recorded as a ValidationTarget, and
 * the object itself is passed to the failure status. Null or empty names, and any other object
 * type, keep the initial success status.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.SQLUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class ValidDBTableNameConstraint extends BaseModelConstraint {

	public ValidDBTableNameConstraint() {
		super(119);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject obj) {
		IStatus status = ctx.createSuccessStatus();
		if(obj instanceof Node) {
			Node node = (Node)obj;
			String tblName = node.getTableName();
			// An unset or empty table name is not checked here.
			if(StringUtil.isNotEmpty(tblName)) {
				if(SQLUtil.containAnySpecialOrMixedCaseCharacter(tblName)) {
					ctx.addResult(new ValidationTarget(node, TargetModelPackage.Literals.NODE__TABLE_NAME));
					status = ctx.createFailureStatus(node);
				}
			}
		} else if(obj instanceof TargetRoot) {
			TargetRoot root = (TargetRoot)obj;
			String tblName = root.getTableName();
			if(StringUtil.isNotEmpty(tblName)) {
				if(SQLUtil.containAnySpecialOrMixedCaseCharacter(tblName)) {
					ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME));
					status = ctx.createFailureStatus(root);
				}
			}
		}
		return status;
	}
}
