/*
 * Shows and edits the database settings of a target model root in a property section: database
 * name, table schema, and the target database product and version. setInput stores the selected
 * root, refresh copies its values into the fields, and one shared modify listener writes field
 * edits back to the model. The product and version fields are read-only and change only through
 * the dialog opened by the "..." button. That dialog's result is held in the fields' data and in
 * unsupportedTypeNodes until the listener commits it. Product and version are committed together
 * in one compound command that also clears data types the new platform does not support.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.DatabaseManagerEntry;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.SelectDBPlatformDialog;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * 
 * Usage: 
 * 		The setInput(...) will be called to set the current target model root
 * 		The refresh() will be called to update the section from the target model root.
 * 
 */
public class RootElementRelationalDataSection extends AbstractPropertySection {
	
	/**
	 * The name and schema fields are typed into directly, and the listener writes each change to
	 * the root.
	 */
	private Text				databaseNameText;
	private Text				tableSchemaText;
	/**
	 * Read-only fields whose text is a display name while getData() holds the product or version
	 * id that is compared with and stored in the model.
	 */
	private Text				dbProductText;
	private Text				dbProductVersionText;
		
	/**
	 * The root being edited, set by setInput and read by refresh, the button handler and the
	 * listener, so setInput must run before any of them.
	 */
	private TargetRoot item=null;
	/**
	 * Nodes whose data type the last confirmed platform does not support; filled when the dialog
	 * returns OK and read by the listener to clear those types in the same command as the platform
	 * change.
	 */
	private SelectDBPlatformDialog.NodesWithUnsupportedTypes unsupportedTypeNodes = null;
	
