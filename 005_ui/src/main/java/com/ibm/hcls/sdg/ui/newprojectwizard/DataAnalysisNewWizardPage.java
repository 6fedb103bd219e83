/*
 * Builds a new-project wizard page that adds a configuration library choice and a schema choice to
 * the standard project-name fields, and validates them. createControl lays out the widgets, wires
 * the listeners and calls initialize, which fills the combo from ConfigLibrary and stores the
 * entry list as the combo's data. Picking an entry copies its schema location, namespace and
 * description into the fields. The browse button instead parses an .xsd file, or one entry of a
 * .zip, with a DOM builder to read the target namespace and form defaults. Every change runs
 * dialogChanged, which sets the error message and page completion, and the wizard reads the
 * results through the public getters.
 */
package com.ibm.hcls.sdg.ui.newprojectwizard;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.SchemaInformation;
import com.ibm.hcls.sdg.metadata.config.SchemaInformation.FormType;
import com.ibm.hcls.sdg.metadata.config.library.ConfigLibrary;
import com.ibm.hcls.sdg.metadata.config.library.ConfigLibraryEntry;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.view.tree.widget.ArchiveFileDialog;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wizard page for creating a new Data Analysis project.
 */

public class DataAnalysisNewWizardPage extends WizardNewProjectCreationPage
{
  public static final String copyright = "Licensed Material - Property of Example Corp 5724-E11, 5724-E26 (c)Copyright Example Corporation 2010, 2015 - All Rights Reserved. US Government Users Restricted Rights - Use,duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
      
  /**
   * Created in createControl once the combo exists, then used to attach help popups to the combo,
   * both text fields and the link.
   */
  PDHelpManager manager;
  
  /**
   * String parameters for help context IDs
   */
  
  public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-1$
  /**
   * Each help context ID is the plugin prefix plus a suffix, e.g. DA_PROFILE becomes
   * "com.ibm.hcls.sdg.ui.DA_Profile".
   */
  public static final String DA_WIZARD = plugin + "DataAnalysisNewWizardPage"; //$NON-NLS-1$
  public static final String DA_PROFILE = plugin + "DA_Profile"; //$NON-NLS-1$
  public static final String DA_SCHEMA = plugin + "DA_Schema"; //$NON-NLS-1$
  public static final String DA_NAMESPACE = plugin + "DA_Namespace"; //$NON-NLS-1$
   
  private Combo dataAnalysisFilter;
  private Label labelDataAnalysisFilter;
  private Label labelDataAnalysisModelSchema;
  private Label labelDataAnalysisModelSchemaNamespace;
  protected Text dataAnalysisModelSchema;
  protected Text dataAnalysisModelSchemaNamespace;
  protected Button browseButton;
  /**
   * Set only on the browse path: the .xsd file itself, or the whole .zip archive rather than the
   * entry inside it; it stays null if the user only picks library entries, and picking an entry
   * afterwards does not reset it.
   */
  private File newImportXSDSchemaFile = null;
  private Text description;
  private Link link;
  /**
   * Both stay null until a browsed schema parses; after that they hold the values from
   * XSDSchemaInfo, which falls back to UNQUALIFIED when the schema omits the attribute.
   */
  private FormType elementFormDefault = null;
  private FormType attributeFormDefault = null;
  /* true while the controls are still being created */
  public boolean init = true;

  /**
   * The argument becomes the initial project name, while the page name handed to super is a
   * localized message.
   */
  public DataAnalysisNewWizardPage(String pageName)
  {
    super(Messages.DataAnalysisNewWizardPage_NewDataAnalysisProject);
    setTitle(Messages.DataAnalysisNewWizardPage_CreateANewProject); 
    setDescription(Messages.DataAnalysisNewWizardPage_ThisWizardCreates);
    setInitialProjectName(pageName);
  }

  /**
   * @see IDialogPage#createControl(Composite)
   */

