/*
 * Edits the relational column name and SQL data type of a SourceDescendentElement, SourceElement
 * or Attribute in a tabbed property section. setInput keeps the first selected element, refresh
 * copies its column name and data type into the two text fields, and a shared ModifyListener
 * writes any field that differs from the model back through the editor's adapter factory. The user
 * cannot type into the data type field. It changes only when the "..." button's dialog returns OK,
 * and that setText fires the listener, which records the new type. refresh detaches the listener
 * while it fills the fields, so showing values does not write them back.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.SQLDataTypeWrapper;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.RDBDataTypeDialog;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class CommonRelationalTableColumnSection extends AbstractPropertySection
{

	private Text tableColumnNameText;
	private Text tableColumnTypeText;
	/**
	 * First element of the current selection. The fields apply only when it is one of the three
	 * column-bearing types.
	 */
	private EObject item = null;


	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();

		// Three columns: a label, a text field, and a third cell that only the data type row
		// fills, with the edit button.
		Composite formArea = TabbedPropertyPageUtil.createSectionArea(factory, parent, 3, Messages.CommonRelationalTableColumnSection_SectionName);

		CLabel nameLbl = factory.createCLabel(formArea, Messages.CommonRelationalTableColumnSection_ColumnName);
		nameLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));	
		tableColumnNameText = factory.createText(formArea, "", SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL );
		// The name field spans the text and button columns because its row has no button.
		gd.horizontalSpan = 2;
		tableColumnNameText.setLayoutData( gd );
		tableColumnNameText.addModifyListener(listener);

		CLabel datatypeLbl = factory.createCLabel(formArea, Messages.CommonRelationalTableColumnSection_SQLDataType);
		datatypeLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));	
		tableColumnTypeText = factory.createText(formArea, "", SWT.BORDER|SWT.READ_ONLY);
		tableColumnTypeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tableColumnTypeText.setEnabled(false);
		// The field is read-only and disabled, so the type can only come from the dialog. The
		// listener is still attached so that the dialog's setText reaches the model.
		tableColumnTypeText.addModifyListener(listener);
		

		Button editButton = factory.createButton(formArea, "...", SWT.NONE); //$NON-NLS-1$
		editButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {

				String datatype = null;
				// The checks run in this order and the first match wins. An item of none of these
				// types leaves datatype null, and the dialog opens with no preset type.
				if( item instanceof SourceDescendentElement) {
					datatype = ((SourceDescendentElement) item).getDataType();
				} else if( item instanceof SourceElement) {
					datatype = ((SourceElement) item).getDataType();
				} else if( item instanceof Attribute ) {
					datatype = ((Attribute)item).getDataType();
				}
				
				SQLDataTypeWrapper sqlDataTypeWrapper = null;
				// Only a non-empty type string is parsed into a wrapper; otherwise the dialog
				// receives null.
				if(StringUtil.isNotEmpty(datatype)) {
					sqlDataTypeWrapper = SQLDataTypeWrapper.getDataType(datatype);
				}
				// The database product and version come from the model's root container. They stay
				// null unless that root is a TargetRoot.
				EObject container = EcoreUtil.getRootContainer(item);
				String dbVendor = null;
				String dbVersion = null;
				if( container instanceof TargetRoot ) {
					dbVendor = ((TargetRoot) container).getDbProduct();
					dbVersion = ((TargetRoot) container).getDbVersion();
				}
				
				RDBDataTypeDialog dataTypeDialog = new RDBDataTypeDialog(getPart().getSite().getShell(), sqlDataTypeWrapper, dbVendor, dbVersion );
				int returnCode = dataTypeDialog.open();
				// Cancelling leaves the field and the model untouched. On OK, the text change
				// alone drives the model update through the listener.
				if( returnCode == Window.OK) {
					String datatypeString = dataTypeDialog.getDataTypeString();
					tableColumnTypeText.setText(datatypeString);
				}
				
			}
			// Default selection behaves the same as a click.
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

		});

		
		
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Assumes a structured selection and keeps only its first element.
		item = (EObject) ((IStructuredSelection)selection).getFirstElement();
	}

	public void refresh() {		
		// The listeners are removed so the setText calls below are not written back to the model
		// as commands.
		tableColumnNameText.removeModifyListener(listener);
		tableColumnTypeText.removeModifyListener(listener);

		String tableColumnName = null;
		String tableColumnType = null;

		if( item instanceof SourceDescendentElement) {
			tableColumnName = ((SourceDescendentElement) item).getColumnName();
			tableColumnType = ((SourceDescendentElement) item).getDataType();
		} else if( item instanceof SourceElement) {
			tableColumnName = ((SourceElement) item).getColumnName();
			tableColumnType = ((SourceElement) item).getDataType();
		} else if( item instanceof Attribute ) {
			tableColumnName = ((Attribute)item).getColumnName();
			tableColumnType = ((Attribute)item).getDataType();
		}
		
		// Text is set only when it differs from the model value. A null value appears as
		// StringUtil's non-null substitute.
		if (!ObjectUtil.stringEquals(tableColumnName, tableColumnNameText.getText())) {
			tableColumnNameText.setText(StringUtil.getNonNullValue(tableColumnName));
		}		
		if (!ObjectUtil.stringEquals(tableColumnType, tableColumnTypeText.getText())) {
			tableColumnTypeText.setText(StringUtil.getNonNullValue(tableColumnType));
		}
	
		tableColumnNameText.addModifyListener(listener);
		tableColumnTypeText.addModifyListener(listener);
	}

	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			AdapterFactory adapterFactory = ((TargetModelEditor)(getPart())).getAdapterFactory();
			
			String currentName = null;
			String tableColumnName = tableColumnNameText.getText();
			EAttribute nameAttribute = null;

			String currentType = null;
			String tableColumnType = tableColumnTypeText.getText();
			EAttribute typeAttribute = null;

			// Picks the getters and the matching EAttribute for the item's type, so one command
			// path serves all three types. The branch order matches refresh and the button
			// handler.
			if( item instanceof SourceDescendentElement) {
				currentName = ((SourceDescendentElement) item).getColumnName();
				nameAttribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
				currentType = ((SourceDescendentElement) item).getDataType();
				typeAttribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE;
			} else if( item instanceof SourceElement) {
				currentName = ((SourceElement) item).getColumnName();
				nameAttribute = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
				currentType = ((SourceElement) item).getDataType();
				typeAttribute = TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE;
			} else if( item instanceof Attribute ) {
				currentName = ((Attribute)item).getColumnName();
				nameAttribute = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
				currentType = ((Attribute)item).getDataType();
				typeAttribute = TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE;
			}
			
			// Each field is compared with the model separately. Typing in the name field issues
			// only a name command, and a dialog result issues only a type command.
			if (!ObjectUtil.stringEquals(currentName, tableColumnName)) {
				EditingDomainCommandUtil.setPropertyValue(adapterFactory, item, nameAttribute, tableColumnName);
			}
			if (!ObjectUtil.stringEquals(currentType, tableColumnType)) {
				EditingDomainCommandUtil.setPropertyValue(adapterFactory, item, typeAttribute, tableColumnType);
			}
		}
	};

}
