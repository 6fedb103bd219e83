/*
 * Builds the wizard page where the user decides whether generated output inserts into a database
 * and, if so, names the destination database and schema. The database product, version, schema and
 * name come from static fields that other code fills before createControl runs. The product and
 * version are shown read-only. Ticking the checkbox enables the two editable fields, and every
 * edit or toggle calls validate, which sets the error message and page completeness.
 */
package com.ibm.hcls.sdg.ui.generatesubflowwizard;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.SQLUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GenerateSubflowWizardPage3 extends WizardPage  {
	public static final String copyright = "Licensed Material - Property of Example Corp 5724-E11, 5724-E26 (c)Copyright Example Corp 2010, 2015 - All Rights Reserved. US Government Users Restricted Rights - Use,duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	public static final String APP_NATURE = "com.ibm.etools.msgbroker.tooling.applicationNature"; //$NON-NLS-1$

	public static final String LIB_NATURE = "com.ibm.etools.msgbroker.tooling.libraryNature"; //$NON-NLS-1$
	
	PDHelpManager manager;
	
	public static final String plugin = "com.ibm.hcls.sdg.ui.";

	public static final String DA_DBName   = plugin+"GenerateSubflowPage3DBName";
	public static final String DA_DBType   = plugin+"GenerateSubflowPage3DBType";
	public static final String DA_DBVersion   = plugin+"GenerateSubflowPage3DBVersion";

	/**
	 * These are static, so their values are shared by all instances and survive between openings
	 * of the page. createControl reads them only when it builds the widgets.
	 */
	static String table;
	static String schema;
	static String dbName;
	static String selectedDBMgrProduct;
	static String selectedDBMgrProductVersion;
	
	/**
	 * Tracks the insert checkbox; validate checks the destination fields only while this is true.
	 */
	boolean dbInsert = false;
	
	public Text schemaText;
	private Text dbNameText;
	
	public GenerateSubflowWizardPage3(String pageName) {
         super(pageName);
         setTitle(Messages.GenerateSubflowWizardTitle3);
         setDescription(Messages.GenerateSubflowWizardDesc3);
	}
	
    public void createControl(Composite parent) {
    	/* The GenerateSubflowWizardPage3 composite */
		Composite outerContainer = new Composite(parent, SWT.NONE);
		setControl(outerContainer);
        
        Text databaseText = new Text(outerContainer, SWT.BORDER | SWT.READ_ONLY);
		databaseText.setBounds(168, 52, 396, 23);
        
        // A null product leaves the field blank instead of being passed to setText.
        if(selectedDBMgrProduct!=null) {
        	databaseText.setText(selectedDBMgrProduct);
        }
        databaseText.setEditable(false);
        
        manager = new PDHelpManager(parent);
		manager.setConfiguration(128);
		manager.setConfiguration(8);
        manager.attachIndicatedProgressiveDisclosureHelp(databaseText, DA_DBType);
        
        Text databaseVersionText = new Text(outerContainer, SWT.BORDER | SWT.READ_ONLY);
		databaseVersionText.setBounds(168, 80, 396, 23);
        
		if(selectedDBMgrProductVersion != null) {
        	databaseVersionText.setText(selectedDBMgrProductVersion);
        }
        databaseVersionText.setEditable(false);
        manager.attachIndicatedProgressiveDisclosureHelp(databaseVersionText, DA_DBVersion);
                
        Label label1 = new Label(outerContainer, SWT.NONE);
		label1.setBounds(10, 55, 152, 20);
		label1.setText(Messages.Database);
        
        Label databaseVersion = new Label(outerContainer, SWT.NONE);
        databaseVersion.setBounds(10, 83, 152, 20); 
        databaseVersion.setText(Messages.DatabaseVersion);
               
        /* Schema field */
		Label schemaLabel = new Label(outerContainer, SWT.NONE);
		schemaLabel.setBounds(10, 161, 141, 18);
		schemaLabel.setText(Messages.DestinationSchema);
		
		schemaText = new Text(outerContainer, SWT.BORDER);
		schemaText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				schema = schemaText.getText();
				validate();
			}
		});
		schemaText.setBounds(168, 158, 396, 23);
		// The field stays disabled until the insert checkbox is ticked. Setting the saved schema
		// afterwards still fires the modify listener, which copies the value back and validates.
		schemaText.setEnabled(false);
		if(schema!=null) {
			schemaText.setText(schema);
		}
		
		
		
		Label dbNamelabel = new Label(outerContainer, SWT.NONE);
		dbNamelabel.setBounds(10, 133, 141, 25);
		dbNamelabel.setText(Messages.DestinationDBName);
		
		dbNameText = new Text(outerContainer, SWT.BORDER);
		dbNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				dbName = dbNameText.getText();
				validate();
			}
		});
		dbNameText.setBounds(167, 130, 397, 25);
		dbNameText.setEnabled(false);
		if(dbName!=null) {
			dbNameText.setText(dbName);
		}

		Button button = new Button(outerContainer, SWT.CHECK);
		button.setText(Messages.DatabaseInsert);
		button.setBounds(10, 10, 554, 23);
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
			      
	        	 Button button = (Button) event.getSource();
	        	 // Enables or disables both destination fields together to match the checkbox. It
	        	 // then revalidates, so turning insert off clears any error.
	        	 dbInsert = button.getSelection();
	        	 if(dbInsert){
	        		 dbNameText.setEnabled(true);
	        		 schemaText.setEnabled(true);
	        	 }
	        	 else{
	        		 dbNameText.setEnabled(false);
	        		 schemaText.setEnabled(false);
	        	 }
	        	 validate();
			}	
		});
		manager.attachIndicatedProgressiveDisclosureHelp(dbNameText, DA_DBName);
	} 
	
	/**
	 * Writes the static schema through this. An existing text field is not updated.
	 */
	public void setTableSchema(String schema) {
		this.schema = schema;
	}
    
	/**
	 * Starts from no error and a complete page. With insert on, the checks stop at the first
	 * failure: invalid schema characters, invalid database name characters, empty schema, then
	 * empty database name. The tables check runs after that chain, so its message replaces any
	 * earlier one; an empty schema with no tables specified shows the no-tables message. With
	 * insert off, the page is always complete.
	 */
	public void validate() {
		boolean valid = true;
		this.setErrorMessage(null);
		if (dbInsert) {
			if (SQLUtil.containAnySpecialOrMixedCaseCharacter(schema)) {
				this.setErrorMessage(Messages.SelectDBPlatformDialog_DBSchemaContainsInvalidCharacter);
				valid = false;
			}
			else if (SQLUtil.containAnyInvalidCharacterForJDBCProviderName(dbName)) {
				this.setErrorMessage(Messages.SelectDBPlatformDialog_JDBCProviderNameInvalidCharacters);
				valid = false;
			}
			else if (!StringUtil.isNotEmpty(schema)) {
				this.setErrorMessage(Messages.GenerateSubflowWizardPage3_SchemaNameRequired);
				valid = false;
			}
			else if (!StringUtil.isNotEmpty(dbName)) {
				this.setErrorMessage(Messages.GenerateSubflowWizardPage3_DBNameRequired);
				valid = false;
			}
			// Reads a static flag held by GenerateSubflowWizard.
			if (GenerateSubflowWizard.tablesSpecified == false) {
				this.setErrorMessage(Messages.GenerateSubFlowWizardPage3_NoTablesSpecified);
				valid = false;
			}
		}
		this.setPageComplete(valid);
	}
}
