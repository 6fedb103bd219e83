/*
 * Collects a connection name from a fixed list and an SQL string, remembering both between uses in
 * a named section of the plug-in's dialog settings. createDialogArea loads the stored values and
 * uses them to preselect the combo and fill the SQL text; OK copies the widget values into the
 * fields and stores them back. OK stays disabled until the SQL text is non-empty and a connection
 * is selected. Getters give the chosen values after the dialog closes.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoadDocumentDBDialog extends Dialog
{
  private static final int INIT_WIDTH = 500;
  private static final int INIT_HEIGHT = 200;
  private static final String DIALOGSETTING_SECTION_NAME = "SDGLoadDBDocumentSection";
  private List<String> connectionNameChoices = null;
  private Combo connectionNameInput = null;
  private Text sqlStringInput = null;
  private Button okButton = null;
  private String connectionName = null;
  private String sqlString = null;
  private boolean notLoadWarningDocuments = true;
  private IDialogSettings dialogSetting = null;
  private static final String CONNECTION_NAME = "CONNECTION_NAME";
  /**
   * Null on first use, when the settings section did not yet exist, and null for any key never
   * stored.
   */
  private String previousConnectionName = null;
  private static final String SQLSTRING = "SQLSTRING";
  private String previousSQLString = null;

  public LoadDocumentDBDialog(Shell shell, List<String> connectionNameChoices)
  {
    super(shell);
    this.connectionNameChoices = connectionNameChoices;
  }

  public String getConnectionName()
  {
    return connectionName;
  }

  public String getSqlString()
  {
    return sqlString;
  }

  /**
   * Values set before open are replaced in createDialogArea by the stored settings, and on OK by
   * the widget contents.
   */
  public void setConnectionName(String connectionName)
  {
    this.connectionName = connectionName;
  }

  public void setSqlString(String sqlString)
  {
    this.sqlString = sqlString;
  }

  public boolean isNotLoadWarningDocuments()
  {
    return notLoadWarningDocuments;
  }

  protected boolean isResizable()
  {
    return true;
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite composite = (Composite) super.createDialogArea(parent);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    // The minimum size keeps the two-column layout from shrinking below 500 by 200 when the dialog
    // is resized.
    gridData.minimumWidth = INIT_WIDTH;
    gridData.minimumHeight = INIT_HEIGHT;
    composite.setLayoutData(gridData);

    // Must run before the fields are created, because they are prefilled from
    // previousConnectionName and previousSQLString.
    retrieveDialogSettings();

    getShell().setText(Messages.LoadDocumentDBDialog_Title);

    composite.setLayout(new GridLayout(2, false));

    connectionName = previousConnectionName;
    sqlString = previousSQLString;

    createConnectionNameField(composite);
    createSQLStringField(composite);

    return composite;
  }

  protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
  {
    Button button = super.createButton(parent, id, label, defaultButton);

    if (id == IDialogConstants.OK_ID)
    {
      okButton = button;
      // The dialog area already exists here, so the check can read both widgets; with no stored
      // values OK starts disabled.
      checkValidInputs();
    }
    return button;
  }

  protected void buttonPressed(int buttonId)
  {
    if (buttonId == IDialogConstants.OK_ID)
    {
      connectionName = connectionNameInput.getText();
      sqlString = sqlStringInput.getText();
      // Saved only on OK; Cancel leaves the stored values as they were.
      saveDialogSettings();
    }
    super.buttonPressed(buttonId);
  }

  protected void createConnectionNameField(Composite parent)
  {
    Label connectionNameLabel = new Label(parent, SWT.NONE);
    connectionNameLabel.setText(Messages.LoadDocumentDBDialog_ConnectionName);

    // Read-only, so the user cannot type a new name; the text is one of the choices or empty.
    connectionNameInput = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    connectionNameInput.setLayoutData(gridData);
    connectionNameInput.setItems(connectionNameChoices.toArray(new String[0]));

    // Load previous choice.
    if (connectionName != null)
    {
      int index = -1;
      // Matches by exact string equality and takes the first match; a stored name no longer in the
      // list leaves the combo unselected, which keeps OK disabled.
      for (int indx = 0; indx < connectionNameChoices.size(); indx++)
      {
        if (connectionName.equals(connectionNameChoices.get(indx)))
        {
          index = indx;
          break;
        }
      }
      if (index != -1)
      {
        connectionNameInput.select(index);
      }
    }

    connectionNameInput.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        checkValidInputs();
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });
  }

  protected void createSQLStringField(Composite parent)
  {
    Label sqlStringLabel = new Label(parent, SWT.WRAP);
    sqlStringLabel.setText(Messages.LoadDocumentDBDialog_SQLString);
    GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    gridData.widthHint = 150;
    sqlStringLabel.setLayoutData(gridData);

    sqlStringInput = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
    gridData = new GridData(GridData.FILL_BOTH);
    sqlStringInput.setLayoutData(gridData);
    sqlStringInput.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        checkValidInputs();
      }
    });

    // Null on first use, leaving the text empty.
    if (sqlString != null)
    {
      sqlStringInput.setText(sqlString);
    }
  }

  protected void createLoadWarningDocumentsField(Composite parent)
  {
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 2;
    final Button loadWarningDocument = new Button(parent, SWT.CHECK);
    loadWarningDocument.setText(Messages.LoadDocumentDialog_NotIncludeWarningDocument);
    loadWarningDocument.setLayoutData(gridData);
    loadWarningDocument.setSelection(notLoadWarningDocuments);
    loadWarningDocument.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        try
        {
          notLoadWarningDocuments = loadWarningDocument.getSelection();
          checkValidInputs();
        }
        catch (Exception exception)
        {
          throw new RuntimeException(exception);
        }
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });
  }

  private void checkValidInputs()
  {
    // Whitespace-only SQL counts as non-empty; a selection index of -1 means no connection is
    // chosen.
    if (sqlStringInput.getText() != null && sqlStringInput.getText().length() > 0
        && connectionNameInput.getSelectionIndex() >= 0)
    {
      okButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
    }
  }

  private void retrieveDialogSettings()
  {
    IDialogSettings templateSettings = SDGUIActivator.getDefault().getDialogSettings();
    // The section holds CONNECTION_NAME and SQLSTRING; it is created on first use, and only an
    // existing section is read.
    dialogSetting = templateSettings.getSection(DIALOGSETTING_SECTION_NAME);
    if (dialogSetting == null)
    {
      dialogSetting = templateSettings.addNewSection(DIALOGSETTING_SECTION_NAME);
    }
    else
    {
      previousConnectionName = dialogSetting.get(CONNECTION_NAME);
      previousSQLString = dialogSetting.get(SQLSTRING);
    }
  }

  private void saveDialogSettings()
  {
    // Writes into the section obtained by retrieveDialogSettings, so createDialogArea must have
    // run first.
    dialogSetting.put(CONNECTION_NAME, connectionName);
    dialogSetting.put(SQLSTRING, sqlString);
  }
}
