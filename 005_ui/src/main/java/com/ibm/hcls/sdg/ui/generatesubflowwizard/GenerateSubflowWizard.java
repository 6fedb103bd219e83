/*
 * Provides an Eclipse new-style wizard that gathers subflow-generation options on page1 and,
 * optionally, page3. Most option state lives in static fields of the page classes and of this
 * class, so every wizard instance shares it. When the workbench launches it through init, addPages
 * shows only a message box instead of any page. performFinish just returns true, and the options
 * are exposed through getters and setters on those static fields.
 */
package com.ibm.hcls.sdg.ui.generatesubflowwizard;

import com.ibm.etools.mft.util.ui.wizards.NewWizard;
import com.ibm.hcls.sdg.ui.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

public class GenerateSubflowWizard extends NewWizard implements IExecutableExtension{
	
	
	public static final String copyright = "Licensed Material - Property of Acme Widgets 5724-E11, 5724-E26 (c)Copyright Acme Widgets 2010, 2015 - All Rights Reserved. US Government Users Restricted Rights - Use,duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	public final static String DATAANALYSIS_NATURE = "com.ibm.hcls.sdg.ui.nature";
	public final static String DATAANALYSIS_PERSPECTIVE = "com.ibm.hcls.sdg.perspective";
	public final static String DTP_NATURE = "com.ibm.datatools.core.ui.DatabaseDesignNature";
	private GenerateSubflowWizardPage1 page1;
	private GenerateSubflowWizardPage3 page3;
	/**
	 * Static, so a value set through one instance affects every later wizard. showDBOptions must
	 * be set before addPages runs to decide whether page3 appears.
	 */
	public static boolean showDBOptions=true;
	public static boolean tablesSpecified=false;

	

	
	public GenerateSubflowWizard() {
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.GenerateSubflowWizardTitle);
		page1 = new GenerateSubflowWizardPage1(Messages.GenerateSubflowWizardTitle1, "");  //$NON-NLS-1$
		page3 = new GenerateSubflowWizardPage3(Messages.GenerateSubflowWizardTitle3);
	}
	
	
	/**
	 * The library name is passed into page1 at construction; the no-argument constructor passes an
	 * empty string.
	 */
	public GenerateSubflowWizard(String libraryName) {
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.GenerateSubflowWizardTitle);
		page1 = new GenerateSubflowWizardPage1(Messages.GenerateSubflowWizardTitle1, libraryName);
		page3 = new GenerateSubflowWizardPage3(Messages.GenerateSubflowWizardTitle3);
	}
	
	
	/**
	 * The workbench calls init for a New-menu launch, and the flag it sets makes addPages show the
	 * message box instead of pages.
	 */
	public void init(IWorkbench wb, IStructuredSelection selection) {
		super.init(wb, selection);
		launchedFromNew=true;
	
	}
	
	boolean launchedFromNew=false;
	private IConfigurationElement configElement;
	
	public void addPages() {
		if (!launchedFromNew){
			addPage(page1);
			if(showDBOptions){
				addPage(page3); 
			}
		}else{
			MessageBox box = new MessageBox(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			box.setText(Messages.WizardTitle);
			box.setMessage(Messages.Wizard);
			box.open();
			
		}
	}
	

	
	/**
	 * Reads the static field on the page class, not page1's instance, so it returns whatever any
	 * instance last stored there.
	 */
	public String getLibraryName(){
		return GenerateSubflowWizardPage1.libraryName;
	}
	
	public void setLibraryName(String libraryName){
		page1.setLibraryName(libraryName);
	}
	
	/**
	 * These accessors write and read static fields of the page3 class, so they work before the
	 * pages exist and are shared across wizard instances.
	 */
	public void setTable(String table){
		GenerateSubflowWizardPage3.table = table;
	}
	
	public String getTable(){
		return GenerateSubflowWizardPage3.table;
	}
	
	public String getSchema(){
		return GenerateSubflowWizardPage3.schema;
	}
	
	public void setSchema(String schema){
		GenerateSubflowWizardPage3.schema = schema;
	}
	
	public void setDBName(String dbName){
		GenerateSubflowWizardPage3.dbName = dbName;
	}
	
	public String getDBName(){
		return GenerateSubflowWizardPage3.dbName;
	}
	
	public void setDBPlatform (String selectedDBMgrProduct, String selectedDBMgrProductVersion){
		
		GenerateSubflowWizardPage3.selectedDBMgrProduct = selectedDBMgrProduct;
		GenerateSubflowWizardPage3.selectedDBMgrProductVersion = selectedDBMgrProductVersion;
	}
	
	public void setShowDBOptions(boolean show){
		showDBOptions=show;
		
	}

	public boolean validation(){
		return page1.validation;
	}
	
	public boolean dbInsert(){
		return page3.dbInsert;
	}
	
	public boolean performFinish() {
		return true;
	}
	
	/**
	 * Stores the extension element so updatePerspective can hand it to
	 * BasicNewProjectResourceWizard later.
	 */
	@Override
	public void setInitializationData(IConfigurationElement configElement,
			String propertyName, Object data) throws CoreException {
		this.configElement = configElement;

	}

	public void updatePerspective() {
		BasicNewProjectResourceWizard.updatePerspective(configElement);
	}
	
	public void setTablesSpecified(boolean flag){
		tablesSpecified=flag;
	}
}
