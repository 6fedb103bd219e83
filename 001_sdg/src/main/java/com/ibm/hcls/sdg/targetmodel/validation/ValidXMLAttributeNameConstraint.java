/*
 * Checks that a target-model Attribute's XML name is a valid NCName, using EMF's XMLChar rules. A
 * name with a colon or a leading digit, such as "a:b" or "1x", fails and marks the attribute's
 * XML-name feature.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.emf.validation.IValidationContext;

public class ValidXMLAttributeNameConstraint extends BaseModelConstraint {

	public ValidXMLAttributeNameConstraint() {
		super(106);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject obj) {
		IStatus status = ctx.createSuccessStatus();
		if(obj instanceof Attribute) {
			Attribute attr = (Attribute)obj;
			String n = attr.getXmlNCName();
			// Null or empty names are left unchecked and pass.
			if(n != null && n.length() > 0) {
				if(!DataValue.XMLChar.isValidNCName(n)) {
					ctx.addResult(new ValidationTarget(attr, TargetModelPackage.Literals.ATTRIBUTE__XML_NC_NAME));
					status = ctx.createFailureStatus(attr);
				}
			}
		}
		return status;
	}
}
