/*
 * Warning dialog with a question that only supplies its own title and message text to
 * WarningWithQuestionDialog; all behaviour comes from that base class.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.view.common.WarningWithQuestionDialog;

import org.eclipse.swt.widgets.Shell;

public class ContainAnyTypeElementQuestionDialog extends WarningWithQuestionDialog
{
  public ContainAnyTypeElementQuestionDialog(Shell parent)
  {
    super(parent, Messages.ContainAnyTypeElementQuestionDialog_Title,
        Messages.ContainAnyTypeElementQuestionDialog_Message);
  }
}
