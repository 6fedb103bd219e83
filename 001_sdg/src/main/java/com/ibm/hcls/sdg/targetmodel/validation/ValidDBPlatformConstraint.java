/*
 * Checks that a TargetRoot's database product and version name a known database manager and one of
 * its versions. When both values are set, they are looked up among the managers that DTPUtil
 * returns. When either value is missing, the root fails only if
 * TargetModelUtil.containRelationalMapping(root, true) reports mappings. A failure always targets
 * the version feature. A pass reports that feature through a SuccessStatus, and objects other than
 * TargetRoot get a plain success.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.DatabaseManagerEntry;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.ErrorLogUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Constraint checks if all non-empty mappings have
 * database platform and version values.
 *
 */
public class ValidDBPlatformConstraint extends BaseModelConstraint {
	
	public ValidDBPlatformConstraint() { 
		super(111);
	}
	
	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus status = null;
		if ( eObj instanceof TargetRoot ) {
			TargetRoot root = (TargetRoot)eObj;
			String platform = root.getDbProduct();
			String version = root.getDbVersion();
			
			boolean invalid = false;

			if ( StringUtil.isNotEmpty(platform) && StringUtil.isNotEmpty(version)) {
				//look up the product among the known database managers and check its version
				try {
					List dbMgrs = DTPUtil.retrieveDatabaseManagers(true);
					DatabaseManagerEntry dbMgr = null;
					if ( platform != null ) {
						dbMgr = DTPUtil.findDBMgrByProductId(dbMgrs,platform);
					}
					// An unknown product, or a known product whose getVersion returns null for
					// this version string, marks the root invalid.
					if ( dbMgr != null ) {
						if ( dbMgr.getVersion(version) == null ) {
							invalid = true;
						}
					}else {
						invalid = true;
					}
				} catch (UtilException e) {
					ErrorLogUtil.createException(e);
				}
			}else if ( TargetModelUtil.containRelationalMapping((TargetRoot)eObj, true) ) {
				//invalid when relational mappings exist with no DB platform/version values
				invalid = true;
			}
			
			if ( invalid ) {
				//invalid
				ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION));
				status = ctx.createFailureStatus(new Object[]{ root });
			}
			if ( status == null ) {
				//OK. report the examined feature as passed
				SuccessStatus okStatus = new SuccessStatus(eObj, this.getCode());
				okStatus.addFeatureExamined(TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION);
				status = okStatus;
			}

		}else {
			status = ctx.createSuccessStatus();
		}

		return status;
	}

}
