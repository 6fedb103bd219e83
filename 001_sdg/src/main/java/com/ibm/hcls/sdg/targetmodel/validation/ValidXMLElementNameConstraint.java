/*
 * Checks that the XML name of a Node or TargetRoot is a valid NCName under EMF's XMLChar rules. A
 * colon or an invalid first character, as in "ns:item" or "9row", fails. The failure marks the
 * XML-name attribute of whichever type was checked. Null or empty names, and any other object
 * type, pass.
 */
package com.ibm.hcls.sdg.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.emf.validation.IValidationContext;

public class ValidXMLElementNameConstraint extends BaseModelConstraint {

	public ValidXMLElementNameConstraint() {
		super(105);
	}

	@Override
	protected IStatus checkObjectConstraint(IValidationContext ctx, EObject obj) {
		IStatus status = ctx.createSuccessStatus();
		if(obj instanceof Node) {
			Node node = (Node)obj;
			String n = node.getXmlNCName();
			if(n != null && n.length() > 0) {
				if(!DataValue.XMLChar.isValidNCName(n)) {
					ctx.addResult(new ValidationTarget(node, TargetModelPackage.Literals.NODE__XML_NC_NAME));
					status = ctx.createFailureStatus(node);
				}
			}
		} else if(obj instanceof TargetRoot) {
			TargetRoot root = (TargetRoot)obj;
			String n = root.getXmlNCName();
			if(n != null && n.length() > 0) {
				if(!DataValue.XMLChar.isValidNCName(n)) {
					ctx.addResult(new ValidationTarget(root, TargetModelPackage.Literals.TARGET_ROOT__XML_NC_NAME));
					status = ctx.createFailureStatus(root);
				}
			}
		}
		return status;
	}
}
