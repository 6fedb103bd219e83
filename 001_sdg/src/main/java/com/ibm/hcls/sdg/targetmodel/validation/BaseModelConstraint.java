/*
 * Shared base for the target-model constraints: validate either checks just the event's target or
 * walks a subtree, passing each object to the subclass's checkObjectConstraint and gathering the
 * results into one MultiStatus. A walk happens when whole-model checking applies to the changed
 * feature, or when the event adds through an EReference. The two helpers link every member of a
 * clashing group to the others.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.util.EMFUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.EMFEventType;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Base constraint that checks either the target object alone or every object
 * of the whole model or of a newly added subtree.
 */
public abstract class BaseModelConstraint extends AbstractModelConstraint {
	
	/**
	 * When true, qualifying events check every object under the target's root container, not only
	 * the target.
	 */
	private boolean validateAgainstWholeModel = false;
	
	/**
	 * Features that narrow whole-model checking; empty means any feature of a non-NULL event
	 * triggers it.
	 */
	private Set<Object> validateAgainstWholeModelFeatures = new HashSet<Object>();
	
	private int code;
	
	public BaseModelConstraint(int code){
		// Without whole-model checking, only an ADD through an EReference walks a subtree, rooted
		// at the added value.
		this(false,null,code);
	}
	
	public BaseModelConstraint(boolean validateAgainstWholeModel, Object[] validateAgainstWholeModelFeatures, int code){
		super();
		this.validateAgainstWholeModel = validateAgainstWholeModel;
		// A null array leaves the set empty, which widens whole-model checking to every feature.
		if(validateAgainstWholeModelFeatures!=null) {
			for(Object feature: validateAgainstWholeModelFeatures) {
				this.validateAgainstWholeModelFeatures.add(feature);
			}
		}
		this.code = code;
	}
	
	protected int getCode() {
		return this.code;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.validation.AbstractModelConstraint#validate(org.eclipse.emf.validation.IValidationContext)
	 */
	public IStatus validate(IValidationContext ctx) {
		EObject eObj = ctx.getTarget();
		EMFEventType eType = ctx.getEventType();
		
		boolean shouldIterate = false;
		
		if(eType!=EMFEventType.NULL) {
			if(this.validateAgainstWholeModel) {
				if(this.validateAgainstWholeModelFeatures.isEmpty()) {
					shouldIterate = true;
				}
				else {
					if(this.validateAgainstWholeModelFeatures.contains(ctx.getFeature())) {
						shouldIterate = true;
					}
				}
			}
			if(eType==EMFEventType.ADD) {
				if(ctx.getFeature() instanceof EReference) {
					shouldIterate = true;
				}
			}
		}
		
		if(shouldIterate) {
			EObject root = null;
			// Whole-model checking wins: an ADD under it still walks from the root container, not
			// from the added value.
			if(this.validateAgainstWholeModel) {
				root = EcoreUtil.getRootContainer(eObj);
			}
			else {
				if(eType==EMFEventType.ADD) {
					if(ctx.getFeature() instanceof EReference) {
						root = (EObject) ctx.getFeatureNewValue();
					}
				}
			}			
			// check every object below the chosen root
			MultiStatus ms = null;
			Iterator<EObject> it = EMFUtil.getEObjectIterator(root, true);
			while(it.hasNext()){
				EObject n = it.next();
				IStatus cStatus = checkObjectConstraint(ctx, n);
				// Plain OK statuses are dropped; SuccessStatus instances are kept because they
				// record examined features, as is every non-OK status.
				if(!(cStatus instanceof SuccessStatus)&&(cStatus.getSeverity()==IStatus.OK)) {
					continue;
				}
				if(ms==null) {
					// The first kept status supplies the aggregate's plugin id and message, and
					// the constructor's code is reused.
					ms = new MultiStatus(cStatus.getPlugin(), code, cStatus.getMessage(), null);
				}
				ms.add(cStatus);
			}
			if(ms!=null) {
				return ms;
			}
			return ctx.createSuccessStatus();
		}
		else {
			return this.checkObjectConstraint(ctx, eObj);
		}
		
	}
	
	protected abstract IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj);
	
	/**
	 * Makes one target per group member, each related to every other member with the same feature;
	 * a group {A,B,C} gives three targets with two related entries each.
	 */
	protected void addValidationTargetForOtherAffectedNodes(IValidationContext ctx, Set<EObject> affectedNodes, EStructuralFeature targetFeature, int code) {
		for(EObject currObj: affectedNodes) {
			ValidationTarget currTarget = new ValidationTarget(currObj, targetFeature);
			for(EObject otherObj: affectedNodes) {
				if(otherObj.equals(currObj)) {
					continue;
				}
				else {
					currTarget.addRelatedTarget(otherObj, targetFeature, code);
				}
			}
			ctx.addResult(currTarget);
		}		
	}
	
	/**
	 * Same pairing, but related entries name relatedFeature while each target names targetFeature.
	 */
	protected void addValidationTargetForOtherAffectedNodes(IValidationContext ctx, Set<EObject> affectedNodes, EStructuralFeature targetFeature, EStructuralFeature relatedFeature, int code) {
		for(EObject currObj: affectedNodes) {
			ValidationTarget currTarget = new ValidationTarget(currObj, targetFeature);
			for(EObject otherObj: affectedNodes) {
				if(otherObj.equals(currObj)) {
					continue;
				}
				else {
					currTarget.addRelatedTarget(otherObj, relatedFeature, code);
				}
			}
			ctx.addResult(currTarget);
		}		
	}
}
