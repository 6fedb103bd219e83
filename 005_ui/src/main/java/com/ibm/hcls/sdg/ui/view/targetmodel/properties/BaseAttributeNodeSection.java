/*
 * Shows an Attribute from the current selection in a tabbed property section and writes two of its
 * values back. createControls builds the form once, and setInput keeps the selection's first
 * element. refresh copies the attribute's name, source name, source namespace URI, generated XML
 * name, override name and type into the text boxes. The shared ModifyListener turns edits of the
 * name and override boxes into model changes through EditingDomainCommandUtil. refresh needs the
 * widgets createControls makes, and it detaches the listener while it writes.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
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

public class BaseAttributeNodeSection extends AbstractPropertySection {	

	/**
	 * Two-column grid, made by TabbedPropertyPageUtil.createSectionArea, that holds every label
	 * and box of the section.
	 */
	private Composite formArea;
	private Text nameText;
	private Text originalNameText;
	private CLabel originalNameLabel;
	private Text originalNamespaceURIText;
	private CLabel originalNamespaceURILabel;
	private CLabel xmlTypeLabel = null;
	private Text xmlNCNameText;
	private Text xmlTypeText;
	private Text generatedXMLNameText;
	/**
	 * The selected element. If it is not an Attribute, refresh blanks every box and edits change
	 * nothing.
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

		// One of only two editable boxes. Every change fires the shared listener, which writes the
		// name back to the model.
		nameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		nameText.setLayoutData(data);

		// add a modify listener to update the according attribute
		// of the domain model, if value has been modified
		nameText.addModifyListener(listener);

		// Original Name
		originalNameLabel = factory.createCLabel(formArea, Messages.BaseAttributeNodeSection_OrignalAttributeName); 
		originalNameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		// The source name, source namespace URI, generated name and type boxes are disabled and
		// have no listener, so they only display values.
		originalNameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		originalNameText.setLayoutData(data);
		originalNameText.setEnabled(false);

		// Original Namespace URI
		originalNamespaceURILabel = factory.createCLabel(formArea, "Source XML Attribute Namespace URI:");	 //$NON-NLS-1$
		originalNamespaceURILabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		originalNamespaceURIText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		originalNamespaceURIText.setLayoutData(data);
		originalNamespaceURIText.setEnabled(false);

		// Default Attr Name
		label = factory.createCLabel(formArea, Messages.BaseNodeSection_DefaultTargetXMLAttrName);  
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		generatedXMLNameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		generatedXMLNameText.setLayoutData(data);
		generatedXMLNameText.setEnabled(false);

		// XML Name override
		label = factory.createCLabel(formArea, Messages.BaseAttributeNodeSection_XML_Override_Name);  
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// Spanning both columns puts this label on its own row, and the override box fills the
		// full row below it, unlike the pairs above.
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		xmlNCNameText = factory.createText(formArea, "", SWT.BORDER); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		xmlNCNameText.setLayoutData(data);

		// add a modify listener to update the according attribute
		// of the domain model, if value has been modified
		xmlNCNameText.addModifyListener(listener);

		xmlTypeLabel = factory.createCLabel(formArea, Messages.BaseNodeSection_XMLType);
		xmlTypeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		// Both read-only and disabled, so the type can be seen but not typed into.
		xmlTypeText = factory.createText(formArea, "", SWT.BORDER | SWT.READ_ONLY); //$NON-NLS-1$

		data = new GridData(GridData.FILL_HORIZONTAL);
		xmlTypeText.setLayoutData(data);
		xmlTypeText.setEnabled(false);
	}


	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Only the first element of a multi-selection is shown. The selection must be an
		// IStructuredSelection holding an EObject, or the casts fail.
		Object input = ((IStructuredSelection) selection).getFirstElement(); 
		object = (EObject) input;
	}

	@Override
	public void refresh() {
		// setText fires ModifyEvents, so the listener is detached first. Otherwise refresh would
		// send the model's own values back as set commands.
		nameText.removeModifyListener(listener);
		xmlNCNameText.removeModifyListener(listener);

		String name = null;
		String xmlNCName = null;
		String type = null;
		String origName = null;
		String origNamespaceURI = null;
		String generatedXMLName = null;

		// For a non-Attribute every value stays null, so each box below is cleared.
		if (object instanceof Attribute) {
			name = ((Attribute)object).getName();
			origName = ((Attribute)object).getOrigName();				
			origNamespaceURI = ((Attribute)object).getOrigNamespaceURI();	
			// The generated name is computed from the attribute here rather than read from a
			// stored field.
			generatedXMLName = XSDUtil.genXMLAttrName((Attribute)object, true);
			xmlNCName = ((Attribute)object).getXmlNCName();		
			type = ((Attribute)object).getType();			
		}

		// A box is rewritten only when its text differs from the model value. Model values may be
		// null, and Text.setText does not accept null, so each one passes through
		// StringUtil.getNonNullValue.
		if (!ObjectUtil.stringEquals(name, nameText.getText())) {
			nameText.setText(StringUtil.getNonNullValue(name));
		}

		if (!ObjectUtil.stringEquals(origName, originalNameText.getText())) {
			originalNameText.setText(StringUtil.getNonNullValue(origName));
		}

		if (!ObjectUtil.stringEquals(origNamespaceURI, originalNamespaceURIText.getText())) {
			originalNamespaceURIText.setText(StringUtil.getNonNullValue(origNamespaceURI));
		}

		if (!ObjectUtil.stringEquals(generatedXMLName, generatedXMLNameText.getText())) {
			generatedXMLNameText.setText(StringUtil.getNonNullValue(generatedXMLName));
		}		

		if (!ObjectUtil.stringEquals(xmlNCName, xmlNCNameText.getText())) {
			xmlNCNameText.setText(StringUtil.getNonNullValue(xmlNCName));
		}		

		if (!ObjectUtil.stringEquals(type, xmlTypeText.getText())) {
			xmlTypeText.setText(StringUtil.getNonNullValue(type));
		}		

		// Reattached so that later user edits reach the model again.
		nameText.addModifyListener(listener);
		xmlNCNameText.addModifyListener(listener);
	}

	/**
	 * Modify listener for text widgets to support changing data
	 */
	private ModifyListener listener = new ModifyListener() {

		// The one listener serves both editable boxes. It does not look at which box fired;
		// instead it compares both boxes with the model and issues a command only for a value that
		// differs.
		public void modifyText(ModifyEvent event) {

			// The part must be a TargetModelEditor. Its adapter factory is what
			// EditingDomainCommandUtil uses to apply the change.
			AdapterFactory adapterFactory = ((TargetModelEditor)getPart()).getAdapterFactory();

			if (object instanceof Attribute) {
				Attribute attribute = (Attribute) object;

				// Example: changing the name from "id" to "ids" issues one ATTRIBUTE__NAME set.
				// The override box still equals getXmlNCName, so it is skipped.
				if (!ObjectUtil.stringEquals(attribute.getName(), nameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, attribute, TargetModelPackage.Literals.ATTRIBUTE__NAME, nameText.getText());
				}

				if (!ObjectUtil.stringEquals(attribute.getXmlNCName(), xmlNCNameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, attribute, TargetModelPackage.Literals.ATTRIBUTE__XML_NC_NAME, xmlNCNameText.getText());
				}
			} 	
		}
	};
}
