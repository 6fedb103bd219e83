/*
 * Records which object and structural feature a constraint failure concerns, so it can be passed
 * to the validation context as a result. Each target says whether error marking is wanted and can
 * collect related objects, each with its own status code.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Extends EObjectImpl because IValidationContext.addResult accepts only EObjects.
 */
public class ValidationTarget extends EObjectImpl {
	private EObject targetNode;
	private EStructuralFeature feature;
	private boolean needErrorMarking;
	private List<RelatedTarget> relatedTargets = new ArrayList<RelatedTarget>();
	
	/**
	 * Error marking defaults to true.
	 */
	public ValidationTarget(EObject n, EStructuralFeature f) {
		this(n, f, true);
	}

	public ValidationTarget(EObject n, EStructuralFeature f, 
			boolean needErrorMarking) {
		targetNode = n;
		feature = f;
		this.needErrorMarking = needErrorMarking;
	}
	
	public EObject getTargetNode() {
		return targetNode;
	}
	
	public EStructuralFeature getFeature() {
		return feature;
	}
	
	public boolean isNeedErrorMarking() {
		return needErrorMarking;
	}
	
	/**
	 * Related targets are appended in call order; duplicates are kept.
	 */
	public void addRelatedTarget(EObject o, EStructuralFeature f, int code) {
		relatedTargets.add(new RelatedTarget(o, f, code));
	}
	
	/**
	 * Returns the live list, so changes made by callers change this target's list.
	 */
	public List<RelatedTarget> getRelatedTargets() {
		return relatedTargets;
	}
	
	/**
	 * An inner, non-static class, so each instance belongs to an enclosing ValidationTarget and is
	 * built through addRelatedTarget.
	 */
	public class RelatedTarget {
		private EObject targetNode;
		private EStructuralFeature feature;
		private int statusCode;

		protected RelatedTarget(EObject n, EStructuralFeature f, int code) {
			targetNode = n;
			feature = f;
			statusCode = code;
		}
		
		public EObject getTargetNode() {
			return targetNode;
		}

		public EStructuralFeature getFeature() {
			return feature;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}
}
