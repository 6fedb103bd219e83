/*
 * Shows a target model node's name, its source element's name, its generated XML name and its XML
 * override name in a tabbed property section, and writes edits to the name and the override name
 * back to the model. setInput keeps the first selected element, refresh copies that element's
 * values into the text fields, and the shared ModifyListener turns each change in the two editable
 * fields into a property-set call through the editor's adapter factory. createControls must run
 * before refresh, because refresh uses the fields it creates. refresh detaches the listener while
 * it writes, so filling the fields never sends edits back to the model.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ErrorLogUtil;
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

public class BaseNodeSection extends AbstractPropertySection {
	
	/**
	 * Two-column grid that holds the label and text pairs built in createControls.
	 */
	private Composite formArea;
	
	private Text nameText;
	private Text originalNameText;
	private CLabel originalNameLabel;
	private Text generatedXMLNameText;
	private Text xmlNCNameText;

	/**
	 * First element of the latest selection. Both refresh and the listener read it, and both act
	 * only when it is a Node.
	 */
	private EObject object;

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();

		// Two columns: each label sits in the first column and its text field fills the second.
		formArea = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2, Messages.BaseNodeSection_SectionName);

		CLabel nameLbl = factory.createCLabel(formArea, Messages.BaseNodeSection_ElementName);
		nameLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));	

		nameText = factory.createText(formArea, "", SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		nameText.addModifyListener(listener);

		originalNameLabel = factory.createCLabel(formArea, Messages.BaseNodeSection_OriginalXMLElementName);
		originalNameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		
		originalNameText = factory.createText(formArea, "", SWT.BORDER);
		originalNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The original name and the generated XML name are derived from the model, so these fields
		// are disabled and get no listener.
		originalNameText.setEnabled(false);
		
		CLabel generatedXMLNameLabel = factory.createCLabel(formArea, Messages.BaseNodeSection_DefaultTargetXMLName);
		generatedXMLNameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		
		generatedXMLNameText = factory.createText(formArea, "", SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		generatedXMLNameText.setLayoutData(gridData);
		generatedXMLNameText.setEnabled(false);
		
		
		CLabel xmlNCNameLabel = factory.createCLabel(formArea, Messages.BaseNodeSection_XML_Override_Name);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// Spanning both columns puts this label on its own row, which leaves the override field
		// below a full-width row of its own.
		gridData.horizontalSpan = 2;
		xmlNCNameLabel.setLayoutData(gridData);
			
		xmlNCNameText = factory.createText(formArea, "", SWT.BORDER );		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		xmlNCNameText.setLayoutData(gridData);
		xmlNCNameText.addModifyListener(listener);
		
		
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Assumes a structured selection. Only the first element is kept, so when several nodes
		// are selected the section shows the first.
		object = (EObject) ((IStructuredSelection)selection).getFirstElement();
	}
	
	@Override
	public void refresh() {
		// The listeners are removed so the setText calls below do not fire modifyText and write
		// the displayed values back as model commands.
		nameText.removeModifyListener(listener);
		xmlNCNameText.removeModifyListener(listener);
		String name = null;
		String xmlNCName = null;
		String originalName = null;
		String generatedXMLName = null;
		if (object instanceof Node) {
			name = ((Node)object).getName();
			xmlNCName = ((Node)object).getXmlNCName();
			generatedXMLName = XSDUtil.genXMLName(((Node)object), true);
			if (object instanceof SourceElement) {
				// The original name comes from the path node that the first path reference
				// resolves to in the metadata repository's global data guide. A
				// SourceDescendentElement uses its first relative path reference instead.
				originalName = getPathNode(((SourceElement) object).getPathRefs().get(0)).getName();
			} else if (object instanceof SourceDescendentElement) {
				originalName = getPathNode(((SourceDescendentElement) object).getRelativePathRefs().get(0)).getName();
			}
		}
		// Text is replaced only when it differs, so a refresh with unchanged values does not
		// rewrite the field. A null value is shown as StringUtil's non-null substitute.
		if (!ObjectUtil.stringEquals(name, nameText.getText())) {
			nameText.setText(StringUtil.getNonNullValue(name));
		}
		if (!ObjectUtil.stringEquals(originalName, originalNameText.getText())) {
			originalNameText.setText(StringUtil.getNonNullValue(originalName));
		}
		if (!ObjectUtil.stringEquals(generatedXMLName, generatedXMLNameText.getText())) {
			generatedXMLNameText.setText(StringUtil.getNonNullValue(generatedXMLName));
		}
		if (!ObjectUtil.stringEquals(xmlNCName , xmlNCNameText.getText())) {
			xmlNCNameText.setText(StringUtil.getNonNullValue(xmlNCName));
		}
		nameText.addModifyListener(listener);
		xmlNCNameText.addModifyListener(listener);
	}

	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			// Both editable fields share this listener, so each change checks both the name and
			// the override name. Only a field that differs from the model produces a set command,
			// so one keystroke produces one command.
			AdapterFactory adapterFactory = ((TargetModelEditor)(getPart())).getAdapterFactory();
			if (object instanceof Node) {
				Node node = (Node)object;
				if (!ObjectUtil.stringEquals(node.getName(), nameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, node, TargetModelPackage.Literals.NODE__NAME, nameText.getText());
				}
				if (!ObjectUtil.stringEquals(node.getXmlNCName(), xmlNCNameText.getText())) {
					EditingDomainCommandUtil.setPropertyValue(adapterFactory, node, TargetModelPackage.Literals.NODE__XML_NC_NAME, xmlNCNameText.getText());
				}
			}
		}
	};
	
	/**
	 * Resolves a path reference through the editor's metadata repository. Any exception is passed
	 * to ErrorLogUtil, and null is returned.
	 */
	private PathNode getPathNode(String reference) {
		PathNode result = null;
		try {
			result = ((TargetModelEditor)getPart()).getMetadataRepository().getGlobalDataGuide().getPathNodeByReference(reference);
		} catch (Exception ex) {
			ErrorLogUtil.createException(ex);
		}
		return result;
	}
}
