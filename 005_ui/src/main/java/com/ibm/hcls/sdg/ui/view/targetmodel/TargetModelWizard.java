/*
 * Runs a two-page JFace wizard that creates a new target model file next to the file open in the
 * active editor, then opens it in the target model editor. The first page collects a file name,
 * which it checks, and a free-text description. The second page collects a root object name and an
 * XML namespace, and both are filled in from the chosen file name. init must be called first,
 * because createInitialModel reads the repository and the data analysis file it stores. On finish,
 * performFinish builds a TargetRoot from both pages and saves it as a UTF-8 EMF resource. It then
 * records the description in TargetModelPreferences, selects the new file in the active part,
 * opens an editor on it and shows an info popup.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.view.common.InfoPopupWindow;
import com.ibm.hcls.sdg.util.TimeDateUtil;
import com.ibm.icu.lang.UCharacter;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;

public class TargetModelWizard extends Wizard {
	
	/**
	 * Shared by the outer wizard but only assigned in the second page's createControl, where the
	 * help for its two labels is attached.
	 */
	PDHelpManager manager;
			
	public static final String plugin = "com.ibm.hcls.sdg.ui.";
	
	// PD Help IDs
	public static final String DA_TM_ROOT = plugin + "DA_DataAnalysisTargetModelRoot";
	/**
	 * Both help IDs are prefixed with the plugin string, so DA_TM_NAMESPACE resolves to the plugin
	 * prefix followed by DA_DataAnalysisTargetModelNamespace.
	 */
	public static final String DA_TM_NAMESPACE = plugin + "DA_DataAnalysisTargetModelNamespace";
	
	/**
	 * Appended after a dot to whatever the user types on the first page, so the text field itself
	 * never holds the extension.
	 */
	public static final String TARGET_MODEL_FILE_EXTENSION = "targetmodel";
	/**
	 * Splits the localized extension list on commas, discarding whitespace around each comma, so
	 * "a , b" yields the entries "a" and "b"; the list cannot be modified.
	 */
	public static final List<String> FILE_EXTENSIONS =
		Collections.unmodifiableList(Arrays.asList(Messages.TargetModelWizard_TargetModelEditorFilenameExtensions.split("\\s*,\\s*"))); //$NON-NLS-1$
	/**
	 * A formatted list of valid file extensions for model files.
	 */
	public static final String FORMATTED_FILE_EXTENSIONS =
		Messages.TargetModelWizard_TargetModelEditorFilenameExtensions.replaceAll("\\s*,\\s*", ", ");

	/**
	 * This caches an instance of the model package.
	 */
	protected TargetModelPackage targetModelPackage = TargetModelPackage.eINSTANCE;

	/**
	 * This caches an instance of the model factory.
	 */
	protected TargetModelFactory targetModelFactory = targetModelPackage
			.getTargetModelFactory();

    /**
     * This is the file creation page.
     */
	protected TargetModelModelWizardNewFileCreationPage newFileCreationPage;

    /**
     * This is the initial object creation page.
     */
	protected TargetModelModelWizardInitialObjectCreationPage initialObjectCreationPage;

    /**
     * The workbench the wizard was initialized with.
     */
    protected IWorkbench workbench;
    
    /**
     * Supplies the major version written into the new root's sdgVersion; set only by init.
     */
    private MetadataRepository mStore;
    /**
     * The data analysis file the new model is tied to; its workspace path is stored in the root
     * object and it also keys the stored description.
     */
    private IFile dapFile;

    /**
     * Not read or written by any code in this class.
     */
    protected List<String> initialObjectNames;

    /**
     * This just records the information.
     */
    public void init(IWorkbench workbench, MetadataRepository mStore, IFile dapFile) {
        // These references must be in place before performFinish runs, since createInitialModel
        // and the preference update dereference mStore and dapFile.
        this.workbench = workbench;
        this.mStore = mStore;
        this.dapFile = dapFile;

        setWindowTitle(Messages.TargetModelWizard_Wizard_label);
    }

    /**
     * Returns a new root object, populated from the wizard pages.
     */
	protected EObject createInitialModel() {
		// Values are read from the live page widgets, so this must run while both pages' controls
		// still exist, as it does inside performFinish.
		TargetRoot rootObject = targetModelFactory.createTargetRoot();
		rootObject.setName(initialObjectCreationPage.getInitialObjectName());			
		rootObject.setNamespaceURI(initialObjectCreationPage.getXMLNamespace());
		// A portable path uses forward slashes regardless of the platform, so the stored value
		// reads the same on every OS.
		rootObject.setDapFilePath(dapFile.getFullPath().toPortableString());
		// The repository's major version is converted by TimeDateUtil into an XML calendar value
		// before being stored.
		rootObject.setSdgVersion(TimeDateUtil.getXMLGregorianCalendar(mStore.getMajorVersion()));
		rootObject.setDescription(newFileCreationPage.getModelDescription());
		return rootObject;
	}

    /**
     * Do the work after everything is specified.
     */
	public boolean performFinish() {
	    // Any unexpected exception from the steps below is logged by the outer catch and makes the
	    // method return false, which keeps the wizard open.
	    try {
	      // Remember the file.
	      //
	      final IFile modelFile = getModelFile();

	      // Do the work within an operation.
	      //
	      WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
	        // Runs inside WorkspaceModifyOperation, so the resource creation and save are batched
	        // as a single workspace change.
	        @Override
			protected void execute(IProgressMonitor progressMonitor) {
	          // Any failure here is logged and not rethrown, so performFinish still goes on to
	          // select and open the file after this operation returns.
	          try {
	            // Create a resource set
	            //
	            ResourceSet resourceSet = new ResourceSetImpl();

	            // Get the URI of the model file.
	            //
	            URI fileURI = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);

	            // Create a resource for this file.
	            //
	            Resource resource = resourceSet.createResource(fileURI);

	            // Add the initial model object to the contents.
	            //
	            EObject rootObject = createInitialModel();
	            // createInitialModel here always returns a new root, but the guard keeps the save
	            // valid if an override returns null.
	            if (rootObject != null) {
	              resource.getContents().add(rootObject);
	            }

	            // Save the contents of the resource to the file.
	            //
	            Map<Object, Object> options = new HashMap<Object, Object>();
	            // Forces UTF-8 in the XML declaration and file bytes instead of the resource's
	            // default encoding.
	            options.put(XMLResource.OPTION_ENCODING, "UTF-8");
	            // The description is stored under the pair of data analysis file and model file,
	            // after the model is on disk.
	            resource.save(options);
	            
	            // Store this file's description in the preferences
	            TargetModelPreferences.setModelDescription(dapFile,getModelFile(),newFileCreationPage.getModelDescription());

	          }
	          catch (Exception ex) {
	        	  // The operation's failure stays in the log only; the user sees no dialog for it.
	        	  SDGUIActivator.logError(ex);
	          }
	          finally {
	            // Runs on success and failure alike, so the progress monitor is always closed.
	            progressMonitor.done();
	          }
	        }
	      };

	      // fork is false, so the operation runs in the UI thread and the code below runs only
	      // after the file has been written; cancelable is false, so the user cannot interrupt the
	      // save.
	      getContainer().run(false, false, operation);

	      // Select the new file resource in the current view.
	      //
	      IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
	      // Selection and editor opening both use the active page of the active window at the time
	      // Finish is pressed.
	      IWorkbenchPage page = workbenchWindow.getActivePage();
	      final IWorkbenchPart activePart = page.getActivePart();
	      // Only parts that implement ISetSelectionTarget, such as a navigator view, can reveal
	      // the new file; for other parts this step is skipped.
	      if (activePart instanceof ISetSelectionTarget) {
	        final ISelection targetSelection = new StructuredSelection(modelFile);
	        // Posted with asyncExec so the reveal runs after the current UI event finishes, and
	        // after the editor below has opened.
	        getShell().getDisplay().asyncExec
            (new Runnable() {
                // Captures the final activePart and targetSelection from the enclosing method.
                public void run() {
                  ((ISetSelectionTarget)activePart).selectReveal(targetSelection);
                }
              });
	      }

	      // Open an editor on the new file.
	      //
	      TargetModelEditor openEditor;
		      try {
		    	  // The editor ID is the workbench's default for this file name. The cast assumes
		    	  // that editor is a TargetModelEditor, which the info popup below relies on.
		    	  openEditor = (TargetModelEditor)page.openEditor
		        (new FileEditorInput(modelFile),
		         workbench.getEditorRegistry().getDefaultEditor(modelFile.getFullPath().toString()).getId());
		      }
		      catch (PartInitException exception) {
		        // A failed open is shown to the user and returns false, so the wizard stays open
		        // even though the file has already been saved.
		        MessageDialog.openError(workbenchWindow.getShell(), Messages.TargetModelWizard_OpenEditorError_label, exception.getMessage());
		        return false;
		      }	 
		      
		 // show an infopop that explains where to find stuff
			InfoPopupWindow newModelHelpWindow = new InfoPopupWindow("NewTargetModelInfopop", openEditor.getEditorContainer(), InfoPopupWindow.DEFAULT_STYLE, SWT.TOP | SWT.LEFT, 30, 50, true);
		   	// The popup is anchored to the new editor's container and opened non-blocking, so
		   	// Finish returns without waiting for it to close.
		   	newModelHelpWindow.setTitle(Messages.TargetModelWizard_NewModelInfopopTitle);
			newModelHelpWindow.setRegularContent(Messages.TargetModelWizard_NewModelInfopopContent);
			newModelHelpWindow.setBlockOnOpen(false);
			newModelHelpWindow.open();

	      // Reached only once the editor has opened and the popup has been shown.
	      return true;
	    }
	    catch (Exception exception) {
	    	// Catches anything not handled above, for example a failure of the container run or of
	    	// the casts, and reports failure to the framework.
	    	SDGUIActivator.logError(exception);
	    }

	    // Also the result after a logged exception, which keeps the wizard open.
	    return false;
	}

    /**
     * This is the file creation page.
     */
    public class TargetModelModelWizardNewFileCreationPage extends WizardPage {
    	
    	/**
    	 * Holds the base file name without extension; getFileName adds the dot and extension.
    	 */
    	private Text modelFileText = null;
    	/**
    	 * Multi-line text read back by both createInitialModel and the preference store; it is
    	 * never checked, so it may be empty.
    	 */
    	private Text modelDescriptionText = null;

        /**
         * The page ID only identifies the page within the wizard.
         */
        public TargetModelModelWizardNewFileCreationPage(String pageId) {
          super(pageId);
        }

        /**
         * Create the controls
         */
        public void createControl(Composite parent) {
        	// One column with 12 pixels of vertical spacing stacks the labels and fields
        	// vertically.
        	Composite fileNameComposite = new Composite(parent, SWT.NULL);
        	GridLayout fileNameCompositeLayout = new GridLayout();
        	fileNameCompositeLayout.numColumns = 1;
        	fileNameCompositeLayout.verticalSpacing = 12;
        	fileNameComposite.setLayout(fileNameCompositeLayout);

        	GridData fileNameCompositeData = new GridData();
        	fileNameCompositeData.verticalAlignment = GridData.FILL;
        	fileNameCompositeData.grabExcessVerticalSpace = true;
        	fileNameCompositeData.horizontalAlignment = GridData.FILL;
        	fileNameComposite.setLayoutData(fileNameCompositeData);
        	
            // The label sits above the field because the grid has a single column.
            Label modelFileLabel = new Label(fileNameComposite, SWT.LEFT);
            modelFileLabel.setText(Messages.TargetModelWizard_File_Name_Prompt);
            GridData modelFileData = new GridData();
            modelFileData.horizontalAlignment = GridData.FILL;
            modelFileLabel.setLayoutData(modelFileData);

            // Initialized here; validatePage and getFileName read it, so neither may run before
            // createControl.
            modelFileText = new Text(fileNameComposite, SWT.BORDER);
            GridData gridData = new GridData();
            gridData.horizontalAlignment = GridData.FILL;
            gridData.grabExcessHorizontalSpace = true;
            modelFileText.setLayoutData(gridData);

            // compute default name
            {
                // Finds the first free name in the target folder. If the default base with the
                // extension already exists, it tries base1, base2 and so on, so when base and
                // base1 exist the field gets base2.
                String defaultName =
                  Messages.TargetModelWizard_TargetModelEditorFilenameDefaultBase;
                String fileExtension = TARGET_MODEL_FILE_EXTENSION;

                String baseName = defaultName;
                String fileName = baseName + "." + fileExtension;

                // findMember looks up the name in the folder of the active editor's file, the same
                // container getModelFile uses.
                for (int j = 1; getFileContainer().findMember(fileName) != null ; j++) {
                  baseName = defaultName + j;
                  fileName = baseName + "." + fileExtension;
                }

                // Only the base is shown; the extension is added silently by getFileName.
                modelFileText.setText(baseName);
            }

            modelFileText.addModifyListener
            (new ModifyListener() {

                public void modifyText(ModifyEvent e) {
                  // Validates again on every keystroke so the Next and Finish buttons follow the
                  // current name.
                  setPageComplete(validatePage());
                }
            });
            
            Label modelDescriptionLabel = new Label(fileNameComposite, SWT.LEFT);
            modelDescriptionLabel.setText(Messages.TargetModelWizard_DescriptionPrompt);
            GridData modelDescriptionData = new GridData();
            modelDescriptionData.horizontalAlignment = GridData.FILL;
            modelDescriptionLabel.setLayoutData(modelDescriptionData);
            
            // FILL_BOTH together with grabbing excess space lets the description box take all
            // remaining room on the page.
            modelDescriptionText = new Text(fileNameComposite, SWT.MULTI|SWT.BORDER);
            GridData modelDescriptionTextData = new GridData(GridData.FILL_BOTH);
            modelDescriptionTextData.grabExcessHorizontalSpace = true;
            modelDescriptionTextData.grabExcessVerticalSpace = true;
            modelDescriptionText.setLayoutData(modelDescriptionTextData);

            PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "");     
            // Validates the generated default name once, so the page opens complete when that name
            // is usable.
            setPageComplete(validatePage());
            setControl(fileNameComposite);  
          }

          /**
           * Checks run in order, first empty name, then the first character, then the rest, then
           * workspace name rules, then existence, and the first failure sets its message and
           * returns false.
           */
          protected boolean validatePage() {
        	// getFileName always appends a dot and the extension, so the last dot is the one added
        	// there and the substring is exactly the typed text.
        	int indexOfDot = this.getFileName().lastIndexOf(".");
        	String fileName = this.getFileName().substring(0,indexOfDot);
        	
        	if (fileName == null || fileName.length() == 0) {
        		setErrorMessage(Messages.TargetModelWizard_NullFileNameError);
        		return false;
        	}
        	for (int i=0;i<fileName.length();i++) {
        		if (i==0) {
        			// File name must start with a valid 'name start character'.
        			int charValue = fileName.charAt(i);

        			// Full-width and half-width forms in U+FF00 to U+FFEF skip the XML and ICU
        			// tests, but they still have to pass Character.isJavaIdentifierStart below.
        			if ((charValue >= 0xff00) && (charValue <= 0xffef)) {
        				// characters in this range are accepted as alphabetic
        			} else if (DataValue.XMLChar.isNameStart(fileName.charAt(i)) && UCharacter.isJavaIdentifierStart (fileName.charAt(i))) {
        				// valid start character
        			} else {
        				// Example: "1model" fails here because a digit cannot start an XML name or
        				// a Java identifier.
        				setErrorMessage(NLS.bind(Messages.TargetModelWizard_BadStartFileNameError, Character.valueOf(fileName.charAt(0))));
        				return false;
        			}
        			// Applies to every first character, including those accepted by the range test
        			// above.
        			if (!Character.isJavaIdentifierStart(fileName.charAt(0))) {
        				setErrorMessage(NLS.bind(Messages.TargetModelWizard_BadStartFileNameError, Character.valueOf(fileName.charAt(0))));
        				return false;
        			}
        		} else {
        			int charValue = fileName.charAt(i);

        			// The same range exemption applies after the first position, again followed by
        			// the Character.isJavaIdentifierPart check.
        			if ((charValue >= 0xff00) && (charValue <= 0xffef)) {
        				// characters in this range are accepted as alphabetic
        			} else if (DataValue.XMLChar.isName(fileName.charAt(i)) && UCharacter.isJavaIdentifierPart(fileName.charAt(i))) {
        				// valid name character
        			} else {
        				// Example: "my model" stops here at index 2 and reports the space as the
        				// bad character.
        				setErrorMessage(NLS.bind(Messages.TargetModelWizard_BadCharacterFileNameError, Character.valueOf(fileName.charAt(i))));
        				return false;
        			}
        			// A character has to satisfy both the XML name rule and this Java identifier
        			// rule.
        			if (!Character.isJavaIdentifierPart(fileName.charAt(i))) {
        				setErrorMessage(NLS.bind(Messages.TargetModelWizard_BadCharacterFileNameError, Character.valueOf(fileName.charAt(i))));
        				return false;
        			}
        		}
        	}
           	// Check that the name is a valid file name.
        	IStatus nameStatus = ResourcesPlugin.getWorkspace().validateName(this.getFileName(), IResource.FILE);        	
        	// The workspace rule is applied to the full name including the extension; any severity
        	// other than OK, warnings included, rejects the name.
        	if (nameStatus.getSeverity()!=IStatus.OK){
        		setErrorMessage(Messages.TargetModelWizard_BadFileNameError);
        		return false;
        	}
        	// Ensure file doesn't already exist.
        	IFile file = this.getModelFile();
        	// The handle is built from the folder and name whether or not the file exists, so
        	// exists() is what detects a duplicate.
        	if (file.exists()) {
        		setErrorMessage(Messages.TargetModelWizard_DuplicateFileNameError);
        		return false;
        	}
        	 // Clearing the message removes any error left by an earlier failed check.
        	 setErrorMessage(null);
        	return true;
          }

          public IFile getModelFile() {
        	  // Builds a handle in the workspace from the container path plus name; nothing is
        	  // created on disk here.
        	  return ResourcesPlugin.getWorkspace().getRoot().getFile(getFileContainer().getFullPath().append(getFileName()));
          }

          public String getFileName() {
              return modelFileText.getText() +  "." + TARGET_MODEL_FILE_EXTENSION;
          }
          
          public String getModelDescription() {
              return modelDescriptionText.getText();
            }
          
          public IContainer getFileContainer() {
              // Follows the active editor's input, so a file editor must be active; the new model
              // is placed beside that editor's file.
              IEditorPart editor=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor(); 
              IFileEditorInput input=(IFileEditorInput) editor.getEditorInput(); 
              IFile file=input.getFile(); 
              IContainer folder=file.getParent();
              return folder;
            }
    }

    /**
     * This is the page where the root object name and namespace are entered.
     */
    public class TargetModelModelWizardInitialObjectCreationPage extends WizardPage {
        public TargetModelModelWizardInitialObjectCreationPage(String pageId) {
          super(pageId);
        }
        
        /**
         * Both fields share the validator listener, so a change to either one validates the whole
         * page again.
         */
        protected Text initialObjectField;
        protected Text namespaceField;


        /**
         * Create the controls
         */
        public void createControl(Composite parent) {
        	
        	Composite rootNamespaceComposite = new Composite(parent, SWT.NULL);
        	GridLayout rootNamespaceCompositeLayout = new GridLayout();
        	rootNamespaceCompositeLayout.numColumns = 1;
        	rootNamespaceCompositeLayout.verticalSpacing = 12;
        	rootNamespaceComposite.setLayout(rootNamespaceCompositeLayout);
 
        	GridData rootNamespaceCompositeData = new GridData();
        	rootNamespaceCompositeData.verticalAlignment = GridData.FILL;
        	rootNamespaceCompositeData.grabExcessVerticalSpace = true;
        	rootNamespaceCompositeData.horizontalAlignment = GridData.FILL;
        	rootNamespaceComposite.setLayoutData(rootNamespaceCompositeData);
       	
        	// Root Object
            Label rootObjectLabel = new Label(rootNamespaceComposite, SWT.LEFT);
            {
                rootObjectLabel.setText(Messages.TargetModelWizard_RootObject);
                GridData data = new GridData();
                data.horizontalAlignment = GridData.FILL;
                rootObjectLabel.setLayoutData(data);
            }
            
            initialObjectField = new Text(rootNamespaceComposite, SWT.BORDER);
            {
                GridData data = new GridData();
                data.horizontalAlignment = GridData.FILL;
                data.grabExcessHorizontalSpace = true;
                initialObjectField.setLayoutData(data);
            }
            // validator is a field initializer, so it is already assigned when the framework calls
            // createControl after construction.
            initialObjectField.addModifyListener(validator);
                     
            // Target Namespace
            Label namespaceLabel = new Label(rootNamespaceComposite, SWT.LEFT);
            {
            	namespaceLabel.setText(Messages.TargetModelWizard_Namespace_Prompt);
                GridData data = new GridData();
                data.horizontalAlignment = GridData.FILL;
                namespaceLabel.setLayoutData(data);
            }
            
            namespaceField = new Text(rootNamespaceComposite, SWT.BORDER);
            {
                GridData data = new GridData();
                data.horizontalAlignment = GridData.FILL;
                data.grabExcessHorizontalSpace = true;
                namespaceField.setLayoutData(data);
            }
            // Any exception while building the default namespace is ignored and leaves the field
            // empty; validatePage then reports the missing namespace.
            try {
            	namespaceField.setText(getDefaultNamespace());
            } catch (Exception e) {
            	// Do nothing. It's ok to go unset, non-error.
            }
            namespaceField.addModifyListener(validator);
            
            // progressive disclosure help configuration flags
            manager = new PDHelpManager(parent);
            manager.setConfiguration(128);
            manager.setConfiguration(8);
            manager.attachIndicatedProgressiveDisclosureHelp(rootObjectLabel, DA_TM_ROOT);
            manager.attachIndicatedProgressiveDisclosureHelp(namespaceLabel, DA_TM_NAMESPACE);
            

            // Validated once on creation; setVisible later refills both fields, which fires the
            // validator again.
            setPageComplete(validatePage());
            setControl(rootNamespaceComposite);
        }

        /**
         * Checks that the root object name and the namespace are entered and valid.
         */
        protected boolean validatePage() {
          // The root name only has to be non-empty; unlike the file name it gets no character
          // checks.
          if (getInitialObjectName() == null || getInitialObjectName().length() == 0) {
      		setErrorMessage(Messages.TargetModelWizard_MissingRootObjectName);
    		return false;
          }
          // Check that the XML namespace is present
			if (this.getXMLNamespace() == null || this.getXMLNamespace().length() == 0) {
				setErrorMessage(Messages.TargetModelWizard_MissingTargetNamespace);
				return false;
			}
			// Check that the namespace is a valid URI
			try {
				// Only parsing is checked, so relative values such as "data_Model" pass, while
				// text with a space, such as "a b", is rejected.
				new java.net.URI(getXMLNamespace());
			} catch (Exception e) {
				setErrorMessage(Messages.TargetModelWizard_InvalidNamespaceURI);
				return false;
			}
			setErrorMessage(null);
          return true;
        }

        /**
         * Set the visibility of the page.
         * When shown, the file name is used as the default root object name.
         */
        @Override
		public void setVisible(boolean visible) {
			// The superclass call comes first so the page is shown before its fields are filled
			// and focused.
			super.setVisible(visible);
			// Each time the page is shown, both fields are overwritten, so returning from the
			// first page replaces any root name or namespace typed earlier.
			if (visible) {
				// Auto-fill the input field with the file name
				// minus the extension
				String filename = getModelFile().getFullPath()
						.lastSegment();
				// The last segment always carries the added extension, so "Orders.targetmodel"
				// fills the field with "Orders".
				int indexOfDot = filename.lastIndexOf(".");
				initialObjectField.setText(filename.substring(0, indexOfDot));
				initialObjectField.setFocus();
				setXMLNamespace(getDefaultNamespace());
			}
		}

		/**
         * Returns the name of the root object.
         */
        public String getInitialObjectName() {
            return initialObjectField.getText();        	
        }

        /**
         * Returns the user-specified XML namespace.
         */
        public String getXMLNamespace() {
            return namespaceField.getText();        	
        }

        /**
         * Sets the XML namespace
         */
        public void setXMLNamespace(String newNamespace) {
        	namespaceField.setText(newNamespace);        	
        }

        /**
         * A modify listener also fires on programmatic setText, so the refills in setVisible and
         * createControl validate the page as well.
         */
        protected ModifyListener validator = new ModifyListener() {

          public void modifyText(ModifyEvent e) {
        	// The qualified this marks the call as going to this inner page, not to the outer
        	// wizard.
        	TargetModelModelWizardInitialObjectCreationPage.this.setPageComplete(validatePage());
          }
        };
        
        /**
         * Gets the label string for the given key.
         * @param key the key
         * @return The label string.
         */
        protected String getLabel(String key) {
          // Builds the key as "TargetModel_" plus key plus "_type"; for key "Root" it looks up
          // "TargetModel_Root_type".
          try {
            return Messages.getString("TargetModel_" + key + "_type");
          }
          catch (MissingResourceException exception) {
        	  SDGUIActivator.logError(exception);
          }
          // On a missing resource the lookup is logged and the key itself is returned as the
          // label.
          return key;
        }        
 
    }

    /**
     * The framework calls this to create the contents of the wizard.
     */
    public void addPages() {
      // Create a page, set the title, and the initial model file name.
      //
      newFileCreationPage = new TargetModelModelWizardNewFileCreationPage("Whatever");
      // Both pages share the wizard label as their title but have different descriptions.
      newFileCreationPage.setTitle(Messages.TargetModelWizard_TargetModelWizard_label);
      newFileCreationPage.setDescription(Messages.TargetModelWizard_TargetModelWizard_description);
      addPage(newFileCreationPage);
      
      // Create a page, set the title, and the initial model object name.
      //
      initialObjectCreationPage = new TargetModelModelWizardInitialObjectCreationPage("Whatever2");
      initialObjectCreationPage.setTitle(Messages.TargetModelWizard_TargetModelWizard_label);
      initialObjectCreationPage.setDescription(Messages.TargetModelWizard_Wizard_initial_object_description);
      addPage(initialObjectCreationPage);
    }
    
	/**
	 * Derives the namespace from the folder and file base. Folder "data" and file "My-Model" give
	 * "data_My-Model", and replacing non-word characters gives "data_My_Model".
	 */
	public String getDefaultNamespace() {
		String filename = newFileCreationPage.getFileName();
		String folder = newFileCreationPage.getFileContainer().getName();
		String targetNamespace = folder + "_"
				+ filename.substring(0, filename.lastIndexOf('.'));
		// After this replacement only ASCII letters, digits and underscores remain, so the URL
		// encoding below leaves the text unchanged.
		targetNamespace = targetNamespace.replaceAll("\\W", "_");
		try {
			targetNamespace = URLEncoder.encode(targetNamespace, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, the namespace becomes empty, which the second page reports as a
			// missing namespace.
			targetNamespace = "";
		}
		return targetNamespace;
	}
    
    public IFile getModelFile() {
    	// Delegates to the first page, so the second page and performFinish use the same file that
    	// the first page checked.
    	return newFileCreationPage.getModelFile();
    }

}
