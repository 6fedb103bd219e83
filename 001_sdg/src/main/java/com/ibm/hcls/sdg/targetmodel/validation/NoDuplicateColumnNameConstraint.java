/*
 * Flags an element or attribute whose column name matches that of another object found through
 * TargetModelUtil as sharing its table within the same scope. The checked object's marker lists
 * every match, each match gets a reverse marker pointing back to it and to the other matches, and
 * the failure status carries the column and table names.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Reports objects whose column name is shared with another object mapped to the same table.
 */
public class NoDuplicateColumnNameConstraint extends BaseModelConstraint {
	public NoDuplicateColumnNameConstraint() {
		super(118);
	}

	

	/* (non-Javadoc)
	 * @see com.ibm.hcls.sdg.targetmodel.validation.BaseModelConstraint#checkObjectConstraint(org.eclipse.emf.validation.IValidationContext, org.eclipse.emf.ecore.EObject)
	 */
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus retStat = ctx.createSuccessStatus();
		EAttribute colFeature = null;
		String colName = null;
		// The column feature is chosen by type so markers point at the right attribute; any other
		// type leaves colName null and passes.
		if(eObj instanceof SourceElement) {
			SourceElement c = (SourceElement) eObj;
			colFeature = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
			colName = c.getColumnName();
		}
		else if(eObj instanceof SourceDescendentElement) {
			SourceDescendentElement c = (SourceDescendentElement) eObj;
			colFeature = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
			colName = c.getColumnName();
		}
		else if(eObj instanceof Attribute) {
			Attribute c = (Attribute) eObj;
			colFeature = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
			colName = c.getColumnName();
		}
		ValidationTarget vt = null;
		// An empty column name is never compared, so objects without a column cannot clash.
		if(StringUtil.isNotEmpty(colName)) {
			Set<EObject> nodesWithSameTable = new HashSet<EObject>();
			TargetModelUtil.identifyAllNodesWithSameTableDefinedOnlyWithinTheSameScope(eObj, nodesWithSameTable);
			for(EObject objWithSameTable: nodesWithSameTable) {
				if(objWithSameTable.equals(eObj)) {
					//if neighbor is the element itself, continue;
					continue;
				}	
				String otherColName = null;
				EAttribute otherColFeature = null;
				if(objWithSameTable instanceof SourceElement) {
					SourceElement otherObj = (SourceElement) objWithSameTable;
					otherColName = otherObj.getColumnName();
					otherColFeature = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
				}
				else if(objWithSameTable instanceof SourceDescendentElement) {
					SourceDescendentElement otherObj = (SourceDescendentElement) objWithSameTable;
					otherColName = otherObj.getColumnName();
					otherColFeature = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
				}
				else if(objWithSameTable instanceof Attribute) {
					Attribute otherObj = (Attribute) objWithSameTable;
					otherColName = otherObj.getColumnName();
					otherColFeature = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
				}
				if(ObjectUtil.stringEquals(colName, otherColName)) {
					//if neighboring element has the same column, then return error
					if(vt==null) {
						vt = new ValidationTarget(eObj, colFeature);
					}
					vt.addRelatedTarget(objWithSameTable, otherColFeature, getCode());
				}
			} 
		}
		if(vt!=null){		
			// The table name in the message comes from the closest ancestor with a table; it stays
			// null if that ancestor is neither a Node nor a TargetRoot.
			EObject ancester = TargetModelUtil.findClosetAncestorWithTableDefined(eObj);
			String tableName = null;
			if(ancester instanceof Node) {
				tableName = ((Node)ancester).getTableName();
			}
			else if(ancester instanceof TargetRoot) {
				tableName = ((TargetRoot)ancester).getTableName();
			}
			ctx.addResult(vt);
			// Each match gets its own target, related back to the checked object and to every
			// other match; for X, Y and Z sharing column "ID", checking X gives X→{Y,Z}, Y→{X,Z}
			// and Z→{X,Y}.
			for(ValidationTarget.RelatedTarget rt: vt.getRelatedTargets()) {
				ValidationTarget rtvt = new ValidationTarget(rt.getTargetNode(), rt.getFeature());
				rtvt.addRelatedTarget(eObj, colFeature, getCode());
				ctx.addResult(rtvt);
				for(ValidationTarget.RelatedTarget otherRt: vt.getRelatedTargets()) {
					if(otherRt.equals(rt)) {
						continue;
					}
					else {
						rtvt.addRelatedTarget(otherRt.getTargetNode(), otherRt.getFeature(), getCode());
					}									
				}
			}
			retStat = ctx.createFailureStatus(colName, tableName);
		}
		return retStat;
	}
	
	

}