	@Override
	public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		Composite composite = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2,
				Messages.RootElementRelationalDataSection_GlobalSection);
		// Database name
		factory.createCLabel(composite, Messages.RootElementRelationalDataSection_Database)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		databaseNameText = factory.createText(composite, "", SWT.BORDER);
		databaseNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The same listener instance is attached to several fields, so refresh can detach and
		// reattach it by reference.
		databaseNameText.addModifyListener(listener);

		// Table schema
		factory.createCLabel(composite, Messages.RootElementRelationalDataSection_TableSchemaName)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		tableSchemaText = factory.createText(composite, "", SWT.BORDER);
		tableSchemaText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tableSchemaText.addModifyListener(listener);
		
		Group targetDBPlatformGroup = factory.createGroup(composite,
                Messages.RootElementRelationalDataSection_TargetDatabasePlatformGroup);
        GridLayout gl = new GridLayout(3, false);
        gl.marginBottom = 4;
        gl.marginTop = 4;
        targetDBPlatformGroup.setLayout(gl);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        targetDBPlatformGroup.setLayoutData(gridData);
        
		factory.createCLabel(targetDBPlatformGroup, Messages.RootElementRelationalDataSection_DBProductLabel)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		// This field has no modify listener, so a product change reaches the model only when the
		// version field's text changes afterwards.
		dbProductText = factory.createText(targetDBPlatformGroup, "", SWT.BORDER | SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        dbProductText.setLayoutData(gridData);
		dbProductText.setEnabled(false);
		
		factory.createCLabel(targetDBPlatformGroup, Messages.RootElementRelationalDataSection_DBProductVersionLabel)
                .setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        dbProductVersionText = factory.createText(targetDBPlatformGroup, "", SWT.BORDER | SWT.READ_ONLY);
        dbProductVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbProductVersionText.setEnabled(false);
        // The modify event of this field is what commits product and version together.
        dbProductVersionText.addModifyListener(listener);

        Button button = factory.createButton(targetDBPlatformGroup, "...", SWT.NONE);
		button.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e){
				try {
					Object newDBProduct = null,
						newDBVersion = null,
						oldDBProduct = null,
						oldDBVersion = null;

					// The current ids and display names are passed to the dialog so it opens with
					// the present choice.
					oldDBProduct = dbProductText.getData();
					oldDBVersion = dbProductVersionText.getData();
					String oldDBProductDisplayName = dbProductText.getText();
					String oldDBVersionDisplayName = dbProductVersionText.getText();
					SelectDBPlatformDialog dialog = new SelectDBPlatformDialog(
							getPart().getSite().getShell(), item, (String)oldDBProduct, oldDBProductDisplayName, (String)oldDBVersion, oldDBVersionDisplayName);
					// Cancelling the dialog leaves fields and model unchanged.
					if (dialog.open()==Window.OK){
						unsupportedTypeNodes = dialog.getNodesWithUnsupportedTypes();
						newDBProduct = dialog.getSelectedDBProduct();
						// Product data is set before the version text because setting that text
						// fires the listener, which reads both fields' data; in the other order
						// the listener could commit the old product id with the new version.
						dbProductText.setData(newDBProduct);
						dbProductText.setText(dialog.getSelectedDBProductDisplayName());
						
						newDBVersion = dialog.getSelectedDBVersion();
						dbProductVersionText.setData(newDBVersion);
						dbProductVersionText.setText(dialog.getSelectedDBVersionDisplayName());
					}
				} catch (Exception ex){
					// Any failure while opening or reading the dialog is shown in an error dialog
					// instead of propagating.
					ErrorHandleUtil.openErrorDialog(getPart().getSite().getShell(), ex);
				}
			}}); 
	}
	
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Requires a structured selection whose first element is a TargetRoot; anything else fails
		// with a ClassCastException.
		this.item = (TargetRoot )((IStructuredSelection )selection).getFirstElement();
	}
	
	/**
	 * Update the database related information from the current target model root.
	 */
	public void refresh(){
		// Ensure we avoid loops while updating UI
		databaseNameText.removeModifyListener(listener);
		tableSchemaText.removeModifyListener(listener);
		dbProductVersionText.removeModifyListener(listener);
		
		// Handle the dbname and table schema
		if (!ObjectUtil.stringEquals(item.getDbName(), databaseNameText.getText()))
			databaseNameText.setText(StringUtil.getNonNullValue(item.getDbName()));
		
		// Text is replaced only when the model value differs from what is shown, so a field the
		// user is typing in is not reset; a null model value is shown as empty text.
		if (!ObjectUtil.stringEquals(item.getTableSchema(), tableSchemaText.getText()))
			tableSchemaText.setText(StringUtil.getNonNullValue(item.getTableSchema()));
		
		// Handle the DB product and version 
		try {
			// If the DB product is not the same
			List<DatabaseManagerEntry> entries = DTPUtil.retrieveDatabaseManagers(true);
			// Shared by the product and version lookups so the version branch reuses the manager
			// found for the product.
			DatabaseManagerEntry entry = null;
			// Compares with the stored product id, not the displayed name.
			if (!ObjectUtil.stringEquals(item.getDbProduct(), (String) dbProductText.getData())) {

				String dbProduct = item.getDbProduct();
				// If the id is set but no database manager matches it, the field keeps its
				// previous content.
				if (StringUtil.isNotEmpty(dbProduct)) {
					// Find the database manager corresponding to the
					// product ID
					entry = DTPUtil.findDBMgrByProductId(entries, dbProduct);

					// If found
					if (entry != null) {
						dbProductText.setData(entry.getProduct());
						dbProductText.setText(entry.getDisplayString());
					}

				} else {
					// An empty product id in the model clears both the id and the display name.
					dbProductText.setData(null);
					dbProductText.setText("");
				}
			}

			// If the version is not the same
			if (!ObjectUtil.stringEquals(item.getDbVersion(), (String) dbProductVersionText.getData())) {

				String version = item.getDbVersion();
				// The version is looked up inside the product's manager entry, so an unknown
				// product or version leaves the field unchanged.
				if (StringUtil.isNotEmpty(version)) {
					// If the DB product entry has not been looked up yet
					if (entry == null) {

						// Get the DB product ID from the metadata
						String dbProduct = item.getDbProduct();

						// Find the database manager corresponding to the
						// product ID
						entry = DTPUtil.findDBMgrByProductId(entries, dbProduct);
					}

					// If found
					if (entry != null) {

						// Find the entry for this version name
						DatabaseManagerEntry.ProductVersion productVersion = entry
								.getVersion(version);
						// If found
						if (productVersion != null) {

							// The version id becomes the field data that the listener later
							// compares with the model.
							dbProductVersionText.setData(productVersion.getVersionId());
							dbProductVersionText.setText(productVersion.getVersionDisplayName());
						}
					}
				} else {
					dbProductVersionText.setData(null);
					dbProductVersionText.setText("");
				}
			}
		} catch (UtilException e) {
            // Lookup failures are rethrown unchecked.
            throw new RuntimeException(e);
		}
		
		// Reattach the listeners
		databaseNameText.addModifyListener(listener);
		tableSchemaText.addModifyListener(listener);
		dbProductVersionText.addModifyListener(listener);
	}
	  
	/**
	 * Runs on each modification of the name, schema or version field and checks every one of them,
	 * writing only values that differ from the model. Example: typing in the name field while the
	 * schema is unchanged issues one name update per keystroke and no schema update.
	 */
	private ModifyListener listener = new ModifyListener(){

        public void modifyText(final ModifyEvent e) {
            
     		TargetModelEditor editor = (TargetModelEditor) getPart();
    		AdapterFactory adapterFactory = editor.getAdapterFactory();
			EditingDomain editingDomain = editor.getEditingDomain();

			boolean noChange = ObjectUtil.stringEquals(item.getDbName(),
					databaseNameText.getText());
			if (!noChange)
				EditingDomainCommandUtil.setPropertyValue(adapterFactory, item,
						TargetModelPackage.Literals.TARGET_ROOT__DB_NAME,
						databaseNameText.getText());

			noChange = ObjectUtil.stringEquals(item.getTableSchema(),
					tableSchemaText.getText());
			if (!noChange)
				EditingDomainCommandUtil.setPropertyValue(adapterFactory, item,
						TargetModelPackage.Literals.TARGET_ROOT__TABLE_SCHEMA,
						tableSchemaText.getText());
			// Only String data counts; when either id differs from the model, both product and
			// version are set from the fields' data.
			if ((dbProductText.getData() instanceof String && !ObjectUtil.stringEquals(item.getDbProduct(), (String)dbProductText.getData()))
				||
				(dbProductVersionText.getData() instanceof String && !ObjectUtil.stringEquals(item.getDbVersion(), (String)dbProductVersionText.getData()))){
				
				// Platform settings and data-type clearing execute as one command on the editor's
				// command stack, so an undo reverts them together.
				CompoundCommand compoundCommand = new CompoundCommand();
				
				Command cmd = EditingDomainCommandUtil.createSetCommand(
						adapterFactory, editingDomain, item,
						TargetModelPackage.Literals.TARGET_ROOT__DB_PRODUCT,
						dbProductText.getData());
				compoundCommand.append(cmd);
				
				cmd = EditingDomainCommandUtil.createSetCommand(
						adapterFactory, editingDomain, item,
						TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION,
						dbProductVersionText.getData());
				compoundCommand.append(cmd);
				
				// Clear the data types that the new platform does not support
				if (unsupportedTypeNodes!=null && !unsupportedTypeNodes.isEmpty()){
					for (EObject node: unsupportedTypeNodes.getNodesWithUnsupportedType()){
						EAttribute attr = null;
						// Chooses the data-type attribute that matches the node's class; that
						// attribute is then set to null.
						if (node instanceof Attribute)
							attr = TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE;
						else if (node instanceof SourceElement)
							attr = TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE;
						else if (node instanceof SourceDescendentElement)
							attr = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE;
						
						cmd = EditingDomainCommandUtil.createSetCommand(adapterFactory, editingDomain, node, attr, null);
						compoundCommand.append(cmd);
					}
				}
				editingDomain.getCommandStack().execute(compoundCommand);
			}
        }
	};
}
