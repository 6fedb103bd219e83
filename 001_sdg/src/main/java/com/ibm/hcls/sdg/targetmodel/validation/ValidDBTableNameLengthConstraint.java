/*
 * Enforces the database's table identifier length limit on the table name of a TargetRoot or of a
 * Node. A Node takes the product and version of the TargetRoot at the top of its containment tree.
 * The constructor also hands the root's product and version attributes to the base class. A
 * failure marks the checked object's table-name attribute and passes the limit to the failure
 * status. Passing objects get a SuccessStatus naming that attribute.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.DTPUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.validation.IValidationContext;

public class ValidDBTableNameLengthConstraint extends BaseModelConstraint {

	public ValidDBTableNameLengthConstraint() {
		super(true, new Object[]{TargetModelPackage.Literals.TARGET_ROOT__DB_PRODUCT, TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION}, 
				113);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject obj) {
		IStatus status = null;
		String tableName = null;
		EAttribute tAttr = null; 
		String dbProduct = null;
		String dbVersion = null;
		if(obj instanceof TargetRoot) {
			TargetRoot root = (TargetRoot)obj;
			tAttr = TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME;
			tableName = root.getTableName();
			dbProduct = root.getDbProduct();
			dbVersion = root.getDbVersion();
		} else if(obj instanceof Node) {
			Node node = (Node)obj;
			tAttr = TargetModelPackage.Literals.NODE__TABLE_NAME;
			tableName = node.getTableName();
			// Requires the node's root container to be a TargetRoot; any other root makes this
			// cast throw.
			TargetRoot root = (TargetRoot)EcoreUtil.getRootContainer(node);
			dbProduct = root.getDbProduct();
			dbVersion = root.getDbVersion();
		}

		// A missing table name, product or version skips the check, so the object passes.
		if(tableName != null && dbProduct != null && dbVersion != null) {
			DatabaseDefinition db = DTPUtil.getDatabaseDefinition(dbProduct, dbVersion);
			if(db != null) {
				int maxLen = db.getTableMaximumIdentifierLength();
				// A limit of zero or less means no limit; with a limit of 18, a 19-character name
				// fails.
				if(maxLen > 0 && maxLen < tableName.length()) {
					ctx.addResult(new ValidationTarget(obj, tAttr));
 					status = ctx.createFailureStatus(maxLen);
				}
			}				
		}
		if(status == null) {
			// A null tAttr means the object was neither a TargetRoot nor a Node, so only a generic
			// success is returned.
			if(tAttr != null) {
				SuccessStatus successStatus = new SuccessStatus(obj, getCode());
				successStatus.addFeatureExamined(tAttr);
				status = successStatus;
			} else {
				status = ctx.createSuccessStatus();
			}
		}
		return status;
	}

}
