/*
 * Asks for a new node name, starting from an empty field. The validator rejects a name already
 * used by a child of currentNode matching matchNodeClass, and rejects empty text. When currentNode
 * is null, only emptiness is checked.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

public class NewNodeDialog extends InputDialog{
	public NewNodeDialog(Shell parentShell, final EObject currentNode, final Class matchNodeClass) {
		super(parentShell, Messages.TargetModelEditor_NewNodeDialog_title,
				Messages.TargetModelEditor_NewNodeDialog_NameField,
				"", new IInputValidator() { //$NON-NLS-1$
		    @Override
		    public String isValid(String text) {
			    if (currentNode != null) {
					// The duplicate check runs first, so its message takes precedence over the
					// empty-name message.
					EObject object = TargetModelUtil.lookupChildNode(currentNode, text, matchNodeClass);
					if (object != null) return Messages.NewNodeDialog_NodeWithSameNameExistErrorMessage;
				}
			    return (text != null && text.length() > 0) ? null : Messages.NewNodeDialog_AnEmptyLabelErrorMessage;
		    }
		});
	}

}
