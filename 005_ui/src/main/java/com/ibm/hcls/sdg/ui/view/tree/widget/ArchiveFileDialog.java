/*
 * Shows a modal list of XSD names given by the caller and lets the user pick exactly one. The OK
 * button is disabled when it is created and is enabled by the list's selection listener once an
 * item is selected. On OK the selected index is mapped back to the caller's list and kept for
 * getSelectedXSDFile. JFace builds the dialog area before the buttons, so the list exists by the
 * time OK can be pressed.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.ui.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 *
 *         Pick an XSD File
 *
 */
public class ArchiveFileDialog extends Dialog
{
  /**
   * Backs both the list items and the lookup on OK; list position i shows element i, so indexes
   * map one to one.
   */
  private List<String> listOfXSDFiles = null;
  private org.eclipse.swt.widgets.List xsdFileChoice = null;
  private Button okButton;
  /**
   * Null until OK is pressed; stays null after Cancel.
   */
  private String selectedXSDFile;

  public ArchiveFileDialog(Shell parentShell, List<String> listOfXSDFiles)
  {
    super(parentShell);
    parentShell.setLayoutData(new FillLayout());
    this.listOfXSDFiles = listOfXSDFiles;
  }

  protected boolean isResizable()
  {
    return true;
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite mainComposite = (Composite) super.createDialogArea(parent);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    mainComposite.setLayoutData(gridData);

    mainComposite.setLayout(new GridLayout(1, false));

    getShell().setText(Messages.ArchiveFileDialog_Title);
    createSelectedFileField(mainComposite);
    return mainComposite;
  }

  @Override
  protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
  {
    Button btn = super.createButton(parent, id, label, defaultButton);

    // Disabled at creation because no list item is selected yet; only a selection event can enable
    // it.
    if (id == IDialogConstants.OK_ID)
    {
      // Save a reference to the button
      this.okButton = btn;

      // Set the initial state of the ok button
      okButton.setEnabled(false);
    }

    return btn;
  }

  public String getSelectedXSDFile()
  {
    return selectedXSDFile;
  }

  private void enableOkButton()
  {
    boolean shouldEnableOk = checkOkCondition();
    okButton.setEnabled(shouldEnableOk);
  }

  private boolean checkOkCondition()
  {
    boolean shouldEnableOk = false;

    // The list is SWT.SINGLE, so the count is 0 or 1.
    if (xsdFileChoice.getSelectionCount() > 0)
      shouldEnableOk = true;

    return shouldEnableOk;
  }

  protected void buttonPressed(int buttonId)
  {
    boolean superCalled = true;

    if (buttonId == IDialogConstants.OK_ID)
    {
      // OK is enabled only while the list reports a selection, so the index here is at least 0,
      // and it indexes the caller's list because the list items were copied from it in order.
      int index = xsdFileChoice.getSelectionIndex();
      selectedXSDFile = listOfXSDFiles.get(index);
    } // end if (buttonId == IDialogConstants.OK_ID)

    if (superCalled)
      super.buttonPressed(buttonId);
  }

  private void createSelectedFileField(Composite parent)
  {
    Label instruction = new Label(parent, SWT.NONE);
    instruction.setText(Messages.ArchiveFileDialog_Message);

    xsdFileChoice = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
    xsdFileChoice.setItems(listOfXSDFiles.toArray(new String[0]));
    GridData gridData = new GridData(GridData.FILL_BOTH);
    xsdFileChoice.setLayoutData(gridData);

    xsdFileChoice.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent arg0)
      {
        enableOkButton();
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent arg0)
      {
      }
    });
  }
}
