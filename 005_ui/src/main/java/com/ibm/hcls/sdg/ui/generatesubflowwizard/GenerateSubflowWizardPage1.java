/*
 * Builds the first wizard page, where the user types a library name and turns validation of input
 * messages on or off. Each edit to the name field copies the text into the static libraryName and
 * reruns validatePage, which decides whether the page can complete. The constructor and
 * setLibraryName also write libraryName, and every instance of the page shares it. validatePage
 * checks the name one character at a time, then against workspace naming rules, then warns through
 * checkExists when a project of that name already exists. getAppLibProjects and getProjects give
 * callers lists of workspace projects.
 */
package com.ibm.hcls.sdg.ui.generatesubflowwizard;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.icu.lang.UCharacter;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class GenerateSubflowWizardPage1 extends WizardPage  {
	public static final String copyright = "Licensed Material - Property of Example Corp 5724-E11, 5724-E26 (c)Copyright Example Corp 2010, 2015 - All Rights Reserved. US Government Users Restricted Rights - Use,duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * APP_NATURE, SERV_NATURE, LIB_NATURE and MBPROJECT_NATURE are the nature ids that
	 * getAppLibProjects accepts.
	 */
	public static final String APP_NATURE = "com.ibm.etools.msgbroker.tooling.applicationNature"; //$NON-NLS-1$
	
	public static final String SERV_NATURE = "com.ibm.etools.msgbroker.tooling.serviceApplicationNature"; //$NON-NLS-1$
	
	public static final String LIB_NATURE = "com.ibm.etools.msgbroker.tooling.libraryNature"; //$NON-NLS-1$
	
	public static final String MBPROJECT_NATURE = "com.ibm.etools.msgbroker.tooling.messageBrokerProjectNature"; //$NON-NLS-1$
	
	public static final String DTP_NATURE = "com.ibm.datatools.core.ui.DatabaseDesignNature" ; //$NON-NLS-1$
	
	/**
	 * Because it is static, one name is shared by all instances of this page and outlives any
	 * single wizard. The constructor, the modify listener and setLibraryName all write it.
	 */
	static String libraryName = null;  			//Name of the generated subflow library
	
	PDHelpManager manager;
	
	public static final String plugin = "com.ibm.hcls.sdg.ui.";

	/**
	 * The help key attached to the validation checkbox, formed by prefixing plugin.
	 */
	public static final String DA_ValidationBox    = plugin+"GenerateSubflowPage1ValidationBox";	

	private Text text;											

	/**
	 * Mirrors the validation checkbox, and starts true to match the checkbox's initial selection.
	 */
	boolean validation = true;
	
	public GenerateSubflowWizardPage1(String pageName, String generatedSubFlowLibraryName) {
         super(pageName);
         setTitle(Messages.GenerateSubflowWizardTitle1);
         setDescription(Messages.GenerateSubflowWizardDesc1);
         
         libraryName = generatedSubFlowLibraryName;
	}
	
	/**
	 * Loaded once when the class initializes, which needs a running workbench.
	 */
	public static final Image warningIcon = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
	
    public void createControl(Composite parent) {

        /* The GenerateSubflowWizardPage1 composite */
		Composite outerContainer = new Composite(parent, SWT.NONE);
		setControl(outerContainer);
		FormLayout formLayout1 = new FormLayout();
		outerContainer.setLayout(formLayout1);

	
		/* Library Name field */
		Label libraryNameLabel = new Label(outerContainer, SWT.NONE);
		FormData fd_libraryNameLabel = new FormData();
		fd_libraryNameLabel.bottom = new FormAttachment(0, 34);
		fd_libraryNameLabel.top = new FormAttachment(0, 13);
		fd_libraryNameLabel.left = new FormAttachment(0, 10);
		libraryNameLabel.setLayoutData(fd_libraryNameLabel);
		libraryNameLabel.setText(Messages.DataAnalysisLibrary);
							
		text = new Text(outerContainer, SWT.BORDER);
		// Adjust the contents of libraryName when the text is modified.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				// Reads the widget that fired the event and stores its text where validatePage
				// reads it.
				libraryName = ((Text) arg0.getSource()).getText();
				setPageComplete(validatePage());	
			}
		});
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment(libraryNameLabel, 55);
		fd_text.right = new FormAttachment(100, -10);
		fd_text.top = new FormAttachment(0, 10);
		text.setLayoutData(fd_text);
		// Setting the text fires the modify listener added above. So the initial name is validated
		// and page completeness is set as soon as the control is built. This works only because
		// the listener is added before setText.
		text.setText(libraryName);
		
		/* Validation of input messages Box*/
		Button validationButton = new Button(outerContainer, SWT.CHECK);
		validationButton.setText("Validation of input messages");
		validationButton.setSelection(true);
		validationButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
			      
	        	 Button button = (Button) event.getSource();
	        	 if(button.getSelection())
	        		 validation = true;
	        	 else
	        		 validation = false;
			}	
		});
		// The help manager is bound to parent and later attaches the DA_ValidationBox help to the
		// checkbox.
		manager = new PDHelpManager(parent);
		manager.setConfiguration(128);
		manager.setConfiguration(8);
		manager.attachIndicatedProgressiveDisclosureHelp(validationButton, DA_ValidationBox);
		FormData fd_ValidationBox = new FormData();
		fd_ValidationBox.top = new FormAttachment(libraryNameLabel, 6);
		fd_ValidationBox.left = new FormAttachment(libraryNameLabel, 0, SWT.LEFT);
		fd_ValidationBox.bottom = new FormAttachment(100, -218);
		validationButton.setLayoutData(fd_ValidationBox);	
		
		Label lblNewLabel = new Label(outerContainer, SWT.WRAP);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.top = new FormAttachment(validationButton, 23);
		fd_lblNewLabel.right = new FormAttachment(text, 0, SWT.RIGHT);
		fd_lblNewLabel.bottom = new FormAttachment(100, -44);
		fd_lblNewLabel.left = new FormAttachment(0, 20);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText(Messages.GenerateSubflowWizard_MoreInfo);		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, ""); //$NON-NLS-1$
	}

	/**
	 * Looks up the project by the static libraryName, which is the same value validatePage passes
	 * in. An existing project gives an overwrite warning through setMessage, which leaves the
	 * error message and page completeness untouched. Otherwise any earlier warning is cleared.
	 */
	protected void checkExists(String name) {
		IWorkspace workspace= ResourcesPlugin.getWorkspace();  
		IWorkspaceRoot root= workspace.getRoot();
		IProject project = root.getProject(libraryName);
		if(project.exists()){
			setMessage(Messages.WarningOverwrite, IMessageProvider.WARNING); //WARNING
		}
		else
			setMessage(null);
	}
	
	/**
	 * Returns true only when every character passes and the workspace accepts the name as a file
	 * name. On the first failure it sets an error naming the offending character and returns
	 * false. For example, "1lib" fails at index 0 because '1' cannot start an XML name, and "my
	 * lib" fails at index 2 on the space. An empty name skips the loop and is judged only by the
	 * workspace check.
	 */
	protected boolean validatePage() {
		String 	name = libraryName;
		
		// Check that the library name contains appropriate characters.
	    for (int i = 0; i < name.length(); ++i) {
	        if (i == 0) {
	        	// The first character passes this test if it lies in U+FF00 to U+FFEF, or if it
	        	// can start both an XML name and a Java identifier. It must then also pass the
	        	// JDK's isJavaIdentifierStart below.
	        	if (((name.charAt(i) >= '\uff00'	&& name.charAt(i) <= '\uffef')) || (DataValue.XMLChar.isNameStart(name.charAt(i)) && UCharacter.isJavaIdentifierStart(name.charAt(i)) ) ){
	        		//Do nothing
	        	}
	        	else{
	        		setErrorMessage(NLS.bind(Messages.GenerateSubflowWizardPage1_BadStartFileNameError, new Character(name.charAt(0))));
            	    return false;
	        	}
	            	
	        	if (!Character.isJavaIdentifierStart(name.charAt(0))){
            	    setErrorMessage(NLS.bind(Messages.GenerateSubflowWizardPage1_BadStartFileNameError, new Character(name.charAt(0))));
            	    return false;
                }
	        }
	        else{
	            // If this character is not valid in a filename
	        	if (((name.charAt(i) >= '\uff00'	&& name.charAt(i) <= '\uffef')) || (DataValue.XMLChar.isName(name.charAt(i)) && UCharacter.isJavaIdentifierPart(name.charAt(i))) ){
	            	//Do nothing
	            }
	        	else{
	        		setErrorMessage(NLS.bind(Messages.GenerateSubflowWizardPage1_BadCharacterFileNameError, new Character(name.charAt(i))));
            	    return false;
	        	}
	            	
	            // If this character is not valid in a filename
               	if (!Character.isJavaIdentifierPart(name.charAt(i))){
            	    setErrorMessage(NLS.bind(Messages.GenerateSubflowWizardPage1_BadCharacterFileNameError, new Character(name.charAt(i))));
            	    return false;
                }       		
	           
             }     
	     }

	    IWorkspace workspace = ResourcesPlugin.getWorkspace();
	    // This check runs after the character loop, so its generic error appears only when every
	    // character has passed.
	    IStatus isValid = workspace.validateName(name, IResource.FILE);
	    if ( isValid.getSeverity() != IStatus.OK ) {
    		setErrorMessage(Messages.GenerateSubflowWizardPage1_BadFileNameError);
    		return false;
    	}
		
		// The overwrite warning is set before the error is cleared, and it does not stop the page
		// from completing.
		checkExists(libraryName);
				
		setErrorMessage(null);
		return true;
	}
	
	/**
	 * Adds each project that carries any of the four accepted natures. If reading a project's
	 * description throws CoreException, the stack trace is printed and that project is skipped.
	 */
	public ArrayList<IProject> getAppLibProjects() {
    	IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    	
    	ArrayList<IProject> appLibList = new ArrayList<IProject>();
    	
    	for (int i=0; i < projects.length; i++) {
    	    IProject p = projects[i].getProject();
    		 try {
    		        String[] natures;
					natures = p.getDescription().getNatureIds();
    		   
    		        for (int j = 0; j < natures.length; j++) {
    		            if(natures[j].equals(APP_NATURE) || natures[j].equals(LIB_NATURE) || natures[j].equals(SERV_NATURE) || natures[j].equals(MBPROJECT_NATURE) ) {
    		                // We have a project with the required nature, so add it to the list
    		            	appLibList.add(p);
    		            }
    		        }
    		   
    		    } catch (CoreException e1) {
    		        e1.printStackTrace();
    		    }
    	    
    	}
       return appLibList;   
    }
    	
    /**
     * Returns every project in the workspace root, with no nature filter.
     */
    public IProject[] getProjects() {
    	IWorkspace workspace= ResourcesPlugin.getWorkspace();  
    	IWorkspaceRoot root= workspace.getRoot(); 
        return root.getProjects();  
    }
    
	/**
	 * Writes the shared static name but neither updates the text field nor revalidates.
	 */
	public void setLibraryName(String name) {
		libraryName = name;
	}
}
