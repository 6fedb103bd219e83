/*
 * Asks for a new name for currentNode, starting from originalName. The validator rejects a name
 * held by another child of parentNode that matches matchNodeClass, and rejects empty text. When
 * parentNode is null, only emptiness is checked.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

public class RenameDialog extends InputDialog{
	public RenameDialog(Shell parentShell, String originalName, final EObject parentNode, final EObject currentNode, final Class matchNodeClass) {
		super(parentShell, Messages.TargetModelEditor_RenameDialog_title,
				Messages.TargetModelEditor_RenameDialog_NameField,
				originalName, new IInputValidator() {
				    @Override
				    public String isValid(String text) {
					    if (parentNode != null) {
							// The lookup runs before the emptiness test, so a clash with a sibling
							// takes precedence over the empty-name error.
							EObject object = TargetModelUtil.lookupChildNode(parentNode, text, matchNodeClass);
							if (object != null && !object.equals(currentNode)) // the node being renamed may keep its own name
								return Messages.RenameDialog_NodeWithSameNameExistErrorMessage;
						}
					    return (text != null && text.length() > 0) ? null : Messages.RenameDialog_AnEmptyLabelErrorMessage;
				    }
				});

	}

}
