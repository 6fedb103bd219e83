/*
 * Lets the user edit a discriminator configuration as raw text while keeping two fields, the
 * schema location and namespace URI, in step with the text's <location> and <namespace-uri>
 * elements. Edits in either field are written into the text through updateFieldName, and edits in
 * the text area are read back into the fields through extractFieldName. The caller's StringBuffer
 * is shared: it is overwritten with the text area content on OK, and also whenever a field edit or
 * schema import calls updateFieldName. An import button picks a .xsd file or an XSD entry inside a
 * .zip, recording the chosen file and setting the location. OK is enabled only while both fields
 * are non-empty.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DiscriminatorConfigurationDialog extends Dialog
{
  private static final int INIT_WIDTH = 500;
  private static final int INIT_CONTENT_HEIGHT = 300;
  private static final String SCHEMA_LOCATION_TAGNAME = "location"; //$NON-NLS-1$
  private static final String SCHEMA_NAMESPACEURI_TAGNAME = "namespace-uri"; //$NON-NLS-1$
  /**
   * Owned by the caller and changed in place, never replaced, so the caller's reference sees the
   * edited content.
   */
  private StringBuffer discriminatorConfigContent = null;
  private MetadataConfiguration mConfig = null;
  private Text fileContentInput = null;
  private Button okButton = null;
  private Text schemaPath = null;
  /**
   * Null until an import; after an .xsd import it is that file, after a zip import it is the zip
   * itself, not the chosen entry.
   */
  private File newImportXSDSchemaFile = null;
  private Text schemaNSURI = null;

  public DiscriminatorConfigurationDialog(Shell shell, StringBuffer discriminatorConfigContent,
      MetadataConfiguration mConfig)
  {
    super(shell);
    this.discriminatorConfigContent = discriminatorConfigContent;
    this.mConfig = mConfig;
  }

  public StringBuffer getDiscriminatorConfigContent()
  {
    return discriminatorConfigContent;
  }

  public File getNewImportXSDSchemaFile()
  {
    return newImportXSDSchemaFile;
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite composite = (Composite) super.createDialogArea(parent);
    getShell().setText(Messages.ChangeDiscriminatorConfiguration_Title);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.minimumWidth = INIT_WIDTH;
    composite.setLayoutData(gridData);

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridData.minimumWidth = INIT_WIDTH;
    composite.setLayout(gridLayout);

    Label msgLabel = new Label(composite, SWT.NONE);
    msgLabel.setText(Messages.ChangeDiscriminatorConfiguration_Message);

    fileContentInput = new Text(composite, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
    gridData = new GridData(GridData.FILL_BOTH);
    gridData.heightHint = INIT_CONTENT_HEIGHT;
    fileContentInput.setLayoutData(gridData);
    fileContentInput.setText(discriminatorConfigContent.toString());

    // Three columns: the location row holds label, text and import button, and the namespace row's
    // text spans two columns to take the button's place.
    Group schemaGroup = new Group(composite, SWT.NONE);
    schemaGroup.setText(Messages.ChangeDiscriminatorConfiguration_XSDSchemaGroup);
    GridLayout schemaGroupLayout = new GridLayout();
    schemaGroupLayout.numColumns = 3;
    schemaGroup.setLayout(schemaGroupLayout);
    schemaGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label pathLabel = new Label(schemaGroup, SWT.NONE);
    pathLabel.setText(Messages.ChangeDiscriminatorConfiguration_XSDSchema_PathName);

    schemaPath = new Text(schemaGroup, SWT.BORDER);
    schemaPath.setText(mConfig.getSchemaInfo().getLocation());
    GridData schemaPathLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    schemaPath.setLayoutData(schemaPathLayoutData);
    schemaPath.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
        // Writes the field value into the text area and buffer first, then rechecks OK against the
        // new field contents.
        updateFieldName(SCHEMA_LOCATION_TAGNAME, schemaPath.getText());
        checkValidInputs();
      }
    });

    Button importNewXSDSchemaButton = new Button(schemaGroup, SWT.NONE);
    importNewXSDSchemaButton.setText(Messages.ChangeDiscriminatorConfiguration_Import_NewXSDSchema);
    importNewXSDSchemaButton.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
        fileChooser.setText(Messages.ChangeDiscriminatorConfiguration_Import_NewXSDSchema_Message);
        fileChooser.setFilterExtensions(new String[] { "*.xsd", "*.zip" }); //$NON-NLS-1$ //$NON-NLS-2$

        String path = fileChooser.open();
        if (path != null)
        {
          // The extension test ignores case, so Schema.XSD is accepted; a path with any other
          // extension changes nothing but still reaches checkValidInputs.
          if (path.toLowerCase().endsWith(".xsd")) //$NON-NLS-1$
          {
            File file = new File(path);
            newImportXSDSchemaFile = file;
            String filename = file.getName();
            updateNewSchemaLocation(filename);
          }
          else if (path.toLowerCase().endsWith(".zip")) //$NON-NLS-1$
          {
            File file = new File(path);
            List<String> xsdFileNames;
            try
            {
              // Returns the entry names matching the regex, that is, any name ending in .xsd; a
              // UtilException is rethrown wrapped in a RuntimeException.
              xsdFileNames = FileUtil.listFileNamesInZip(file, ".*\\.xsd"); //$NON-NLS-1$
            }
            catch (UtilException e1)
            {
              throw new RuntimeException(e1);
            }

            // If no file is found, report error
            if (xsdFileNames.size() == 0)
            {
              Status status = new Status(IStatus.ERROR, "com.ibm.hcls.sdg.ui", -1, //$NON-NLS-1$
                  Messages.ZMessage_ChangeDiscriminatorConfiguration_No_XSDFile_In_Zipfile, null);
              ErrorDialog
                  .openError(getShell(), Messages.ZMessage_ErrorHandleUtil_ErrorDialog_ErrorEncountered,
                      Messages.ZMessage_ChangeDiscriminatorConfiguration_No_XSDFile_In_Zipfile, status);
            }
            else
            {
              // With at least one XSD entry the user picks one; on Cancel nothing is recorded.
              ArchiveFileDialog dialog = new ArchiveFileDialog(getShell(), xsdFileNames);
              int res = dialog.open();
              if (res == Window.OK)
              {
                String xsdPath = dialog.getSelectedXSDFile();
                newImportXSDSchemaFile = file;
                // The entry name, which may include folders inside the zip, becomes the location
                // with a leading slash, e.g. entry xsd/a.xsd gives /xsd/a.xsd.
                updateNewSchemaLocation(xsdPath);
              }
            }
          }
          checkValidInputs();
        }
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });

    Label nsURILabel = new Label(schemaGroup, SWT.NONE);
    nsURILabel.setText(Messages.ChangeDiscriminatorConfiguration_XSDSchema_NamespaceURI);

    schemaNSURI = new Text(schemaGroup, SWT.BORDER);
    schemaNSURI.setText(mConfig.getSchemaInfo().getNamespaceURI());
    GridData schemaNSURILayoutData = new GridData(GridData.FILL_HORIZONTAL);
    schemaNSURILayoutData.horizontalSpan = 2;
    schemaNSURI.setLayoutData(schemaNSURILayoutData);
    schemaNSURI.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
        updateFieldName(SCHEMA_NAMESPACEURI_TAGNAME, schemaNSURI.getText());
        checkValidInputs();
      }
    });

    fileContentInput.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
        String content = fileContentInput.getText();
        // Every keystroke in the text area re-reads both fields; if a tag pair is missing that
        // field becomes empty and OK is disabled.
        schemaPath.setText(extractFieldName(SCHEMA_LOCATION_TAGNAME, content));
        schemaNSURI.setText(extractFieldName(SCHEMA_NAMESPACEURI_TAGNAME, content));
        checkValidInputs();
      }
    });

    return composite;
  }

  protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
  {
    Button button = super.createButton(parent, id, label, defaultButton);

    if (id == IDialogConstants.OK_ID)
    {
      okButton = button;
      // JFace builds the dialog area before the button bar, so both text fields exist when OK is
      // created and its first state reflects the prefilled values.
      checkValidInputs();
    }
    return button;
  }

  protected void buttonPressed(int buttonId)
  {
    if (buttonId == IDialogConstants.OK_ID)
    {
      String configContent = fileContentInput.getText();
      // Replace then truncate overwrites the buffer with exactly the new text: buffer abcdef and
      // text xy give xycdef after the replace and xy after setLength(2).
      discriminatorConfigContent.replace(0, configContent.length(), configContent);
      discriminatorConfigContent.setLength(configContent.length());
    }
    super.buttonPressed(buttonId);
  }

  private void checkValidInputs()
  {
    if (schemaPath.getText().length() > 0 && schemaNSURI.getText().length() > 0)
    {
      okButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
    }
  }

  private void updateFieldName(String tagName, String newContent)
  {
    // Syncs the buffer with the text area first so the search runs on the current text, not on
    // earlier content.
    discriminatorConfigContent.replace(0, discriminatorConfigContent.length(), fileContentInput.getText());
    int start = discriminatorConfigContent.indexOf(new StringBuilder().append("<").append(tagName).append(">") //$NON-NLS-1$ //$NON-NLS-1$
        .toString());
    int end = discriminatorConfigContent.indexOf(new StringBuilder().append("</").append(tagName).append(">") //$NON-NLS-1$ //$NON-NLS-1$
        .toString());
    // Only the first pair of tags is used; if either tag is missing the text area and buffer keep
    // the copied content unchanged.
    if (start >= 0 && end >= 0)
    {
      // Moves past the opening tag, adding 2 for the angle brackets: for <location> (8 letters) at
      // index 0, content starts at 10; with </location> at 16, the range 10..16 is replaced.
      start = start + tagName.length() + 2;
      discriminatorConfigContent.replace(start, end, newContent);
      fileContentInput.setText(discriminatorConfigContent.toString());
    }
  }

  private String extractFieldName(String tagName, String content)
  {
    int start = content.indexOf(new StringBuilder().append("<").append(tagName).append(">") //$NON-NLS-1$ //$NON-NLS-1$
        .toString());
    int end = content.indexOf(new StringBuilder().append("</").append(tagName).append(">") //$NON-NLS-1$ //$NON-NLS-1$
        .toString());
    if (start >= 0 && end >= 0)
    {
      start = start + tagName.length() + 2;
      // Same offsets as updateFieldName; returns the raw text between the first tag pair, or an
      // empty string if either tag is absent.
      return content.substring(start, end);
    }
    return ""; //$NON-NLS-1$
  }

  private void updateNewSchemaLocation(String pathToXSD)
  {
    // The location is always the chosen name prefixed with a slash; the field is set directly and
    // the text area is updated to match.
    String newLocation = new StringBuilder().append("/").append(pathToXSD).toString(); //$NON-NLS-1$
    schemaPath.setText(newLocation);
    updateFieldName(SCHEMA_LOCATION_TAGNAME, newLocation);
  }
}
