/*
 * Compares a column name's length against the maximum identifier length that the root's database
 * product and version allow. The product and version come from the model's root container, and
 * DTPUtil.getDatabaseDefinition resolves them to a DatabaseDefinition. An unknown combination or a
 * non-positive limit skips the check. A failure carries the limit as its message argument. A pass
 * returns a SuccessStatus naming the column-name feature, or a plain success for other types.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.DTPUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Validate DB column name length against the maximum length
 * allowed for the target database platform and version.
 *
 */
public class ValidDBColumnNameLengthConstraint extends BaseModelConstraint {
	
	public ValidDBColumnNameLengthConstraint() {
		// Lists the root's DB product and version features with the base constraint along with
		// code 114.
		super(true, new Object[]{
				TargetModelPackage.Literals.TARGET_ROOT__DB_PRODUCT,
				TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION
		}, 114);
	}
	
	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = null;

		String columnName = null;
		EAttribute feature = null;
		String dbProduct = null;
		String dbVersion = null;

		// LocalElement and TargetRoot objects are skipped, which leaves columnName null so that no
		// length check runs.
		if ( !(eObj instanceof LocalElement ) && !(eObj instanceof TargetRoot) ) {
			// The root container must be a TargetRoot for this cast to succeed.
			TargetRoot root = (TargetRoot)EcoreUtil.getRootContainer(eObj);
			dbProduct = root.getDbProduct();
			dbVersion = root.getDbVersion();
			
			if ( eObj instanceof SourceElement ) {
				SourceElement se = (SourceElement)eObj;
				feature = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
				columnName = se.getColumnName();
			}else if ( eObj instanceof SourceDescendentElement ) {
				SourceDescendentElement se = (SourceDescendentElement)eObj;
				feature = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
				columnName = se.getColumnName();
			}else if ( eObj instanceof Attribute ) {
				Attribute attr = (Attribute)eObj;
				feature = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
				columnName = attr.getColumnName();
			}
		}
		
		// Only null stops the check here, so an empty product or version still reaches the
		// definition lookup.
		if ( columnName != null && dbProduct != null && dbVersion != null ) {
			//now check if column name is valid against the target db platform and version
			DatabaseDefinition dbDefn = DTPUtil.getDatabaseDefinition(dbProduct, dbVersion);
			// A null definition, meaning the pair is not known to DTPUtil, is treated as a pass.
			if ( dbDefn != null ) {
				int max = dbDefn.getColumnMaximumIdentifierLength();
				// A maximum of 0 or less means no limit. With a maximum of 30, a 31-character name
				// fails and a 30-character name passes.
				if ( max > 0 && max < columnName.length() ) {
					ctx.addResult(new ValidationTarget(eObj, feature));
					// The failure arguments hold the limit rather than the object, presumably so
					// the message can show the allowed length.
					status = ctx.createFailureStatus(new Object[]{ max });
				}
			}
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
