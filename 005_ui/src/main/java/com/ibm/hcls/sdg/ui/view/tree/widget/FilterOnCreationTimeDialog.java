/*
 * Asks the user for a date and a time of day and combines them into one Date when OK is pressed. A
 * calendar widget supplies year, month and day, a time widget supplies hours, minutes and seconds,
 * and getValue returns the merged result, or null if OK was never pressed.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.ui.Messages;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FilterOnCreationTimeDialog extends Dialog
{
  private Date selectedDateTime = null;
  private DateTime dateSelection = null;
  private DateTime timeSelection = null;

  public FilterOnCreationTimeDialog(IShellProvider parentShell)
  {
    super(parentShell);
  }

  public FilterOnCreationTimeDialog(Shell parentShell)
  {
    super(parentShell);
  }

  protected boolean isResizable()
  {
    return false;
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayout(new GridLayout());
    getShell().setText(
        Messages.SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_title);
    dateSelection = new DateTime(composite, SWT.CALENDAR | SWT.BORDER);

    // No layout is set on this composite, so the label and time widget are placed by the fixed
    // locations and sizes below: the label at x 0, y 5 and the time field from x 36.
    Composite timeComposite = new Composite(composite, SWT.NONE);

    Label l = new Label(timeComposite, SWT.NONE);
    l.setLocation(0, 5);
    l.setSize(30, 14);
    l.setText(Messages.SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_StartTime);
    timeSelection = new DateTime(timeComposite, SWT.TIME | SWT.LONG);
    timeSelection.setLocation(36, 0);
    timeSelection.setSize(69, 24);

    return composite;
  }

  public Date getValue()
  {
    return selectedDateTime;
  }

  protected void buttonPressed(int buttonId)
  {
    if (buttonId == IDialogConstants.OK_ID)
    {
      // Starts from the current time, then overwrites year through second; DateTime months are
      // 0-based like Calendar's, so they pass through unchanged, and the millisecond field keeps
      // its current value.
      Calendar c = Calendar.getInstance();
      c.set(dateSelection.getYear(), dateSelection.getMonth(), dateSelection.getDay(),
          timeSelection.getHours(), timeSelection.getMinutes(), timeSelection.getSeconds());
      selectedDateTime = c.getTime();
    }
    super.buttonPressed(buttonId);
  }
}
