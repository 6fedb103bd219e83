/*
 * Fails a column mapping when no ancestor defines a table that could hold the column. Column names
 * are read from Node objects that are SourceElement or SourceDescendentElement, and from Attribute
 * objects. Only a non-empty name triggers TargetModelUtil.findClosetAncestorWithTableDefined, and
 * a null result from it is a failure. A pass reports the column-name feature through a
 * SuccessStatus, or gives a plain context success when no feature applied.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

public class NoTableDefinedForColumnConstraint extends BaseModelConstraint {
	
	public NoTableDefinedForColumnConstraint() { 
		super(true, new Object[]{ TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME, 
				TargetModelPackage.Literals.NODE__TABLE_NAME}, 
				109);
	}
	
	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = null;

		boolean hasColumnName = false;
		EAttribute feature = null;
		
		// A Node of neither source type keeps feature null and hasColumnName false, so it falls
		// through to the plain success branch.
		if ( eObj instanceof Node ) {
			if ( eObj instanceof SourceElement ) {
				hasColumnName = StringUtil.isNotEmpty(((SourceElement)eObj).getColumnName());
				feature = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
			}else if ( eObj instanceof SourceDescendentElement ) {
				hasColumnName = StringUtil.isNotEmpty(((SourceDescendentElement)eObj).getColumnName());
				feature = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
			}
		}else if ( eObj instanceof Attribute ) {
			hasColumnName = StringUtil.isNotEmpty(((Attribute)eObj).getColumnName());
			feature = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
		}
		
		// An object with an empty or null column name needs no table and passes without the
		// ancestor search.
		if ( hasColumnName ) {
			if ( TargetModelUtil.findClosetAncestorWithTableDefined(eObj) == null ) {
				//invalid
				ctx.addResult(new ValidationTarget(eObj, feature));
				status = ctx.createFailureStatus(new Object[]{ eObj });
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
