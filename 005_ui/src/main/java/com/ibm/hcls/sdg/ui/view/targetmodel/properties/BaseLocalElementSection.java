/*
 * Shows the name, generated XML name and override XML name of a selected LocalElement or
 * TargetRoot in a tabbed property section, and writes edits of the name and override boxes back.
 * setInput keeps the selection's first element, and refresh fills the three boxes with the
 * listener detached. The listener sets NODE__ features for a LocalElement and TARGET_ROOT__
 * features for a TargetRoot through EditingDomainCommandUtil. refresh relies on the widgets
 * createControls builds.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.XSDUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class BaseLocalElementSection extends AbstractPropertySection {	

	private Composite formArea;
	private Text nameText;
	private Text xmlNCNameText;

	private Text generatedXMLNameText;
	/**
	 * The selected element. Only LocalElement and TargetRoot are handled; any other type leaves
	 * the boxes blank and edits without effect.
	 */
	private EObject object;


	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage page) {

		super.createControls(parent, page);

		CLabel label;

		final TabbedPropertySheetWidgetFactory factory = getWidgetFactory();

		formArea = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2, Messages.BaseNodeSection_SectionName); 

		// Name
		label = factory.createCLabel(formArea, Messages.BaseNodeSection_ElementName); 
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		nameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		nameText.setLayoutData(data);

		// add a modify listener to update the according attribute
		// of the domain model, if value has been modified
		nameText.addModifyListener(listener);

		// Default Element Name
		label = factory.createCLabel(formArea, Messages.BaseNodeSection_DefaultTargetXMLName);  
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		generatedXMLNameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		generatedXMLNameText.setLayoutData(data);
		// Disabled because refresh derives this value; it is never typed in.
		generatedXMLNameText.setEnabled(false);

		// XML Name override
		label = factory.createCLabel(formArea, Messages.BaseNodeSection_XML_Override_Name);  
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// Spanning both columns gives the label its own row and lets the override box fill the
		// whole row beneath.
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		xmlNCNameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		xmlNCNameText.setLayoutData(data);

		// add a modify listener to update the according attribute
		// of the domain model, if value has been modified
		xmlNCNameText.addModifyListener(listener);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Only the first selected element is used. The selection must be an IStructuredSelection
		// whose first element is an EObject.
		Object input = ((IStructuredSelection) selection).getFirstElement();  
		object = (EObject) input;
	}

	public void refresh() {
		// Detached so the setText calls below do not fire the listener and send the model's values
		// back as commands.
		nameText.removeModifyListener(listener);
		xmlNCNameText.removeModifyListener(listener);

		String name = null;
		String xmlNCName = null;
		String generatedXMLName = null;

		if (object instanceof LocalElement) {
			name = ((LocalElement)object).getName();
			xmlNCName = ((LocalElement)object).getXmlNCName();
			// For a LocalElement the generated name comes from XSDUtil.genXMLName on the element
			// treated as a Node.
			generatedXMLName = XSDUtil.genXMLName((Node)object, true); 
		} else if (object instanceof TargetRoot) {
			name = ((TargetRoot)object).getName();
			xmlNCName = ((TargetRoot)object).getXmlNCName();
			// For a TargetRoot the generated name depends only on the name, converted by
			// convertToXMLQName.
			generatedXMLName = XSDUtil.convertToXMLQName(name);

		} 

		// Each box is rewritten only when it differs from the model. Null values go through
		// StringUtil.getNonNullValue, since setText does not accept null.
		if (!ObjectUtil.stringEquals(name, nameText.getText())) {
			nameText.setText(StringUtil.getNonNullValue(name));
		}

		if (!ObjectUtil.stringEquals(generatedXMLName, generatedXMLNameText.getText())) {
			generatedXMLNameText.setText(StringUtil.getNonNullValue(generatedXMLName));
		}

		if (!ObjectUtil.stringEquals(xmlNCName, xmlNCNameText.getText())) {
			xmlNCNameText.setText(StringUtil.getNonNullValue(xmlNCName));
		}
		// Reattached so user edits are written back again.
		nameText.addModifyListener(listener);
		xmlNCNameText.addModifyListener(listener);
	}

	/**
	 * Modify listener for text widgets to support changing data
	 */
	private ModifyListener listener = new ModifyListener() {

		// The part must be a TargetModelEditor, whose adapter factory EditingDomainCommandUtil
		// uses. Both boxes are compared with the model on every event, and only a differing value
		// leads to a command.
		public void modifyText(ModifyEvent event) {			
			AdapterFactory adapterFactory = ((TargetModelEditor)getPart()).getAdapterFactory();
			if (object instanceof LocalElement) {
				// A LocalElement is handled as a Node, so the NODE__ features apply; a TargetRoot
				// uses its own TARGET_ROOT__ features below.
				Node node = (LocalElement) object;

				if (!ObjectUtil.stringEquals(node.getName(), nameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, node, TargetModelPackage.Literals.NODE__NAME, nameText.getText());
				}

				if (!ObjectUtil.stringEquals(node.getXmlNCName(), xmlNCNameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, node, TargetModelPackage.Literals.NODE__XML_NC_NAME, xmlNCNameText.getText());
				}

			} else if (object instanceof TargetRoot) {				
				TargetRoot node = (TargetRoot) object;

				if (!ObjectUtil.stringEquals(node.getName(), nameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, node, TargetModelPackage.Literals.TARGET_ROOT__NAME, nameText.getText());
				}

				// Example: if a TargetRoot's override box reads "b" and getXmlNCName is not "b",
				// one TARGET_ROOT__XML_NC_NAME set is issued and the name is left alone.
				if (!ObjectUtil.stringEquals(node.getXmlNCName(), xmlNCNameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, node, TargetModelPackage.Literals.TARGET_ROOT__XML_NC_NAME, xmlNCNameText.getText());
				}
			}

		}
	};
}
