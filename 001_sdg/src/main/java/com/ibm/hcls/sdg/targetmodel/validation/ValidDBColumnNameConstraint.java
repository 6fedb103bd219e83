/*
 * Rejects column names that SQLUtil.containAnySpecialOrMixedCaseCharacter flags on SourceElement,
 * SourceDescendentElement and Attribute objects. Each branch reports against its own type's
 * column-name feature. The status starts as a plain context success and is replaced only on
 * failure, so passing objects get no SuccessStatus and list no examined features.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.util.SQLUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class ValidDBColumnNameConstraint extends BaseModelConstraint {
	
	public ValidDBColumnNameConstraint() {
		super(120);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		// Defaulting to success means every object that matches none of the three types passes
		// untouched.
		IStatus status = ctx.createSuccessStatus();

		if ( eObj instanceof SourceElement ) {
			SourceElement se = (SourceElement)eObj;
			String columnName = se.getColumnName();
			// A null or empty column name skips the character check and passes; whether a name is
			// required is left to other constraints.
			if ( StringUtil.isNotEmpty(columnName)) { 
				if ( SQLUtil.containAnySpecialOrMixedCaseCharacter(columnName)) {
					ctx.addResult(new ValidationTarget(se, TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME));
					status = ctx.createFailureStatus(new Object[]{  se });
				}
			}
		}else if ( eObj instanceof SourceDescendentElement ) {
			SourceDescendentElement se = (SourceDescendentElement)eObj;
			String columnName = se.getColumnName();
			if ( StringUtil.isNotEmpty(columnName)) { 
				if ( SQLUtil.containAnySpecialOrMixedCaseCharacter(columnName)) {
					ctx.addResult(new ValidationTarget(se, TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME));
					status = ctx.createFailureStatus(new Object[]{  se });
				}
			}
		}else if ( eObj instanceof Attribute ) {
			Attribute se = (Attribute)eObj;
			String columnName = se.getColumnName();
			if ( StringUtil.isNotEmpty(columnName)) { 
				if ( SQLUtil.containAnySpecialOrMixedCaseCharacter(columnName)) {
					ctx.addResult(new ValidationTarget(se, TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME));
					status = ctx.createFailureStatus(new Object[]{  se });
				}
			}
		}
		
		return status;

	}

	
}
