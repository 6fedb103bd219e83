/*
 * Flags an attribute whose generated XML attribute name, from XSDUtil, equals that of another
 * attribute under the same container. Unlike the plain-name check, there is no empty-name guard,
 * since the generated names are compared.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.util.XSDUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Reports attributes whose generated XML name is shared with a sibling attribute.
 */
public class NoDuplicateXMLAttributeNameConstraint extends BaseModelConstraint {
	public NoDuplicateXMLAttributeNameConstraint() {
		super(108);
	}

	/* (non-Javadoc)
	 * @see com.ibm.hcls.sdg.targetmodel.validation.BaseModelConstraint#checkObjectConstraint(org.eclipse.emf.validation.IValidationContext, org.eclipse.emf.ecore.EObject)
	 */
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject eObj) {
		IStatus retStat = ctx.createSuccessStatus();
		if(eObj instanceof Attribute) {
			Attribute c = (Attribute) eObj;
			String xmlName = XSDUtil.genXMLAttrName(c);
			EObject p = c.eContainer();
			Set<EObject> duplicateNodes = new HashSet<EObject>();
			boolean hasDuplicates = false;
				for(EObject n: p.eContents()) {
					if(n.equals(c)) {
						//if neighbor is the node itself, continue;
						continue;
					}				
					// Only sibling attributes are compared, so a node under the same container
					// with an equal generated name never counts.
					if(n instanceof Attribute
							&& XSDUtil.genXMLAttrName((Attribute)n).equals(xmlName)) {
						//if neighboring node has the same xml name, then return error
						hasDuplicates = true;
						duplicateNodes.add(n);
					}
				}
			if(hasDuplicates) {
				// The checked attribute joins its matches so every member of the group gets a
				// marker linking it to the others.
				duplicateNodes.add(c);
				addValidationTargetForOtherAffectedNodes(ctx, duplicateNodes, TargetModelPackage.Literals.ATTRIBUTE__XML_NC_NAME, this.getCode());
				retStat = ctx.createFailureStatus(c);
			}
			else {
				// A SuccessStatus that records the examined XML name feature survives
				// BaseModelConstraint's filtering during a subtree walk, unlike the plain success
				// returned for non-attributes.
				retStat = new SuccessStatus(c,getCode());
				((SuccessStatus)retStat).addFeatureExamined(TargetModelPackage.Literals.ATTRIBUTE__XML_NC_NAME);
			}
		}
		return retStat;
	}
}
