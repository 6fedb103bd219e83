package com.ibm.hcls.sdg.targetmodel.validation;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * An OK status used to report on constraints that have passed,
 * carrying the validated target, the constraint code and the
 * features that were examined.
 *
 */
public class SuccessStatus extends Status {

	private EObject target = null;
	/**
	 * A set, so adding the same feature twice records it once. The getter returns this live set.
	 */
	private Set<EStructuralFeature> featuresExamined = new HashSet<EStructuralFeature>();
	private int constraintCode = -1;		
	
	public SuccessStatus(EObject target, int constraintCode) {
		// The constraint code doubles as the status code under the plugin id. The message is empty
		// and no exception is attached.
		super(IStatus.OK, "com.ibm.hcls.sdg", constraintCode, "", null);
		this.target = target;
		this.constraintCode = constraintCode;
	}

	public void addFeatureExamined(EStructuralFeature f) {
		featuresExamined.add(f);
	}
	
	public Set<EStructuralFeature> getFeaturesExamined() {
		return featuresExamined;
	}
	
	public EObject getTarget() {
		return target;
	}
	
	public int getConstraintCode() {
		return constraintCode;
	}
}
