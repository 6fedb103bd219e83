/*
 * Flags a node whose non-empty name equals that of another node under the same container. Every
 * node in the clashing group gets a marker linking it to the others, and the checked node is named
 * in the failure status.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Reports nodes whose name is shared with a sibling node.
 */
public class NoDuplicateElementNameConstraint extends BaseModelConstraint {
	
	public NoDuplicateElementNameConstraint() {
		super(103);
	}

	/* (non-Javadoc)
	 * @see com.ibm.hcls.sdg.targetmodel.validation.BaseModelConstraint#checkObjectConstraint(org.eclipse.emf.validation.IValidationContext, org.eclipse.emf.ecore.EObject)
	 */
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus retStat = ctx.createSuccessStatus();
		if(eObj instanceof Node) {
			Node c = (Node) eObj;
			EObject p = c.eContainer();
			Set<EObject> duplicateNodes = new HashSet<EObject>();
			boolean hasDuplicates = false;
			// A node with an empty name is skipped here; only sibling nodes with non-empty names
			// are compared.
			if(StringUtil.isNotEmpty(c.getName())) {
				for(EObject n: p.eContents()) {
					if(n.equals(c)) {
						//if neighbor is the node itself, continue;
						continue;
					}				
					if(n instanceof Node
							&&StringUtil.isNotEmpty(((Node)n).getName())
							&&((Node)n).getName().equals(c.getName())) {
						//if neighboring node has the same name, then return error
						hasDuplicates = true;
						duplicateNodes.add(n);
					}
				}
			}
			if(hasDuplicates) {
				// The checked node joins its matches; with siblings n1 and n2 both named "item",
				// checking n1 yields {n1,n2} and two markers pointing at each other.
				duplicateNodes.add(c);
				addValidationTargetForOtherAffectedNodes(ctx, duplicateNodes, TargetModelPackage.Literals.NODE__NAME, getCode());
				retStat = ctx.createFailureStatus(c);
			}
		}
		return retStat;
	}
}
