/*
 * Error message dialog with no title image, the error icon, this dialog's title and message, and a
 * single OK button that is the default (index 0).
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.ui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class IsAnyTypeElementErrorDialog extends MessageDialog
{
  public IsAnyTypeElementErrorDialog(Shell parent)
  {
    super(parent, Messages.IsAnyTypeElementErrorDialog_Title, null,
        Messages.IsAnyTypeElementErrorDialog_Message, MessageDialog.ERROR,
        new String[] { IDialogConstants.OK_LABEL }, 0);
  }
}
