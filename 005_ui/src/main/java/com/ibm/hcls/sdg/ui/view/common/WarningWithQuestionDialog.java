/*
 * Warning message dialog with Yes and No buttons and no title image; Yes, at index 0, is the
 * default button.
 */
package com.ibm.hcls.sdg.ui.view.common;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class WarningWithQuestionDialog extends MessageDialog {

  public WarningWithQuestionDialog(Shell parentShell, String dialogTitle, String dialogMessage) {
    super(parentShell, dialogTitle, null, dialogMessage, MessageDialog.WARNING, new String[] {
        IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
  }
}