  public void createControl(Composite parent)
  {
    
    // Single-column layout: the help link first, then the standard project controls added by
    // super.createControl, then container2 with the analysis fields.
    Composite container = new Composite(parent, SWT.NULL);
    GridLayout GridLayout = new GridLayout();
    container.setLayout(GridLayout);
    
    link = new Link(container, SWT.NONE);
    link.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    link.setText(Messages.DataAnalysisNewWizardPage_link_text);
    link.addSelectionListener(new SelectionListener() 
    {
      @Override
      public void widgetSelected(SelectionEvent e) 
      {
        manager.showPDHelpPopup(link);
      }
      @Override
      public void widgetDefaultSelected(SelectionEvent e) 
      {
      }
    });
    
    // Must run after the link is added and before container2 is created, because the single-column
    // grid stacks children in creation order.
    super.createControl(container);

    Composite container2 = new Composite(container, SWT.SINGLE);
    {
      // Three columns per row: a label, a field, and a third cell holding either the browse button
      // or an empty filler Label, which keeps later rows aligned.
      GridLayout GridLayout2 = new GridLayout(3, false);
      container2.setLayout(GridLayout2);
      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.grabExcessVerticalSpace = true;
      gridData.verticalAlignment = GridData.FILL;
      gridData.heightHint = 168;
      gridData.widthHint = 315;
      container2.setLayoutData(gridData);
    }
    {
      labelDataAnalysisFilter = new Label(container2, SWT.NONE);
      GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
      gridData.widthHint = 150;
      gridData.heightHint = 22;
      labelDataAnalysisFilter.setLayoutData(gridData);
      labelDataAnalysisFilter.setText(Messages.DataAnalysisNewWizardPage_DataAnalysisFilter);       
    }

    {
      dataAnalysisFilter = new Combo(container2, SWT.READ_ONLY);
      GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      gridData.widthHint = 250;
      dataAnalysisFilter.setLayoutData(gridData);
    }
    
    manager = new PDHelpManager( parent );
    manager.setConfiguration(128);
    manager.setConfiguration(8);
    manager.attachIndicatedProgressiveDisclosureHelp(dataAnalysisFilter, DA_PROFILE);
    
    {
      // Filler for the third column of the combo row.
      new Label(container2, SWT.NONE); 
    }                
    {
      labelDataAnalysisModelSchema = new Label(container2, SWT.NONE);
      labelDataAnalysisModelSchema.setText(Messages.DataAnalysisNewWizardPage_labelDataAnalysisModelSchema_text);
    }

    {
      dataAnalysisModelSchema = new Text(container2, SWT.BORDER);
      GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
      gridData.widthHint = 250;
      dataAnalysisModelSchema.setLayoutData(gridData);
   
    }
    manager.attachIndicatedProgressiveDisclosureHelp(dataAnalysisModelSchema, DA_SCHEMA);
    
     
    {
      browseButton = new Button(container2, SWT.NONE);
      GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1,1);
      gridData.widthHint = 123;
      browseButton.setLayoutData(gridData);
    }
    // Nothing changes when the dialog is cancelled, because SWT's FileDialog.open returns null in
    // that case.
    browseButton.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e)
      {
        FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
        fileDialog.setText(Messages.ChangeDiscriminatorConfiguration_Import_NewXSDSchema_Message);

        /* filter for .xsd and .zip files */
        String[] filterExt = { "*.xsd;*.zip" }; //$NON-NLS-1$
        String[] filterNames = { "Schema (*.xsd; *.zip)" }; //$NON-NLS-1$

        fileDialog.setFilterExtensions(filterExt);
        fileDialog.setFilterNames(filterNames);
        String result = fileDialog.open();

        /* load the schema chosen in the fileDialog */
        if (result != null) 
        {
          // Takes the full path; the extension chooses between direct parsing and the archive
          // flow.
          setSchemaViaBrowseOption(result);
        }
      }
    });
    {
      browseButton.setText(Messages.DataAnalysisNewWizardPage_browse);      
    }
    {
      labelDataAnalysisModelSchemaNamespace = new Label(container2, SWT.NONE);
      labelDataAnalysisModelSchemaNamespace.setText(Messages.DataAnalysisNewWizardPage_labelDataAnalysisModelSchemaNamespace_text);        
    }
        
    {
      dataAnalysisModelSchemaNamespace = new Text(container2, SWT.BORDER);
      GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
      gridData.widthHint = 250;
      dataAnalysisModelSchemaNamespace.setLayoutData(gridData);
    }
    manager.attachIndicatedProgressiveDisclosureHelp(dataAnalysisModelSchemaNamespace, DA_NAMESPACE);
    
    {
      new Label(container2, SWT.NONE);
    }
    {
      Label lblDescription = new Label(container2, SWT.NONE);
      GridData gridData = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
      lblDescription.setLayoutData(gridData);
      lblDescription.setText(Messages.DataAnalysisNewWizardPage_lblDescription_text);        
    }
    {
      description = new Text(container2, SWT.BORDER | SWT.WRAP|SWT.V_SCROLL);
      GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
      gridData.heightHint = 67;
      gridData.widthHint = 250;
      description.setLayoutData(gridData);
      description.setText(Messages.DataAnalysisNewWizardPage_description_text);
    }
    {
      new Label(container2, SWT.NONE);
    }
    
    manager.attachUnIndicatedProgressiveDisclosureHelp(link, DA_WIZARD);
    
    // Text.setText fires these listeners too, so the programmatic updates from the filter and
    // browse handlers also re-run validation.
    dataAnalysisModelSchemaNamespace.addModifyListener(new ModifyListener() 
    {
      public void modifyText(ModifyEvent e) 
      {
        dialogChanged();
      }
    });
    
    // A change of combo selection refills the fields from the chosen entry and then validates.
    dataAnalysisFilter.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        dataAnalysisFilterChanged();
      }
    });
    
    dataAnalysisModelSchema.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        dialogChanged();
      }
    });
       
    // initialize runs after all listeners are attached; setPageComplete(false) then forces the
    // page incomplete whatever validation ran during construction, and init is cleared last so
    // those earlier dialogChanged calls skipped the empty-schema check.
    initialize();
    setControl(container);
    setPageComplete(false);
    init = false;
  }

  /**
   * The extension check ignores case, so "/s/Order.XSD" goes to processSelectedXSD; a path ending
   * in neither extension does nothing.
   */
  protected void setSchemaViaBrowseOption(String path)
  {    
    if (path.toLowerCase().endsWith(".xsd"))
    {      
      processSelectedXSD(path);
    } 
    else if (path.toLowerCase().endsWith(".zip")) 
    {
      File selectedZipFile = new File(path);
      List<String> xsdZipFiles = null;
      try
      {
        // Lists the archive entry names that match the .xsd pattern; with none, an error dialog is
        // shown and no field changes.
        xsdZipFiles = FileUtil.listFileNamesInZip(selectedZipFile, ".*\\.xsd");
        if (xsdZipFiles.size() == 0)
        {
          String errorMsg = Messages.ZMessage_ChangeDiscriminatorConfiguration_No_XSDFile_In_Zipfile;
          Status s = new Status(
              Status.ERROR,
              "com.ibm.hcls.sdg.ui", //$NON-NLS-1$
              -1,
              errorMsg,null);

          /*
           * Tell the user that the archive contains no XSD file
           */
          ErrorDialog.openError(
              getShell(),
              Messages.ZMessage_ErrorHandleUtil_ErrorDialog_ErrorEncountered,
              Messages.ZMessage_ChangeDiscriminatorConfiguration_No_XSDFile_In_Zipfile,
              s);
        }       
        else 
        {
          ArchiveFileDialog afd = new ArchiveFileDialog(getShell(), xsdZipFiles);
          // Only OK goes on to parse the chosen entry; cancelling leaves every field as it was.
          int selection = afd.open();
          if (selection == Dialog.OK) 
          {
            // The File and the path string name the same archive; the zip helpers reopen it by the
            // path string.
            processSelectedZIP(selectedZipFile, afd.getSelectedXSDFile(), path);
          }
        }
      } catch (UtilException ue)
      {
        // Failures while listing the archive are shown using the exception's own message.
        MessageDialog.openError(
            this.getShell(),
            Messages.DataAnalysisNewWizard_NewDataAnalysisError,
            ue.getMessage());
        ue.printStackTrace();
      }
    }
  }
  
  /**
   * The file and the schema name are stored before parsing, so on a parse failure they already
   * point to the new file while the namespace and form defaults keep their earlier values, and the
   * method returns false after the error dialog.
   */
  public boolean processSelectedXSD(String selectedXSDFileLocation)
  {
    File selectedFile = new File(selectedXSDFileLocation);
    newImportXSDSchemaFile = selectedFile;

    String schemaName = selectedFile.getName();
    // Only the file name is shown, e.g. "/data/order.xsd" appears as "order.xsd".
    dataAnalysisModelSchema.setText(schemaName);

    String namespaceUri = "";             //$NON-NLS-1$
    
    
    try
    {
      XSDSchemaInfo xsdSchemaInfo = getSchemaInfo(selectedFile);
      // Empty string when the root element has no targetNamespace attribute, since getSchemaInfo
      // starts from "".
      namespaceUri = xsdSchemaInfo.getTargetNamespace();
      dataAnalysisModelSchemaNamespace.setText(namespaceUri);
      elementFormDefault = xsdSchemaInfo.getElementFormDefault();
      attributeFormDefault = xsdSchemaInfo.getAttributeFormDefault();
      return true;
    } catch (ParserConfigurationException e)
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizardPage_schemaError);
      e.printStackTrace();
      
    } catch (SAXException e)
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizardPage_schemaError);
      e.printStackTrace();
    } catch (IOException e)
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizardPage_schemaError);
      e.printStackTrace();
    }
    return false;   
  }
  
  /**
   * Same flow as processSelectedXSD, except the archive is opened and parsed twice: once for the
   * namespace and once for the form defaults.
   */
  public boolean processSelectedZIP(File selectedFile, String selectedZIPxsdFileName, String selectedXSDFileLocation)
  {
    newImportXSDSchemaFile = selectedFile;
    dataAnalysisModelSchema.setText(selectedZIPxsdFileName);

    String namespaceUri = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
    try
    {
      // Unlike the .xsd path, a missing targetNamespace here yields the fallback constant from
      // getTargetNamspaceFromSchemaZip rather than an empty string.
      namespaceUri = getTargetNamspaceFromSchemaZip(selectedXSDFileLocation, selectedZIPxsdFileName);
      dataAnalysisModelSchemaNamespace.setText(namespaceUri);
      XSDSchemaInfo xsdSchemaInfo = getSchemaInfoFromSchemaZip(selectedXSDFileLocation, selectedZIPxsdFileName);
      elementFormDefault = xsdSchemaInfo.getElementFormDefault();
      attributeFormDefault = xsdSchemaInfo.getAttributeFormDefault();
      return true;
    } catch (ParserConfigurationException e)
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizardPage_schemaError);
      e.printStackTrace();      
    } catch (SAXException e)
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizardPage_schemaError);
      e.printStackTrace();
    } catch (IOException e)
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizardPage_schemaError);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Every change of visibility, showing or hiding, moves focus to the combo.
   */
  @Override
  public void setVisible(boolean visible) 
  {
    super.setVisible(visible);
    dataAnalysisFilter.setFocus();
  }

  /**
   * Fills the dataAnalysisFilter box from the configuration library.
   */

  private void initialize() 
  {
    // Any ConfigurationException from fetching leaves the combo empty and shows the exception
    // message.
    try {
      /* find all the entries of the configuration library */
      List<ConfigLibraryEntry> entries;
      entries = ConfigLibrary.fetchAllEntries();

      /* Populate the list of configuration library entries */
      int defaultEntry = 0;
      // i follows the combo's item index because each entry adds exactly one item in list order;
      // the list is then kept as the combo's data so that selection indexes map back to entries.
      // If several entries are default, the last wins; if none is, item 0 is selected. E.g. A,
      // B(default), C selects index 1.
      int i=0;
      for (ConfigLibraryEntry entry : entries) 
      {
        /* Add the name to the dataAnalysisFilter box */
        dataAnalysisFilter.add(entry.getName());
        
        /* Keep track of the default configuration library entry */
        if (entry.isDefault())
        {
          defaultEntry = i;
        }
        i++;
      }
      
      /* hide the entry data in the dataAnalysisFilter box */
      dataAnalysisFilter.setData(entries);
      
      /* set the default entry */
      dataAnalysisFilter.select(defaultEntry);

    } 
    catch (ConfigurationException e) 
    {
      MessageDialog.openError(this.getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, e.getMessage());
    } 
  }

  /**
   *  validatePage - validates the project page and then the data analysis fields
   */

  protected boolean validatePage() 
  {
    // super.validatePage checks the project name and location first; the analysis fields are
    // checked only when it passes.
    if (super.validatePage())
    {
      return dialogChanged();
    } 
    else 
    {
      // super.validatePage runs again here and has already set its own error message.
      return super.validatePage();
    }
  }

  /**
   * Field validation when the dataAnalysisFilter selection changes.
   * @return true if no errors, else false
   */

  private boolean dataAnalysisFilterChanged() 
  {
    // The index only has meaning together with the list stored by initialize, whose order matches
    // the items; the combo is read-only, so its text always comes from an entry.
    int selectedEntry = dataAnalysisFilter.getSelectionIndex();
    @SuppressWarnings("unchecked")
    List<ConfigLibraryEntry> entries = (List<ConfigLibraryEntry>) dataAnalysisFilter.getData();
    ConfigLibraryEntry entry = entries.get(selectedEntry);
    // Each setText here fires the modify listeners, so dialogChanged runs once per field before
    // the explicit call at the end.
    dataAnalysisModelSchema.setText(entry.getSchemaFileLocation());
    dataAnalysisModelSchemaNamespace.setText(entry.getSchemaTargetNamespaceURI());
    description.setText(entry.getDescription());
    // Both branches make all three fields read-only; the only difference is that the browse button
    // stays enabled for the default entry.
    if (entry.isDefault()) 
    {
      // For default library entry, only allow choosing another schema via the browse button
      dataAnalysisModelSchema.setEditable(false);
      dataAnalysisModelSchemaNamespace.setEditable(false);
      description.setEditable(false);
      browseButton.setEnabled(true);
    } 
    else 
    {
      /* For user-defined library entry, disallow modifications to any field */
      dataAnalysisModelSchema.setEditable(false);
      dataAnalysisModelSchemaNamespace.setEditable(false);
      dataAnalysisModelSchemaNamespace.setText(entry.getSchemaTargetNamespaceURI());
      description.setEditable(false);
      browseButton.setEnabled(false);
    }
    return dialogChanged();
  }

  /**
   * Field validation when any field changes.
   * @return true if no errors, else false
   */

  private boolean dialogChanged() 
  {
    /* check the container text */
    if (getContainerName().length() == 0) 
    {
      // The container name is the project name, so an empty project name fails first.
      updateStatus(Messages.DataAnalysisNewWizardPage_ContainerMustBeSet);
      return false;
    }
    
    /* check the name text */
    if (dataAnalysisFilter != null) 
    {
      // The null checks cover calls made before createControl has built these fields.
      String fileName = dataAnalysisFilter.getText();
      if (fileName.length() == 0) 
      {
        updateStatus(Messages.DataAnalysisNewWizardPage_NameRequired);
        return false;
      }
  
      // Backslashes become slashes and the search starts at index 1, so a leading slash is
      // tolerated: "/ab" gives -1 and passes, while "a/b" gives 1 and fails.
      if (fileName.replace('\\', '/').indexOf('/', 1) > 0) 
      {
        updateStatus(Messages.DataAnalysisNewWizardPage_DataAnalysisMustBeRequired);
        return false;
      }
    }
    
    // Skipped while init is true, so the page does not report an empty schema during construction.
    if (!init && dataAnalysisModelSchema != null) 
    {
      String fileName2 = dataAnalysisModelSchema.getText();    
      if (fileName2.equals(""))
      {
        updateStatus(Messages.DataAnalysisNewWizardPage_Schema);
        return false;
      }
    }
       
    // Once the analysis fields pass, the standard project checks decide; on success the error
    // clears and the page is marked complete.
    if (super.validatePage())
    {
      updateStatus(null);
      return true;
    } 
    else 
    {
      return false;
    }
    
  }

  /**
   * Update the status display with an error message.
   * @param message error message to be displayed
   */

  private void updateStatus(String message) 
  {
    // A null message clears the error and completes the page; any other message marks it
    // incomplete.
    setErrorMessage(message);
    setPageComplete(message == null);
  }

  /**
   * Returns the project name entered in the standard fields.
   */
  public String getContainerName() 
  {
    return super.getProjectName();
  }

  /**
   * Callers can reach the entry list through the combo's data.
   */
  public Combo getDataAnalysisFilter() 
  {
    return dataAnalysisFilter;
  }
  
  public String getDataAnalysisModelSchema()
  {
    return dataAnalysisModelSchema.getText();
  }
  
  public String getDataAnalysisModelSchemaNamespaceURI()
  {
     return dataAnalysisModelSchemaNamespace.getText();
     
   }

  /**
   * The .xsd file or the .zip archive from the last browse; null if the user never browsed.
   */
  public File getNewImportXSDSchemaFile()
  {
    return newImportXSDSchemaFile;
  }

  public Button getBrowseButton() 
  {
    return browseButton;
  }
  
  /**
   * The entry is looked up by the exact name returned from ArchiveFileDialog. Only the document's
   * direct children are scanned, i.e. the root element and any top-level comments or processing
   * instructions, and the first node carrying targetNamespace wins; otherwise the initial constant
   * is returned.
   */
  protected String getTargetNamspaceFromSchemaZip(String zipFileName, String xsdFileName) throws IOException, ParserConfigurationException, SAXException
  {
    String namespaceUri = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
    ZipFile zipfile = new ZipFile(zipFileName);
    ZipEntry entry = zipfile.getEntry(xsdFileName);
    InputStream fileinput = zipfile.getInputStream(entry);
    
    DocumentBuilder builder = newDocumentBuilder();
    Document document = builder.parse(fileinput);
    // Closing after parsing is fine because the DOM is fully in memory by then.
    zipfile.close();
    document.getDocumentElement().normalize();
  
    NodeList nodes = document.getChildNodes();
    for (int nodeIdx = 0; nodeIdx < nodes.getLength(); nodeIdx++)
    {
      Node node = nodes.item(nodeIdx);
      // Non-element nodes such as comments return null attributes and are skipped.
      NamedNodeMap nodeAttribs = node.getAttributes();
      if (nodeAttribs != null) 
      {
        Node targetNamespaceNode = nodeAttribs.getNamedItem("targetNamespace");  //$NON-NLS-1$
        if (targetNamespaceNode != null) 
        {
          namespaceUri = targetNamespaceNode.getNodeValue();
          break;
        }
      }
    }    
    return namespaceUri;
  }
  
  /**
   * The finally block closes the archive whether the parse succeeds or throws.
   */
  private XSDSchemaInfo getSchemaInfoFromSchemaZip(String zipFileName, String xsdFileName) throws IOException, ParserConfigurationException, SAXException
  {
    ZipFile zipfile = new ZipFile(zipFileName);
    try
    {
      return getSchemaInfo(newDocumentBuilder().parse(zipfile.getInputStream(zipfile.getEntry(xsdFileName))));
    }
    finally
    {
      zipfile.close();
    }
  }

  /**
   * Parses the file in place, with the same builder settings as the archive path.
   */
  protected XSDSchemaInfo getSchemaInfo(File selectedFile) throws ParserConfigurationException, SAXException, IOException
  {
    return getSchemaInfo(newDocumentBuilder().parse(selectedFile));
  }

  /**
   * The namespace starts as "" and the form defaults as UNQUALIFIED, and each is overwritten only
   * when the root carries that attribute. Form values are upper-cased before FormType.valueOf, so
   * "qualified" maps to QUALIFIED; a value matching no constant throws IllegalArgumentException,
   * which the callers' parser and IO catch blocks do not handle.
   */
  private XSDSchemaInfo getSchemaInfo(Document document)
  {
    XSDSchemaInfo info = new XSDSchemaInfo();
    info.setTargetNamespace(""); //$NON-NLS-1$
    
    document.getDocumentElement().normalize();

    NodeList nodes = document.getChildNodes();
    for (int nodeIdx = 0; nodeIdx < nodes.getLength(); nodeIdx++)
    {
      Node node = nodes.item(nodeIdx);
      NamedNodeMap nodeAttribs = node.getAttributes();
      if (nodeAttribs != null) 
      {
        Node targetNamespaceNode = nodeAttribs.getNamedItem("targetNamespace"); //$NON-NLS-1$
        if (targetNamespaceNode != null) 
        {
          info.setTargetNamespace(targetNamespaceNode.getNodeValue());
        }

        Node elementFormDefaultNode = nodeAttribs.getNamedItem("elementFormDefault"); //$NON-NLS-1$
        if (elementFormDefaultNode != null) {
          info.setElementFormDefault(FormType
              .valueOf(elementFormDefaultNode.getNodeValue().toUpperCase()));
        }

        Node attributeFormDefaultNode = nodeAttribs.getNamedItem("attributeFormDefault"); //$NON-NLS-1$
        if (attributeFormDefaultNode != null) {
          info.setAttributeFormDefault(FormType
              .valueOf(attributeFormDefaultNode.getNodeValue().toUpperCase()));
        }
      }
    }    
    return info;
  }

  /**
   * Creates a document builder that does not resolve external entities.
   */
  private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
  {
    // External general and parameter entities are turned off and entity references are not
    // expanded. The factory stays non-namespace-aware by default, so attributes are found by their
    // plain names such as "targetNamespace".
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
    factory.setExpandEntityReferences(false);
    return factory.newDocumentBuilder();
  }

  /**
   * Holder for the three schema root attributes read by getSchemaInfo; a schema missing a form
   * attribute reports UNQUALIFIED.
   */
  private class XSDSchemaInfo 
  {
    protected String targetNamespace = null;
    protected FormType elementFormDefault = FormType.UNQUALIFIED;
    protected FormType attributeFormDefault = FormType.UNQUALIFIED;

    public String getTargetNamespace() {
      return targetNamespace;
    }

    public void setTargetNamespace(String targetNamespace) {
      this.targetNamespace = targetNamespace;
    }

    public FormType getElementFormDefault() {
      return elementFormDefault;
    }
    
    public void setElementFormDefault(FormType elementFormDefault) {
      this.elementFormDefault = elementFormDefault;
    }

    public FormType getAttributeFormDefault() {
      return attributeFormDefault;
    }
    
    public void setAttributeFormDefault(FormType attributeFormDefault) {
      this.attributeFormDefault = attributeFormDefault;
    }
  }
  
  /**
   * Both return null until a browsed schema has parsed; picking a library entry never changes
   * them.
   */
  public SchemaInformation.FormType getElementFormDefault() {
    return elementFormDefault;
  }
  
  public SchemaInformation.FormType getAttributeFormDefault() {
    return attributeFormDefault;
  }
}
