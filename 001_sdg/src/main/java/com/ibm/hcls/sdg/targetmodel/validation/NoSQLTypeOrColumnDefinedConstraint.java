/*
 * Requires that a column name and an SQL data type are either both set or both absent on
 * SourceElement, SourceDescendentElement and Attribute objects. LocalElement and TargetRoot
 * objects are excluded before the type tests. A mismatch adds a ValidationTarget for the type's
 * data-type feature and returns a failure status. Every other outcome returns a SuccessStatus
 * carrying this constraint's code.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class NoSQLTypeOrColumnDefinedConstraint extends BaseModelConstraint {
	
	public NoSQLTypeOrColumnDefinedConstraint() { 
		super(115);
	}
	
	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = null;

		String columnName = null;
		String dt = null;
		EAttribute feature = null;
		
		// Objects that are excluded or match none of the three types keep both strings null, so
		// the test below passes them.
		if ( !(eObj instanceof LocalElement ) && !(eObj instanceof TargetRoot) ) {
			if ( eObj instanceof SourceElement ) {
				SourceElement se = (SourceElement)eObj;
				feature = TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE;
				columnName = se.getColumnName();
				dt = se.getDataType();
			}else if ( eObj instanceof SourceDescendentElement ) {
				SourceDescendentElement se = (SourceDescendentElement)eObj;
				feature = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE;
				columnName = se.getColumnName();
				dt = se.getDataType();
			}else if ( eObj instanceof Attribute ) {
				Attribute attr = (Attribute)eObj;
				feature = TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE;
				columnName = attr.getColumnName();
				dt = attr.getDataType();
			}
		}
		
		// This is an exclusive-or of the two emptiness tests. A column "ID" with no data type
		// fails, and so does a data type with no column; both set or both empty passes.
		if ( ( StringUtil.isNotEmpty(columnName) && ! StringUtil.isNotEmpty(dt) ) ||
				( StringUtil.isNotEmpty(dt) && ! StringUtil.isNotEmpty(columnName) ) ) {
			ctx.addResult(new ValidationTarget(eObj, feature));
			status = ctx.createFailureStatus(new Object[]{ eObj });
		}

		// Unlike the sibling constraints, a SuccessStatus is built even when feature is null, for
		// excluded or unmatched types, and its examined-feature set then holds null.
		if ( status == null ) {
			//OK. report the examined feature as passed
			SuccessStatus okStatus = new SuccessStatus(eObj, this.getCode());
			okStatus.addFeatureExamined(feature);
			status = okStatus;
		}
		return status;
	}

}
