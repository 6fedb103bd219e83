/*
 * Displays, read-only, the table name that applies to the selected target model element, and
 * attaches progressive disclosure help to the section. refresh takes the object that
 * TargetModelUtil.findClosetAncestorWithTableDefined returns for the selected item and reads the
 * table name from it when it is a Node or a TargetRoot.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class CommonRelationalTableSection extends AbstractPropertySection
{

	private Text tableNameText;
	private EObject item = null;
	PDHelpManager manager;
	  public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-1$
	  /**
	   * Help context key for the table name, formed by appending the property name to the plugin
	   * prefix.
	   */
	  public static final String DA_TableName = plugin + "TargetModelRelationalPropertiesTableName";

	
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();

		Composite formArea = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2, Messages.CommonRelationalTableSection_SectionName);

		CLabel nameLbl = factory.createCLabel(formArea, Messages.CommonRelationalTableSection_TableName);
		nameLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));	
		tableNameText = factory.createText(formArea, "", SWT.BORDER);
		tableNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Disabled because the name is only displayed here; no listener writes it back.
		tableNameText.setEnabled(false);
		
	       // Help is attached to the whole form area under the DA_TableName key.
	       manager = new PDHelpManager( parent );
	       manager.setConfiguration( 128 );
	       manager.setConfiguration( 8 );
	       manager.attachIndicatedProgressiveDisclosureHelp( formArea, DA_TableName );		
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		item = (EObject) ((IStructuredSelection)selection).getFirstElement();
	}

	public void refresh() {		
		String tableName = null;

		// If no such object is found, or it is neither a Node nor a TargetRoot, tableName stays
		// null and the field shows StringUtil's non-null substitute.
		EObject closest = TargetModelUtil.findClosetAncestorWithTableDefined(item); 

		if( closest != null ) {
			if( closest instanceof Node ) {
				tableName = ((Node)closest).getTableName();
			} else if( closest instanceof TargetRoot ) {
				tableName = ((TargetRoot)closest).getTableName();				
			}
		}
		
		// Only a changed name rewrites the field. No listener exists here, so nothing needs to be
		// detached first.
		if (!ObjectUtil.stringEquals(tableName, tableNameText.getText())) {
			tableNameText.setText(StringUtil.getNonNullValue(tableName));
		}
	}


}
